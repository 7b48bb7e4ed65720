package com.aldevio.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CrashHandler;

@RunWith(RobolectricTestRunner.class)
public class BBSApplicationTest {

    @Test
    public void startsFromTheManifest() {
        BBSApplication app = (BBSApplication) RuntimeEnvironment.getApplication();
        // The manifest's application is created before the test, sets itself as the instance and
        // installs CrashHandler as the default handler.
        assertSame(app, BBSApplication.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
