package prj.iyinghun.platform.server;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in and billing services, which can't be had here: {@link #PLATFORM} for
 * the platform's account and payment server, {@link #STORE} for a store's SDK on other channels.
 * The account of this device is kept in its SharedPreferences between runs; each login gets a
 * fresh session id and a switch makes a new account. Payment answers unpaid unless a test sets it
 * with setPaid. The latest order, session check and report of each kind are recorded in
 * {@link #reports}.
 */
public class AccountServer {

    public static final AccountServer PLATFORM = new AccountServer("platform_account");
    public static final AccountServer STORE = new AccountServer("store_account");

    public final Map<String, Object> reports = new LinkedHashMap<>();
    private final String name;
    private boolean paid;
    public String uid;
    public String sid;

    private AccountServer(String name) {
        this.name = name;
    }

    /**
     * Signs this device's account in; true when the account was made by this call.
     */
    public boolean login(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        uid = prefs.getString("uid", null);
        if (uid != null) {
            sid = UUID.randomUUID().toString();
            return false;
        }
        switchAccount(context);
        return true;
    }

    /**
     * Makes a new account for this device and signs it in.
     */
    public void switchAccount(Context context) {
        uid = UUID.randomUUID().toString();
        sid = UUID.randomUUID().toString();
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("uid", uid).apply();
    }

    public boolean checkSession(String sessionId) {
        boolean valid = sid != null && sid.equals(sessionId);
        reports.put("check", sessionId + " " + valid);
        return valid;
    }

    /**
     * Ends the session; false when nobody was signed in.
     */
    public boolean logout() {
        boolean signedIn = sid != null;
        sid = null;
        return signedIn;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public boolean pay(Map<String, Object> order) {
        reports.put("pay", order);
        return paid;
    }

    public void report(String kind, Object data) {
        reports.put(kind, data);
    }
}
