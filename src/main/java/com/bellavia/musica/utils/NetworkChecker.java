/*
 * Reports whether any Wi-Fi or mobile network is currently connected.
 */
package com.bellavia.musica.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
	
    public boolean isOnline(Context con) {    	
    	Boolean wifiDisponivel = false;
        Boolean mobileDisponivel = false;
        ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            // Types are matched by name, so a connected network of any other type leaves the
            // result false.
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) if (ni.isConnected()) wifiDisponivel = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) if (ni.isConnected()) mobileDisponivel = true;
        }
        return wifiDisponivel || mobileDisponivel;
    }
}
