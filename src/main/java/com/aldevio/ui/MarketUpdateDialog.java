/*
 * Shows the update notice as a dialog activity, using data from AppConfig: version name, formatted
 * package size and description. bindUpdate fills the base dialog view with a custom header built
 * by createDialogView and wires the confirm button to a MarketUpdateClickListener.
 * createDialogView lays its parts out in one RelativeLayout in which each part sits BELOW the one
 * before, chained through view ids.
 */
package com.aldevio.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

import unnamed.AppConfig;
import unnamed.FormatUtils;
import unnamed.MarketUpdateClickListener;

public class MarketUpdateDialog extends DialogActivity implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppConfig config = AppConfig.getInstance();
        bindUpdate(config);
    }
    
    @Override
    protected void handleMessage(Message msg)
    {
        
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    private void bindUpdate(AppConfig config)
    {
        // Both strings are formatted from resource patterns. The size goes through
        // FormatUtils.formatSize before it is inserted.
        String versionText = getLocalizedFormat(R.string.version_text, config.getVersionName());
        String updateSize = getLocalizedFormat(R.string.app_size,
                FormatUtils.formatSize(config.getAppSize()));
        getWindow().setBackgroundDrawableResource(R.drawable.anzhi_userinfo_bg_normal);
        // The custom header replaces the base dialog's own title area, and showMessage then adds
        // the description text.
        getDialogView().setCustomView(createDialogView(R.string.bbs_update_title, versionText, updateSize));
        getDialogView().showMessage(config.getDescription(), true);
        getDialogView().setConfirmText(R.string.update);
        getDialogView().setConfirmListener(new MarketUpdateClickListener(this));
    }
    
    // 重写dialog的样式
    protected View createDialogView(int titleResId, CharSequence msgTxt, CharSequence noticeTxt)
    {
        RelativeLayout root = new RelativeLayout(this);
        // The same 5 dp padding is used above and below the title row and on the divider.
        int padding = dpToPx(5);
        // 标题
        RelativeLayout tRootView = new RelativeLayout(this);
        tRootView.setId(R.id.dlg_title);
        tRootView.setPadding(0, padding, 0, padding);
        root.addView(tRootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // 标题文本
        TextView tTitle = new TextView(this);
        tTitle.setTextColor(loadColor(R.color.dlg_title));
        tTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.dlg_title_text_size));
        tTitle.setText(titleResId);
        RelativeLayout.LayoutParams textPp = null;
        
        textPp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        textPp.addRule(RelativeLayout.CENTER_VERTICAL);
        tRootView.addView(tTitle, textPp);
        // 关闭按钮
        ImageView closeBtn = new ImageView(this);
        closeBtn.setImageResource(R.drawable.bg_sel_btn_x);
        closeBtn.setOnClickListener(this);
        closeBtn.setClickable(true);
        // A fixed id; clicks on this button go to this activity's onClick.
        closeBtn.setId(1000);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tRootView.addView(closeBtn, closeParam);
        // 分割横线
        View divideLine = new View(this);
        // The divider, version text and size text take ids counted up from R.id.dlg_title (+1, +2,
        // +3), so that each BELOW rule can refer to the view above it.
        divideLine.setId(tRootView.getId() + 1);
        RelativeLayout.LayoutParams linePp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                dpToPx(1.0f));
        divideLine.setPadding(0, padding, 0, padding);
        linePp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The divider is placed below the title row by its resource id, while the two text lines
        // refer to the ids derived above.
        linePp.addRule(RelativeLayout.BELOW, R.id.dlg_title);
        divideLine.setBackgroundColor(0xffd0d0d0);
        root.addView(divideLine, linePp);
        // 标题信息
        TextView infoText = new TextView(this);
        infoText.setId(divideLine.getId() + 1);
        infoText.setText(msgTxt);
        infoText.setTextColor(loadColor(R.color.dlg_msg));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.dlg_title_info_size));
        RelativeLayout.LayoutParams infoPp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoPp.addRule(RelativeLayout.BELOW, divideLine.getId());
        root.addView(infoText, infoPp);
        // 标题信息
        TextView infoText1 = new TextView(this);
        infoText1.setId(infoText.getId() + 1);
        infoText1.setText(noticeTxt);
        infoText1.setTextColor(loadColor(R.color.dlg_msg));
        infoText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadDimensionPixelSize(R.dimen.dlg_title_info_size));
        RelativeLayout.LayoutParams infoPp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoPp1.addRule(RelativeLayout.BELOW, infoText.getId());
        root.addView(infoText1, infoPp1);
        RelativeLayout.LayoutParams rootPp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        rootPp.addRule(RelativeLayout.CENTER_VERTICAL);
        root.setLayoutParams(rootPp);
        
        return root;
    }
    
    @Override
    public void onClick(View v)
    {
        
    }
    
}
