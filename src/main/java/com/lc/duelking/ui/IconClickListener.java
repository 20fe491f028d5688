package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A click on a team icon of the create screen selects it.
 */
public class IconClickListener implements AdapterView.OnItemClickListener {
	final TeamCreateActivity activity;

	public IconClickListener(TeamCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is the stored icon index. The redraw shows the new choice.
		activity.selectedIcon = position;
		if (activity.iconAdapter != null) {
			activity.iconAdapter.notifyDataSetChanged();
		}
	}
}
