package unnamed;

/**
 * Callback for favorite rows; fired after the item's data has already been updated.
 */
public interface FavoriteListener {
    /**
     * called when check box state changed.
     */
    public void onChanged();
}
