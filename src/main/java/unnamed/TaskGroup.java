package unnamed;

import com.aldevio.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of the task list. The group type is passed to the task screens as the task
 * type: a running task of type 1 cannot be given up.
 */
public class TaskGroup {
    private String title;
    /**
     * Passed on as the task type. Type 1 marks running tasks that cannot be given up.
     */
    private int groupType;
    /**
     * Starts empty and is never replaced. getTasks returns this same list, so callers fill it
     * directly.
     */
    private List<TaskInfo> tasks = new ArrayList<TaskInfo>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }
}
