/*
 * Defines the preroll ad contract: load into a RelativeLayout container for an Activity, pick a
 * display type and set a size. It also carries the AdProvider strategy methods.
 */
package com.alvator.adslib.comm.preroll;

import android.app.Activity;
import android.widget.RelativeLayout;

import unnamed.AdProvider;
import unnamed.AdStrategy;

public interface IPrerollAd extends AdProvider {
    /**
     * Type constants meant for setType.
     */
    int TYPE_NORMAL = 11;
    int TYPE_NATIVE = 22;
    void loadAd(Activity activit, RelativeLayout adContainer, PrerollAdListener listener);

    void setType(int type);

    void setSize(int width,int height);

    /**
     * Do-nothing fallback: its load never reaches the listener, and both strategy methods return
     * null.
     */
    IPrerollAd EMPTY=new IPrerollAd() {
        @Override
        public void loadAd(Activity activit, RelativeLayout adContainer, PrerollAdListener listener) {

        }

        @Override
        public void setType(int type) {

        }

        @Override
        public void setSize(int width, int height) {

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
