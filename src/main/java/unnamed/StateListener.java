/*
 * Callback for LoginManager's foreground and background dispatches, each passing its flag.
 */
package unnamed;

public interface StateListener
{
    public abstract void onForegroundChanged(boolean flag);

    public abstract void onBackgroundChanged(boolean flag);
}
