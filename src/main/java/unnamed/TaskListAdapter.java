package unnamed;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.TaskInfo;
import com.aldevio.ui.TaskDetailActivity;
import com.aldevio.ui.widget.UILImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks of one group of the task list. A row opens the task's detail page; its button runs the
 * action the task's state offers. Rows follow the state changes UserTaskManager reports.
 */
public class TaskListAdapter extends BaseAdapter implements View.OnClickListener,
        UserTaskManager.OnTaskChangedListener {
    private final BaseActivity2 activity;
    private final List<TaskInfo> tasks;
    private final int taskType;
    /**
     * State of a task when its button was pressed, by task id, for a reply with state 6.
     */
    private final Map<Long, Integer> lastOperations = new HashMap<Long, Integer>();

    public TaskListAdapter(BaseActivity2 activity, List<TaskInfo> tasks, int taskType) {
        this.activity = activity;
        this.tasks = tasks;
        this.taskType = taskType;
        // From here on onTaskChanged is called for every task change the manager reports; changes
        // for ids not in this list are ignored.
        UserTaskManager.getInstance().addTaskListener(this);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public TaskInfo getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tasks.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.inflate2(R.layout.my_task_list_item, parent, false);
            // Listeners are set only when a row is inflated. Recycled rows keep them, and onClick
            // reads the task from the tag set below.
            view.setOnClickListener(this);
            view.findViewById(R.id.btn_operate).setOnClickListener(this);
        }
        TaskInfo task = tasks.get(position);
        // The tag is set again on every bind because a recycled row may now show another task.
        // Both the row and its button need it, since onClick reads it from whichever was tapped.
        view.setTag(task);
        view.findViewById(R.id.btn_operate).setTag(task);
        ((UILImageView) view.findViewById(R.id.iv_task_icon)).loadImage(task.getTaskIconUrl());
        TextView name = (TextView) view.findViewById(R.id.tv_task_name);
        // As on the detail page, progress shows only for a running task whose show flag is 1.
        if (task.getShowFlag() == 1 && task.getState() == 1) {
            // Example: name "A" with progress 40 shows as "A(完成40%)".
            name.setText(task.getName() + "(完成" + task.getProgress() + "%)");
        } else {
            name.setText(task.getName());
        }
        ((TextView) view.findViewById(R.id.tv_task_prize)).setText(Html.fromHtml(
                String.format("奖品:<font color=\"#ffa901\">%s</font>", task.getPrize())));
        bindButton((TextView) view.findViewById(R.id.btn_operate), task.getState());
        return view;
    }

    /**
     * Same looks as the detail page: states 0 and 2 and a running task that can be given up are
     * active; a running task of type 1, a got prize (3) and states 4 and 5 are grey, unknown states active.
     */
    private void bindButton(TextView button, int state) {
        // With taskType 1, every state except 3 reads task_get, even state 0. A running task of
        // type 1 reads task_get but is grey.
        boolean active = state == 0 || state == 2 || (state == 1 && taskType != 1)
                || state < 0 || state > 5;
        if (state == 3) {
            button.setText(R.string.task_already_get);
        } else if (state == 1 && taskType != 1) {
            button.setText(R.string.task_abandon);
        } else if (state == 2 || taskType == 1) {
            button.setText(R.string.task_get);
        } else {
            button.setText(R.string.task_apply);
        }
        button.setTextColor(activity.getLocalizedColor(active ? R.color.color_C4 : R.color.color_C2));
        button.setBackgroundResource(active ? R.drawable.btn_bg_reply : R.drawable.btn_bg_gray_hollow);
    }

    @Override
    public void onClick(View view) {
        TaskInfo task = (TaskInfo) view.getTag();
        if (view.getId() == R.id.btn_operate) {
            // The state is recorded before the request, so a reply of 6 can tell which action it
            // answers. The lock is shared with onTaskChanged, which removes entries.
            synchronized (lastOperations) {
                // Entries are keyed by id, so a second press before the reply replaces the first
                // recorded state.
                lastOperations.put(task.getId(), task.getState());
            }
            UserTaskManager.getInstance().operateTask(task, taskType, activity);
        } else {
            // The detail page receives the task and the group type under these two keys.
            Intent intent = new Intent(activity, TaskDetailActivity.class);
            intent.putExtra("TASKINFO", task);
            intent.putExtra("TASKTYPE", taskType);
            activity.startActivity(intent);
        }
    }

    /**
     * State 6 becomes the state the action leads to: applied (1), prize got (3) or given up (0).
     */
    @Override
    public void onTaskChanged(TaskInfo changed) {
        for (final TaskInfo task : tasks) {
            if (task.getId() != changed.getId()) {
                continue;
            }
            Integer operation;
            synchronized (lastOperations) {
                // The entry is removed whatever state the reply carries, so it never serves a
                // later reply.
                operation = lastOperations.remove(task.getId());
            }
            int state = changed.getState();
            if (state == 6) {
                // If no press was recorded, the row's current state is used. Example: a press at
                // state 2 plus a reply of 6 gives 3. States other than 0, 1 and 2 stay as they
                // are.
                int from = operation != null ? operation : task.getState();
                state = from == 0 ? 1 : from == 2 ? 3 : from == 1 ? 0 : from;
            }
            final int newState = state;
            // The row is updated and the list is refreshed on the UI thread, which owns the
            // adapter's data and views.
            activity.post(new Runnable() {
                @Override
                public void run() {
                    task.setState(newState);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
