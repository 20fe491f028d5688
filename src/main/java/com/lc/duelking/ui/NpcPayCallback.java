package com.lc.duelking.ui;

import android.os.Bundle;

import com.lc.duelking.pay.PayCallback;

/** NpcActivity's pay query for an NPC (the unreached npc 10): only a paid answer starts the duel. */
public class NpcPayCallback implements PayCallback {
	final NpcActivity activity;
	final int npc;

	public NpcPayCallback(NpcActivity activity, int npc) {
		this.activity = activity;
		this.npc = npc;
	}

	public void onResult(int code, Bundle data) {
		// Only npc numbers below 3 start a duel; any other npc, or a failed or cancelled payment,
		// does nothing.
		if (code == SUCCESS && npc < 3) {
			activity.startNpcBattle(npc);
		}
	}
}
