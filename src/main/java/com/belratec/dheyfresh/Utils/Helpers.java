package com.belratec.dheyfresh.Utils;

/**
 * App-wide constants.
 */
public class Helpers {
    /**
     * Name of the one shared preferences file that holds the signed-in user, the notification
     * flags and the referral link.
     */
    public static final String SHARED_PREF = "dheyfresh_pref";
}
