package com.teltenor.twall.core;

/**
 * Stand-in for the teltenor offer-wall SDK (not the real SDK, which is not rebuilt here): the timed-task list; the stand-in has no tasks, so it shows nothing and never opens one.
 */
public class BaseTimingActivity extends BaseActivity {

    protected void onTimingTaskOpen(String url, String token, String taskUid) {
    }
}
