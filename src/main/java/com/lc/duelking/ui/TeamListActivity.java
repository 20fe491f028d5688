/*
 * Shows a paged list of teams loaded through TeamBiz, with a load-more footer below the rows.
 * onCreate registers handler with the broadcast service under TAG, then requests the first page
 * (offset 0, 20 teams) behind the progress dialog. It then attaches the adapter and the footer.
 * The footer button posts a LoadTeamsTask to handler to load further pages. Tapping a row opens a
 * TeamDetailDialog for that team, but only while the session's team id is 0.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.session.PlayerSession;

import java.util.ArrayList;
import java.util.List;

public class TeamListActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	public String TAG = "TeamListActivity_gameking";
	int visibleCount;
	int lastVisibleItem = 0;
	public ListView teamListView = null;
	TeamListAdapter teamAdapter = null;
	/**
	 * Raw list of TeamInfo rows, indexed by list position in onItemClick; onCreate starts it
	 * empty.
	 */
	List teamList = null;
	private int teamRole = 0;
	/**
	 * Paging window for requestGetTeamList; the first request uses offset 0 and size 20.
	 */
	short pageOffset = 0;
	short pageSize = 20;
	TeamDetailDialog teamDetailDialog = null;
	private TeamListHandler handler = new TeamListHandler(this);
	private View footerView;
	Button loadMoreButton;

	@Override
	public void onBackPressed() {
		// Back cancels a showing progress dialog instead of leaving the screen.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loadMoreButton) {
			loadMoreButton.setText("加载中。。。");
			// The button text changes at once, while the load itself runs later from handler's
			// queue.
			handler.post(new LoadTeamsTask(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_list);
		// Inflated with a null parent, so its root layout params are not resolved against the
		// list.
		footerView = getLayoutInflater().inflate(R.layout.team_list_footer, null);
		loadMoreButton = (Button) footerView.findViewById(R.id.load_more_button);
		loadMoreButton.setOnClickListener(this);
		
		MainApp.broadcastService.register(TAG, handler);

		teamListView = (ListView) findViewById(R.id.team_list_view);
		teamRole = getIntent().getIntExtra("TEAM_ROLE",
				0);
		teamList = new ArrayList();
		TeamBiz.getInstance().requestGetTeamList(pageOffset, pageSize);
		progressDialog.show(this);

		teamAdapter = new TeamListAdapter(this);
		// The footer is added before setAdapter, which older ListView versions require for header
		// and footer views.
		teamListView.addFooterView(footerView);
		teamListView.setAdapter(teamAdapter);
		teamListView.setOnItemClickListener(this);

	}

	@Override
	protected void onDestroy() {
		if (teamDetailDialog != null && teamDetailDialog.isShowing()) {
			teamDetailDialog.dismiss();
		}
		teamDetailDialog = null;
		// Dropped after any detail dialog is dismissed; the broadcast registration is then removed
		// with the same TAG.
		handler = null;
		MainApp.broadcastService.unregister(TAG);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// A tap opens the detail dialog only when the session's team id is 0; otherwise it does
		// nothing.
		if (PlayerSession.getInstance().getTeamId() == 0) {
			TeamInfo teamInfo = (TeamInfo) teamList.get(position);
			if (teamDetailDialog != null && teamDetailDialog.isShowing()) {
				teamDetailDialog.dismiss();
			}

			teamDetailDialog = null;
			// Any earlier dialog is dismissed first, so at most one is showing; the last argument
			// is position + 1, so the first row passes 1.
			teamDetailDialog = new TeamDetailDialog(this, this, teamInfo,
					position + 1);
			teamDetailDialog.setCanceledOnTouchOutside(true);
			teamDetailDialog.show();
		}

	}

	@Override
	protected void onResume() {
		initGuideViews(null);
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		visibleCount = visibleItemCount;
		// Index of the last visible row; e.g. first visible 5 with 8 visible gives 12.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		int itemsLastIndex = teamAdapter.getCount() - 1 + 1;

	}

}
