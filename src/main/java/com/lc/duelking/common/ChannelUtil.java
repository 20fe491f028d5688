package com.lc.duelking.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel of this build: the manifest meta-data "CHANNEL", else DEFAULT_CHANNEL.
 * Never empty (MainApp sets nothing up without a channel).
 */
public class ChannelUtil {

	public static final String META_CHANNEL = "CHANNEL";
	public static final String DEFAULT_CHANNEL = "default";

	/**
	 * Cached after the first lookup, so later calls never read the manifest again, even when the
	 * first lookup failed.
	 */
	private static String channel = null;

	public static String getChannel(Context context) {
		if (channel != null) {
			return channel;
		}
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null && meta.get(META_CHANNEL) != null) {
				// String.valueOf because a numeric meta-data value comes back as an Integer, not a
				// String.
				value = String.valueOf(meta.get(META_CHANNEL));
			}
		} catch (Exception e) {
			value = null;
		}
		if (TextUtils.isEmpty(value)) {
			value = DEFAULT_CHANNEL;
		}
		channel = value;
		return channel;
	}
}
