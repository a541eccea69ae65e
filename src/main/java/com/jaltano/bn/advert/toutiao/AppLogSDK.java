/*
 * Forwards account, purchase and session events to ByteDance's AppLog through one eagerly built
 * instance. The uid becomes AppLog's unique user id, and sign-ups and purchases become event-v3
 * events with JSON params. The activity's resume and pause mark the session.
 */
package com.jaltano.bn.advert.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the user id, sign-ups, purchases and the session to Toutiao's AppLog.
 */
public class AppLogSDK {

    private static final AppLogSDK instance = new AppLogSDK();

    public static AppLogSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        AppLog.init(context);
    }

    public void setUserID(String uid) {
        AppLog.setUserUniqueID(uid);
    }

    public void start(Activity activity) {
        AppLog.onResume(activity);
    }

    public void stop(Activity activity) {
        AppLog.onPause(activity);
    }

    public void signUp(String type, boolean isSuccess) {
        try {
            // Params are {"method": type, "is_success": isSuccess}. A JSONException is only
            // logged, so the event is dropped and the caller hears nothing.
            AppLog.onEventV3("register", new JSONObject().put("method", type).put("is_success", isSuccess));
        } catch (JSONException e) {
            BnLog.easyLog("AppLogSDK", "signUp " + e);
        }
    }

    public void buy(String productName, String productID, String buyPlatform, boolean isSuccess, int amount) {
        try {
            // amount goes in as currency_amount unchanged.
            AppLog.onEventV3("purchase", new JSONObject().put("content_name", productName)
                    .put("content_id", productID).put("payment_channel", buyPlatform)
                    .put("is_success", isSuccess).put("currency_amount", amount));
        } catch (JSONException e) {
            BnLog.easyLog("AppLogSDK", "buy " + e);
        }
    }

    /**
     * Leaving the game reports the same AppLog.onPause as stop and onPause.
     */
    public void exitGame(Activity activity) {
        AppLog.onPause(activity);
    }

    public void onResume(Activity activity) {
        AppLog.onResume(activity);
    }

    public void onPause(Activity activity) {
        AppLog.onPause(activity);
    }
}
