/*
 * Lists the medals of the user named by the intent's "otherIdKey" extra in a three-column grid,
 * loading them through MedalListProtocol into the shared medals list. When that user is the
 * logged-in user, the grid shows a footer; both the footer and the empty page's button open
 * MedalCentreActivity with request code 1, and medals returned from there are appended. Leaving
 * through the action-bar back or the back key goes through finishWithResult, which reports the
 * medal count only for the logged-in user. onEvent replaces the adapter's medals when the protocol
 * reports loader id 200.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.MedalInfo;
import com.aldevio.ui.widget.ImitateGridVew;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.OnBackClickListener;
import unnamed.LoadResultChecker;
import unnamed.LoadingPageView;
import unnamed.Logger;
import unnamed.MedalListAdapter;
import unnamed.MedalListProtocol;

/**
 * 
 * 勋章页面
 * 
 */
public class MyMedalActivity extends ActionBarActivity implements LoadResultChecker.OnLoadListener, OnBackClickListener, ImitateGridVew.OnFooterClickListener {

    private ImitateGridVew gridView;

    private LoadingPageView loadingView; 
    
    /**
     * Created by readIntent; the protocol writes into it, onActivityResult appends to it and
     * finishWithResult counts it.
     */
    private List<MedalInfo> medals;

    private MedalListAdapter adapter;
    
    /** 展示的用户id */
    private String otherUserId = null;

    @Override
    public View createContentView() {
        loadingView = new LoadingPageView(this){
            
            @Override
            public boolean loadContent(View container) {
                return loadMedals();
            }

            @Override
            public View createContentView() {
                return createListView();
            }

            @Override
            public boolean hasContent() {
                return hasMedals();
            }

            @Override
            public View createNoContentView() {
                return MyMedalActivity.this.createEmptyView();
            }};
        loadingView.load();
        return loadingView;
    }

    /**
     * Empty page shown when no medals are loaded; its button starts the same medal-centre request
     * as the grid footer.
     */
    protected View createEmptyView() {
        View emptyView = inflate2(R.layout.no_medal_layout);
        View goButton = emptyView.findViewById(R.id.Btn_noMedal_layout);
        goButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyMedalActivity.this, MedalCentreActivity.class);
                intent.putExtra("typeKey", 1);
                startActivityForResult(intent, 1);
            }
        });
        return emptyView;
    }

    protected boolean hasMedals() {
        return medals != null && medals.size() > 0;
    }

    /**
     * Counts as loaded only when execute returns exactly 200; any other status fails, and the
     * error text written into the array is not read.
     */
    protected boolean loadMedals() {
        String[] error = new String[1];
        int status = requestMedalList(error);
        return status == 200;
    }

    /**
     * The local named medals is the protocol, not the field; this.medals is the list it fills.
     * Registering the activity as listener routes later results to onEvent.
     */
    private int requestMedalList(String[] error) {
         MedalListProtocol medals = new MedalListProtocol(this, "haveMedalList");
         medals.setInput(0, otherUserId).setOutput(this.medals, error);
         medals.setListener(this);
         return medals.execute();
    }

    protected View createListView(){
        View view = View.inflate(this, R.layout.mymedal_list, null);
        gridView = (ImitateGridVew) view.findViewById(R.id.myMedal_gridView);
        gridView.setItemColumns(3);
        // Ownership is decided by comparing the shown id with the login uid; a null id never
        // matches, so no footer or footer listener is set.
        if(otherUserId != null && otherUserId.equals(AppPreferences.getInstance(this).getLoginUid())){
            gridView.showFooterView();
            gridView.setImitateGridViewClickListener(this);
        }
        setupAdapter();
        return view;
    }

    /**
     * Creates the list that requestMedalList fills and that onActivityResult and finishWithResult
     * use; it is called from createActionBar.
     */
    private void readIntent(){
        medals = new ArrayList<MedalInfo>();
        otherUserId = getIntent().getStringExtra("otherIdKey");
    }

    private void setupAdapter() {
        Logger.debug("MyMedalActivity setAdapter");
        adapter = new MedalListAdapter(this, gridView);
        adapter.setMedals(medals);
        gridView.setAdapter(adapter);
    }

    @Override
    public ActionBarView createActionBar() {
        readIntent();
        ActionBarLayout actionBar = new ActionBarLayout(this); 
        actionBar.setTitle(R.string.medal_title);
        actionBar.setBackListener(this);
        return actionBar;
    }

    @Override
    public void onBackClick() {
        finishWithResult();
    }

    /**
     * On the logged-in user's own page, the caller receives RESULT_OK with "medalSize" set to the
     * current list size, for example 4 after adding one medal to three. For any other user, the
     * activity finishes without setting a result.
     */
    private void finishWithResult(){
        if(otherUserId !=null && otherUserId.equals(AppPreferences.getInstance(this).getLoginUid())){
            Intent intent = new Intent();
            intent.putExtra("medalSize", medals.size());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the medal-centre request. Returned medals are appended; if no adapter
        // exists yet (the empty page was showing), the loading page is reset and loaded again,
        // otherwise the existing adapter is refreshed.
        if(requestCode == 1 && resultCode == RESULT_OK){
            List<MedalInfo> medalList = data.getParcelableArrayListExtra("MedalInfos");
            if(medalList != null && medalList.size() > 0){
                for (int i = 0; i < medalList.size(); i++) {
                    medals.add(medalList.get(i));
                }
                if(adapter == null){
                    loadingView.showUnloaded();
                    loadingView.load();
                }else{
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same path as the action-bar back, so both report the medal count.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getPageId() {
        return 38797312;
    }

    @Override
    public void footerViewOnClick(View view) {
        Intent intent = new Intent(this, MedalCentreActivity.class);
        intent.putExtra("typeKey", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onFirstLoad() {
        
    }

    /**
     * Only loader id 200 is handled, and only once an adapter exists. The update is posted to the
     * UI thread and checks the adapter again there, since it may run later; args[0] is cast to a
     * medal list and replaces the adapter's data.
     */
    @Override
    public void onEvent(int loaderId, Object... args) {
        if(loaderId == 200 && adapter != null){
            post(new Runnable() {
                
                @Override
                public void run() {
                    if(adapter != null){
                        List<MedalInfo> list = (List<MedalInfo>)args[0];
                        adapter.setMedals(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
