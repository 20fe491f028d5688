/*
 * Checks through the app that a system message set on the server reaches the logged-in account
 * once. MallServerSupport starts the server once for the class, logs the account in and gives a
 * Recorder that collects the app's broadcasts. The test sets the message, waits for
 * NOTIFICATION_SYS and the toast, and polls until the server Account's cursor reaches 1. It then
 * clears SystemBiz's singleton again and logs in afresh. That second login must add no toast and
 * leave the cursor at 1.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.lc.duelking.business.SystemBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.util.PrefsHelper;

import server.Account;
import server.HallCommands;

/**
 * A system message set on the server is shown once: pushed to the online account, shown as a
 * toast, confirmed; logging in again brings nothing new.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {

	@BeforeClass
	public static void start() throws Exception {
		MallServerSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		MallServerSupport.stopServer();
	}

	@Test
	public void aSystemMessageSetOnTheServerIsShownOnce() throws Exception {
		// Nulls SystemBiz's static instance field through reflection; the same reset is done again
		// before the second login.
		Field instance = SystemBiz.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MallServerSupport.Recorder r = MallServerSupport.recorder("SystemMessageTest");
		final Account account = MallServerSupport.login(r, "sysmsguser");
		// A failed login skips the test rather than failing it.
		assumeNotNull(account);

		int id = HallCommands.setSystemMessage(MallServerSupport.server, "今晚八点停服维护");
		assertEquals(0, MallServerSupport.await(r, ServiceReceiver.NOTIFICATION_SYS));
		assertEquals("系统消息：今晚八点停服维护", ShadowToast.getTextOfLatestToast());
		// Polled because the cursor lives on the server's Account and changes after the app has
		// already shown the toast.
		MallServerSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return account.sysMsgCursor == 1;
			}
		});
		assertEquals(1, id);

		// logging in again (the phone's memory of shown messages dropped too) brings nothing new
		instance.set(null, null);
		// Toast count before logging in again; any new toast would raise it.
		int toasts = ShadowToast.shownToastCount();
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, "sysmsguser", "secret01", false);
		assertEquals(0, MallServerSupport.await(r, ServiceReceiver.LOGIN));
		MallServerSupport.refreshDetail(r);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(1, account.sysMsgCursor);
	}
}
