/*
 * Shows world-channel chat messages, with the user's own messages on a right-hand layout and
 * everyone else's on a left-hand one. getItemViewType splits the rows by isSelf, so the ListView
 * recycles a row only into a message from the same side. getView fills the cached holder and shows
 * a time header only on the first row or when a message is not close in time to the one before it.
 * clear drops the inflater, and getView needs it to build new rows.
 */
package com.lc.duelking.ui.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.ui.Clearable;
import com.lc.duelking.utils.TimeUtils;

import java.util.Date;
import java.util.List;

/**
 * 世界频道的信息适配器
 */
public class ChatWorldMessageAdapter extends ArrayAdapter implements Clearable {

    private final static String TAG = ChatWorldMessageAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    public ChatWorldMessageAdapter(Context context, List infos) {
        super(context, 0, infos);
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getViewTypeCount() {
        // Two types match the two layouts; getItemViewType must stay in the range 0 to 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatWorldMessage chat = (ChatWorldMessage) getItem(position);
        if (chat.isSelf) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatWorldMessage chat = (ChatWorldMessage) getItem(position);
        ChatWorldMessageHolder holder;
        if (convertView == null) {
            // The layout is fixed when the row is inflated; reusing convertView later is correct
            // only because getItemViewType gives the same isSelf split.
            convertView = inflater.inflate(chat.isSelf ? R.layout.world_message_right : R.layout.world_message_left, parent, false);
            holder = new ChatWorldMessageHolder();

            holder.sendingBar = ((ProgressBar) convertView.findViewById(R.id.pb_sending));
            holder.headImage = ((ImageView) convertView.findViewById(R.id.iv_userhead));
            holder.failImage = ((ImageView) convertView.findViewById(R.id.iv_sendfail));
            holder.nameText = ((TextView) convertView.findViewById(R.id.tv_username));
            holder.timeText = ((TextView) convertView.findViewById(R.id.tv_sendtime));
            holder.contentText = ((TextView) convertView.findViewById(R.id.tv_chatcontent));

            convertView.setTag(holder);
        } else {
            holder = (ChatWorldMessageHolder) convertView.getTag();
        }

        // 给控件设置数据
        holder.headImage.setBackgroundResource(MainApp.getMappedCode(chat.headId));
        holder.contentText.setText(chat.content);
        // Own messages get no name; other users fall back to "ID:" plus their user id when the
        // nickname is empty.
        if (chat.isSelf == false){
            String username = chat.nickname;
            if (TextUtils.isEmpty(username)) {
                username = "ID:" + chat.userId;
            }
            holder.nameText.setText(username);
        }

        // time is in seconds and becomes milliseconds; the long multiplier keeps the product in
        // long arithmetic, so 90 gives 90000 ms.
        long time = chat.time * 1000L;
        Date date = new Date(time);
        // The first row has no previous message, so it always shows its time.
        if (position == 0) {
            // 第一行，显示时间
            holder.timeText.setText(TimeUtils.formatTime(date));
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            ChatWorldMessage preChat = (ChatWorldMessage) getItem(position - 1);
            if (TimeUtils.isCloseTime(time, preChat.time * 1000L)) {
                // 与上一条时间相近，隐藏时间
                holder.timeText.setVisibility(View.GONE);
            } else {
                holder.timeText.setText(TimeUtils.formatTime(date));
                holder.timeText.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void clear() {
        inflater = null;
    }

}
