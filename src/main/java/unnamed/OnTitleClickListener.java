/*
 * Receives the view that was tapped when a title click is reported.
 */
package unnamed;

import android.view.View;

public interface OnTitleClickListener {
    public void onTitleClick(View view);
}
