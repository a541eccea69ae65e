package com.ijunhai.sdk.common.util;

/**
 * Stand-in for the channel framework's utilities (see prj.chameleon.channelapi.SingleSDK).
 */
public class Log {

    public static void d(String msg) {
        android.util.Log.d("ChannelAPI", msg);
    }
}
