/*
 * Defines the splash ad contract: load into a root view for an Activity with a separate skip view,
 * plus the AdProvider strategy methods.
 */
package com.alvator.adslib.comm.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AdProvider;
import unnamed.AdStrategy;

public interface ISplashAd extends AdProvider {
    void loadAd(Activity activity,ViewGroup rootView, View skipView, SplashAdListener listener);

    /**
     * No-op fallback whose load never calls the listener.
     */
    ISplashAd EMPTY = new ISplashAd(){

        @Override
        public void loadAd(Activity activity, ViewGroup rootView, View skipView, SplashAdListener listener) {

        }

        @Override
        public AdStrategy getStrategy() {
            return null;
        }

        @Override
        public AdStrategy next() {
            return null;
        }
    };
}
