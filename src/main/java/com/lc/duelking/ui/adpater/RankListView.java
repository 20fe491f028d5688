/*
 * A ListView for ranking lists that keeps a single RankListViewAdapter and refills it through
 * setRankData with the list and an id.
 */
package com.lc.duelking.ui.adpater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class RankListView extends ListView {

    public ArrayList data = null;
    private RankListViewAdapter adapter = null;
    private Context context = null;

    public RankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The adapter is made once and reused; each call replaces its data, reinstalls it and asks for
     * a redraw.
     */
    public void setRankData(ArrayList rankdata, int id) {
        data = rankdata;
        if (adapter == null) {
            adapter = new RankListViewAdapter(context);
        }
        adapter.setData(data, id);
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports the adapter's count, so setRankData must run first, because adapter starts out null.
     */
    @Override
    public int getCount() {
        return adapter.getCount();
    }
}
