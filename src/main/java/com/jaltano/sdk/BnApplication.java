package com.jaltano.sdk;

import android.app.Application;

import com.jaltano.sdk.utils.BnSdkStateManager;

/**
 * The game's application (or its base class): stores the context before the first SDK call, for
 * the manifest settings and the ad reports.
 */
public class BnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any SDK call; while initContext is null, ManifestUtils.get cannot read
        // the manifest.
        BnSdkStateManager.getInstance().initContext = this;
    }
}
