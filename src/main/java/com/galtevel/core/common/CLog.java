/*
 * Passes debug messages to Android's log under the caller's tag.
 */
package com.galtevel.core.common;

import android.util.Log;

public class CLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
