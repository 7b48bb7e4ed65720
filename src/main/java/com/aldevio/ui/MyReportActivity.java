/*
 * Shows a MyReportView filling a vertical LinearLayout under an action bar titled from a string
 * resource. If building the view throws, a short toast reports an invalid user id and the activity
 * finishes.
 */
package com.aldevio.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.MyReportView;

public class MyReportActivity extends ActionBarActivity {
    private MyReportView contentView;
    
    @Override
    public View createContentView() {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Any exception from the view's constructor is caught. The layout is returned even after a
        // failure, so the method never returns null.
        try {
            contentView = new MyReportView(this, false);
            contentLayout.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            showToast("无效的用户UID", Toast.LENGTH_SHORT);
            finish();
        }
        
        return contentLayout;
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionBar = new ActionBarLayout(this);
        actionBar.setTitle(getLocalizedString(R.string.my_public_report));
        return actionBar;
    }    

    protected int getFlags() {
        return 78643200;
    }

}
