/*
 * Application subclass that sets up payment, configuration, a network-state service, a bound music
 * service, logging, a broadcast service, an image cache, the chat engine and first-run
 * preferences, but only when the install reports a non-empty channel name. Its static fields and
 * helpers are process-wide state shared by activities: the context captured in onCreate backs
 * getContext and stopServices, and imageCache is created there for clearCache. Other static
 * helpers map avatar indices to drawable ids, start activities without a transition animation, and
 * end the session on logout.
 */
package com.lc.duelking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.example.gameking.GameActivity;
import com.lc.duelking.pay.PayCallback;
import com.lc.duelking.pay.PayManager;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.chat.ChatEngine;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.common.ChannelUtil;
import com.lc.duelking.common.ConfigManager;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.ListenNetStateService;
import com.lc.duelking.service.BroadcastService;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MusicPlayerService;
import com.lc.duelking.utils.IconUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MainApp extends Application {
	public static boolean debugEnabled = true;
	public static boolean ipSwitched = false;
	public static boolean soundEnabled = false;

	public static int currentIndex = -1;
	public static boolean networkReady = false;
	public static boolean loggedIn = false;
	public static boolean paused = false;
	public static boolean connected = false;
	public static BroadcastService broadcastService = null;
	public static MusicPlayerService musicService = null;
	public static boolean exiting = false;
	public static List pendingList = new ArrayList();
	public static boolean updating = false;
	public static boolean initialized = false;
	// In-memory cache, created in onCreate with a sixteenth of the max heap
	public static LruCache imageCache = null;

	public static PayCallback defaultHandler = new ConditionResult();
	public static PayCallback alternateHandler = new AlternatePayCallback();
	/**
	 * Set only in onCreate when the channel name is non-empty; before that, or when the channel
	 * stays empty, getContext returns null.
	 */
	private static Context appContext;

	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		// The null check covers a cache that was never created, as happens before onCreate or when
		// no channel name is found.
		if (null != imageCache && imageCache.size() > 0) {
			imageCache.evictAll();
		}
	}

	public static void exitApp(int status) {
		System.exit(status);
	}

	public static void launchActivity(Activity from, Intent to) {
		launchActivityMaybeFinish(from, to, false);
	}

	public static void launchActivityMaybeFinish(Activity from, Intent to,
			boolean finish) {
		// overridePendingTransition only affects a transition that was just requested, so it must
		// follow startActivity; the caller is finished last and only when asked.
		from.startActivity(to);
		// 重置转场效果：空动画
		from.overridePendingTransition(0, 0);
		if (finish)
			from.finish();
	}

	/**
	 * Maps a zero-based index to the head_icon drawable with the same number, so 0 gives
	 * head_icon_00 and 30 gives head_icon_30; any other index, including a negative one, matches
	 * no case and keeps head_icon_00.
	 */
	public static int getIconResource(int index) {
		int res = R.drawable.head_icon_00;
		switch (index + 1) {
		case 1:
			break;
		case 2:
			res = R.drawable.head_icon_01;
			break;
		case 3:
			res = R.drawable.head_icon_02;
			break;
		case 4:
			res = R.drawable.head_icon_03;
			break;
		case 5:
			res = R.drawable.head_icon_04;
			break;
		case 6:
			res = R.drawable.head_icon_05;
			break;
		case 7:
			res = R.drawable.head_icon_06;
			break;
		case 8:
			res = R.drawable.head_icon_07;
			break;
		case 9:
			res = R.drawable.head_icon_08;
			break;
		case 10:
			res = R.drawable.head_icon_09;
			break;
		case 11:
			res = R.drawable.head_icon_10;
			break;
		case 12:
			res = R.drawable.head_icon_11;
			break;
		case 13:
			res = R.drawable.head_icon_12;
			break;
		case 14:
			res = R.drawable.head_icon_13;
			break;
		case 15:
			res = R.drawable.head_icon_14;
			break;
		case 16:
			res = R.drawable.head_icon_15;
			break;
		case 17:
			res = R.drawable.head_icon_16;
			break;
		case 18:
			res = R.drawable.head_icon_17;
			break;
		case 19:
			res = R.drawable.head_icon_18;
			break;
		case 20:
			res = R.drawable.head_icon_19;
			break;
		case 21:
			res = R.drawable.head_icon_20;
			break;
		case 22:
			res = R.drawable.head_icon_21;
			break;
		case 23:
			res = R.drawable.head_icon_22;
			break;
		case 24:
			res = R.drawable.head_icon_23;
			break;
		case 25:
			res = R.drawable.head_icon_24;
			break;
		case 26:
			res = R.drawable.head_icon_25;
			break;
		case 27:
			res = R.drawable.head_icon_26;
			break;
		case 28:
			res = R.drawable.head_icon_27;
			break;
		case 29:
			res = R.drawable.head_icon_28;
			break;
		case 30:
			res = R.drawable.head_icon_29;
			break;
		case 31:
			res = R.drawable.head_icon_30;
			break;
		}

		return res;
	}

	public static void stopServices() {
		// Each stop is guarded by its static reference, and both intents are built from
		// appContext, so this needs onCreate to have run with a channel name.
		if (null != broadcastService) {
			Intent stopIntent = new Intent(appContext,
					ListenNetStateService.class);
			appContext.stopService(stopIntent);
		}

		if (null != musicService) {
			Intent stopIntent = new Intent(appContext,
					MusicPlayerService.class);
			appContext.stopService(stopIntent);
		}
	}

	/**
	 * Returns the same value as getAvatarResId; both delegate to IconUtils.map.
	 */
	public static int getMappedCode(int code) {
		return IconUtils.map(code);
	}

	/**
	 * The player's avatar id as the head icon code the chat carries (0..30, else 0).
	 */
	public static int toIconCode(int avatarId) {
		return IconUtils.getIconCode(IconUtils.map(avatarId));
	}

	public static int getAvatarResId(int avatarId) {
		return IconUtils.map(avatarId);
	}

	public static Context getContext() {
		return appContext;
	}

	public static void logout() {
		try {
			// Steps run in order: close the running game screen, clear chat, ask the server to log
			// out, then send CLOSE to the message service; an UnsupportedEncodingException skips
			// the remaining steps and only prints a stack trace.
			if (null != GameActivity.current) {
				GameActivity.current.finish();
			}

			ChatManager.getInstance().clear();

			UserBiz.getInstance().requestLogout();

			MsgService.getInstance().sendMessage(MsgService.CLOSE, null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private ServiceConnection musicConnection = new MusicServiceConnection(this);

	@Override
	public void onCreate() {
		super.onCreate();

		String channelName = ChannelUtil.getChannel(this);
		// Every later step, including capturing appContext, is skipped when the channel name is
		// empty.
		if (!TextUtils.isEmpty(channelName)) {
			// Assigned before anything else because PayManager.init and the service intents below
			// are built from it.
			appContext = super.getApplicationContext();

			PayManager.init(appContext);

			ConfigManager cfgManager = ConfigManager.getInstance();
			cfgManager.init();

			Intent netStateIntent = new Intent(appContext, ListenNetStateService.class);
			startService(netStateIntent);

			// music service init
			Intent musicIntent = new Intent(appContext, MusicPlayerService.class);
			// BIND_AUTO_CREATE creates the music service if it is not running; the connection
			// passed here receives the binding callbacks.
			bindService(musicIntent, new MusicBindConnection(this), BIND_AUTO_CREATE);

			// Log
			if (GLog.SHOW_LOG) {
				GLog.init(appContext);
			}

			// BroadcastService
			broadcastService = new BroadcastService(this);

			// memory cache init
			int maxMemory = (int) Runtime.getRuntime().maxMemory();
			// For example, a 256 MiB maximum heap (268435456 bytes) gives a cache size of
			// 16777216.
			int cacheSize = maxMemory / 16;
			imageCache = new ImageLruCache(this, cacheSize);

			ChatEngine.getInstance().init(this);

			PrefsHelper helper = PrefsHelper.getInstance(this);
			// initDefaults runs on every launch where KEY_FIRST_RUN reads false; stored settings
			// survive later launches only once that key holds true.
			if (!helper.getBoolean(PrefsHelper.KEY_FIRST_RUN)) {
				helper.initDefaults();
			}
		}
	}
}
