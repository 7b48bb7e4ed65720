/*
 * Wraps the auth string returned by TWManager's authorize calls and saves, loads or clears it
 * through the AuthStorage singleton.
 */
package com.teltenor.lib.twall;

import android.content.Context;

import com.teltenor.util.StringUtils;
import com.teltenor.twall.storage.AuthStorage;

/**
 * 简要描述：授权的相关信息
 * <p/>
 * 详细描述 : 授权信息需要通过 TWManager.authorize() 方法获得
 */
public class TWAuthInfo {
    private String mAuthStr = "";

    public TWAuthInfo(String authStr) {
        mAuthStr = authStr;
    }

    public String getAuthStr() {
        return mAuthStr;
    }

    public void setAuthStr(String authStr) {
        mAuthStr = authStr;
    }


    public void saveInfoSP(Context context) {
        AuthStorage.getInstance().save(context, getAuthStr());
    }

    public static TWAuthInfo loadFromSP(Context context) {
        String authString = AuthStorage.getInstance().load(context);
        // An empty stored string yields null, so callers must null-check before passing the result
        // on.
        if (StringUtils.isEmpty(authString)) {
            return null;
        }
        return new TWAuthInfo(authString);
    }

    public static void cleanFromSP(Context context) {
        AuthStorage.getInstance().clear(context);
    }
}
