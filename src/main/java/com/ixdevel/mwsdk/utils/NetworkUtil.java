/*
 * Reports whether a network is usable and classifies the active one as "wifi", a cellular
 * generation label, or an empty string. Both methods ask ConnectivityManager for the active
 * network, and only the non-Wi-Fi path consults TelephonyManager for the radio technology.
 * Failures are absorbed rather than thrown, so callers get false or "" instead of an exception.
 */
package com.ixdevel.mwsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            boolean connected = false;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return connected;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Checks availability rather than connection state, so an available network counts
            // even if it is not yet connected.
            if (networkInfo != null && networkInfo.isAvailable()) {
                connected = true;
            }
            return connected;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null context throws inside the try and yields "", the same as having no active network.
     */
    public static String getNetworkType(Context context) {
        String type = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = "wifi";
                    } else {
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (tm != null) {
                            // Radio types not listed, including unknown ones, leave the result
                            // empty; HSDPA and HSUPA get "3.5g" while HSPA and HSPA+ stay "3g".
                            switch (tm.getNetworkType()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    type = "2g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    type = "3g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    type = "3.5g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    type = "4g";
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return type;
    }

}
