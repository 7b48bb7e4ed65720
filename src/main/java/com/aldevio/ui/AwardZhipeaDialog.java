/*
 * Dialog-style activity that shows the reward amount passed as INTENT_AWARD_ZHIPEA. It finishes
 * after 5 seconds, on the close button, or on an outside touch where the window supports it. The
 * detail link opens the stored detail URL in a WebPageActivity.
 */
package com.aldevio.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.R;

import java.lang.reflect.Method;

import unnamed.AppPreferences;
import unnamed.StringUtils;

public class AwardZhipeaDialog extends MarketBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int zhipea = intent.getIntExtra("INTENT_AWARD_ZHIPEA", 0);
        if (zhipea == 0) {
            finish();
        }
        showAward(zhipea);
        // Closes the screen after 5000 ms whatever the user does.
        postDelayed(new Runnable(){
            @Override
            public void run() {
                finish();
            }
        },5000);

    }
    private void showAward(int zhipea) {
        getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        setContentView(R.layout.award_zhipea_dialog_view);
        // The window is sized to wrap the dialog layout instead of filling the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // setCloseOnTouchOutside is looked up by reflection on the window's runtime class; if
            // the lookup or call fails, the exception is printed and an outside touch does not
            // close the screen.
            Method method = getWindow().getClass().getMethod("setCloseOnTouchOutside", boolean.class);
            method.invoke(getWindow(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findViewById(R.id.tv_award_zhipea);
        textView.setText("恭喜你获得" + zhipea + "智豆");
        //弹窗关闭
        ImageView closeView = (ImageView) findViewById(R.id.iv_zhipea_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        //查看智豆活动详情
        TextView zhipeaView = (TextView) findViewById(R.id.tv_zhipea_url);
        zhipeaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String detailUrl = AppPreferences.getInstance(AwardZhipeaDialog.this).getZhipeaDetailUrl();
                // With no stored detail URL the tap does nothing and the dialog stays open.
                if (!StringUtils.isEmpty(detailUrl)) {
                    // finish comes before starting the detail page, so the reward dialog is not
                    // there to return to.
                    finish();
                    Intent intent = new Intent(AwardZhipeaDialog.this, WebPageActivity.class);
                    intent.putExtra("PAGE_URL", detailUrl);
                    intent.putExtra("PAGE_METHOD", "get");
                    intent.putExtra("PAGE_CHANNEL", 1);
                    intent.putExtra("PAGE_TITLE", getLocalizedString(R.string.zhi_beans_state));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected int initInflater() {
        return 72351744;
    }
}
