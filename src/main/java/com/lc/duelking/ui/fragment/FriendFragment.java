/*
 * Shows the player's friend list with a friend-ID field and an add button, driven by messages that
 * reach handleMessage. Each resume clears two readiness flags and requests both the friend list
 * and the team list. The replies set the flags, and once both are set, sendRefreshIfReady posts
 * 1001, which rebuilds rows from FriendStore, filters them against the chat server's list and
 * fills team names from the cached teams. Other message codes open or close the activity's shared
 * progress dialog, toast add and delete results, and pass notifications to the FriendInfoDialog
 * opened by tapping a row.
 */
package com.lc.duelking.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatEntityCache;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.data.FriendStore;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.ui.FriendActivity;
import com.lc.duelking.ui.LcAlertDialog;
import com.lc.duelking.ui.LeakSafeEditText;
import com.lc.duelking.ui.adpater.FriendListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FriendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	static final String logTag = FriendFragment.class.getName();
	
	/**
	 * Watched by FriendSearchWatcher from creation; onDestroy clears it and detaches that watcher.
	 */
	LeakSafeEditText idEdit;
	private FriendListView friendListView;
	private ImageButton addButton;
	private TextView friendCountView;
	// 好友数量
	private int friendCount;

	private InputMethodManager inputMethodManager;
	/**
	 * Set in onActivityCreated; its progressDialog is the one spinner that every request path here
	 * shows and cancels.
	 */
	FriendActivity activity;
	/**
	 * Dialog for the most recently tapped row; each tap replaces it, and handleMessage only passes
	 * notifications to it while it is showing.
	 */
	public FriendInfoDialog infoDialog;
	
	/**
	 * One-shot flag read by the 1001 refresh: true leaves infoDialog open and resets the flag to
	 * false, while false dismisses infoDialog.
	 */
	boolean keepDialog;
	// 已发送好友添加请求的玩家ID,等待返回
	int pendingFriendId = -1;
	
	// 本地战队列表缓存
	private List teams = new ArrayList();
	
	// 标记好友列表是否就绪
	private boolean friendsReady;
	// 标记本地战队列表是否就绪
	private boolean teamsReady;
	
	/**
	 * The activity's message handler, taken in onActivityCreated; refreshes and follow-up messages
	 * are posted through it rather than run inline.
	 */
	private Handler handler;
	
	/**
	 * 好友ID输入框的监听器
	 */
	private TextWatcher textWatcher = new FriendSearchWatcher(this);
	
	// 本地查找战队名称
	private String getTeamName(int teamId) {
		// Linear scan of the cached teams by id. With no match, or before any team list has
		// arrived, the id itself comes back as text, e.g. 42 gives "42".
		Iterator itr = teams.iterator();
		while (itr.hasNext()) {
			TeamInfo teamInfo = (TeamInfo)itr.next();
			if (teamInfo.id == teamId) {
				return teamInfo.getName();
			}
		}
		return "" + teamId;
	}
	
	// 当好友列表以及本地战队列表都同步完成之后,发送一条数据刷新Message
	private void sendRefreshIfReady() {
		// Whichever of the two replies comes second triggers the refresh. onResume clears both
		// flags first, so a flag left over from an earlier round cannot fire it alone.
		if (friendsReady && teamsReady) {
			handler.sendEmptyMessage(1001);
		}
	}
	
	// 关闭键盘
	private void hideKeyboard() {
		// Skipped when the soft input is already in the hidden state or no view has focus, since
		// the window token is taken from the focused view.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.
			LayoutParams.SOFT_INPUT_STATE_HIDDEN && activity.getCurrentFocus() != null) {

			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().
				getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		Intent intent;
		// Only an Intent payload is kept. Cases 99973, 99984 and 99983 read extras from it
		// directly and so need one attached, while 99967 falls back to -1 on null.
		if (msg.obj instanceof Intent) {
			intent = (Intent)msg.obj;
		} else {
			intent = null;
		}
		GLog.d(logTag, 4, "what = " + msg.what);
		short result;

	    switch (msg.what) {
	    
	    case 99985:
	    	// Friend-list reply: mark friends ready and refresh if the teams are ready too.
	    	friendsReady = true;
	    	sendRefreshIfReady();
	    	return;
	    	
	    case 99960:
			// Only arg1 0 replaces the cache, with a new list holding a copy of TeamBiz's current
			// teams. Any other arg1 keeps the old cache but still marks teams ready, so the friend
			// refresh is not held back.
			if (msg.arg1 == 0) {
				teams = new ArrayList();
				teams.addAll(TeamBiz.getInstance().getTeamList());
			}
			teamsReady = true;
			sendRefreshIfReady();
			return;
			
	    case 1003:
	    	
	    	// Notifications are dropped when no info dialog is on screen.
	    	if (infoDialog != null && infoDialog.isShowing()) {
	    		infoDialog.handleNotify();
	    	}
	    	return;
	    	
	    case 99994:
	    	GLog.d(logTag, 4, "UI_VS_REJECT_NOTIFY");
	    	if (infoDialog != null && infoDialog.isShowing()) {
	    		infoDialog.cancel();
	    	}
	    	return;
	    	
	    case 1001:
	    	// The shown count is the number of rows that passed the chat-server filter, not the
	    	// raw size of the stored list.
	    	ArrayList data = buildFriendList();
	    	friendCount = data.size();
	    	friendListView.setData(data);
	    	friendCountView.setText(String.valueOf(friendCount));
	    	// Closes the spinner opened by onResume or by a request path.
	    	activity.progressDialog.cancel();
	    	if (keepDialog) {
	    		keepDialog = false;
	    	} else if (infoDialog != null) {
	    		infoDialog.dismiss();
	    	}
	    	return;
	    	
	    case 1004:
	    	// Codes 1004 and 1006 both open the spinner, and 1005 closes it.
	    	activity.progressDialog.show(activity);
	    	return;
	    	
	    case 1005:
	    	activity.progressDialog.cancel();
	    	return;
	    	
	    case 1006:
	    	activity.progressDialog.show(activity);
	    	return;
	    	
	    case 99973:
	    	activity.progressDialog.cancel();
	    	// A missing resultcode defaults to -1 and is reported as a failure.
	    	result = intent.getShortExtra("resultcode", (short)-1);
	    	if (result == 0) {
	    		int reqId = intent.getIntExtra("id", 0);
	    		// A reply whose id equals pendingFriendId means a request went out; e.g. pending
	    		// 1234 with id 1234 toasts the sent message and resets pending to -1. Any other id
	    		// is taken as a completed add, and the friend list is requested again; its reply
	    		// refreshes the rows as long as both flags are still set from the last round.
	    		if (pendingFriendId == reqId) {
	    			pendingFriendId = -1;
	    			Toast.makeText(activity, "好友申请已发送!", Toast.LENGTH_SHORT).show();
	    		} else {
	    			Toast.makeText(activity, "好友添加成功!", Toast.LENGTH_SHORT).show();
	    			try {
	    				FriendsBiz.getInstance().sendGetFriendList();
	    			} catch (UnsupportedEncodingException ex) {
	    				ex.printStackTrace();
	    			}
	    		}
	    	} else {
	    		Toast.makeText(activity, "好友添加失败!", Toast.LENGTH_SHORT).show();
	    	}
	    	return;
	    	
	    case 99984:
	    	short code = intent.getShortExtra("resultcode", (short)-1);
	    	
	    	// The result code is moved into arg1 of a 1002 message and posted through the handler,
	    	// so the dialog refresh runs as its own message.
	    	Message uiMsg = Message.obtain();
	    	uiMsg.arg1 = code;
	    	uiMsg.what = 1002;
	    	handler.sendMessage(uiMsg);
	    	return;
	    	
	    case 1002:
	    	// Only result 0 refreshes a showing dialog; other codes are ignored.
	    	if (msg.arg1 == 0 && infoDialog != null && infoDialog.isShowing()) {
	    		infoDialog.refreshState();
	    	}
	    	return;
	    	
	    case 99983:
	    	int friendUin = intent.getIntExtra("id", -1);
	    	result = intent.getShortExtra("resultcode", (short)-1);
	    	// The reply counts as "no such player" only when an add is pending and the result is
	    	// 4. Any other case removes friendUin from the list. E.g. pending 555 with result 4
	    	// toasts and clears pending, while pending 555 with result 0, or pending -1 with any
	    	// result, takes the removal path.
	    	if (pendingFriendId == -1 || result != 4) {
	    		
	    		// Message 1005 closes the spinner through the handler instead of directly.
	    		handler.sendEmptyMessage(1005);
	    		// 更新好友列表, 将好友从列表中删除,并更新界面
	    		List<CResponseGetFriendListPara.Friend> friendsList = FriendStore.getInstance().getFriendList();
	    		// 查找被删除的好友
	    		for (int indx=0; indx<friendsList.size(); indx++) {
	    			// Only the first entry with the matching uin is removed, and the break ends
	    			// the loop right after, so no shifted index is read. With no match, the list
	    			// stays as it was.
	    			if (friendsList.get(indx).getUin() == friendUin) {
	    				// 找到并删除
	    				friendsList.remove(indx);
	    				break;
	    			}
	    		}
	    		// The row rebuild goes through the readiness check, so it waits if either flag is
	    		// still clear.
	    		sendRefreshIfReady();
	    	} else {
	    		// 不存在这个玩家
	    		pendingFriendId = -1;
	    		activity.progressDialog.cancel();
	    		Toast.makeText(activity, "没有这个这个玩家!", Toast.LENGTH_SHORT).show();
	    	}
	    	return;
	    
	    case 99967:
	    	activity.progressDialog.cancel();
	    	// A null intent or an absent errorCode is treated as -1, which is reported as a
	    	// failure.
	    	short errorCode = intent != null ? intent.getShortExtra("errorCode", (short)-1) : (short)-1;
	    	if (errorCode == 0) {
	    		Toast.makeText(activity, "发送成功!", Toast.LENGTH_SHORT).show();
	    	} else {
	    		Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT).show();
	    	}
	    	return;
	    }
	}

	@Override
	public boolean onBackPressed() {
		// True while an info dialog exists and has not been dismissed; false when none was ever
		// opened.
		return infoDialog != null && !infoDialog.isDismissed();
	}
	
	/**
	 * Each row is a HashMap keyed name, level, head, id, team, power and point, plus online when
	 * the level is 0 or 1. While the chat server reports online, a friend is kept only if its chat
	 * user key is in that server's list. When the server is offline or that fetch throws, every
	 * stored friend is kept. Each kept friend is also added to ChatEntityCache, with its mapped
	 * icon as type.
	 */
	public ArrayList buildFriendList() {
		
		ArrayList rows = new ArrayList();
		List<CResponseGetFriendListPara.Friend> friends = FriendStore.getInstance().getFriendList();
		List chatFriends = new ArrayList();
		List keptFriendIds = new ArrayList();
		boolean chatServerOnline = ChatManager.getInstance().isOnline();
		
		if (chatServerOnline) {
			try {
				// If fetching the chat list fails, the friends are kept as when the chat server is
				// offline.
				chatFriends = ChatManager.getInstance().getFriendList();
				GLog.d(logTag, 4, "chat server friends cnt: " + chatFriends.size());
			} catch (Exception e) {
				chatServerOnline = false;
			}
		}

		GLog.d(logTag, 4, "duel server friend cnt: " + friends.size());
		
		for (int i=0; i<friends.size(); i++) {
			CResponseGetFriendListPara.Friend friend = friends.get(i);
			ChatEntity chatEntity = new ChatEntity(friend.getUin(), String.valueOf(friend.getNickname()));
			
			// The chat list entries are strings, as the loop below casts them, and membership is
			// tested with this friend's user key.
			if (chatServerOnline == false || chatFriends.contains(chatEntity.getUserKey())) {
				
				GLog.d(logTag, 4, "Friend nick = " + friend.getNickname());
				keptFriendIds.add(friend.getUin());
				HashMap item = new HashMap();
				int vipLevel = friend.getVip();
				// The icon code mapped from the vip level serves as both the row's head and the
				// cached entity's type.
				int photoIcon = MainApp.getMappedCode(vipLevel);

				item.put("name", friend.getNickname());
				item.put("level", "" + PlayerSession.getInstance().getRankName(friend.getStatus()));
				item.put("head", photoIcon);
				item.put("id", String.valueOf(friend.getUin()));
				item.put("team", getTeamName(friend.getFightCount()));
				item.put("power", String.valueOf(friend.getLastLoginTime()));
				item.put("point", String.valueOf(friend.getScore()));
				chatEntity.setType(photoIcon);
				ChatEntityCache.getInstance().add(chatEntity);
				
				// Level values other than 0 and 1 leave the online key out of the row.
				if (friend.getLevel() == 0) {
					item.put("online", false);
				} else if (friend.getLevel() == 1) {
					item.put("online", true);
				}
				rows.add(item);
			} else {
				// Friends missing from the chat list are only logged and left out of the rows.
				GLog.d(logTag, 4, "uin: " + friend.getUin() + "nick: " + 
						chatEntity.getNickname() + " is not a friend in chat server, " + 
						"delete it in duel server.");
			}
		}
		
		// This loop only logs chat-server entries whose user id is not among the kept game
		// friends; it changes no list.
		for (int i = 0; i < chatFriends.size(); i++) {
			String uin = (String)chatFriends.get(i);
			ChatEntity entity = new ChatEntity(uin);
			if (!keptFriendIds.contains(entity.getUserId())) {
				GLog.d(logTag, 4, "uin: " + entity.getUserId() + " is not a friend in game server, " + 
						"delete it in chat server.");
			}
		}
		return rows;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast needs the host to be a FriendActivity. The handler and views are wired here,
		// once the view exists, and the count text starts at "0" until the first refresh.
		activity = (FriendActivity)getActivity();
		handler = activity.getMessageHandler();
		friendListView = (FriendListView)getView().findViewById(R.id.friendlist);
		friendListView.setOnItemClickListener(this);
		addButton = (ImageButton)getView().findViewById(R.id.addfriend);
		addButton.setOnClickListener(this);
		friendCountView = (TextView)getView().findViewById(R.id.friend_count);
		friendCountView.setText("0");
        idEdit = (LeakSafeEditText)getView().findViewById(R.id.s_editText);
        idEdit.addTextChangedListener(textWatcher);
        inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addfriend) {
			// Blank input and the player's own id are rejected with a toast; the own-id test
			// compares the typed text with the id written as a string. Otherwise a yes/no dialog
			// opens, and AddFriendClickListener gets the typed text for the yes button.
			String idText = idEdit.getText().toString();
			
            if (idText == null || idText.length() <= 0) {
           	 	Toast.makeText(activity, "朋友ID不能为空!", Toast.LENGTH_SHORT).show();
           	 	return;
            }
            
            if (idText.equals("" + PlayerSession.getInstance().getUserId())) {
            	 Toast.makeText(activity, "不可以添加自己为好友!", Toast.LENGTH_SHORT).show();
            	 return;
            }
            
            // 添加好友确认
            new LcAlertDialog.Builder(activity).setTitle("添加好友")
	            .setMessage("确定要加ID为" + idText + "的玩家为好友吗?")
	            .setPositiveButton("是", new AddFriendClickListener(this, idText))
	            .setNegativeButton("否", null).show();
			
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_friend, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the field and detaches the watcher that was created with the fragment.
		idEdit.clear();
		idEdit.removeTextChangedListener(textWatcher);
		
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		
		// The row is the HashMap built by buildFriendList; each tap builds a new dialog with the
		// row's position and the shared handler.
		HashMap map = (HashMap)adapter.getItemAtPosition(position);
		
		infoDialog = new FriendInfoDialog(
	            this, activity, map, position, handler);
	    infoDialog.show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the soft keyboard so it does not stay open after the fragment leaves the screen.
		hideKeyboard();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Both flags are cleared before the two requests, so the next refresh waits for both
			// new replies. If sendGetFriendList throws, the team request and the spinner are
			// skipped for this resume.
			teamsReady = false;
			friendsReady = false;
			FriendsBiz.getInstance().sendGetFriendList();
			TeamBiz.getInstance().requestGetTeamList((short)0, (short)50);
			activity.progressDialog.show(activity);
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
	}
	
}
