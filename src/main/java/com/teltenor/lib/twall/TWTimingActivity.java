/*
 * Starts TWTimingActivity with only the parsed token. When a timing task is opened from it, it
 * launches TWTimingTaskActivity carrying the task's URL, token, uid and a fixed duration value.
 */
package com.teltenor.lib.twall;

import android.content.Context;
import android.content.Intent;

import com.teltenor.util.StringUtils;
import com.teltenor.util.Logger;
import com.teltenor.twall.core.AuthParser;
import com.teltenor.twall.models.TWResponse;

public class TWTimingActivity extends com.teltenor.twall.core.BaseTimingActivity {
    public static boolean showTimingTaskList(Context context, TWAuthInfo authInfo) {
        if (StringUtils.isEmpty(TWManager.sCurrentAppKey)) {
            Logger.error("Cannot show TWTimingActivity with an invalid app key!");
            return false;
        }

        if (authInfo == null) {
            Logger.error("Cannot show TWTimingActivity with an invalid token!");
            return false;
        }

        TWResponse.AuthResponse authResponse = AuthParser.parse(authInfo.getAuthStr());
        if (authResponse == null || StringUtils.isEmpty(authResponse.getTokenString())) {
            Logger.error("Cannot show TWTimingActivity, parse authInfo failed!");
            return false;
        } else {

            // Unlike the other screens, no URL, app key or user identity is passed; the token
            // alone goes under "PARAM_KEY_TOKEN".
            String token = authResponse.getTokenString();
            Intent tw_intent = new Intent(context, TWTimingActivity.class);
            tw_intent.putExtra("PARAM_KEY_TOKEN", token);
            context.startActivity(tw_intent);

            return true;
        }
    }

    @Override
    protected void onTimingTaskOpen(String url, String token, String taskUid) {
        // The inherited handling runs before the task screen is started.
        super.onTimingTaskOpen(url, token, taskUid);

        Intent tw_intent = new Intent(TWTimingActivity.this, TWTimingTaskActivity.class);
        tw_intent.putExtra("url_key", url);
        // The duration is always 30000, whatever the task.
        tw_intent.putExtra("PARAM_KEY_TIMING_DURATION", 30000);
        tw_intent.putExtra("PARAM_KEY_TOKEN", token);
        tw_intent.putExtra("PARAM_KEY_TASK_UID", taskUid);
        startActivity(tw_intent);
    }
}
