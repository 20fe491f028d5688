package com.lc.duelking.manager;

import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.net.protocol.para.resp.CResponseGetRankList;

/**
 * The last ranking the server sent (RANK_LIST): its type (0 score, 1 card power, 2 level) and its
 * rows, the last row being the player's own place. Filled on the network thread.
 */
public class RankManager {
	private static RankManager instance;

	private volatile List<CResponseGetRankList.RankInfo> rankList = new ArrayList<CResponseGetRankList.RankInfo>();
	private volatile int rankType;

	public static synchronized RankManager getInstance() {
		if (instance == null) {
			instance = new RankManager();
		}
		return instance;
	}

	/** Takes a RANK_LIST reply; a failed or empty one leaves the last ranking. */
	public void setRankList(CResponseGetRankList reply) {
		if (reply == null || reply.getResultCode() != 0 || reply.getRanks().isEmpty()) {
			return;
		}
		// A copy, swapped in whole through the volatile field, so readers on other threads get a
		// complete list; later changes to the reply's list do not reach it.
		rankList = new ArrayList<CResponseGetRankList.RankInfo>(reply.getRanks());
		rankType = reply.getRankType();
	}

	public List<CResponseGetRankList.RankInfo> getRankList() {
		return rankList;
	}

	public int getRankType() {
		return rankType;
	}
}
