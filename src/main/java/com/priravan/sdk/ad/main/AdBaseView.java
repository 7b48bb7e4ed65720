/*
 * Loads one ad placement from the server and routes it either to the SDK's own ad or to a list of
 * third-party platforms. Display is left to subclasses through showAzAd and loadThirdAd.
 * Construction checks the manifest version entry, the debug flag and the FileProvider setup.
 * requestAd then runs the request through AdExecutor, fills adInfo or thirdAdList, and posts
 * onAdLoaded back with runOnUiThread. One shared AdReportInfo collects the keys, third-party ids
 * and touch location that the show, click, error and download reporters send. handleClick either
 * opens the load URL in WebActivity or starts an APK download, whose completion is matched in
 * downSuccess.
 */
package com.priravan.sdk.ad.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.priravan.sdk.ad.a.AdExecutor;
import com.priravan.sdk.ad.a.ImageLoader;
import com.priravan.sdk.ad.activity.WebActivity;
import com.priravan.sdk.ad.c.AdInfo;
import com.priravan.sdk.ad.c.AdRequest;
import com.priravan.sdk.ad.c.AdReportInfo;
import com.priravan.sdk.ad.c.PlatformInfo;
import com.priravan.sdk.ad.control.ApkDownloader2;
import com.priravan.sdk.ad.control.DownloadListener;
import com.priravan.sdk.ad.e.AdLoadTask;
import com.priravan.sdk.ad.e.ClickReporter;
import com.priravan.sdk.ad.e.DownloadReporter;
import com.priravan.sdk.ad.e.ErrorReporter;
import com.priravan.sdk.ad.e.ShowReporter;
import com.priravan.sdk.ad.f.AdLog;
import com.priravan.sdk.ad.f.AppUtils;
import com.priravan.sdk.ad.f.StringEncoder;
import com.priravan.sdk.ad.manage.AnzhiAdCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 广告基类
 */

public abstract class AdBaseView implements DownloadListener {

    protected Activity activity;
    protected String adId;
    protected String appKey;
    /**
     * Set by requestAd from whether the response carried any own-ad content; onAdLoaded,
     * isLoadAzAD and the subclasses branch on it.
     */
    private boolean azAdLoaded;// true 表示已经获取到安智广告

    /**
     * Filled by requestAd in response order, only when no own-ad content came back; subclasses
     * hand it to their third-party controls.
     */
    protected List<PlatformInfo> thirdAdList;
    protected AnzhiAdCallBack callback;
    protected AdInfo adInfo;
    /**
     * One report object per view, used by every sub* reporter except subDownLoadAd(AdReportInfo);
     * requestAd and setlocation overwrite its fields as data arrives.
     */
    private AdReportInfo reportInfo;
    private String metaVersion;

    /**
     * Keys read from the server's JSON response in requestAd; note that AD_THRAD_ADID maps to a
     * differently named key.
     */
    public static final String AD_IS_LOADAZAD = "AD_IS_LOADAZAD";
    public static final String AD_AZ_CONTENT_ID = "AD_AZ_CONTENT_ID";
    public static final String AD_AZ_LOADURL = "AD_AZ_LOADURL";
    public static final String AD_AZ_AD_NAME = "AD_AZ_AD_NAME";
    public static final String AD_AZ_AD_EXTRA = "AD_AZ_AD_EXTRA";
    public static final String AD_AZ_AD_TYPE = "AD_AZ_AD_TYPE";
    public static final String AD_AZ_AD_ICONURL = "AD_AZ_AD_ICONURL";
    public static final String AD_AZ_AD_TEXT = "AD_AZ_AD_TEXT";
    public static final String AD_AZ_AD_ICONURL2 = "AD_AZ_AD_ICONURL2";
    public static final String AD_AZ_AD_TEXT2 = "AD_AZ_AD_TEXT2";

    public static final String AD_AZ_AD_TID = "AD_AZ_AD_TID";

    public static final String AD_AZAD_CONTENT = "AD_AZAD_CONTENT";
    public static final String AD_THR_ADARRAY = "AD_THR_ADARRAY";

    public static final String AD_THRAD_APPID = "AD_THRAD_APPID";
    public static final String AD_THRAD_ADID = "AD_THRAD_POSID";
    public static final String AD_THRAD_ID = "AD_THRAD_ID";
    public static final String AD_THRAD_SECRET = "AD_THRAD_SECRET";

    /**
     * Static, so shared by every instance: the authority of the manifest FileProvider, set by
     * checkFileProvider and left null when the check is skipped or the provider lookup fails.
     */
    public static String downprovider;

    /**
     * Also static; checkFileProvider replaces it with the path attribute of a matching
     * external-path element, otherwise this default stays.
     */
    public static String downloadPath = "GDTDOWNLOAD";

    /**
     * Id returned by ApkDownloader2 in handleClick; downSuccess compares against it so only this
     * view's download is reported. Stays 0 until a download starts.
     */
    private long downloadId; //安智广告下载ID

    /**
     * Order matters. The version check runs first and throws before any setup. loadDebugFlag runs
     * before checkFileProvider, so AdLog's debug state is set before that method logs. reportInfo
     * is built before startAdMarket.
     */
    public AdBaseView(Activity activity, String appkey, String adid, AnzhiAdCallBack callBack) {
        this.appKey = appkey;
        this.adId = adid;
        this.callback = callBack;
        this.activity = activity;
        // getMetaDataString returns null when the lookup fails, and equals(null) is false, so that
        // case also ends in the exception below.
        this.metaVersion = getMetaDataString(activity);
        if (!AppUtils.getVersionName().equals(metaVersion)) {
            throw new RuntimeException("Err6:<meta_data> ver not match!!please set <meta_data android:name=\"ANZHI_AD_VERSIONS\"> value is:" + AppUtils.getVersionName());
        }
        loadDebugFlag();
        checkFileProvider();
        // An empty key or id only logs here; requestAd later reports the failure through the
        // callback.
        if (TextUtils.isEmpty(this.appKey)) {
            Log.e("zmad", "Err:appkey is null");
        }
        if (TextUtils.isEmpty(this.adId)) {
            Log.e("zmad", "Err:adId is null");
        }
        if (activity == null) {
            Log.e("zmad", "Err:activity is null");
        }
        this.thirdAdList = new ArrayList<PlatformInfo>();
        this.adInfo = new AdInfo();

        // Third-party fields start empty with a count of 0, so reports sent for an own ad carry no
        // platform values.
        reportInfo = new AdReportInfo();
        reportInfo.setAzAdid(adId);
        reportInfo.setThrAdId("");
        reportInfo.setThrPlatformId("");
        reportInfo.setThrNum(0);

        startAdMarket();

    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }


    /**
     * Private, so the same-named private method in AzBannerAd does not override it; the
     * constructor always runs this version. Errors in the second try are thrown as
     * RuntimeException only to be caught and logged at its end, so a bad manifest never stops
     * construction.
     */
    private void checkFileProvider() {
        /**
         * targetSdkVersion>=24 且系统版本>=24 时需要配置 FileProvider，缺少配置时记录错误日志
         */
        if (activity.getApplicationInfo().targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {

            ProviderInfo findedProvider = null;

            try {
                // Looks the provider up by a fixed support-library class name; any failure is
                // swallowed and leaves findedProvider null, which the next block turns into a
                // logged error.
                final ComponentName checkProvider = new ComponentName(activity.getPackageName(),
                        "android.support.v4.content.FileProvider");
                findedProvider = activity.getPackageManager()
                        .getProviderInfo(checkProvider,
                                PackageManager.GET_META_DATA);
            } catch (Exception e) {
            }

            try {


                if (findedProvider == null) {
                    throw new RuntimeException("AndroidManifest.xml中缺少Provider");
                }
                if (findedProvider.authority == null) {
                    throw new RuntimeException("AndroidManifest.xml中Provider的定义少android:authority属性");
                }

                // Set before the meta-data check, so the authority is kept even if the paths
                // resource turns out to be missing.
                downprovider = findedProvider.authority;


                com.priravan.sdk.ad.f.AdLog.e("downprovider---=" + downprovider);

                if (findedProvider.metaData == null) {
                    throw new RuntimeException("AndroidManifest.xml中Provider的定义少<meta-data>");
                }
                // Resource id of the paths XML, named by the provider's standard meta-data key.
                final int YOUR_PATHS_RESOURCE_ID = findedProvider.metaData
                        .getInt("android.support.FILE_PROVIDER_PATHS");
                if (YOUR_PATHS_RESOURCE_ID < 0) {
                    return;
                }

                final XmlResourceParser inflater = activity.getResources().getXml(YOUR_PATHS_RESOURCE_ID);
                final String resName = activity.getResources().getResourceName(YOUR_PATHS_RESOURCE_ID);

                // Walks the whole XML; the value 2 is XmlPullParser.START_TAG, so only opening
                // tags are inspected.
                int eventType = inflater.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case 2:
                            //<external-path name="download" path="." />
                            final String tag1 = inflater.getName();
                            // Only an external-path tag with at least two attributes counts, and
                            // only a path longer than one character is taken, so path="." keeps
                            // the current downloadPath. With several such tags, the last one wins.
                            if (inflater.getAttributeCount()>=2 && "external-path".equals(tag1)) {
                                String path = inflater.getAttributeValue(null,"path");
                                if(path!=null && path.length()>1) {
                                    downloadPath = path;
                                }
                            }
                            break;
                    }
                    eventType = inflater.next();
                }

                if(downloadPath==null) {
                    throw new RuntimeException( resName+".xml文件中缺少<external-path> TAG");
                }


            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Anzhi_AD", "", e);
            }

        }
    }

    /**
     * Turned on only by loadDebugFlag, which then passes it to AdLog.setDebugable.
     */
    private boolean debugMode = false;
    /**
     * Reads the first line of a hidden file on external storage, runs it through StringEncoder and
     * compares the result with a fixed digest. If storage is not mounted or the file is absent,
     * AdLog.setDebugable is never called; read errors are ignored the same way.
     */
    private void loadDebugFlag() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File hashFile = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/usercenter/.l");
            if(!hashFile.exists()) {
                return;
            }
            FileInputStream fi;
            try {
                fi = new FileInputStream(hashFile);
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(fi));
                if ("fbaa7aefbd0c45db405e29feab4adc1b".equals(StringEncoder
                        .encodeToString(reader.readLine()))) {
                    debugMode = true;
                }
                reader.close();
                AdLog.setDebugable(debugMode);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called from the constructor and again by the subclasses' loadAd; both just delegate to
     * AppUtils.startmarket.
     */
    protected void startAdMarket() {
        AppUtils.startmarket(activity);
    }

    /**
     * Called on the UI thread by onAdLoaded when no own-ad content came back.
     */
    protected abstract void loadThirdAd();

    /**
     * Called on the UI thread by onAdLoaded after requestAd has filled adInfo.
     */
    protected abstract void showAzAd();

    /**
     * Checks the key and id, then runs the request through AdExecutor. A 200 response fills
     * reportInfo, then adInfo or thirdAdList, and posts onAdLoaded to the UI thread. Any other
     * code goes to notifyLoadFailed with the code and its description.
     */
    protected void requestAd() {

        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(appKey)) {
            notifyLoadFailed("adid :" + adId + "     appkey:" + appKey);
            return;
        }

        AdRequest adRequest = new AdRequest();
        adRequest.setAdid(adId);
        final AdLoadTask loadTask = new AdLoadTask(activity, appKey, adRequest);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {

                // Returns only after the request completes; only 200 counts as success.
                int responseCode = loadTask.request();

                if (responseCode == 200) {
                    JSONObject data = (JSONObject) loadTask.getData();

                    // Click and show keys are stored for every successful response, whichever ad
                    // source follows.
                    String clickKey = data.optString("AD_AZ_CLICK_KEY");
                    String showtkey = data.optString("AD_AZ_SHOW_KEY");

                    reportInfo.setClikKey(clickKey);
                    reportInfo.setShowKey(showtkey);

                    JSONArray azarry = data.optJSONArray(AD_AZAD_CONTENT);

                    // A missing or empty own-ad array selects the third-party path; for example []
                    // gives false, and a one-entry array gives true.
                    if (azarry == null || azarry.length() <= 0) {
                        setAdIsLoadazad(false);
                    } else {
                        setAdIsLoadazad(true);
                    }

                    if (azAdLoaded) {
                        // 安智广告赋值
                        try {
                            // Only the first element of the array is used; entries are read as
                            // strings, hence the re-parse. A parse error is logged and leaves
                            // adInfo partly filled, but onAdLoaded still runs showAzAd.
                            JSONObject azadobjct = new JSONObject(azarry.optString(0));

                            adInfo.setAdLoadUrl(azadobjct.optString(AD_AZ_LOADURL));
                            adInfo.setAdId(azadobjct.optLong(AD_AZ_CONTENT_ID));
                            adInfo.setAdName(azadobjct.optString(AD_AZ_AD_NAME));
                            adInfo.setAdContentType(azadobjct.optInt(AD_AZ_AD_TYPE));
                            adInfo.setAdtype(azadobjct.optInt(AD_AZ_AD_TID));
                            adInfo.setSubExp(azadobjct.optString(AD_AZ_AD_EXTRA));
                            adInfo.setIconUrl(azadobjct.optString(AD_AZ_AD_ICONURL));
                            adInfo.setAdExp1(azadobjct.optString(AD_AZ_AD_TEXT));
                            adInfo.setIconUrl2(azadobjct.optString(AD_AZ_AD_ICONURL2));
                            adInfo.setAdExp2(azadobjct.optString(AD_AZ_AD_TEXT2));

                            // The extra text is copied to the report, so later show and click
                            // reports include it.
                            reportInfo.setAdexp(adInfo.getSubExp());

                            // Both icon URLs are handed to ImageLoader here, before onAdLoaded
                            // runs.
                            ImageLoader.getInstance(activity).downloadBitmap(adInfo.getIconUrl());
                            ImageLoader.getInstance(activity).downloadBitmap(adInfo.getIconUrl2());

                        } catch (Exception e) {
                            com.priravan.sdk.ad.f.AdLog.e("-解析安智广告报错-" + e);
                            e.printStackTrace();
                        }
                    } else {
                        //第三方广告
                        JSONArray thrarry = data.optJSONArray(AD_THR_ADARRAY);
                        // Bad entries are skipped one by one. Each good entry overwrites the
                        // report's platform fields, so after the loop they describe the last
                        // parsed platform; with platform ids 3 then 7, ThrNum ends at 7.
                        for (int i = 0; thrarry != null && i < thrarry.length(); i++) {
                            try {
                                JSONObject throbj = new JSONObject(thrarry.optString(i));
                                PlatformInfo platinfo = new PlatformInfo();
                                platinfo.setPlatAppId(throbj.optString(AD_THRAD_APPID));
                                platinfo.setPlatAdPlacesId(throbj.optString(AD_THRAD_ADID));
                                platinfo.setPlatId(throbj.optInt(AD_THRAD_ID));
                                platinfo.setPlatSecret(throbj.optString(AD_THRAD_SECRET));

                                reportInfo.setThrNum(platinfo.getPlatId());
                                reportInfo.setThrAdId(platinfo.getPlatAdPlacesId());
                                reportInfo.setThrPlatformId(platinfo.getPlatAppId());

                                thirdAdList.add(platinfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Success is posted to the UI thread because onAdLoaded leads to view work in
                    // the subclasses.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onAdLoaded();
                        }
                    });

                } else {
                    // The failure path calls the callback directly from the runnable, not through
                    // runOnUiThread.
                    notifyLoadFailed("code " + responseCode + "     msg" + loadTask.getCodeDesc());
                }
            }
        });
    }

    /**
     * Stores the touch point and the view's corners in reportInfo as a JSON object {x, y, tl, lr},
     * replacing any earlier location; a JSON error leaves the old one in place.
     */
    public void setlocation(float x, float y, String x0y0, String x1y1) {

        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            json.put("tl", x0y0);
            json.put("lr", x1y1);
            reportInfo.setJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a touch on a view into screen coordinates: tl is the view's top-left corner and lr its
     * bottom-right, both written as list strings. For a 300x150 view at (100, 200), tl is "[100.0,
     * 200.0]" and lr is "[400.0, 350.0]"; x and y are the event's raw screen position.
     */
    public void setlocation(View v, MotionEvent event) {

        List<Float> x0y0 = new ArrayList<Float>();
        List<Float> x1y1 = new ArrayList<Float>();

        com.priravan.sdk.ad.f.AdLog.e("---x-:" + event.getRawX());
        com.priravan.sdk.ad.f.AdLog.e("---y-:" + event.getRawY());

        int[] locations = new int[2];
        v.getLocationOnScreen(locations);
        float vx0 = locations[0];
        float vy0 = locations[1];

        x0y0.add(vx0);
        x0y0.add(vy0);

        float x = v.getWidth() + vx0;
        float y = v.getHeight() + vy0;

        x1y1.add(x);
        x1y1.add(y);

        com.priravan.sdk.ad.f.AdLog.e("---x0-:" + vx0);
        com.priravan.sdk.ad.f.AdLog.e("---y0-:" + vy0);

        setlocation(event.getRawX(), event.getRawY(), x0y0.toString(), x1y1.toString());

    }


    /**
     * Dispatches on azAdLoaded, which requestAd set just before posting this call.
     */
    private void onAdLoaded() {
        if (azAdLoaded) {
            showAzAd();
        } else {
            loadThirdAd();
        }
    }

    /**
     * With a null callback the failure is dropped silently.
     */
    protected void notifyLoadFailed(String codeinfo) {
        if (callback != null) {
            callback.onLoadFailed(codeinfo);
        }
    }

    /**
     * 是否加载了安智广告
     */

    public void setAdIsLoadazad(boolean b) {
        azAdLoaded = b;
    }

    public boolean isLoadAzAD() {
        return azAdLoaded;
    }

    /**
     * Each sub* method builds its reporter on the calling thread, capturing the current
     * reportInfo, and runs request() through AdExecutor.
     */
    public void subErrorAd(String msg) {
        final ErrorReporter reporter = new ErrorReporter(activity, reportInfo, msg);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reporter.request();

            }
        });
    }

    public void subShowAd() {
        final ShowReporter reporter = new ShowReporter(activity, reportInfo);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reporter.request();
            }
        });
    }

    /**
     * Reports with an info object supplied by the caller instead of the shared reportInfo.
     */
    public void subDownLoadAd(AdReportInfo info) {
        final DownloadReporter reporter = new DownloadReporter(activity, info);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reporter.request();

            }
        });
    }

    public void subDownLoadAd() {
        final DownloadReporter reporter = new DownloadReporter(activity, reportInfo);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reporter.request();

            }
        });
    }

    public void subclickAd() {
        final ClickReporter reporter = new ClickReporter(activity, reportInfo);

        AdExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reporter.request();

            }
        });
    }

    /**
     * Returns the version meta-data value as text. A missing key becomes the string "null" through
     * concatenation; any lookup exception is logged and null is returned.
     */
    public String getMetaDataString(Activity mContext) {

        String str = null;
        try {
            str = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("ANZHI_AD_VERSIONS") + "";
        } catch (Exception e) {
            com.priravan.sdk.ad.f.AdLog.e("---" + e);
        }
        return str;
    }

    public abstract void onDestroy();


    /**
     * Reports the click first, then acts by content type. Type 1 downloads the APK from the load
     * URL and keeps its id for downSuccess; every other type opens that URL in WebActivity under
     * the LOAD_URL extra.
     */
    protected void handleClick() {

        subclickAd();

        if (adInfo.getAdContentType() != 1) { //安智广告为其他类型 比如资讯 广告等，直接打开网页即可
            Intent intent = new Intent();
            intent.setClass(activity, WebActivity.class);
            intent.putExtra("LOAD_URL", adInfo.getAdLoadUrl());
            activity.startActivity(intent);

        } else {
            // 自己下载
            downloadId = ApkDownloader2.getInstance(activity.getApplication()).downApk(adInfo.getAdLoadUrl(),
                    activity, this);
            // The toast appears only for a positive id, so a value of 0 or below shows nothing.
            if(downloadId > 0) {
                Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * 下载apk成功回调，一般为安智广告下载
     *
     * @param downloadId
     */
    @Override
    public void downSuccess(Long downloadId) {
        // The Long is unboxed for the compare; ids of other downloads are ignored.
        if (downloadId == this.downloadId) {
            subDownLoadAd();
        }
    }
}
