package com.lc.duelking.ui.adpater;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache; the adapter reference is kept but not read here.
 */
public final class FriendListViewAdapter$Holder {
    final FriendListViewAdapter adapter;
    public ImageView headImage = null;
    public ImageView onlineIcon = null;
    public TextView nameText = null;
    public TextView levelText = null;
    public TextView idText = null;
    public TextView teamText = null;

    public FriendListViewAdapter$Holder(FriendListViewAdapter adapter1) {
        adapter = adapter1;
    }
}
