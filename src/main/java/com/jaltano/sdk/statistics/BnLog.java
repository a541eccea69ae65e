/*
 * Debug-level logging under one fixed logcat tag, with the caller's tag in brackets.
 */
package com.jaltano.sdk.statistics;

import android.util.Log;

public class BnLog {

    public static void easyLog(String tag, String msg) {
        Log.d("BN_DEBUG", "[" + tag + "] " + msg);
    }
}
