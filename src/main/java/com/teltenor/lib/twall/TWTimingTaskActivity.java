/*
 * Declares the task screen launched by TWTimingActivity, with all behaviour inherited.
 */
package com.teltenor.lib.twall;

public class TWTimingTaskActivity extends com.teltenor.twall.core.BaseTimingTaskActivity {
}
