/*
 * The ad-report hooks that YH_Platform calls at each account, payment and lifecycle step, through
 * one implementation kept in a static field. AdvertEntity carries the uid, sign-up or purchase
 * fields.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.advert.entity.AdvertEntity;

import java.util.HashMap;

/**
 * The SDK's events, as the ad reporting hears them.
 */
public interface BnAdvertSDK {

    void init(Context context);

    void startGame(Context context);

    void setUid(AdvertEntity entity);

    void loginStart(Activity activity);

    void loginFinish(Activity activity);

    void signUp(AdvertEntity entity);

    void logout();

    void buyStart(Activity activity);

    void buy(AdvertEntity entity);

    void buyFinish(Activity activity);

    void exitGame(Activity activity);

    /**
     * YH_Platform.onStop calls this just before onStop.
     */
    void enterHome(Activity activity);

    void createRole(HashMap<String, Object> roleData);

    void updateRole(HashMap<String, Object> roleData);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
