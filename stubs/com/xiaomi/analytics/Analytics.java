package com.xiaomi.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Xiaomi's analytics SDK, which can't be had here: it sends nothing, and each tracked
 * action is recorded in {@link #TRACKED} as its params plus "config_key" and "pack_name".
 */
public class Analytics {

    public static final List<Map<String, Object>> TRACKED = new ArrayList<>();

    private static final Analytics instance = new Analytics();

    public static Analytics getInstance(Context context) {
        return instance;
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey);
    }

    public static class Tracker {
        private final String configKey;

        Tracker(String configKey) {
            this.configKey = configKey;
        }

        public void track(String packName, Actions.Action action, LogEvent.IdType idType) {
            Map<String, Object> record = new HashMap<>(action.params);
            record.put("config_key", configKey);
            record.put("pack_name", packName);
            TRACKED.add(record);
        }
    }
}
