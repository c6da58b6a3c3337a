/*
 * Passes info-level messages straight to Android's Log under the caller's tag.
 */
package com.bravitra.agplove53.y2014.daegubus.util;

import android.util.Log;

public class AppLogger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
