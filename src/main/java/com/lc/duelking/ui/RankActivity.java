/*
 * Shows three ranking tabs (team, power, level) in one RankListView, keyed by the tab codes 100,
 * 101 and 102 held in currentTab. onCreate wires the tabs and list, registers the handler with the
 * broadcast service under logTag, and posts a RankLoadTask to that handler. A tab click sends the
 * matching request through TeamBiz or HallBiz. refreshList then turns the cached results into row
 * maps, reading TeamBiz for the team tab and RankManager for the other two, and passes them to the
 * list with the tab code. onDestroy unregisters under the same logTag.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.manager.RankManager;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRankList.RankInfo;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.ui.adpater.RankListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends BaseActivity implements OnClickListener,
		OnScrollListener, OnItemClickListener {
	private RankHandler handler = new RankHandler(this);
	ImageButton teamButton = null, powerButton = null, levelButton = null;
	View progressView = null;
	HallBiz hallBiz = null;
	TextView rankText = null;
	/**
	 * Reused by buildTeamRows: it is created once, then cleared and refilled on each call.
	 */
	ArrayList teamItems = null;
	/**
	 * Passed unchanged to requestGetTeamList, so every team request asks for the first 20 entries.
	 */
	private short offset = 0, pageSize = 20;
	// 100: team rank, 101: power rank, 102: level rank
	int currentTab = 101;
	/**
	 * Updated on every scroll event with the index of the last row on screen.
	 */
	private int lastVisibleIndex = 0;

	private RankListView rankListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "RankActivity_gameking";
		setContentView(R.layout.activity_rank);
		progressView = findViewById(R.id.rank_progress);
		MainApp.broadcastService.register(logTag, handler);
		hallBiz = HallBiz.getInstance();
		super.initGuideViews(null);
		rankListView = (RankListView) findViewById(R.id.rank_list);
		rankListView.setOnItemClickListener(this);
		rankListView.setOnScrollListener(this);
		teamButton = (ImageButton) findViewById(R.id.rank_tab_team);
		powerButton = (ImageButton) findViewById(R.id.rank_tab_power);
		levelButton = (ImageButton) findViewById(R.id.rank_tab_level);
		rankText = (TextView) findViewById(R.id.rank_self_text);
		teamButton.setOnClickListener(this);
		powerButton.setOnClickListener(this);
		levelButton.setOnClickListener(this);
		handler.post(new RankLoadTask(this));
	}

	/**
	 * Tabs 101 and 102 share the RankManager row builder; tab 100 uses the team builder. Any other
	 * value leaves the list as it is.
	 */
	public void refreshList(int tab) {
		ArrayList data = null;
		switch (tab) {
		case 101:
		case 102:
			data = buildRankRows();
			rankListView.setRankData(data, tab);
			break;
		case 100:
			data = buildTeamRows();
			rankListView.setRankData(data, tab);
			break;
		}
	}

	/**
	 * Returns the shared teamItems object, so a list returned earlier is emptied and refilled by
	 * the next call. A null team list gives an empty list. Each value is turned into a String by
	 * appending "" (a null name becomes "null"), except "head", which holds an icon resource from
	 * MainApp.getIconResource.
	 */
	public ArrayList buildTeamRows() {
		if (teamItems == null) {
			teamItems = new ArrayList<Map<String, Object>>();
		}
		teamItems.clear();
		List<TeamInfo> teamList = TeamBiz.getInstance().getTeamList();
		if (teamList != null) {
			for (int i = 0; i < teamList.size(); i++) {
				TeamInfo teamInfo = teamList.get(i);
				Map<String, Object> currentMap = new HashMap<String, Object>();
				currentMap.put("nickname",
						teamInfo.getNickname() + "");
				currentMap.put("teamId", teamInfo.getTeamId() + "");
				currentMap.put("level", ""
						+ teamInfo.getLevel() + "");
				currentMap.put(
						"head",
						MainApp.getIconResource(teamInfo.getIcon()));
				currentMap
						.put("points", teamInfo.getPoints() + "");
				currentMap.put("power", teamInfo.getTotalCardPower() + "");
				teamItems.add(currentMap);
			}
		}
		return teamItems;
	}

	/**
	 * Needs a non-empty rank list, because the last entry is read unconditionally after the loop.
	 * All entries except that last one become rows.
	 */
	public ArrayList buildRankRows() {
		ArrayList data = new ArrayList<Map<String, Object>>();
		List<RankInfo> rankInfoList = RankManager.getInstance().getRankList();
		// the last entry holds the player's own rank
		for (int i = 0; i < rankInfoList.size() - 1; i++) {
			RankInfo info = rankInfoList.get(i);
			Map<String, Object> currentMap = new HashMap<String, Object>();
			currentMap.put("nickname", info.getName() + "");
			currentMap.put("rank", info.getUin() + "");
			currentMap.put("head",
					MainApp.getMappedCode(info.getFlag()));
			// Only rank type 1 fills "power" with the score, and only type 2 fills "level" with a
			// name from PlayerSession. Any other type leaves both keys out of the row.
			switch (RankManager.getInstance().getRankType()) {
			case 1:
				currentMap.put("power", info.getRankScore() + "");
				break;
			case 2:
				currentMap.put("level",
						PlayerSession.getInstance().getRankName(info.getRankLevel()) + "");
				break;
			}
			data.add(currentMap);
		}
		RankInfo info = rankInfoList.get(rankInfoList.size() - 1);
		// The uin of the last entry is read as the player's place. For example, 1500 shows the
		// fixed beyond-the-top-thousand message, and 37 shows the place as 第37名.
		if (info.getUin() > 1000) {
			rankText.setText("距离登榜千里之外（千名外）");
		} else {
			rankText.setText("第" + info.getUin() + "名");
		}
		return data;
	}

	/**
	 * Each branch acts only when its tab is not already current, so tapping the selected tab sends
	 * no new request. currentTab and the backgrounds change even if the request throws, since the
	 * exception is only printed.
	 */
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.rank_tab_team) {
			if (currentTab != 100) {
				try {
					TeamBiz.getInstance().requestGetTeamList(offset, pageSize);
					progressDialog.show(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				progressView.setVisibility(View.GONE);
				currentTab = 100;
				levelButton.setBackgroundResource(R.drawable.rank_tab_level_normal);
				powerButton.setBackgroundResource(R.drawable.rank_tab_normal);
				teamButton.setBackgroundResource(R.drawable.rank_tab_selected);
			}
		} else if (vId == R.id.rank_tab_power) {
			if (currentTab != 101) {
				try {
					// Argument 1 matches rank type 1, which buildRankRows shows as power scores.
					hallBiz.sendGetRankList(1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				progressView.setVisibility(View.VISIBLE);
				currentTab = 101;
				levelButton.setBackgroundResource(R.drawable.rank_tab_level_normal);
				powerButton.setBackgroundResource(R.drawable.rank_tab_selected);
				teamButton.setBackgroundResource(R.drawable.rank_tab_normal);
			}
		} else if (vId == R.id.rank_tab_level) {
			if (currentTab != 102) {
				try {
					// Argument 2 matches rank type 2, which buildRankRows shows as level names.
					hallBiz.sendGetRankList(2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				progressView.setVisibility(View.VISIBLE);
				currentTab = 102;
				levelButton
						.setBackgroundResource(R.drawable.rank_tab_level_selected);
				powerButton.setBackgroundResource(R.drawable.rank_tab_normal);
				teamButton.setBackgroundResource(R.drawable.rank_tab_normal);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with firstVisibleItem 5 and visibleItemCount 10, the last visible index is
		// 14.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = rankListView.getCount() - 1;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

}
