/*
 * Shows a list screen whose title comes from the "TITLTE" extra, or a fixed label when that extra
 * is empty, with one action item of id 1. Its content is a recycler list that LabelAdapter fills
 * with blank ViewTypeInfo entries.
 */
package com.aldevio.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.aldevio.R;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.recyclerview.BBSRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionBarView;
import unnamed.ActionBarLayout;
import unnamed.LabelAdapter;
import unnamed.StringUtils;

public class LabelListActivity extends ActionBarActivity {
    private View contentView;
    private List<ViewTypeInfo> items = new ArrayList<>();

    @Override
    public View createContentView() {
        initView();
        return contentView;
    }

    @Override
    public ActionBarView createActionBar() {
        Intent intent = getIntent();
        String titlter = intent.getStringExtra("TITLTE");
        if (StringUtils.isEmpty(titlter)) {
            titlter = "标签列表页";
        }
        ActionBarLayout actionBarWidget = new ActionBarLayout(this);
        actionBarWidget.setTitle(titlter);
        actionBarWidget.addItem(1, R.drawable.actionbar_delete, null);
        return actionBarWidget;

    }

    @Override
    public void onActionItemClick(View parent) {
        Log.e("=============", "onActionItemClick: 点击没有异常");

    }

    protected int getUiNode() {
        return 0;
    }

    /**
     * Inflates the layout, sets the page background, and adds entries for i from 0 through 50
     * inclusive, which is 51 items, before the adapter is attached.
     */
    private void initView() {
        contentView = View.inflate(this, R.layout.activity_label_list, null);
        BBSRecyclerView labelList = (BBSRecyclerView) contentView.findViewById(R.id.label_list);
        labelList.setBackgroundColor(loadColor(R.color.bg_page));//设置背景色

        //给recyclerview添加假数据
        for (int i = 0; i <= 50; i++) {
            items.add(new ViewTypeInfo());
        }
        labelList.setAdapter(new LabelAdapter(this, items));

    }
}
