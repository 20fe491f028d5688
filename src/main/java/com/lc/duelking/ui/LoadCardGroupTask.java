package com.lc.duelking.ui;

import android.os.AsyncTask;

import com.lc.duelking.manager.CardReplies;
import com.lc.duelking.session.PlayerSession;

/**
 * Reloads the card group screen: off the main thread the local groups are brought in line with
 * the server's count of opened groups and its default group (the session); then, on the main
 * thread, the deck and the fusion deck are read again and shown with the tabs.
 */
public class LoadCardGroupTask extends AsyncTask<Object, Void, Void> {
	final CardGroupActivity activity;

	public LoadCardGroupTask(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Set on the main thread before the work starts. It is cleared in onPostExecute even when
		// the screen is finishing.
		activity.isLoading = true;
	}

	@Override
	protected Void doInBackground(Object... params) {
		try {
			PlayerSession session = PlayerSession.getInstance();
			CardReplies.syncOpenedGroups(session.getOpenedCardGroupCount());
			byte group = session.getDefaultCardGroup();
			// The server's default group is applied only when it is positive and exists locally.
			if (group > 0 && activity.cardBiz.findCardGroupById(group) != null) {
				activity.cardBiz.setDefaultCardGroup(group);
			}
		} catch (Exception e) {
			// A failure is only printed. The screen still reloads from what is stored.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		activity.isLoading = false;
		// The screen may have closed during the work. Then nothing is redrawn.
		if (activity.isFinishing()) {
			return;
		}
		activity.loadCardGroup();
		activity.loadFusionCards();
		activity.updateTabBackgrounds();
	}
}
