/*
 * Mirrors Wi-Fi and connectivity broadcasts into static flags held by NetworkUtil. A Wi-Fi state
 * change sets the Wi-Fi-enabled flag and notifies an optional OnWiFiChangeListener. A Wi-Fi
 * network state change sets the Wi-Fi flag from whether that network is CONNECTED. A connectivity
 * change looks up the active network and sets the Wi-Fi, mobile and connected flags. The three
 * actions are tested in turn, so each broadcast updates only the flags tied to its own action.
 */
package com.chinamobile.mcloud.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.util.Log;

import com.chinamobile.mcloud.common.util.NetworkUtil;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	private static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();
	/**
	 * When null, no callbacks are made, but the flags are still updated.
	 */
	private OnWiFiChangeListener onWiFiChangeListener;
	public static final String TAG1 = "netdebug";

	@Override
	public void onReceive(Context context, Intent intent) {
		if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
                // A missing extra reads as 0, which is WIFI_STATE_DISABLING; like the enabling and
                // unknown states, it matches no case, so neither the flag nor the listener is
                // touched.
                int wifiState =intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,0); 
                Log.e(TAG1, "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                    	NetworkUtil.setEnablaWifi(false);
                    	if(onWiFiChangeListener != null){
                    		onWiFiChangeListener.onWifiDisconnected();
                    	}
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                    	NetworkUtil.setEnablaWifi(true);
                    	if(onWiFiChangeListener != null){
                    		onWiFiChangeListener.onWifiConnected();
                    	}
                        break;
                }
            }
          
          if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
                Parcelable parcelableExtra =    
                intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);    
                // Without the network-info extra, the Wi-Fi flag keeps its previous value.
                if(null!=parcelableExtra){    
                	NetworkInfo networkInfo=(NetworkInfo) parcelableExtra;    
                	android.net.NetworkInfo.State state = networkInfo.getState();  
                	 // Only CONNECTED counts; states such as CONNECTING or DISCONNECTING set the
                	 // flag false.
                	 boolean isConnected = state==android.net.NetworkInfo.State.CONNECTED;
                	 Log.e(TAG1, "isConnected" + isConnected);
                	if(isConnected){    
                		NetworkUtil.setWifi(true);   
                        }else{    
                        	NetworkUtil.setWifi(false); 
                        }    
                    }    
        }
         
         // For a connected network, Wi-Fi sets the Wi-Fi flag and mobile sets the mobile
         // flag. The other type's flag is cleared, and the connected flag is set true
         // here.
         if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
        	 ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	 Log.i(TAG1, "CONNECTIVITY_ACTION");
        	 // Null when there is no active default network, which leads to the branch that clears
        	 // all flags.
        	 NetworkInfo info = conn.getActiveNetworkInfo();
        	 if(info != null){
                 if (info.isConnected()) {  
                     NetworkUtil.setConnected(true);
                     // A connected network of any other type, such as Ethernet, sets the connected
                     // flag but leaves the Wi-Fi and mobile flags as they were.
                     if (info.getType() == ConnectivityManager.TYPE_WIFI) {  
                    	 NetworkUtil.setWifi(true); 
                    	 NetworkUtil.setMobile(false);
                         Log.e(TAG, "当前WiFi连接可用 ");  
                     } else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {  
                    	 NetworkUtil.setMobile(true);
                    	 NetworkUtil.setWifi(false);
                         Log.e(TAG, "当前移动网络连接可用 ");  
                     }  
                 } else {  
                     // An active network that is not connected leaves all three flags unchanged.
                     Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");   
                 } 
          
                 // These diagnostics run for every non-null active network, connected or not.
                 Log.e(TAG1, "info.getTypeName()" + info.getTypeName());                  	 
            	 Log.e(TAG1, "getSubtypeName()" + info.getSubtypeName());            	 
            	 Log.e(TAG1, "getState()" + info.getState());            	 
            	 Log.e(TAG1, "getDetailedState()" + info.getDetailedState().name());            	 
            	 Log.e(TAG1, "getDetailedState()" + info.getExtraInfo());            	 
            	 Log.e(TAG1, "getType()" + info.getType()); 
           }else{  
	       // With no active network, the Wi-Fi, mobile and connected flags are all cleared.
	       Log.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
	       	NetworkUtil.setWifi(false);
	       	NetworkUtil.setMobile(false);
	       	NetworkUtil.setConnected(false);
         }  
     }
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnWiFiChangeListener(OnWiFiChangeListener onWiFiChangeListener){
		this.onWiFiChangeListener = onWiFiChangeListener;
	}
	
	/**
	 * Driven only by Wi-Fi state broadcasts: onWifiConnected fires when the Wi-Fi radio becomes
	 * enabled and onWifiDisconnected when it becomes disabled, not when a network connects or
	 * drops.
	 */
	public interface OnWiFiChangeListener {
		public void onWifiConnected();
		public void onWifiDisconnected();
	}
}
