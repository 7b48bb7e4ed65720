/*
 * Exposes a static device-ID lookup that delegates entirely to aoh.a with the given Context.
 */
package com.ut.device;

import android.content.Context;

import unnamed.aoh;

public class UTDevice {
    public static String getUtdid(Context context) {
        return aoh.a(context);
    }
}
