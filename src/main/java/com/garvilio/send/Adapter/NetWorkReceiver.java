/*
 * Sets the static MainActivity.Mode from the current Wi-Fi signal strength each time a broadcast
 * reaches this receiver.
 */
package com.garvilio.send.Adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garvilio.send.Activity.MainActivity;

public class NetWorkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //获取wifimanager对象
        WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //获取wifiinfo对象
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        //获得wifi信号强度
        int rssi = mWifiInfo.getRssi();
        // The range is strict on both ends: -65 sets Mode 2, while exactly -100, anything below
        // it, or 0 and above sets Mode 0.
        if (rssi>-100&&rssi<0){
            MainActivity.Mode=2;
        }else {
            MainActivity.Mode=0;
        }
    }
}
