/*
 * Forwards a game's advertising and attribution events (registration, login, purchases, role
 * changes, exits and activity pauses) to two optional trackers, AppLogSDK and XiaoMiAdSDK. Two
 * boolean fields choose which trackers receive events. They start false and are set only by
 * getIsTouTiaoSdk and getIsXiaoMiSdk, which init calls, so init must run before any other method
 * or every event is dropped. Each event method checks the flags and calls the matching tracker
 * singleton, taking uid, registration and purchase fields from AdvertEntity. For AppLogSDK,
 * loginStart and buyStart stop it, and the matching loginFinish and buyFinish start it again.
 */
package com.jaltano.bn.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bn.advert.toutiao.AppLogSDK;
import com.jaltano.bn.advert.xiaomi.XiaoMiAdSDK;
import com.jaltano.sdk.advert.BnAdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;

public class AdvertSDK implements BnAdvertSDK {
    /**
     * Stays false until init runs getIsTouTiaoSdk, so AppLogSDK calls made before init are
     * skipped.
     */
    private boolean isTouTiaoSdk = false;
    /**
     * Same rule for XiaoMiAdSDK, set by getIsXiaoMiSdk during init.
     */
    private boolean isXiaoMiSdk = false;
    @Override
    public void init(Context context) {
        BnLog.easyLog("AdvertSDK","bn_advert init");
        // The getters read the manifest and also store the flag, so these calls fix the routing
        // for all later events; each tracker is initialised only when enabled.
        if (getIsTouTiaoSdk()) {
            AppLogSDK.getInstance().init(context);
        }
        if (getIsXiaoMiSdk()) {
            XiaoMiAdSDK.getInstance().init(context);
        }
    }

    @Override
    public void startGame(Context context) {
        // Reads the stored field rather than calling the getter, so it depends on init having run.
        if (isXiaoMiSdk) {
            //针对小米广告，另外发一个激活接口
            XiaoMiAdSDK.getInstance().uploadOther(XiaoMiAdSDK.ACTIVE);
        }
    }

    @Override
    public void setUid(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK","bn_advert setUid");
        if (isTouTiaoSdk) {
            // Requires entity.login to be set, or this throws NullPointerException.
            AppLogSDK.getInstance().setUserID(entity.login.uid);
        }

        if (isXiaoMiSdk) {
            // Xiao Mi gets a LOGIN event that is always reported as successful; the uid itself is
            // not sent to it.
            XiaoMiAdSDK.getInstance().login(XiaoMiAdSDK.LOGIN, true);
        }
    }

    @Override
    public void loginStart(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert loginStart");
        if (isTouTiaoSdk) {
            // Paired with loginFinish, which calls start again; buyStart and buyFinish wrap
            // purchases the same way.
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void loginFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert loginFinish");
        if (isTouTiaoSdk) {
            AppLogSDK.getInstance().start(activity);
        }
    }

    @Override
    public void signUp(AdvertEntity entity) {
        //账户注册
        BnLog.easyLog("AdvertSDK","bn_advert signUp");
        if (isTouTiaoSdk) {
            // Both trackers get the registration result from entity.register; Xiao Mi receives it
            // as a REGISTER event.
            AppLogSDK.getInstance().signUp(entity.register.type, entity.register.isSuccess);
        }

        if (isXiaoMiSdk) {
            XiaoMiAdSDK.getInstance().login(XiaoMiAdSDK.REGISTER, entity.register.isSuccess);
        }
    }

    @Override
    public void logout() {
        if (isXiaoMiSdk) {
            XiaoMiAdSDK.getInstance().login(XiaoMiAdSDK.LOGOUT, true);
        }
    }

    @Override
    public void buyStart(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert buyStart");
        if (isTouTiaoSdk) {
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void buy(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK","bn_advert buy");
        if (isTouTiaoSdk) {
            AppLogSDK.getInstance().buy(entity.buy.productName, entity.buy.productID,
                    entity.buy.buyPlatform, entity.buy.isSuccess,
                    entity.buy.amount);
        }

        if (isXiaoMiSdk) {
            // Xiao Mi receives only the amount and the success flag, and scales the amount by 100
            // before sending.
            XiaoMiAdSDK.getInstance().uploadBuy(XiaoMiAdSDK.PURCHASE, entity.buy.amount, entity.buy.isSuccess);
        }
    }

    @Override
    public void buyFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert buyFinish");
        if (isTouTiaoSdk) {
            AppLogSDK.getInstance().start(activity);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert exitgame");
        if (isTouTiaoSdk) {
            AppLogSDK.getInstance().exitGame(activity);
        }

        if (isXiaoMiSdk) {
            // Both exitGame and enterHome send CLOSE to Xiao Mi.
            XiaoMiAdSDK.getInstance().uploadOther(XiaoMiAdSDK.CLOSE);
        }
    }

    @Override
    public void enterHome(Activity activity) {
        if (isXiaoMiSdk) {
            XiaoMiAdSDK.getInstance().uploadOther(XiaoMiAdSDK.CLOSE);
        }
    }

    @Override
    public void createRole(HashMap<String, Object> roleData) {
        if (isXiaoMiSdk) {
            // The event is sent only if roleData is non-empty and holds an Integer under "rl";
            // XiaoMiAdSDK checks both.
            XiaoMiAdSDK.getInstance().uploadRole(XiaoMiAdSDK.ROLECREATE, roleData);
        }
    }

    @Override
    public void updateRole(HashMap<String, Object> roleData) {
        if (isXiaoMiSdk) {
            XiaoMiAdSDK.getInstance().uploadRole(XiaoMiAdSDK.ROLEUPGRADE, roleData);
        }
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert onResume");
        if(isTouTiaoSdk){
            AppLogSDK.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.easyLog("AdvertSDK","bn_advert onPause");
        if(isTouTiaoSdk){
            AppLogSDK.getInstance().onPause(activity);
        }
    }

    /**
     * Reads BN_IS_TOU_TIAO_SDK from the manifest. A missing or empty value enables the tracker;
     * otherwise Boolean.valueOf decides, so only a case-insensitive "true" enables it and "yes"
     * disables it. If the lookup throws, the flag keeps its previous value, which is false on the
     * first call.
     */
    public boolean getIsTouTiaoSdk() {
        String result;
        try {
            result = ManifestUtils.get("BN_IS_TOU_TIAO_SDK");
            if (StringUtils.isEmpty(result)) {
                isTouTiaoSdk = true;
            } else {
                isTouTiaoSdk = Boolean.valueOf(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BnLog.easyLog("AdvertSDK", "bn_advert get show toutiao result:" + isTouTiaoSdk);
        return isTouTiaoSdk;
    }

    /**
     * Same rule as getIsTouTiaoSdk, using the IS_XIAO_MI_SDK manifest key.
     */
    public boolean getIsXiaoMiSdk() {
        String result;
        try {
            result = ManifestUtils.get("IS_XIAO_MI_SDK");
            if (StringUtils.isEmpty(result)) {
                isXiaoMiSdk = true;
            } else {
                isXiaoMiSdk = Boolean.valueOf(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BnLog.easyLog("AdvertSDK", "bn_advert get show toutiao result:" + isXiaoMiSdk);
        return isXiaoMiSdk;
    }
}
