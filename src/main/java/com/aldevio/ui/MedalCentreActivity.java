/*
 * Builds a loading page whose load step fills a shared medal list through MedalListProtocol and
 * counts the load as a success only on a 200 result; the list layout is shown only when the list
 * holds items. The adapter is given the same list instance, and both the back key and the
 * action-bar back button end in finishWithResult.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.MedalInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.MedalListProtocol;
import unnamed.AppPreferences;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.MedalAdapter;
import unnamed.ActionBarView;
import unnamed.DisplayItem;
import unnamed.LoadingPageView;
import unnamed.PullRefreshLayout;
import unnamed.Logger;

/**
 * Lists medals that can be applied for. On back, it either opens the user's own medal page or
 * returns the listed medals the user now holds to the caller, depending on the "typeKey" extra.
 */
public class MedalCentreActivity extends ActionBarActivity implements OnBackClickListener {
    private ListView medalList;
    private List<MedalInfo> medals;
    private MedalAdapter adapter;
    private boolean handled;
    /**
     * Read from the "typeKey" extra with a default of -1; only 0 and 1 change what
     * finishWithResult does.
     */
    private int medalType;

    @Override
    public int getPageId() {
        return 39845888;
    }

    @Override
    public View createContentView() {
        // Must run before the page loads, because it creates the list that the request fills and
        // the adapter displays.
        readArguments();
        LoadingPageView contentLayout = new LoadingPageView(this) {
            @Override
            public boolean loadContent(View contentView) {
                return isMedalApplied();
            }

            @Override
            public View createContentView() {
                return createListLayout();
            }

            @Override
            public View createNoContentView() {
                return super.createNoContentView();
            }

            @Override
            public boolean hasContent() {
                return hasMedals();
            }
        };
        contentLayout.load();
        return contentLayout;
    }

    protected boolean hasMedals() {
        return medals != null && medals.size() > 0;
    }

    protected View createListLayout() {
        LinearLayout ll = (LinearLayout) View.inflate(getApplicationContext(), R.layout.applymedal_list, null);
        medalList = new ListView(this);
        medalList.setVerticalScrollBarEnabled(false);
        medalList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        medalList.setSelector(R.color.transparent);
        medalList.setDivider(null);
        PullRefreshLayout refreshView = new PullRefreshLayout(this, medalList);
        refreshView.setEnablePullToRefresh(false);
        ll.addView(refreshView);
        initAdapter();
        return ll;
    }

    protected boolean isMedalApplied() {
        // One-element array that the protocol fills as an output; its value is not used here.
        String[] lows = new String[1];
        return requestMedalApply(lows) == 200;
    }

    private int requestMedalApply(String[] lows) {
        MedalListProtocol medalApply = new MedalListProtocol(this, "noMedallist");
        medalApply.setInput(1, 0).setOutput(medals, lows);
        return medalApply.execute();
    }

    private void initAdapter() {
        adapter = new MedalAdapter(this);
        // Takes the same list object that the request filled, so the adapter shows what was
        // loaded.
        adapter.setData(medals);
        medalList.setAdapter(adapter);
    }

    private void readArguments() {
        Intent intent = getIntent();
        medalType = intent.getIntExtra("typeKey", -1);
        medals = new ArrayList<MedalInfo>();
    }

    @Override
    public ActionBarView createActionBar() {
        ActionBarLayout actionbar = new ActionBarLayout(this);
        actionbar.setTitle(R.string.medal_centre);
        actionbar.setBackListener(this);
        actionbar.addItem(R.id.explain,
                R.drawable.ic_ab_help, null);
        return actionbar;
    }

    @Override
    public void onActionItemClick(View actionView) {
        switch (((DisplayItem) actionView.getTag()).getId()) {
            case R.id.explain:
                String url = AppPreferences.getInstance(this).getMedalExplainUrl();
                if (url != null) {
                    Intent i = new Intent(this, WebPageActivity.class);
                    i.putExtra("PAGE_URL", url);
                    i.putExtra("PAGE_METHOD", "get");
                    i.putExtra("PAGE_CHANNEL", 1);
                    i.putExtra("PAGE_TITLE", getString(R.string.madal_explain));
                    startActivity(i);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returncode = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            returncode = true;
        } else {
            returncode = super.onKeyDown(keyCode, event);
        }
        return returncode;
    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    private void finishWithResult() {
        // Type 0 with a non-empty list opens the logged-in user's medal page. Type 1 returns the
        // adapter's list as "MedalInfos" with RESULT_OK; the cast needs that list to be an
        // ArrayList. Any other type just finishes.
        if (!handled) {
            if (medalType == 0 && adapter != null && adapter.getData().size() > 0) {
                Intent intent = new Intent(this, MyMedalActivity.class);
                intent.putExtra("otherIdKey", AppPreferences.getInstance(this).getLoginUid());
                startActivity(intent);
            } else if (medalType == 1 && adapter != null) {
                List<MedalInfo> infos = adapter.getData();
                Logger.debug("MedalCentre size:" + infos.size());
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("MedalInfos", (ArrayList<? extends Parcelable>) infos);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }
}
