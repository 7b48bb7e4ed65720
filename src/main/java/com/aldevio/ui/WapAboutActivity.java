/*
 * Shows an about web page. initData takes the address from the ABOUT_URL extra, appends app
 * details as query parameters and hands it to the base class through getPageUrl. The page has a
 * fixed title, no menu and a WapAboutClickHandler as its JavaScript bridge.
 */
package com.aldevio.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldevio.R;

import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.JsBridge;
import unnamed.AppPreferences;

public class WapAboutActivity extends WebPageBaseActivity {
        private String aboutUrl;
        
        @Override
        protected void initData() {
                // Without the extra, aboutUrl stays null and getPageUrl returns null.
                aboutUrl=getIntent().getStringExtra("ABOUT_URL");
                if(aboutUrl!=null) {
                     PackageManager pm=getPackageManager();
                     String versionStr=null;
                     int versionCode=0;
                     try {
                        PackageInfo info=pm.getPackageInfo(getPackageName(), 0);
                        versionStr=info.versionName;
                        versionCode=info.versionCode;
                     } catch(PackageManager.NameNotFoundException e) {
                        Logger.error(e);
                     }
                     // A failed package lookup leaves versionStr null and versionCode 0, which are
                     // sent as an empty ver and verc=0.
                     versionStr=StringUtils.encode(versionStr==null?"":versionStr, "");
                     // lan carries the country part of the locale, not its language.
                     String lan=StringUtils.encode(getResources().getConfiguration().locale.getCountry(), "");
                     String resolution=AppPreferences.getInstance(this).getResolution();
                     // Uses & when the URL already has a query and ? otherwise; resolution is
                     // appended without encoding.
                     aboutUrl=aboutUrl+(aboutUrl.contains("?")?"&":"?")+"ver="+versionStr+"&lan="+lan+"&resolution="+resolution+"&verc="+versionCode;
                     Logger.info("About Url: "+aboutUrl);
                }
        }

        @Override
        protected String getPageUrl() {
                return aboutUrl;
        }

        public boolean isMenuEnabled() {
                return false;
        }

        @Override
        protected String getPageTitle() {
                return getLocalizedString(R.string.about);
        }

        @Override
        protected void onPageFinished(String currentUrl) {
                
        }

        @Override
        protected JsBridge createJavaScriptInterface() {
                return new WapAboutClickHandler(this, this);
        }

        protected boolean isFixedTitle() {
                return true;
        }

}
