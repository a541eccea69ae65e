package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtils {

    /**
     * The application's meta-data value of key as text (aapt stores numbers as numbers), or null
     * when it is absent. Read through the context stored at application start.
     */
    public static String get(String key) {
        try {
            // The only context source is the one BnApplication stored.
            Context context = BnSdkStateManager.getInstance().initContext;
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application with no meta-data at all has a null bundle, which reads as absent.
            Object value = metaData == null ? null : metaData.get(key);
            // Any type becomes text, e.g. an integer 123 gives "123".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
