/*
 * Listens for broadcasts whose "data" extra is a JSON object with action "login" and then runs a
 * login flow. On a background thread, an AdkdfRequest fills an AdkdfInfo. When the request returns
 * 200, the LoginManager.login call is posted back through MarketBaseActivity with the info's name,
 * icon URL, download URL, category and summary. Other actions and empty data are ignored, and JSON
 * errors only print a stack trace.
 */
package com.aldevio.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldevio.model.AdkdfInfo;
import com.aldevio.ui.MarketBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdkdfRequest;
import unnamed.Logger;
import unnamed.LoginCallback;
import unnamed.LoginManager;
import unnamed.ThreadUtils;

public class KDFReceiver extends BroadcastReceiver {
    private String actionLogin = "login";
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra("data");
        JSONObject obj = null;
        try {
            if(!TextUtils.isEmpty(data)){
                obj = new JSONObject(data);
                // getString throws JSONException when "action" is missing, which ends in the catch
                // block.
                String action = obj.getString("action");
                if(actionLogin.equals(action)){
                    performLogin(context);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void performLogin(final Context context){
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final AdkdfInfo info = new AdkdfInfo();
                // The request runs synchronously on the worker thread, and its result fields are
                // written into info.
                int status = new AdkdfRequest(context).setInput().setOutput(info).execute();
                // Only status 200 continues; the follow-up is posted through the context cast to
                // MarketBaseActivity, so the receiver must be given such an activity as its
                // context.
                if (status == 200) {
                    ((MarketBaseActivity)context).post(new Runnable() {
                        @Override
                        public void run() {
                            LoginManager.getInstance().login(context, info.getName(), info.getIconUrl(), info.getDownloadUrl(), info.getCategory(), info.getSummary(), new LoginCallback() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Logger.debug("-------登录成功--" + result.toString());
                                }

                                // A failed login is neither logged nor retried.
                                @Override
                                public void onFailure(String msg) {

                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
