package unnamed;

import android.content.Context;

import com.aldevio.model.TaskInfo;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the logged-in user's tasks, grouped, and appends the groups to output[0]; no request
 * fields are needed. Code 300 is not toasted: its MSG goes into output[1][0] for the page to show.
 */
public class TaskListLoader extends ApiRequest {

    public TaskListLoader(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "TASK_LIST";
    }

    @Override
    public boolean isValidCode(int code) {
        // Every code except 300 is valid. A 300 reply carries a message for the page instead of
        // data.
        return code != HttpStatus.SC_MULTIPLE_CHOICES;
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        return body;
    }

    /**
     * DATA is a list of groups {TITLE, TYPE, TASKS}; TASKS rows are [id, iconUrl, name, prize,
     * prizeType, content, showFlag, progress, state, demand, condition, hint].
     */
    @Override
    @SuppressWarnings("unchecked")
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        // With no body, the status is returned and output is left untouched.
        if (result == null) {
            return statusCode;
        }
        if (statusCode == HttpStatus.SC_MULTIPLE_CHOICES) {
            // The MSG is stored only if the caller passes a String[] with at least one slot in
            // output[1]. Otherwise it is dropped.
            if (output.length > 1 && output[1] instanceof String[]) {
                ((String[]) output[1])[0] = result.optString("MSG");
            }
            return statusCode;
        }
        // output[0] must be a List of TaskGroup. If it is null, nothing is parsed.
        List<TaskGroup> groups = (List<TaskGroup>) output[0];
        JSONArray data = result.optJSONArray("DATA");
        // Groups are built only on 200 with DATA present; any other code leaves the list
        // unchanged.
        if (HttpStatus.SC_OK == statusCode && groups != null && data != null) {
            for (int i = 0; i < data.length(); i++) {
                // An entry that is not an object throws JSONException. Groups added before it stay
                // in the list.
                JSONObject item = data.getJSONObject(i);
                TaskGroup group = new TaskGroup();
                group.setTitle(item.optString("TITLE"));
                group.setGroupType(item.optInt("TYPE"));
                JSONArray tasks = item.optJSONArray("TASKS");
                // A group without TASKS is still added, with no tasks.
                for (int j = 0; tasks != null && j < tasks.length(); j++) {
                    JSONArray row = tasks.getJSONArray(j);
                    TaskInfo task = new TaskInfo();
                    // The opt getters give 0 or "" for cells missing from a short row.
                    task.setId(row.optLong(0));
                    task.setTaskIconUrl(row.optString(1));
                    task.setName(row.optString(2));
                    task.setPrize(row.optString(3));
                    task.setPrizeType(row.optInt(4));
                    task.setContent(row.optString(5));
                    task.setShowFlag(row.optInt(6));
                    task.setProgress(row.optInt(7));
                    task.setState(row.optInt(8));
                    task.setDemand(row.optString(9));
                    task.setCondition(row.optString(10));
                    task.setHint(row.optString(11));
                    group.getTasks().add(task);
                }
                groups.add(group);
            }
        }
        return statusCode;
    }
}
