package com.teltenor.twall.core;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): an offer-wall page that shows nothing (see BaseActivity).
 */
public class BaseProfileActivity extends BaseActivity {
}
