/*
 * Sends custom events to the Xiao Mi analytics tracker through one shared instance. init reads
 * ConfigKey and SdkPackName from a bundled JSON asset. Every upload method returns without sending
 * when ConfigKey is empty, so nothing is reported before init or when the key is absent. Each
 * upload builds a custom action holding the app's package name and an event name from the string
 * constants, adds event-specific parameters, and tracks it under sdkPackName with IMEI as the id
 * type. The Context for uploads comes from BnSdkStateManager, not from the caller.
 */
package com.jaltano.bn.advert.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.LogEvent;

import java.util.HashMap;

public class XiaoMiAdSDK {
    /**
     * Event names sent as the "event" parameter.
     */
    public static final String LOGIN = "LOGIN";
    public static final String ACTIVE = "ACTIVE";
    public static final String REGISTER = "REGISTER";
    public static final String LOGOUT = "LOGOUT";
    public static final String ROLECREATE = "ROLECREATE";
    public static final String ROLEUPGRADE = "ROLEUPGRADE";

    public static final String PURCHASE = "PURCHASE";
    public static final String CLOSE = "CLOSE";

    /**
     * Account and payment channel values; login and uploadBuy both send other.
     */
    public static final String other = "other";
    public static final String alipay = "alipay";
    public static final String wechat = "wechat";
    public static final String mi_pay = "mi_pay";
    public static final String virtual = "virtual";


    /**
     * Tracker id read in init; while it is null or empty, every upload is skipped.
     */
    private String configKey;
    /**
     * Passed as the first argument of every track call.
     */
    private String sdkPackName;

    private static XiaoMiAdSDK instance;

    /**
     * Lazily creates the single instance; the second null check inside the class lock keeps two
     * concurrent first calls from creating two.
     */
    public static XiaoMiAdSDK getInstance() {
        if (instance == null) {
            synchronized (XiaoMiAdSDK.class) {
                if (instance == null) {
                    instance = new XiaoMiAdSDK();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Each getConfig call reads and parses the whole asset, so the file is loaded twice here.
        configKey = getConfig(context, "ConfigKey");
        sdkPackName = getConfig(context, "SdkPackName");
        BnLog.easyLog("XiaoMiAdSDK","init config "+configKey+"   "+sdkPackName);
    }

    /**
     * 登录,注册,注销 接口
     */
    public void login(String loginEvent, boolean isSuccess) {
        if(TextUtils.isEmpty(configKey)){
            return;
        }
        // This context must be non-null, or the getApplicationInfo calls below throw.
        Context context = BnSdkStateManager.getInstance().initContext;
        BnLog.easyLog("XiaoMiAdSDK","upload login message: "+ loginEvent + "  " + context.getApplicationInfo().packageName + "  " + isSuccess);
        // is_success is built by string concatenation, so it is sent as "true" or "false".
        Analytics.getInstance(context)
                .getTracker(configKey)
                .track(sdkPackName,
                       Actions.newCustomAction()
                               .addParam("package_name", context.getApplicationInfo().packageName)
                               .addParam("event", loginEvent)
                               .addParam("account_type", other)
                               .addParam("is_success", "" + isSuccess),
                        LogEvent.IdType.TYPE_IMEI);
    }

    /**
     * 角色创建，角色升级
     */
    public void uploadRole(String roleEvent, HashMap<String, Object> data) {
        if(TextUtils.isEmpty(configKey)){
            return;
        }

        // A null or empty map ends the call and nothing is sent.
        if(data==null|| data.size()<=0){
            return;
        }

        Context context = BnSdkStateManager.getInstance().initContext;
        Analytics analytics = Analytics.getInstance(context);

        int roleLevel;
        try {
            // The level must be stored as an Integer under "rl". A missing key fails when null is
            // unboxed, and a Long or String fails the cast; both are caught and the event is
            // dropped.
            roleLevel = (Integer) data.get("rl");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        BnLog.easyLog("XiaoMiAdSDK","upload role message: "+ roleEvent + "  " + context.getApplicationInfo().packageName + "  "+  roleLevel);
        analytics.getTracker(configKey).track(sdkPackName,
                                             Actions.newCustomAction()
                                                     .addParam("package_name", context.getApplicationInfo().packageName)
                                                     .addParam("event", roleEvent)
                                                     .addParam("level", roleLevel),
                LogEvent.IdType.TYPE_IMEI);

    }

    public void uploadBuy(String buyEvent,int amount,boolean isSuccess){
        if(TextUtils.isEmpty(configKey)){
            return;
        }

        Context context = BnSdkStateManager.getInstance().initContext;
        BnLog.easyLog("XiaoMiAdSDK","upload buy message: "+ buyEvent + "  " + context.getApplicationInfo().packageName + "  " + amount+"   "+isSuccess);
        // currency_amout is amount times 100, so 6 becomes 600; an amount above Integer.MAX_VALUE
        // / 100 overflows the int. The pay channel is fixed to other.
        Analytics.getInstance(context).getTracker(configKey).track(sdkPackName,
                                             Actions.newCustomAction()
                                                    .addParam("package_name", context.getApplicationInfo().packageName)
                                                    .addParam("event", buyEvent)
                                                    .addParam("pay_channel", other)//默认不使用小米支付
                                                    .addParam("currency_amout", amount * 100)
                                                    .addParam("is_success", "" + isSuccess),
                                             LogEvent.IdType.TYPE_IMEI);
    }

    /**
     * Sends only the package name and the event; AdvertSDK uses it for ACTIVE and CLOSE.
     */
    public void uploadOther(String otherEvent){
        if(TextUtils.isEmpty(configKey)){
            return;
        }

        Context context = BnSdkStateManager.getInstance().initContext;
        BnLog.easyLog("XiaoMiAdSDK","upload other message: "+ otherEvent + "  " + context.getApplicationInfo().packageName);
        Analytics.getInstance(context).getTracker(configKey).track(sdkPackName,
                                             Actions.newCustomAction()
                                                     .addParam("package_name", context.getApplicationInfo().packageName)
                                                     .addParam("event", otherEvent),
                                             LogEvent.IdType.TYPE_IMEI);
    }

    /**
     * Loads the JSON asset through SdkManager and pulls the value stored under key.
     */
    private String getConfig(Context context,String key) {
        String jsonData = SdkManager.getInstance().
                getAssetContent(context, "bnsdk/config/xiao_mi_config.json");
        return JsonUtils.getJsonDataValue(jsonData, key);
    }
}
