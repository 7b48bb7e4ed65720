/*
 * Callback that ForumDao invokes after each saveForum, with no detail of what changed.
 */
package unnamed;

public abstract interface ForumListener {
    public abstract void onChanged();
}
