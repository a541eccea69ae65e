package com.xiaomi.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Xiaomi's analytics SDK (see {@link Analytics}): an action is its params.
 */
public class Actions {

    public static Action newCustomAction() {
        return new Action();
    }

    public static class Action {
        final Map<String, Object> params = new HashMap<>();

        public Action addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Action addParam(String key, int value) {
            params.put(key, value);
            return this;
        }
    }
}
