package com.xiaomi.analytics;

/**
 * Stand-in for Xiaomi's analytics SDK (see {@link Analytics}): the device id an event is sent with.
 */
public class LogEvent {

    public enum IdType {
        TYPE_IMEI
    }
}
