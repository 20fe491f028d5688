/*
 * A started background service that listens for connectivity-change broadcasts while it is alive.
 * It registers a NetStateReceiver built with this service in onCreate and unregisters it in
 * onDestroy. selectIpByNetworkType maps a telephony network type to one of IPConfig's two hosts
 * and stores it through setServerIp, so the port goes back to 8506.
 */
package com.lc.duelking.net;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.lc.duelking.log.GLog;

/**
 * @description 后台服务，监听网络变化
 * 
 */
public class ListenNetStateService extends Service {
	/** 网络类型 */
	public static String networkType = "";
	
	/** 是否打开接收 */
	public boolean isListening = false;

	/** 网络管理器 */
	ConnectivityManager connectivityManager;
	
	/** 网络信息 */
	NetworkInfo networkInfo;

	/** 电话管理器 */
	TelephonyManager telephonyManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service runs only through start requests.
		return null;
	}
	
	private Handler handler = new Handler();

	/**
	 * Netstate change receiver
	 */
	private BroadcastReceiver connectionReceiver = new NetStateReceiver(this);

	@Override
	public void onCreate() {
		super.onCreate();
		GLog.i("ListenNetStateService_gameking", 1, "ListenNetStateService 创建成功");
		// 动态注册Netstate receiver
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, mFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This must pair with the registerReceiver call in onCreate, because unregistering a
		// receiver that was never registered throws.
		unregisterReceiver(this.connectionReceiver);
		isListening = false;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
    /**
     * Package-private. CDMA and the three EVDO types select the alternate host; every other value,
     * including unknown types, selects the default host.
     */
    final void selectIpByNetworkType(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            	IPConfig.setServerIp(IPConfig.alternateHost);
                break;
            default:
            	IPConfig.setServerIp(IPConfig.defaultHost);
                break;
        }
    }  
}
