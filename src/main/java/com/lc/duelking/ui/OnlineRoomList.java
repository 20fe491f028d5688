package com.lc.duelking.ui;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

/**
 * The main screen's room list request, GameBiz.getOnlineRoomList, reached by name while GameBiz
 * (the duel issue, 11) is not in the build. Without GameBiz the request fails like an encoding
 * failure, so the main screen cancels its loader. Once GameBiz compiles, MainHomeActivity can
 * call it directly again.
 */
final class OnlineRoomList {
	static final String GAME_BIZ = "com.lc.duelking.business.GameBiz";

	private OnlineRoomList() {
	}

	static Object getGameBiz() {
		try {
			return Class.forName(GAME_BIZ).getMethod("getInstance").invoke(null);
		} catch (Throwable e) {
			return null;
		}
	}

	static void request(Object gameBiz) throws UnsupportedEncodingException {
		if (gameBiz == null) {
			gameBiz = getGameBiz();
		}
		if (gameBiz == null) {
			throw new UnsupportedEncodingException("GameBiz is not in the build");
		}
		try {
			gameBiz.getClass().getMethod("getOnlineRoomList").invoke(gameBiz);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof UnsupportedEncodingException) {
				throw (UnsupportedEncodingException) e.getCause();
			}
			throw new UnsupportedEncodingException(String.valueOf(e.getCause()));
		} catch (Exception e) {
			throw new UnsupportedEncodingException(String.valueOf(e));
		}
	}
}
