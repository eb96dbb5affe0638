/*
 * Reads the phone's network state through Android's system services: whether the active network
 * is a connected Wi-Fi network, and the Wi-Fi IP address, as Android's int (first octet in the
 * lowest byte, the form MsgDealManager compares with msg_src) or as dotted text.
 */
package com.lanvinix.tiger_pro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class PhoneState {

    public static boolean isWiFiActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    public static int getLocalHostIpInt(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getIpAddress();
    }

    public static String getLocalHostIp(Context context) {
        return FormatString(getLocalHostIpInt(context));
    }

    /*int型IP转为点分格式*/
    public static String FormatString(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
