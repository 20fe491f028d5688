/*
 * Shows chat notices as rows with a portrait and a label, and lets the user accept or ignore one.
 * getView first calls bindItem, which parses the notice into the shared fields iconId and label,
 * and then reads those fields, so the two steps must stay together and in that order.
 * acceptRequest and ignoreRequest show a progress dialog and pass the notice, the dialog and this
 * adapter to a task on a new thread. removeItem keeps this list and ChatManager's notices in step.
 */
package com.lc.duelking.ui.adpater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatNotice;
import com.lc.duelking.ui.Clearable;

import java.util.List;

public class ChatNotificationAdapter extends ArrayAdapter implements Clearable {

    private static final String TAG = ChatNotificationAdapter.class.getName();
    /**
     * Built with a reference to this adapter and attached to the ListView in the constructor, so
     * row clicks come back to this adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new NotificationItemClickListener(this);
    Activity activity;
    /**
     * Scratch output of bindItem, read right after it by getView; -1 means the message had no icon
     * prefix.
     */
    private int iconId;
    String label;


    public ChatNotificationAdapter(Activity activity, ListView list, List data) {
        super(activity, 0, data);
        this.activity = activity;
        list.setOnItemClickListener(itemClickListener);
    }

    /**
     * Removes the notice both from the rows shown here and from ChatManager.
     */
    void removeItem(ChatNotice chatNotice) {
        remove(chatNotice);
        ChatManager.getInstance().removeNotice(chatNotice);
    }

    // The message has the form "<icon>+<name>"; without '+' it is the name alone
    private void bindItem(int position) {
        // Examples: "12+Alice" gives iconId 12 and label "Alice"; "Bob" gives label "Bob" and
        // iconId -1; a null message keeps the fallback "ID:" plus the sender's user id. A prefix
        // that is not an integer makes Integer.valueOf throw NumberFormatException.
        ChatNotice notice = (ChatNotice) getItem(position);
        iconId = -1;
        label = "ID:" + new ChatEntity(notice.getSender()).getUserId();
        if (notice != null) {
            String message = notice.getMessage();
            if (message != null) {
                int plus = message.indexOf('+');
                if (plus != -1) {
                    label = message.substring(plus + 1);
                    iconId = Integer.valueOf(message.substring(0, plus));
                } else {
                    label = message;
                }
            }
        }
    }

    final void acceptRequest(int position) {
        ChatNotice chatNotice = (ChatNotice) getItem(position);
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在同意...");
        // The dialog cannot be dismissed by touching outside it, so it stays up while the task
        // holds it; the work runs off the UI thread.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread(new AcceptTask(this, chatNotice, progressDialog)).start();
    }

    final void ignoreRequest(int position) {
        ChatNotice chatNotice = (ChatNotice) getItem(position);
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在忽略...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread(new IgnoreTask(this, chatNotice, progressDialog)).start();
    }

    /**
     * Only drops the activity reference; getView and both request methods use activity as their
     * Context afterwards.
     */
    public void clear() {
        activity = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatNotificationHolder chatNotificationHolder;
        // A new row is inflated and its views are cached in a holder on the tag; a recycled row
        // reuses that holder.
        if (convertView == null) {
            chatNotificationHolder = new ChatNotificationHolder();
            convertView = View.inflate(activity, R.layout.applyfriend_listitem, null);
            chatNotificationHolder.portraitImage = ((ImageView) convertView.findViewById(R.id.portrait_image));
            chatNotificationHolder.nicknameText = ((TextView) convertView.findViewById(R.id.nickname));
            convertView.setTag(chatNotificationHolder);
        } else {
            chatNotificationHolder = (ChatNotificationHolder) convertView.getTag();
        }
        // Must run before label and iconId are read below, because both fields still hold the
        // previous row's values until then.
        bindItem(position);
        chatNotificationHolder.nicknameText.setText(label);
        chatNotificationHolder.portraitImage.setBackgroundResource(MainApp.getMappedCode(iconId));
        return convertView;
    }
}
