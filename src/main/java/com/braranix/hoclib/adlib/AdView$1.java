package com.braranix.hoclib.adlib;

import android.os.Handler;
import android.os.Message;

import unnamed.AdWebView;
import unnamed.AdResponse;

class AdView$1 extends Handler {
    AdView adView;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 256:// 请求广告
                if (adView.refreshInterval != -1) {

                    if (adView.hostView.hasWindowFocus()) {
                        adView.requestAd();
                    }

                    adView.refreshHandler.removeMessages(256);
                    adView.refreshHandler.sendEmptyMessageDelayed(256, adView.refreshInterval * 1000);
                }
                break;

            case 261:// 显示广告

                // 从obj里面获取返回的内容
                AdResponse adResponse = (AdResponse) msg.obj;
                String html = adResponse.html;

                if (adResponse.type == 12) {
                    html = "<!DOCTYPE html>\n" + "<html id=\"html\">\n" + "<head>\n" + "<meta charset=\"UTF-8\">\n" + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"" + " />\n" + "<meta HTTP-EQUIV=\"pragma\" CONTENT=\"no-cache\">\n" + "</head>\n" + "<body>" + html + "</body>\n" + "</html>";
                }

                if (adView.primaryWebView == null) {// 如果当前没有广告的话

                    adView.primaryWebView = new AdWebView(adView.contextRef.get());
                    adView.adPageClient.prepare(adResponse);
                    adView.primaryWebView.setAd(adResponse);
                    adView.primaryWebView.getSettings().setSupportZoom(false);
                    adView.primaryWebView.setBackgroundColor(0);
                    adView.primaryWebView.setWebViewClient(adView.adPageClient);
                    adView.primaryWebView.setWebChromeClient(adView.new AdViewChromeClient());
                    adView.primaryWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    if (adView.bannerListener != null) {
                        adView.primaryWebView.setBannerListener(adView.bannerListener);
                    }
                } else {
                    if (adView.secondaryWebView == null) {
                        adView.secondaryWebView = new AdWebView(adView.contextRef.get());
                        adView.secondaryWebView.setBackgroundColor(0);// 背景透明色
                        adView.secondaryWebView.getSettings().setSupportZoom(false);// 不支持缩放
                    }

                    adView.adPageClient.prepare(adResponse);
                    adView.secondaryWebView.setAd(adResponse);
                    adView.secondaryWebView.setWebViewClient(adView.adPageClient);
                    adView.secondaryWebView.setWebChromeClient(adView.new AdViewChromeClient());

                    adView.secondaryWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                    if (adView.bannerListener != null) {
                        adView.secondaryWebView.setBannerListener(adView.bannerListener);
                    }
                }
                break;
        }
    }
}
