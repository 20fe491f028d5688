/*
 * Binds a list of friend entries to rows showing a head image, name, level, online marker, id and
 * team. Each entry is a HashMap whose values getView reads by key and casts. The usual holder
 * pattern caches the row's views on the tag so a recycled row is not searched again.
 */
package com.lc.duelking.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.duelking.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListViewAdapter extends BaseAdapter {
    private ArrayList data = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    public FriendListViewAdapter(ArrayList data, Context context) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count reads the live list, so changes made to it appear after notifyDataSetChanged.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if (convertView == null) {
            holder = new Holder(this);
            convertView = inflater.inflate(R.layout.friend_list_item, null);

            holder.headImage = (ImageView) convertView.findViewById(R.id.head_image);
            holder.levelText = (TextView) convertView.findViewById(R.id.level_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
            holder.onlineIcon = (ImageView) convertView.findViewById(R.id.online_icon);
            holder.idText = (TextView) convertView.findViewById(R.id.id_text);
            holder.teamText = (TextView) convertView.findViewById(R.id.team_text);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The map must hold an Integer under "head" and Strings under "name", "level", "id" and
        // "team"; any other type throws ClassCastException.
        holder.headImage.setImageResource((Integer) ((HashMap) data.get(position)).get("head"));
        holder.nameText.setText((String) ((HashMap) data.get(position)).get("name"));
        holder.levelText.setText((String) ((HashMap) data.get(position)).get("level"));
        // Unboxing requires a Boolean under "online"; a missing value throws NullPointerException.
        // Offline rows hide the icon with GONE, so it takes no space.
        boolean online = (Boolean) ((HashMap) data.get(position)).get("online");
        holder.onlineIcon.setVisibility(online ? View.VISIBLE : View.GONE);
        holder.idText.setText((String) ((HashMap) data.get(position)).get("id"));
        holder.teamText.setText((String) ((HashMap) data.get(position)).get("team"));
        return convertView;
    }

    /**
     * Caches one row's views; the adapter reference is only stored.
     */
    public static final class Holder {
        final FriendListViewAdapter adapter;
        public ImageView headImage = null;
        public ImageView onlineIcon = null;
        public TextView nameText = null;
        public TextView levelText = null;
        public TextView idText = null;
        public TextView teamText = null;

        public Holder(FriendListViewAdapter adapter) {
            this.adapter = adapter;
        }
    }
}
