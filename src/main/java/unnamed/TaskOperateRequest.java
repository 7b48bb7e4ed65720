package unnamed;

import android.content.Context;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one action on a task: input is [task id, action], the action being the task's state when
 * it was asked for (0 apply, 1 give up, 2 get the prize). output[0] is an int[2] that gets the
 * task's new STATE and the ZHIPEA (beans) a got prize brought.
 */
public class TaskOperateRequest extends ApiRequest {

    public TaskOperateRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "TASK_OPERATE";
    }

    @Override
    protected JSONObject fillBody(JSONObject body, Object[] input) throws JSONException {
        // Both values are sent as given; the action is not checked.
        body.put("TASK_ID", input[0]);
        body.put("OPERATE", input[1]);
        return body;
    }

    @Override
    protected int handleResult(int statusCode, JSONObject result, Object[] output) throws JSONException {
        // On any other code, or with no body, the caller's array keeps its contents.
        if (HttpStatus.SC_OK == statusCode && result != null) {
            // output[0] must be an int[] of length 2 or more.
            int[] values = (int[]) output[0];
            // A missing STATE throws JSONException. A missing ZHIPEA gives 0.
            values[0] = result.getInt("STATE");
            values[1] = result.optInt("ZHIPEA");
        }
        return statusCode;
    }
}
