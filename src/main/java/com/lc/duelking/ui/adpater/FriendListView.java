/*
 * A ListView that builds a FriendListViewAdapter over the list it is given.
 */
package com.lc.duelking.ui.adpater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class FriendListView extends ListView {

    public ArrayList data = null;
    private FriendListViewAdapter adapter = null;
    private Context context = null;

    public FriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call makes a fresh adapter over the new list and installs it in place of the old one.
     */
    public void setData(ArrayList data) {
        this.data = data;
        adapter = new FriendListViewAdapter(data, context);
        this.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
