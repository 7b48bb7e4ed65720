/*
 * Replaces the default back action of ActionBarLayout, which otherwise finishes the activity.
 */
package unnamed;

public interface OnBackClickListener {
    void onBackClick();
}
