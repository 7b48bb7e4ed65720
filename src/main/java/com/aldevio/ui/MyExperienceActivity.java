/*
 * Shows a MyExperienceView filling a vertical LinearLayout under an action bar titled from a
 * string resource. If building the view throws, a short toast reports an invalid user id and the
 * activity finishes.
 */
package com.aldevio.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aldevio.R;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.MyExperienceView;

public class MyExperienceActivity extends ActionBarActivity {
    private MyExperienceView contentView;
    
    @Override
    public View createContentView() {
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        
        // Any exception from the view's constructor is caught. The toast is shown and finish is
        // requested, but the empty layout is still returned, so the method always hands back a
        // view.
        try {
            contentView = new MyExperienceView(this, false);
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
        actionBar.setTitle(getLocalizedString(R.string.my_public_test));
        return actionBar;
    }    

    protected int getFlags() {
        return 68157440;
    }

}
