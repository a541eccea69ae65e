package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * Holds the context stored at application start, for the code that runs without an activity.
 */
public class BnSdkStateManager {

    private static final BnSdkStateManager instance = new BnSdkStateManager();

    /**
     * Null until BnApplication.onCreate stores the application here.
     */
    public Context initContext;

    public static BnSdkStateManager getInstance() {
        return instance;
    }
}
