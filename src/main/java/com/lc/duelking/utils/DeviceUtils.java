/*
 * Static device checks used before an update download: whether external storage is mounted and how
 * many bytes are free on it, whether an active network is connected and whether it is mobile, plus
 * the channel id that ChannelUtil reports.
 */
package com.lc.duelking.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.lc.duelking.common.ChannelUtil;

/**
 * Storage, network and channel facts the splash screen checks before an update download.
 */
public class DeviceUtils {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on the external storage; 0 when it cannot be read.
	 */
	public static long getSdCardFreeSpace() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Free bytes are the available block count times the block size, both as long; any
			// exception makes the result 0.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as offline, as does a null or unconnected active
		// network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isMobileNetwork(NetworkInfo info) {
		// False for null, so getActiveNetworkInfo's result can be passed in directly.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static String getChannelId(Context context) {
		return ChannelUtil.getChannel(context);
	}
}
