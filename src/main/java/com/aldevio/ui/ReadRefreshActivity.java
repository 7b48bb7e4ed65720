package com.aldevio.ui;

import unnamed.Refreshable;

public abstract class ReadRefreshActivity extends ActionBarActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, including the first, as long as getListAdapter returns
        // non-null.
        Refreshable refreshable = getListAdapter();
        if(refreshable != null){
            refreshable.refresh();
        }
    }

    protected abstract Refreshable getListAdapter();
}
