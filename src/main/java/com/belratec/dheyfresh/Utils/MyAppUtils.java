package com.belratec.dheyfresh.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belratec.dheyfresh.R;

/**
 * Reads and writes the signed-in user's values in the Helpers.SHARED_PREF file, and holds the
 * app's common messages and contact texts. The sign-in keys ("loggedIn", "auth_token", "user_id",
 * "role_id", "name", "phone") are written by the sign-in and dashboard screens.
 */
public class MyAppUtils {

    /**
     * Every helper here opens this same private file, so all keys share one namespace.
     */
    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
    }

    public static String getAuthToken(Context context) {
        // Returns an empty string when no one has signed in.
        return pref(context).getString("auth_token", "");
    }

    public static String getUserID(Context context) {
        return pref(context).getString("user_id", "");
    }

    /**
     * "2" panchayat head, "3" DDP, "4" end user; empty when no one is signed in.
     */
    public static String getRoleID(Context context) {
        return pref(context).getString("role_id", "");
    }

    public static boolean getIsLoggedIn(Context context) {
        // "loggedIn" is stored as the string "1". A missing key or any other value counts as
        // signed out.
        return pref(context).getString("loggedIn", "0").equals("1");
    }

    /**
     * Stores the session that verify_otp hands back and marks the user as signed in.
     */
    public static void setLoginData(String auth_token, String user_id, String role_id, String name, String phone, Context context) {
        // All six keys go into one edit, so they are applied together. apply() updates memory at
        // once and writes to disk later.
        pref(context).edit()
                .putString("auth_token", auth_token)
                .putString("user_id", user_id)
                .putString("role_id", role_id)
                .putString("name", name)
                .putString("phone", phone)
                .putString("loggedIn", "1")
                .apply();
    }

    public static boolean isConnect(Context context) {
        return NetworkCheck.isConnect(context);
    }

    public static String network_message() {
        return NetworkCheck.message();
    }

    public static String please_login_message() {
        return "Please login to continue.";
    }

    /**
     * Opens a chooser to share the app's store page, built from its package name.
     */
    public static void shareAppPlayStoreLink(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The link is built from the running package name, so it follows the app id.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, "Share via");
        // Callers may pass the application context, which can only start a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void setCount_cart(String count, Context context) {
        // The count is kept as a string. An empty value means the cart has no count, which the
        // cart screen leaves after its last line is removed.
        pref(context).edit().putString("count_cart", count).apply();
    }

    public static String getCount_cart(Context context) {
        return pref(context).getString("count_cart", "");
    }

    public static int getCount_noti(Context context) {
        return pref(context).getInt("count_noti", 0);
    }

    /**
     * Stores the unread notification count; a count above 0 also raises the "new_noti" flag that
     * the dashboard bell reads.
     */
    public static void setCount_noti(int count, Context context) {
        SharedPreferences.Editor editor = pref(context).edit();
        editor.putInt("count_noti", count);
        // A count of 0 leaves an earlier "new_noti" flag as it is. Only a positive count raises
        // it.
        if (count > 0) {
            editor.putString("new_noti", "new_noti");
        }
        editor.apply();
    }

    public static void setDefaultDeliverLocation(String location, Context context) {
        pref(context).edit().putString("default_deliver_location", location).apply();
    }

    public static void setLatitude(String latitude, Context context) {
        pref(context).edit().putString("latitude", latitude).apply();
    }

    public static void setLongitude(String longitude, Context context) {
        pref(context).edit().putString("longitude", longitude).apply();
    }

    public static String getPhone(Context context) {
        // The contact texts come from string resources, not from preferences.
        return context.getString(R.string.phone);
    }

    public static String getWebsite(Context context) {
        return context.getString(R.string.website);
    }

    public static String getAddress(Context context) {
        return context.getString(R.string.address);
    }

    public static String getAbout_us(Context context) {
        return context.getString(R.string.about_us);
    }
}
