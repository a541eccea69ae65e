package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Toutiao ad reporting SDK, which can't be had here: it sends nothing and records
 * each call, one line each, in {@link #EVENTS}.
 */
public class AppLog {

    public static final List<String> EVENTS = new ArrayList<>();

    public static void init(Context context) {
        EVENTS.add("init " + context.getPackageName());
    }

    public static void setUserUniqueID(String uid) {
        EVENTS.add("user " + uid);
    }

    public static void onEventV3(String event, JSONObject params) {
        EVENTS.add(event + " " + params);
    }

    public static void onResume(Context context) {
        EVENTS.add("resume");
    }

    public static void onPause(Context context) {
        EVENTS.add("pause");
    }
}
