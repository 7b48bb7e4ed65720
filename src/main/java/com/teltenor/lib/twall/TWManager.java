/*
 * Holds the process-wide SDK state. init creates the single TWManager with an AuthorizeCore and
 * records the app key, and setupUserDeviceId records a device id; the activities and TWLoader read
 * both static fields directly. Each authorize method checks that init has run, forwards the
 * request to AuthorizeCore and turns a successful result string into a TWAuthInfo for the
 * listener. A true return means only that the request was sent, and the outcome arrives through
 * the listener. init also checks that TWActivity is declared to the package manager.
 */
package com.teltenor.lib.twall;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.teltenor.util.StringUtils;
import com.teltenor.util.Logger;
import com.teltenor.util.PhoneUtils;
import com.teltenor.twall.core.AuthorizeCore;

/**
 * 简要描述 : 任务平台管理工具
 * <p/>
 * 详细描述 : 任务平台的接入,授权,会话和登出的管理在此类中。
 */

public class TWManager {
    /**
     * Package-private, so the activities and TWLoader in this package can read them without going
     * through the instance.
     */
    static String sCurrentAppKey;
    static String sCurrentDeviceId;

    private static TWManager sInstance;

    private Context mContext;

    private AuthorizeCore mCore;


    private TWManager(Context context) {
        mContext = context;
        mCore = new AuthorizeCore(context);
    }

    /**
     * 在应用初始化时执行,用来设置基本的信息
     *
     * @param context Application 或者任意 Activity 的 Context
     * @param appKey  APP 的配置信息其中的一个字段
     * @return 表明初始化是否返回是否成功
     */
    public static boolean init(Context context, String appKey) {
        // The instance and key are stored before validation. After a failed init with an empty
        // key, the other methods still pass their null-instance check, while app-key checks
        // elsewhere fail.
        sInstance = new TWManager(context);
        sCurrentAppKey = appKey;

        if (StringUtils.isEmpty(appKey)) {
            return false;
        }
        // Returns false when TWActivity is not found in the manifest, though the state above is
        // already set.
        return sInstance.startSelfCheck();
    }


    /**
     * 设定一个用户绑定的唯一标识,可以在调用授权前执行
     *
     * @param deviceId 设备标识
     * @return 是否成功
     */
    public static boolean setupUserDeviceId(String deviceId) {
        if (sInstance == null) {
            return false;
        }

        // Set this before showing activities or loading content, since they read it when building
        // each request; a null or empty value leaves the device_id parameter out of activity URLs.
        sCurrentDeviceId = deviceId;
        return true;
    }

    public interface TWManagerOnRequestAuthorizeCodeListener {
        void onAuthorizeCodeRequested(boolean success);
    }

    /**
     * 请求一个授权码
     *
     * @param phoneNumber 获取授权码的手机号码
     * @param listener    请求结束后的回调
     */
    public static boolean requestAuthorizeCode(String phoneNumber, final TWManagerOnRequestAuthorizeCodeListener listener) {
        if (sInstance == null) {
            return false;
        }

        sInstance.mCore.requestAuthorizeCode(phoneNumber,
                new AuthorizeCore.AuthorizeCodeCallback() {
                    @Override
                    public void onResult(boolean success) {

                        if (listener != null) {
                            listener.onAuthorizeCodeRequested(success);
                        }
                    }
                }

        );
        return true;
    }

    public interface TWManagerOnAuthorizeListener {
        void onAuthorized(boolean success, TWAuthInfo authInfo);
    }

    public static boolean authorize(String phoneNumber, String authorizeCode, final TWManagerOnAuthorizeListener listener) {
        if (sInstance == null) {
            return false;
        }

        sInstance.mCore.authorize(

                phoneNumber,
                authorizeCode,
                sCurrentAppKey,
                new AuthorizeCore.AuthorizeCallback() {
                    @Override
                    public void onResult(boolean success, String authStr) {
                        // authInfo stays null on failure, so listeners must check success before
                        // using it.
                        TWAuthInfo authInfo = null;
                        if (success) {
                            authInfo = new TWAuthInfo(authStr);
                        }

                        if (listener != null) {
                            listener.onAuthorized(success, authInfo);
                        }
                    }
                }
        );

        return true;
    }


    /**
     * 签名授权
     *
     * @param phoneNumber     用户手机号码
     * @param authorizeSecret 授权签名
     * @param listener        授权结束后的回调
     * @return 是否发起了授权
     */
    public static boolean authorizeWithPhoneSecret(String phoneNumber, String authorizeSecret, final TWManagerOnAuthorizeListener listener) {
        // Only a null app key is rejected here; an empty key set by init still passes.
        if (sInstance == null || sCurrentAppKey == null) {
            return false;
        }

        if (!PhoneUtils.isValidPhone(phoneNumber)) {
            Logger.error("Authorize failed with an invalid phone number " + phoneNumber);
            // An invalid phone reports failure both synchronously to the listener and through the
            // false return, so callers should not handle the two as separate errors.
            if (listener != null) {
                listener.onAuthorized(false, null);
            }
            return false;
        }

        sInstance.mCore.authorizeWithPhoneSecret(

                phoneNumber,
                sCurrentAppKey,
                authorizeSecret,

                new AuthorizeCore.AuthorizeCallback() {
                    @Override
                    public void onResult(boolean success, String authStr) {
                        TWAuthInfo authInfo = null;
                        if (success) {
                            authInfo = new TWAuthInfo(authStr);
                        }

                        if (listener != null) {
                            listener.onAuthorized(success, authInfo);
                        }
                    }
                }
        );
        return true;
    }

    public static boolean authorizeWithUniqueIdSecret(String uniqueId, String authorizeSecret, final TWManagerOnAuthorizeListener listener) {
        if (sInstance == null || sCurrentAppKey == null) {
            return false;
        }

        // Follows the same flow as the phone variant, but any non-empty unique id is accepted
        // without format checks.
        if (StringUtils.isEmpty(uniqueId)) {
            Logger.error("Authorize failed with an invalid uniqueId " + uniqueId);
            if (listener != null) {
                listener.onAuthorized(false, null);
            }
            return false;
        }

        sInstance.mCore.authorizeWithUniqueIdSecret(

                uniqueId,
                sCurrentAppKey,
                authorizeSecret,

                new AuthorizeCore.AuthorizeCallback() {
                    @Override
                    public void onResult(boolean success, String authStr) {
                        TWAuthInfo authInfo = null;
                        if (success) {
                            authInfo = new TWAuthInfo(authStr);
                        }

                        if (listener != null) {
                            listener.onAuthorized(success, authInfo);
                        }
                    }
                }
        );
        return true;
    }


    public static boolean deAuthorize() {
        if (sInstance == null) {
            return false;
        }

        // Clears only the device id. The app key, the instance and any auth string saved by
        // TWAuthInfo.saveInfoSP remain, and cleanFromSP removes the saved string.
        sCurrentDeviceId = null;

        return true;
    }


    private boolean startSelfCheck() {
        boolean selfCheckPassed = true;
        PackageManager pm = mContext.getPackageManager();
        ComponentName cn = new ComponentName(mContext, TWActivity.class);
        ActivityInfo activityInfo = null;
        try {
            // getActivityInfo throws when the component is not declared. The exception is caught,
            // so activityInfo stays null and the check reports failure.
            activityInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activityInfo == null) {
            Logger.error("Not found activity " + TWActivity.class + " configured");
            selfCheckPassed = false;
        }

        return selfCheckPassed;
    }

}
