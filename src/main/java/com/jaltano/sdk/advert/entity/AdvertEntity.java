package com.jaltano.sdk.advert.entity;

/**
 * What an ad event reports: the login, the sign-up or the purchase.
 */
public class AdvertEntity {

    /**
     * All three parts always exist. An event fills only the part it reports and leaves the others
     * at null, false or 0.
     */
    public final Login login = new Login();
    public final Register register = new Register();
    public final Buy buy = new Buy();

    public static class Login {
        public String uid;
    }

    public static class Register {
        public String type;
        public boolean isSuccess;
    }

    public static class Buy {
        public String productName;
        public String productID;
        public String buyPlatform;
        public boolean isSuccess;
        public int amount;
    }
}
