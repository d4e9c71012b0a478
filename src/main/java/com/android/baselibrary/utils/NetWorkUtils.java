/*
 * Reads the device's active network from ConnectivityManager and reports whether it is connected
 * and, through GetNetworkType, what kind it is. Both public methods go through
 * getActiveNetworkInfo, which yields null when the service or an active network is missing. Both
 * treat null, or a network that is not connected, as no network.
 */
package com.android.baselibrary.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state over ConnectivityManager.
 */
public class NetWorkUtils {

    private NetWorkUtils() {
    }

    /**
     * @return true when there is an active network that is connected
     */
    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network: "WIFI", "2G", "3G", "4G", "5G", or "" when there is
     * no connected network (or a mobile network of an unknown kind).
     */
    public static String GetNetworkType(Context context) {
        String strNetworkType = "";
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return strNetworkType;
        }
        // Only the Wi-Fi and mobile types are classified; any other connection type also returns
        // the empty string.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            strNetworkType = "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype picks the generation: for example, NETWORK_TYPE_HSPAP falls in
            // the 3G group and NETWORK_TYPE_LTE gives "4G". Any subtype not listed here reaches
            // default.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    strNetworkType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    strNetworkType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    strNetworkType = "4G";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    strNetworkType = "5G";
                    break;
                default:
                    break;
            }
        }
        return strNetworkType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so a missing service is reported as no network instead
        // of causing an exception.
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
