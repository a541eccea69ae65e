package com.jaltano.sdk;

import android.app.Activity;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.server.AccountServer;

/**
 * The SDK for every channel but Fx and Bn: the calls and codes of YH_Platform, with the account and
 * payment of the channel's store.
 */
public class BnChannelSDK extends YH_Platform {

    /**
     * A separate instance from YH_Platform.getInstance(), bound to the store's account server.
     */
    private static final BnChannelSDK instance = new BnChannelSDK();

    private int orientation;

    public static BnChannelSDK getInstance() {
        return instance;
    }

    private BnChannelSDK() {
        super(AccountServer.STORE);
    }

    @Override
    public void init(Activity activity, int orientation, boolean isOpenServer, String serverId, ICallback callback) {
        // Stored before super.init answers the callback, so a callback that reads getOrientation
        // already sees it.
        this.orientation = orientation;
        super.init(activity, orientation, isOpenServer, serverId, callback);
    }

    /**
     * The orientation that init was handed.
     */
    public int getOrientation() {
        return orientation;
    }
}
