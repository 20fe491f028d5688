/*
 * Fills the ranking list from raw Map rows. setData replaces the rows and the tab code together.
 * getView builds or reuses a horizontal row with a 48-pixel head image and four equal-weight white
 * texts, then fills those texts according to the tab. Tab 100 ranks rows by list position and
 * shows team data; other tabs read the rank from the row and show level for 102 and power
 * otherwise.
 */
package com.lc.duelking.ui.adpater;

import java.util.ArrayList;
import java.util.Map;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the ranking list (RankListView). Each row is a Map built by RankActivity: power (101) and
 * level (102) rows hold rank, head, nickname and power or level; team rows (100) hold head,
 * nickname (captain), teamId, level, points and power, and are ranked by their position.
 */
public class RankListViewAdapter extends BaseAdapter {
	/**
	 * Number of text views after the head image; the build loop and the fill loop both use it, so
	 * each texts array must hold exactly this many strings.
	 */
	private static final int TEXTS = 4;

	private final Context context;
	private ArrayList data = new ArrayList();
	private int tab;

	public RankListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null list becomes an empty one, so getCount returns zero; this method does not call
	 * notifyDataSetChanged itself.
	 */
	public void setData(ArrayList rows, int tab) {
		this.data = rows == null ? new ArrayList() : rows;
		this.tab = tab;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is expected to be one built here, with child 0 the image and children 1 to
		// 4 the texts.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(8, 6, 8, 6);
			ImageView head = new ImageView(context);
			row.addView(head, new LinearLayout.LayoutParams(48, 48));
			for (int i = 0; i < TEXTS; i++) {
				TextView text = new TextView(context);
				text.setTextColor(Color.WHITE);
				text.setPadding(8, 0, 8, 0);
				row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		Map item = (Map) data.get(position);
		Object head = item.get("head");
		if (head instanceof Integer) {
			((ImageView) row.getChildAt(0)).setImageResource((Integer) head);
		}
		String[] texts;
		if (tab == 100) {
			texts = new String[] { "第" + (position + 1) + "名  " + text(item, "nickname"),
					"战队 " + text(item, "teamId") + "  等级 " + text(item, "level"),
					"积分 " + text(item, "points"), "战斗力 " + text(item, "power") };
		} else {
			texts = new String[] { "第" + text(item, "rank") + "名", text(item, "nickname"),
					tab == 102 ? "级别 " + text(item, "level") : "卡牌战斗力 " + text(item, "power"), "" };
		}
		for (int i = 0; i < TEXTS; i++) {
			((TextView) row.getChildAt(i + 1)).setText(texts[i]);
		}
		return row;
	}

	private static String text(Map item, String key) {
		Object value = item.get(key);
		return value == null ? "" : value.toString();
	}
}
