package unnamed;

import android.content.Intent;

import com.aldevio.model.TaskInfo;
import com.aldevio.ui.AwardZhipeaDialog;
import com.aldevio.ui.GiveRewardActivity;
import com.aldevio.ui.UCLoginActivty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs the actions of the user's tasks (apply, give up, get the prize) and tells the task screens
 * about the new state of a task. Listeners are held weakly, so a list that is never removed does
 * not outlive its screen.
 */
public class UserTaskManager {
    private static UserTaskManager instance;
    private final Set<OnTaskChangedListener> listeners = Collections
            .newSetFromMap(new WeakHashMap<OnTaskChangedListener, Boolean>());

    public interface OnTaskChangedListener {
        /**
         * Called on a worker thread with the task carrying its new state; state 6 means the action
         * succeeded and the listener works the new state out from the action it asked for.
         */
        void onTaskChanged(TaskInfo taskInfo);
    }

    private UserTaskManager() {
    }

    public static synchronized UserTaskManager getInstance() {
        if (instance == null) {
            instance = new UserTaskManager();
        }
        return instance;
    }

    public void addTaskListener(OnTaskChangedListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(OnTaskChangedListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs the action the task's state offers: 0 apply, 1 give up (a task of type 1 cannot be
     * given up), 2 get the prize; other states offer none. Without a login the login screen opens
     * instead. On success the task takes the state the server sent, the listeners hear of it and a
     * got prize is shown.
     */
    public void operateTask(final TaskInfo taskInfo, int taskType, final BaseActivity2 activity) {
        final int operation = taskInfo.getState();
        // Only state 0, state 2, and state 1 with a taskType other than 1 go on. For example,
        // state 1 with taskType 1 returns here without a request.
        if (operation != 0 && operation != 2 && (operation != 1 || taskType == 1)) {
            return;
        }
        // The login check runs before anything is queued, so a guest sends no request and the task
        // keeps its state.
        if (AppPreferences.getInstance(activity).getLoginState() != 1) {
            activity.startActivity(new Intent(activity, UCLoginActivty.class));
            return;
        }
        BackgroundTaskQueue.execute(new Runnable() {
            @Override
            public void run() {
                // result[0] receives the task's new state. result[1] receives the prize, where a
                // value above 0 means beans.
                int[] result = new int[2];
                int code = new TaskOperateRequest(activity).setInput(taskInfo.getId(), operation)
                        .setOutput(result).execute();
                // On failure the task keeps its old state and no listener is told.
                if (code != 200) {
                    return;
                }
                // The state is set before notifying, so listeners see the new state on the same
                // object.
                taskInfo.setState(result[0]);
                notifyTaskChanged(taskInfo);
                if (operation == 2) {
                    showPrize(activity, result[1]);
                }
            }
        });
    }

    private void notifyTaskChanged(TaskInfo taskInfo) {
        // The listeners are copied under the lock and called outside it. A listener may then add
        // or remove itself in its callback without breaking the loop, and slow listeners do not
        // hold the lock.
        ArrayList<OnTaskChangedListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<OnTaskChangedListener>(listeners);
        }
        for (OnTaskChangedListener listener : copy) {
            listener.onTaskChanged(taskInfo);
        }
    }

    /**
     * Beans are shown in the beans dialog, any other prize as the prize bag.
     */
    private void showPrize(final BaseActivity2 activity, final int zhipea) {
        // operateTask runs this on a worker thread, so the screen is started on the activity's
        // thread.
        activity.post(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (zhipea > 0) {
                    intent = new Intent(activity, AwardZhipeaDialog.class);
                    intent.putExtra("INTENT_AWARD_ZHIPEA", zhipea);
                } else {
                    intent = new Intent(activity, GiveRewardActivity.class);
                }
                activity.startActivity(intent);
            }
        });
    }
}
