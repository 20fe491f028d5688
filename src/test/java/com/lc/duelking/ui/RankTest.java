/*
 * Checks the ranking screen against a local server shared by the class. The test logs one account
 * in, creates a second one directly in the server state, and gives the two accounts power and
 * level values whose orders disagree. It then builds RankActivity and reads the rows of its
 * RankListView. awaitType polls RankManager until the requested type holds a non-empty list, so
 * every tab change is followed by a wait before any row is read.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.lc.duelking.manager.RankManager;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.ui.adpater.RankListView;

import server.Account;

/**
 * Rankings: two accounts in the power and the level ranking, best first, and the player's own
 * place under the list; the team tab lists the teams.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

	@BeforeClass
	public static void start() throws Exception {
		MallServerSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		MallServerSupport.stopServer();
	}

	@Test
	public void twoAccountsInPowerAndLevelOrderWithTheirOwnPlace() throws Exception {
		MallServerSupport.Recorder r = MallServerSupport.recorder("RankTest");
		Account self = MallServerSupport.login(r, "rankself01");
		// If logging in yields no account, the test is skipped rather than failed.
		assumeNotNull(self);
		Account other = MallServerSupport.server.state().createAccount("rankother1", "secret01");
		// The values make the two orders disagree. By power, other leads with 9500 over 9000; by
		// level, self leads with 3 over 2. So the rows and the place text swap between the two
		// tabs.
		self.cardPower = 9000;
		self.level = 3;
		other.cardPower = 9500;
		other.level = 2;

		final RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		awaitType(1);
		assertEquals("rankother1", row(rank, 0).get("nickname"));
		assertEquals("9500", row(rank, 0).get("power"));
		assertEquals("rankself01", row(rank, 1).get("nickname"));
		assertEquals("2", row(rank, 1).get("rank"));
		assertEquals("第2名", ((TextView) rank.findViewById(2131624194)).getText().toString());

		// After this click the type-2 list puts self first, so the same text view that read 第2名
		// must now read 第1名.
		rank.findViewById(2131624188).performClick();
		awaitType(2);
		assertEquals("rankself01", row(rank, 0).get("nickname"));
		assertEquals("rankother1", row(rank, 1).get("nickname"));
		assertEquals("第1名", ((TextView) rank.findViewById(2131624194)).getText().toString());

		// the team tab lists the teams (none here)
		rank.findViewById(2131624187).performClick();
		assertEquals(0, MallServerSupport.await(r, ServiceReceiver.GET_TEAM_LIST));
		assertEquals(0, ((RankListView) rank.findViewById(2131624191)).data.size());
	}

	private static void awaitType(final int type) {
		MallServerSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				// Checking the type alone could pass while the list is still empty. Also requiring
				// a non-empty list makes sure rows exist before row() indexes into them.
				return RankManager.getInstance().getRankType() == type && !RankManager.getInstance().getRankList().isEmpty();
			}
		});
	}

	/**
	 * Rows are raw Maps keyed by column names such as nickname, power and rank. An index past the
	 * loaded rows throws IndexOutOfBoundsException.
	 */
	private static Map row(RankActivity rank, int i) {
		ArrayList data = ((RankListView) rank.findViewById(2131624191)).data;
		return (Map) data.get(i);
	}
}
