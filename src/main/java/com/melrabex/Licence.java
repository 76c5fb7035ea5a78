/*
 * Supplies fixed configuration values for billing, analytics and debug logging. HunexPurchase
 * reads DEBUG_ENABLE to turn on the billing helper's debug logging. It uses DEFAULT_CURRENCY when
 * a purchase's price has no currency code.
 */
package com.melrabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;

public class Licence {

    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static String TAPJOY_KEY = "YOUR_TAPJOY_KEY";
    public static String DEFAULT_CURRENCY = "JPY";
    public static boolean DEBUG_ENABLE = false;

    private AlertDialog.Builder m_dialog;
    private Activity m_activity;

    /**
     * Ignores both arguments and always returns the same fixed value.
     */
    public static String GetLicence(NativeActivity activity, String pkg) {
        String licenceKey = "";
        return licenceKey;
    }

    /**
     * Ignores its arguments, because the market name is fixed.
     */
    public static String AppMarket(NativeActivity activity, String pkg) {
        String appKey = "google_play";
        return appKey;
    }

    public static String AppKey() {

        String app_key = "";

        // Billing public key, split into parts
        String a0 = "YOUR_BASE64_PUBLIC_KEY_PART0";
        String a1 = "YOUR_BASE64_PUBLIC_KEY_PART1";
        String a2 = "YOUR_BASE64_PUBLIC_KEY_PART2";
        String a3 = "YOUR_BASE64_PUBLIC_KEY_PART3";
        String a4 = "YOUR_BASE64_PUBLIC_KEY_PART4";
        String a5 = "YOUR_BASE64_PUBLIC_KEY_PART5";
        String a6 = "YOUR_BASE64_PUBLIC_KEY_PART6";
        String a7 = "YOUR_BASE64_PUBLIC_KEY_PART7";
        String a8 = "YOUR_BASE64_PUBLIC_KEY_PART8";

        // Joins the nine parts in order, a0 through a8, into one billing public key string.
        app_key = a0 + a1 + a2 + a3 + a4 + a5 + a6 + a7 + a8;
        return app_key;
    }

    public Licence(Activity activity) {
        m_activity = activity;
    }

}
