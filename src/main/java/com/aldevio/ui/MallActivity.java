/*
 * Full-screen container that hands its entire content and title area to a MallGroup. The activity
 * builds no action bar and forwards the back key and the resume, pause and destroy callbacks to
 * that group.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.view.View;

import unnamed.ActionBarView;

public class MallActivity extends ActionBarActivity {
    private MallGroup mallGroup;

    protected int getUiNode() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView() {
        mallGroup = new MallGroup(this, false);
        return mallGroup.getContentView();
    }

    public boolean hasCustomTitle() {
        return true;
    }

    @Override
    public ActionBarView createActionBar() {
        return null;
    }

    /**
     * While the group exists it decides the back key through goBackOrFinish; before the content is
     * created, the base behavior applies.
     */
    @Override
    protected boolean onBackKey() {
        if (mallGroup != null) {
            return mallGroup.goBackOrFinish();
        } else {
            return super.onBackKey();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks cover lifecycle calls that arrive before createContentView has created
        // the group.
        if (mallGroup != null) {
            mallGroup.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mallGroup != null) {
            mallGroup.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mallGroup != null) {
            mallGroup.onDestroy();
        }
    }

}
