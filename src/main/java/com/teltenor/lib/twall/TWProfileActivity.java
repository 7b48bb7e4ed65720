/*
 * Opens TWProfileActivity on the profile web page after the same checks TWActivity uses: an app
 * key, auth info that parses with a token, and a phone number or UID.
 */
package com.teltenor.lib.twall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.teltenor.util.StringUtils;
import com.teltenor.util.Logger;
import com.teltenor.twall.config.UrlConfig;
import com.teltenor.twall.core.AuthParser;
import com.teltenor.twall.models.TWResponse;

/**
 * 简要描述 : 用户中心活动
 * <p/>
 * 详细描述 : 在用户中心界面，用户可以查看到自己做过的，还没提交以及被审核拒绝的任务
 */
public class TWProfileActivity extends com.teltenor.twall.core.BaseProfileActivity {
    /**
     * Auth info is mandatory here. The URL carries appkey, token, phone and uid only, with no
     * device id or exchange parameters; for a UID-only login it becomes the profile URL plus
     * "?appkey=K&token=T&uid=U".
     */
    public static boolean showProfile(Context context, TWAuthInfo authInfo) {
        if (StringUtils.isEmpty(TWManager.sCurrentAppKey)) {
            Logger.error("Cannot show TWProfileActivity with an invalid app key!");
            return false;
        }

        if (authInfo == null) {
            Logger.error("Cannot show TWProfileActivity with an invalid token!");
            return false;
        }

        TWResponse.AuthResponse authResponse = AuthParser.parse(authInfo.getAuthStr());
        if (authResponse == null || StringUtils.isEmpty(authResponse.getTokenString())) {
            Logger.error("Cannot show TWProfileActivity, parse authInfo failed!");
            return false;
        } else {

            // Either identity suffices; both are sent when present, with the phone URI-encoded.
            if (StringUtils.isEmpty(authResponse.getUserPoneNo())
                    && StringUtils.isEmpty(authResponse.getUserUID())) {
                Logger.error("Cannot show TWProfileActivity list, cannot find valid user identify!");
                return false;
            } else {

                String url = UrlConfig.Urls.getProfileUrl()
                        + "?appkey=" + TWManager.sCurrentAppKey;

                url = url + "&token=" + Uri.encode(authResponse.getTokenString());
                if (!StringUtils.isEmpty(authResponse.getUserPoneNo())) {
                    url = url + "&phone=" + Uri.encode(authResponse.getUserPoneNo());
                }
                if (!StringUtils.isEmpty(authResponse.getUserUID())) {
                    url = url + "&uid=" + authResponse.getUserUID();
                }

                Intent tw_intent = new Intent(context, TWProfileActivity.class);
                tw_intent.putExtra("url_key", url);
                // True means only that the intent was started; every earlier failure logs and
                // returns false without starting anything.
                context.startActivity(tw_intent);

                return true;
            }
        }
    }
}
