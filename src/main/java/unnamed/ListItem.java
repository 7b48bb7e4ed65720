/*
 * Base for list rows: keeps the hosting activity and an untyped data object, which subclasses cast
 * to their model and replace through setData when a row shows another item.
 */
package unnamed;

import android.content.Context;

/**
 * @description 列表条目
 */
public abstract class ListItem {
    private Object data;
    private int mode;
    protected BaseActivity2 context;

    public ListItem(BaseActivity2 context, Object data) {
        this.context = context;
        this.data = data;
    }

    public BaseActivity2 getContext() {
        return context;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Context getAndroidContext() {
        return context;
    }
}
