/*
 * Drives the main home screen. It starts and stops the menu icon animations in onStart and onStop,
 * and launches feature screens from menu clicks. It also runs the first-time guide using guideStep
 * and the mask views inherited from BaseActivity; while the guide shows, only the step it asks for
 * reacts to clicks. A friend-mail BroadcastReceiver is registered in onResume and unregistered in
 * onPause, and the handler is registered with the broadcast service under logTag. PayManager is
 * set up once per instance, tracked by restarted.
 */
package com.lc.duelking.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.chat.ChatAction;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.pay.PayManager;
import com.lilgame.lianliankan.LianliankanActivity;

import java.io.UnsupportedEncodingException;

@SuppressLint("HandlerLeak")
public class MainHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 该Activity中需要显示的图片
	 */
	private ImageView rankIcon, onlineBattleIcon = null;
	private ImageView drawCardIcon,lianliankanIcon,teamIcon,exhibitionIcon,npcBattleIcon,discussIcon,solitaireIcon,wikiIcon;
	private View freshmanButton,chatButton;
	/**
	 * 游戏业务层对象
	 */
	private GameBiz gameBiz = null;
	/**
	 * 引导相关参数
	 */
	private PrefsHelper preferences = null;
	/**
	 * 消息处理器
	 */
	MainHomeHandler handler = new MainHomeHandler(this);
	/**
	 * False until the first onResume finishes or the activity is restarted; while it is false,
	 * onResume sets up PayManager once.
	 */
	private boolean restarted = false;
	
	/**
	 * 好友消息广播接收器
	 */
	private BroadcastReceiver friendMailReceiver = new FriendMailReceiver(this);
	/**
	 * Each icon's background must be an AnimationDrawable, or the cast throws. Called from onStart
	 * and paired with stopIconAnimations in onStop.
	 */
	private void startIconAnimations(){
		((AnimationDrawable) drawCardIcon.getBackground()).start();
		((AnimationDrawable) rankIcon.getBackground()).start();
		((AnimationDrawable) lianliankanIcon.getBackground()).start();
		((AnimationDrawable) teamIcon.getBackground()).start();
		((AnimationDrawable) exhibitionIcon.getBackground()).start();
		((AnimationDrawable) npcBattleIcon.getBackground()).start();
		((AnimationDrawable) discussIcon.getBackground()).start();
		((AnimationDrawable) solitaireIcon.getBackground()).start();
		((AnimationDrawable) wikiIcon.getBackground()).start();
	}
	private void stopIconAnimations(){
		((AnimationDrawable) drawCardIcon.getBackground()).stop();
		((AnimationDrawable) rankIcon.getBackground()).stop();
		((AnimationDrawable) lianliankanIcon.getBackground()).stop();
		((AnimationDrawable) teamIcon.getBackground()).stop();
		((AnimationDrawable) exhibitionIcon.getBackground()).stop();
		((AnimationDrawable) npcBattleIcon.getBackground()).stop();
		((AnimationDrawable) discussIcon.getBackground()).stop();
		((AnimationDrawable) solitaireIcon.getBackground()).stop();
		((AnimationDrawable) wikiIcon.getBackground()).stop();
	}
	private void setButtonListeners(){
		// Applied again on every onResume. The guide masks share this same listener, so onClick
		// sees both guide taps and button clicks.
		chatButton.setOnClickListener(this);
		freshmanButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.cancel();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * 处理引导遮罩以及聊天、活动按钮的点击
	 */
	public void onClick(View v) {
		// First guide tap: any click during the welcome step moves to stateTwo and shows the next
		// guide at the on-screen position of guideHelper.locationView. The view-ID checks below
		// still run for the same click.
		if(isGuideShowing()&&guideStep==stateOne){
			guideStep = stateTwo;
			hideGuide(false);
			int[] location = new int[2];
			guideHelper.locationView.getLocationOnScreen(location);
			showGuide(guideHelper.guideTarget, location[0], location[1],guideParent,false,true,1,"我们需要用卡牌组成卡组来进行决斗，你所拥有的卡牌都存放在卡库中。\n请点击卡库查看卡牌!");
		}
		// 跳转至聊天界面
		if (v.getId() == R.id.btnFreshmanChat){
			Intent intent = new Intent(this,GameChatActivity.class);
			intent.putExtra("chat_type", 1);
			MainApp.launchActivity(this, intent);
		}
		// 跳转至活动界面
		if(v.getId() == R.id.btnFreshmanGuide){
			MainApp.launchActivity(this, new Intent(this,FreshmanActivity.class));
		}
	}

	/**
	 * 点击事件监听
	 * @param view 相关事件监听的控件对象
	 */
	public void onClickMainModel(View view) {
		Intent intent = null;
		// 正在显示引导
		if(guideShowing){
			if(guideStep==stateNine){
				if(view.getId() == R.id.battle_online){
					try {
						// Message 1001 is posted before the room-list request, and 1002 if
						// building the request throws an encoding error.
						handler.sendEmptyMessage(1001);
						// 获取在线房间列表
						gameBiz.getOnlineRoomList();
					} catch (UnsupportedEncodingException e) {
						handler.sendEmptyMessage(1002);
					}
				}
			}
		} else {
			switch (view.getId()) {
				// 俱乐部排行榜
				case R.id.team_rank_btn:	
					intent = new Intent(this, RankActivity.class);
					break;
				// 卡牌展览馆
				case R.id.card_exhibition_btn:
					intent = new Intent(this, CardExhibitionActivity.class);
					break;
				// NPC对战
				case R.id.battle_with_npc:
					intent = new Intent(this, NpcActivity.class);
					break;
				// 联网决斗
				case R.id.battle_online:
					try {
						handler.sendEmptyMessage(1001);
						// 获取在线房间列表
						gameBiz.getOnlineRoomList();
					} catch (UnsupportedEncodingException e) {
						handler.sendEmptyMessage(1002);
					}
					break;
				case R.id.lianliankan:
					intent = new Intent(this,LianliankanActivity.class);
					break;
				//俱乐部按钮
				case R.id.team_btn:
					intent  = new Intent(this, TeamActivity.class);
					break;
				default:
					break;
			}
			//若intent不为空，即跳转至其他activity
			if (intent != null) {
				MainApp.launchActivity(this, intent);
			}
		}
	}

	/**
	 * 进入该Activity时，需要做的事情
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 行为初始化
		setContentView(R.layout.activity_main_home);
		gameBiz = GameBiz.getInstance();
		logTag = "MainHomeActivity_gameking";
		//图标
		drawCardIcon = (ImageView)findViewById(R.id.draw_card_btn);
		rankIcon = (ImageView)findViewById(R.id.team_rank_btn);
		lianliankanIcon = (ImageView)findViewById(R.id.lianliankan);
		teamIcon = (ImageView)findViewById(R.id.team_btn);
		exhibitionIcon = (ImageView)findViewById(R.id.card_exhibition_btn);
		npcBattleIcon = (ImageView)findViewById(R.id.battle_with_npc);
		discussIcon = (ImageView)findViewById(R.id.ic_disscuss);
		solitaireIcon = (ImageView)findViewById(R.id.ic_solitaire);
		onlineBattleIcon = (ImageView)findViewById(R.id.battle_online);
		wikiIcon = (ImageView)findViewById(R.id.ic_wiki);
		chatButton = findViewById(R.id.btnFreshmanChat);
		freshmanButton = findViewById(R.id.btnFreshmanGuide);
		// onResume passes guideParent to showGuide to hold the masks, so it must be set here.
		guideParent = (ViewGroup)findViewById(R.id.activity_main_home_mrl);
		//加载配置
		preferences = PrefsHelper.getInstance(this);
	}

	protected void onDestroy() {
		
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
	}

	// 离开界面时注销好友消息广播接收器
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerReceiver at the end of onResume, so the receiver is registered only
		// between resume and pause.
		unregisterReceiver(friendMailReceiver);
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Marks a restart so onResume skips the PayManager setup when the activity comes back from
		// being stopped.
		restarted = true;
	}

	/**
	 * 显示界面时处理未读邮件、新手引导，并注册广播接收器
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The guide views are built again on every resume, before any guide decision below.
		super.initGuideViews(null);
		MainApp.broadcastService.register(logTag, handler);
		// A positive unread count sends the friend-mail broadcast, then clears the flag so later
		// resumes don't send it again.
		if(PlayerSession.getInstance().getUnreadMailCount()>0){
			sendBroadcast(new Intent("lc.duelking.friendmail.broadcast"));
			PlayerSession.getInstance().setUnreadMailFlag((byte)0);
		}
		preferences = PrefsHelper.getInstance(MainApp.getContext());
		// The welcome step runs only if the guide was never marked shown for this tag, no guide is
		// visible, and guideStep is still 0. The masks are then wired to onClick so any tap moves
		// the guide on.
		if(!preferences.isGuideShown(logTag)&&!guideShowing){
			if(guideStep==0&&!guideShowing){
				guideStep = stateOne;
				showGuide(null,0,0,guideParent,false,true,1,"欢迎来到决斗之城!下面让我们来简单了解一下如何进行决斗!\n点击任意位置进入引导流程!");
				if(maskView!= null){
					maskView.setOnClickListener(this);
				}
				if(leftMask!=null){
					leftMask.setOnClickListener(this);
				}
				if(rightMask!=null){
					rightMask.setOnClickListener(this);
				}
				if(bottomMask!=null){
					bottomMask.setOnClickListener(this);
				}
			}else if(guideStep==stateEight&&guideShowing){
				guideStep = stateNine;
				int[] location = new int[2];
				onlineBattleIcon.getLocationOnScreen(location);
				showGuide(onlineBattleIcon, location[0], location[1],guideParent,false,true,3,"下面让我们了解一下如何进行决斗吧~\n请点击联网决斗场");
				preferences.markGuideShown(logTag);
			}
		}else if(guideStep==stateEight&&guideShowing){
			// Coming back with the guide at stateEight moves it to stateNine, points it at the
			// online battle icon and marks the guide shown, so the welcome branch can't start
			// again.
			guideStep = stateNine;
			int[] location = new int[2];
			onlineBattleIcon.getLocationOnScreen(location);
			showGuide(onlineBattleIcon, location[0], location[1],guideParent,false,true,3,"下面让我们了解一下如何进行决斗吧~\n请点击联网决斗场");
			preferences.markGuideShown(logTag);
		}
		setButtonListeners();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatAction.FRIEND_MAIL_ACTION);
		registerReceiver(friendMailReceiver, filter);
		// 仅在首次显示时初始化支付管理
		if(restarted==false){
			// Example: create then resume runs init and sets the flag; a later stop, onRestart and
			// resume skips it.
			PayManager.getInstance().init(this);
			restarted = true;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		startIconAnimations();
	}
	@Override
	protected void onStop() {
		super.onStop();
		stopIconAnimations();
	}
}
