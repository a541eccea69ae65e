package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * Which channel this build serves, read from the manifest's BN_SDK_CHANNEL meta-data on each call:
 * "fx" and "bn" are served by the platform's own SDK, any other by a store's.
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public boolean isFx() {
        // The literal comes first, so a missing key (null) reads as false and "FX" also matches. A
        // build without BN_SDK_CHANNEL therefore counts as a store channel.
        return "fx".equalsIgnoreCase(ManifestUtils.get("BN_SDK_CHANNEL"));
    }

    public boolean isChannelBn() {
        return "bn".equalsIgnoreCase(ManifestUtils.get("BN_SDK_CHANNEL"));
    }

    public String getAssetContent(Context context, String fileName) {
        return AssetUtils.getAssetContent(context, fileName);
    }
}
