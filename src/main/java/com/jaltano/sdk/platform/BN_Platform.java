/*
 * Routes each game-facing SDK call, Activity lifecycle event and permission event to one of two
 * backend singletons, choosing the backend again on every call from the SdkManager flags. When
 * isFx() or isChannelBn() is true the call goes to YH_Platform; otherwise it goes to BnChannelSDK.
 * Arguments and callbacks are handed on unchanged, so results reach the caller through the
 * ICallback the backend invokes, not through return values. The only state kept here is the
 * singleton itself, so if the flags change between init and later calls, those calls go to a
 * different backend than the one init reached.
 */
package com.jaltano.sdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Silences the lint warning about inlined API constants, since the SCREEN_ORIENTATION_SENSOR_*
 * values below are compile-time constants copied into this class.
 */
@SuppressLint("InlinedApi")
public class BN_Platform implements IAppStatus, IAppStatus.Permission, IAppStatus.Update {

    /**
     * Built eagerly when the class loads, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final BN_Platform instance = new BN_Platform();

    /**
     * getOrientation returns this value on both YH_Platform paths, whatever orientation was passed
     * to init.
     */
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    /**
     * Along with LANDSCAPE and PORTRAIT, these are the orientation values this class defines for
     * callers of init; init itself does not check the value.
     */
    public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

    /**
     * Callers are expected to reach the router through here, so every call shares one dispatch
     * point.
     */
    public static BN_Platform getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity, int orientation, boolean isOpenServer, String serverId, ICallback callback) {
        // isFx is tested before isChannelBn, but both branches make the same call, so the order
        // only changes how many flag lookups run before YH_Platform is chosen.
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().init(activity, orientation, isOpenServer, serverId, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().init(activity, orientation, isOpenServer, serverId, callback);
        } else {
            // The fallback when neither flag is set; BnChannelSDK then receives every later call
            // in this class, provided the flags keep the same values.
            BnChannelSDK.getInstance().init(activity, orientation, isOpenServer, serverId, callback);
        }
    }

    /**
     * The login outcome comes back through callback; this method returns nothing itself.
     */
    @Override
    public void login(Activity activity, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().login(activity, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().login(activity, callback);
        } else {
            BnChannelSDK.getInstance().login(activity, callback);
        }
    }

    /**
     * Passes the raw response string to the chosen backend without parsing it, so any validation
     * of data happens there.
     */
    @Override
    public void onLoginRsp(String data, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onLoginRsp(data, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onLoginRsp(data, callback);
        } else {
            BnChannelSDK.getInstance().onLoginRsp(data, callback);
        }
    }

    @Override
    public void logout(Activity activity, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().logout(activity, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().logout(activity, callback);
        } else {
            BnChannelSDK.getInstance().logout(activity, callback);
        }
    }

    /**
     * The params map is passed on as the same reference the caller supplied.
     */
    @Override
    public void buy(Activity activity, HashMap<String, Object> params, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().buy(activity, params, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().buy(activity, params, callback);
        } else {
            BnChannelSDK.getInstance().buy(activity, params, callback);
        }
    }

    @Override
    public void showGameSpirit(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().showGameSpirit(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().showGameSpirit(activity);
        } else {
            BnChannelSDK.getInstance().showGameSpirit(activity);
        }
    }

    /**
     * The exit flow and its confirmation are left entirely to the chosen backend, which reports
     * back through callback.
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().exit(activity, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().exit(activity, callback);
        } else {
            BnChannelSDK.getInstance().exit(activity, callback);
        }
    }

    /**
     * The final return after the if chain serves as the else branch, so a value from exactly one
     * backend is returned on every path.
     */
    public String getGameID() {
        if (SdkManager.getInstance().isFx()) {
            return YH_Platform.getInstance().getGameID();
        } else if (SdkManager.getInstance().isChannelBn()){
            return YH_Platform.getInstance().getGameID();
        }
        return BnChannelSDK.getInstance().getGameID();
    }

    /**
     * Follows the same three-way dispatch as getGameID and returns whatever string the chosen
     * backend gives.
     */
    public String getChannelID() {
        if (SdkManager.getInstance().isFx()) {
            return YH_Platform.getInstance().getChannelID();
        } else if (SdkManager.getInstance().isChannelBn()){
            return YH_Platform.getInstance().getChannelID();
        }
        return BnChannelSDK.getInstance().getChannelID();
    }

    public String getAppID() {
        if (SdkManager.getInstance().isFx()) {
            return YH_Platform.getInstance().getAppID();
        } else if (SdkManager.getInstance().isChannelBn()){
            return YH_Platform.getInstance().getAppID();
        }
        return BnChannelSDK.getInstance().getAppID();
    }

    /**
     * Unlike the getters above, the YH_Platform paths do not ask the backend. For example, with
     * isFx true and init called with PORTRAIT, this still returns LANDSCAPE; only the BnChannelSDK
     * path reports a backend value.
     */
    public int getOrientation() {
        if (SdkManager.getInstance().isFx()) {
            return LANDSCAPE;
        } else if (SdkManager.getInstance().isChannelBn()){
            return LANDSCAPE;
        }
        return BnChannelSDK.getInstance().getOrientation();
    }

    /**
     * Each lifecycle method from here down forwards one Activity callback, so the host Activity
     * has to call them from its matching overrides for the backend to see the events.
     */
    @Override
    public void onCreate(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onCreate(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onCreate(activity);
        } else {
            BnChannelSDK.getInstance().onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onStart(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onStart(activity);
        } else {
            BnChannelSDK.getInstance().onStart(activity);
        }
    }

    /**
     * Android follows onRestart with onStart, so each backend receives a distinct onRestart and
     * sees one start call per visible cycle.
     */
    @Override
    public void onRestart(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onRestart(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onRestart(activity);
        } else {
            BnChannelSDK.getInstance().onRestart(activity);
        }
    }

    /**
     * Forwards pause events to the same backend that handled onResume, assuming the flags are
     * unchanged in between.
     */
    @Override
    public void onPause(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onPause(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onPause(activity);
        } else {
            BnChannelSDK.getInstance().onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onResume(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onResume(activity);
        } else {
            BnChannelSDK.getInstance().onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onStop(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onStop(activity);
        } else {
            BnChannelSDK.getInstance().onStop(activity);
        }
    }

    /**
     * Once this is forwarded, the router keeps no per-Activity state, so nothing here needs
     * clearing.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onDestroy(activity);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onDestroy(activity);
        } else {
            BnChannelSDK.getInstance().onDestroy(activity);
        }
    }

    /**
     * The new Intent is passed through untouched; the backend decides whether it is relevant.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onNewIntent(activity, intent);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onNewIntent(activity, intent);
        } else {
            BnChannelSDK.getInstance().onNewIntent(activity, intent);
        }
    }

    /**
     * hasFocus is forwarded both when focus is gained and when it is lost; no filtering is done
     * here.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
        } else {
            BnChannelSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * requestCode and resultCode are not filtered here, so every activity result reaches the
     * chosen backend, which must ignore codes it did not start.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            BnChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The role-reporting methods from here down share one pattern: the roleInfo map goes to the
     * backend as given, and the method returns nothing and takes no callback, so the caller gets
     * no confirmation.
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> roleInfo) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onUploadCreateRole(activity, roleInfo);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onUploadCreateRole(activity, roleInfo);
        } else {
            BnChannelSDK.getInstance().onUploadCreateRole(activity, roleInfo);
        }
    }

    /**
     * Uses the same dispatch as onUploadCreateRole, for a role that has logged in rather than one
     * just created.
     */
    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onLoginRoleInfo(activity, roleInfo);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onLoginRoleInfo(activity, roleInfo);
        } else {
            BnChannelSDK.getInstance().onLoginRoleInfo(activity, roleInfo);
        }
    }

    /**
     * Called with the current roleInfo whenever the caller reports a change; the map is handed on
     * without reading its keys.
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onUpdateRoleInfo(activity, roleInfo);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onUpdateRoleInfo(activity, roleInfo);
        } else {
            BnChannelSDK.getInstance().onUpdateRoleInfo(activity, roleInfo);
        }
    }

    /**
     * eventCode and params are passed as a pair with no check that eventCode is present or known,
     * so unknown codes are left to the backend.
     */
    @Override
    public void onReportTaskEvent(Activity activity, String eventCode, HashMap<String, Object> params) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onReportTaskEvent(activity, eventCode, params);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onReportTaskEvent(activity, eventCode, params);
        } else {
            BnChannelSDK.getInstance().onReportTaskEvent(activity, eventCode, params);
        }
    }

    /**
     * Takes both the purchase params and the roleInfo map and passes them in that order; mixing up
     * the two maps would not be caught here, since both have the same type.
     */
    @Override
    public void onBuyItem(Activity activity,HashMap<String, Object> params, HashMap<String, Object> roleInfo) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onBuyItem(activity, params, roleInfo);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onBuyItem(activity, params, roleInfo);
        } else {
            BnChannelSDK.getInstance().onBuyItem(activity, params, roleInfo);
        }
    }

    /**
     * Part of IAppStatus.Permission; the list of permissions and the callback go to the backend,
     * which reports the grant outcome through callback.
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback callback) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onRequestRunPermission(activity, permissions, callback);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onRequestRunPermission(activity, permissions, callback);
        } else {
            BnChannelSDK.getInstance().onRequestRunPermission(activity, permissions, callback);
        }
    }

    /**
     * Must be called from the host Activity's onRequestPermissionsResult so that a request started
     * through onRequestRunPermission can finish; permissions and grantResults are passed on as
     * parallel arrays.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (SdkManager.getInstance().isFx()) {
            YH_Platform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else if (SdkManager.getInstance().isChannelBn()){
            YH_Platform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            BnChannelSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

}
