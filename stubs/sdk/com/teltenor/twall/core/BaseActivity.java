package com.teltenor.twall.core;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): the offer-wall page. The stand-in has no offer wall, so it shows an empty page and loads
 * nothing; the style settings are kept but have nothing to colour.
 */
public class BaseActivity extends Activity {
    protected static boolean sStatusBarLightStyle;
    protected static int sStatusBarColor;
    protected static int sNavigationBarColor;
    protected static int sNavigationBarTextColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
