package com.ijunhai.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the channel framework's utilities (see prj.chameleon.channelapi.SingleSDK).
 */
public class ApkInfo {

    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
