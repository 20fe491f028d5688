/*
 * Base for the game's screens. onCreate sets a full-screen, title-less, keep-awake window,
 * measures the display, adds the activity to MainApp.pendingList and registers a receiver for four
 * invitation and mail broadcasts, which onDestroy undoes. onResume restarts music track 0 on every
 * screen except the splash, registers the chat receiver and attaches PayManager, and onPause
 * undoes the receiver and music parts. It also fills the player header from PlayerSession and
 * builds the tutorial overlay: showGuide dims the screen with one mask, or four masks around a
 * target view plus a highlight and a tip, and hideGuide takes them down. The static guideShowing
 * flag is shared by every screen and blocks the back key while a guide is up.
 */
package com.lc.duelking.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.chat.ChatAction;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.log.GLog;
import com.lc.duelking.pay.PayCallback;
import com.lc.duelking.pay.PayManager;
import com.lc.duelking.ui.lib.GuideController;
import com.lc.duelking.ui.lib.GuideHelper;
import com.lc.duelking.ui.lib.TimerManager;
import com.lc.duelking.util.DigitIcons;
import com.lc.duelking.util.PrefsHelper;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so a guide opened on one screen still counts on any other; only resetGuide clears
	 * it.
	 */
	public static boolean guideShowing = false;
	public static int guideStep = 0;
	public static int stateOne = 1;
	public static int stateTwo = 2;
	public static int stateThree = 3;
	public static int stateFour = 4;
	public static int stateFive = 5;
	public static int stateSix = 6;
	public static int stateSeven = 7;
	public static int stateEight = 8;
	public static int stateNine = 9;
	public static int stateTen = 10;
	public static int stateEleven = 11;
	
	/**
	 * Clears the shared flag and stores true under KEY_GUIDE; hideGuide(true) calls this.
	 */
	public static void resetGuide() {
		guideShowing = false;
		PrefsHelper.getInstance(MainApp.getContext()).putBoolean(PrefsHelper.KEY_GUIDE, true);
	}

	public String logTag = "BaseACtivity_gameking";
	public TimerManager progressDialog = TimerManager.getInstance();
	public GuideHelper guideHelper = null;
	public ImageView maskView = null;
	public ImageView leftMask = null;
	public ImageView rightMask = null;
	public ImageView bottomMask = null;
	public ImageView highlightImage = null;
	public RelativeLayout highlightContainer = null;
	public ViewGroup guideParent = null;
	/**
	 * Picks one of the placements in showGuide; 1 is left middle.
	 */
	protected int guideDirection = 1;
	int guideDelay = 500;
	int guideOffset = 160;
	ViewTreeObserver.OnPreDrawListener preDrawListener = null;
	private TextView idView = null;
	private TextView nicknameView = null;
	private TextView duelPointsView = null;
	private TextView cardPowerView = null;
	private TextView cardDiamondView = null;
	private PlayerSession userData = PlayerSession.getInstance();
	private NotificationReceiver notificationReceiver = null;
	GuideController guideController = null;
	View guideView = null;
	View newMessageBadge;
	/**
	 * Posted 200 ms after the guide views are added.
	 */
	Runnable showGuideTask = new GuideFootbarTask(this);
	boolean guideFlag = false;
	/**
	 * Set by measureScreen in onCreate; showGuide sizes its masks from them, so it must run after
	 * onCreate.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	private PrefsHelper settings = null;
	private BroadcastReceiver chatReceiver = new ChatBroadcastReceiver(this);

	/**
	 * Draws the player's mapped level code onto navi_level_bg; the numbers are passed to
	 * DigitIcons.createBitmap as they stand.
	 */
	private Drawable buildBackgroundDrawable() {
		Bitmap bitmap = DigitIcons.createBitmap(MainApp.getMappedCode(PlayerSession.getInstance().getLevel()),
				R.drawable.navi_level_bg, 110, 7, 135.0f);
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * Shows the badge on any screen but FriendActivity when chat has new messages or requests; it
	 * never hides it, and newMessageBadge must already be bound by initGuideViews.
	 */
	private void updateChatIndicator() {
		if (!(this instanceof FriendActivity)
				&& (ChatManager.getInstance().hasNewMessages() || ChatManager.getInstance().hasNewRequests())) {
			newMessageBadge.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Full display size in pixels, read once per onCreate.
	 */
	private void measureScreen() {
		WindowManager windowManager = getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	public void clearGuideRefs() {
		guideHelper = null;
		guideController = null;
	}

	/**
	 * Dims everything but the target view: topHeight is the top mask's height and topLeftWidth the
	 * left mask's width, and the view's own size is the gap left clear; a null view dims the whole
	 * screen.
	 */
	@SuppressLint("InflateParams")
	protected void showGuide(View view, int topLeftWidth, int topHeight, ViewGroup parent, boolean layoutNow,
			boolean replace, int direction, String text) {
		guideParent = parent;
		guideDirection = direction;
		guideText = text;
		GLog.i(logTag, 1, "set guideDirection = " + guideDirection);
		guideShowing = true;
		guideView = getLayoutInflater().inflate(R.layout.guide_tip, null);
		RelativeLayout.LayoutParams guideParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		TextView textLabel = (TextView) guideView.findViewById(R.id.content);
		textLabel.setText(text);

		// Case 3 and case 5 give the same placement; any other value adds no rule, which leaves
		// the tip at the parent's top left.
		switch (direction) {
		case 1:
			// guide view is located at left middle
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			guideParams.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 2:
			// guide view is located at left bottom
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 3:
			// guide view is located at left top
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 4:
			// guide view is located at right middle
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			guideParams.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 5:
			// guide view is located at left top
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 6:
			// guide view is located at right bottom
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			guideParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		default:
			break;
		}

		guideView.setLayoutParams(guideParams);
		// The tip is added hidden.
		guideView.setVisibility(View.GONE);

		if (view == null) {
			// full screen mask
			maskView = new ImageView(this);
			// The top mask's id is what the other masks and the highlight use in BELOW rules, so
			// it must not clash with ids already in the parent.
			maskView.setId(999999);
			RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
			maskParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			maskView.setLayoutParams(maskParams);
			maskView.setBackgroundColor(0x90000000);
			maskView.setOnClickListener(new FullMaskClickListener(this));

			parent.addView(maskView);
			parent.addView(guideView);

			// force drop guide footbar
			Handler handler = new Handler();
			handler.postDelayed(showGuideTask, 200);
		} else {
			// not full screen, create 4 mask imageview to cover top left,
			// bottom and right
			maskView = new ImageView(this);
			maskView.setId(999999);

			this.rightMask = new ImageView(this);
			this.rightMask.setId(1000002);
			leftMask = new ImageView(this);
			leftMask.setId(1000001);
			bottomMask = new ImageView(this);
			bottomMask.setId(1000000);

			maskView.setOnClickListener(new TopMaskClickListener(this));
			this.rightMask.setOnClickListener(new RightMaskClickListener(this));
			leftMask.setOnClickListener(new LeftMaskClickListener(this));
			bottomMask.setOnClickListener(new BottomMaskClickListener(this));

			// Needs the target to be measured already, or its width and height read as 0.
			if (layoutNow) {

				int viewWidth;
				int viewHeight;

				viewWidth = view.getWidth();
				viewHeight = view.getHeight();

				// top mask view
				RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(screenWidth, topHeight);
				topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				maskView.setLayoutParams(topParams);
				maskView.setBackgroundColor(0x90000000);

				parent.addView(maskView);

				// left mask view
				RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(topLeftWidth, viewHeight);
				leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				leftParams.addRule(RelativeLayout.BELOW, 999999);
				leftMask.setLayoutParams(leftParams);
				leftMask.setBackgroundColor(0x90000000);
				leftMask.setId(1000001);
				parent.addView(leftMask);

				// right mask view
				RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(screenWidth - viewWidth
						- topLeftWidth, viewHeight);
				rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				rightParams.addRule(RelativeLayout.BELOW, 999999);
				this.rightMask.setLayoutParams(rightParams);
				this.rightMask.setBackgroundColor(0x90000000);
				this.rightMask.setId(1000002);
				parent.addView(this.rightMask);

				// bottom mask
				RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight
						- viewHeight - topHeight);
				bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
				bottomMask.setLayoutParams(bottomParams);
				bottomMask.setBackgroundColor(0x90000000);

				parent.addView(bottomMask);
				// Added after the masks, so the tip is drawn above them.
				parent.addView(guideView);

				// insert highlight
				highlightContainer = new RelativeLayout(this);
				RelativeLayout.LayoutParams highlightParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
				// Right of the left mask and below the top mask puts the highlight exactly in the
				// hole.
				highlightParams.addRule(RelativeLayout.RIGHT_OF, 1000001);
				highlightParams.addRule(RelativeLayout.BELOW, 999999);

				highlightContainer.setLayoutParams(highlightParams);
				// highlight image
				highlightImage = new ImageView(this);
				highlightImage.setBackgroundResource(R.drawable.guide_highlight);
				RelativeLayout.LayoutParams highlightImageParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				highlightImage.setLayoutParams(highlightImageParams);

				highlightImage.setId(1000003);
				highlightContainer.addView(highlightImage);

				parent.addView(highlightContainer);

				// force drop guide footbar
				Handler handler = new Handler();
				handler.postDelayed(showGuideTask, 200);
			} else {
				// use view tree observer
				ViewTreeObserver vto = view.getViewTreeObserver();
				preDrawListener = new GuidePreDrawListener(this, view, parent);
				vto.addOnPreDrawListener(preDrawListener);

			}
		}

	}

	/**
	 * Must follow setContentView with a layout holding these ids; it binds the header, fills it,
	 * builds the guide helper and controller and updates the chat badge.
	 */
	protected void initGuideViews(CardGroupListener guideListener) {
		nicknameView = (TextView) findViewById(R.id.naviHashInfo);
		idView = (TextView) findViewById(R.id.naviNickname);
		duelPointsView = (TextView) findViewById(R.id.naviImperitedEarth);
		cardPowerView = (TextView) findViewById(R.id.naviCardPower);
		cardDiamondView = (TextView) findViewById(R.id.naviMagicalStond);

		refreshUserInfo();

		// guide helper view
		if (guideHelper == null) {
			guideHelper = new GuideHelper(this, guideListener);
		}

		if (guideController == null) {
			guideController = new GuideController(this, guideListener);
		}

		guideController.refresh();
		newMessageBadge = findViewById(R.id.sub_content_container);

		updateChatIndicator();
	}

	/**
	 * With logonOnly only the login screen counts; otherwise the listed top-level screens do too.
	 * These screens route back to the exit flow instead of closing.
	 */
	boolean isExitScreen(boolean logonOnly) {
		boolean exitScreen = false;

		if (logonOnly) {
			String className = this.getClass().getName();

			if (LogonActivity.class.getName().equals(className)) {
				exitScreen = true;
			}
		} else {
			String className = this.getClass().getName();

			if (LogonActivity.class.getName().equals(className) || MainHomeActivity.class.getName().equals(className)
					|| StoreActivity.class.getName().equals(className)
					|| CardStoreFrameActivity.class.getName().equals(className)
					|| CardGroupActivity.class.getName().equals(className)
					|| FriendActivity.class.getName().equals(className)
					|| NoticeActivity.class.getName().equals(className)
					|| UserProfileActivity.class.getName().equals(className)) {
				exitScreen = true;
			}
		}

		return exitScreen;
	}

	/**
	 * The naviHashInfo label shows the nickname and the naviNickname label shows the id, matching
	 * the labels' current layout use.
	 */
	public void refreshUserInfo() {
		// Needs the views bound by initGuideViews; the level background is rebuilt on each call.
		nicknameView.setText("昵称:" + userData.getNickname());
		nicknameView.setBackgroundDrawable(buildBackgroundDrawable());
		idView.setText("ID:" + userData.getUserId());
		duelPointsView.setText("决斗点:" + userData.getScore());
		cardPowerView.setText("卡力:" + userData.getCardPower());
		cardDiamondView.setText("卡钻:" + userData.getCardDiamonds());
	}

	/**
	 * Takes every guide view out of guideParent and nulls it, so a second call does nothing;
	 * without update the shared flag stays set and the back key stays blocked.
	 */
	public void hideGuide(boolean update) {
		if (maskView != null) {
			maskView.setVisibility(View.GONE);
			guideParent.removeView(maskView);
			maskView = null;
		}

		if (leftMask != null) {
			leftMask.setVisibility(View.GONE);
			guideParent.removeView(leftMask);
			leftMask = null;
		}

		if (rightMask != null) {
			rightMask.setVisibility(View.GONE);
			guideParent.removeView(rightMask);
			rightMask = null;
		}

		if (bottomMask != null) {
			bottomMask.setVisibility(View.GONE);
			guideParent.removeView(bottomMask);
			bottomMask = null;
		}

		if (guideView != null) {
			guideView.clearAnimation();
			guideView.setVisibility(View.GONE);
			guideParent.removeView(guideView);
			guideView = null;
		}

		if (highlightContainer != null) {
			if (highlightImage != null) {
				highlightImage.setVisibility(View.GONE);
				highlightContainer.removeView(highlightImage);
				highlightImage = null;
			}

			highlightContainer.setVisibility(View.GONE);

			// do not remove from parent here

			highlightContainer = null;
		}

		if (update) {
			resetGuide();
		}
	}

	/**
	 * Reads the static flag, so it reflects a guide opened on any screen.
	 */
	public boolean isGuideShowing() {
		return guideShowing;
	}

	/** text of the guide step shown last (GuidePreDrawListener lays it out again) */
	String guideText = null;
	/** the duel that follows runs as the guide's practice duel */
	public static boolean guideMode = false;

	public void setGuideMode(boolean guide) {
		guideMode = guide;
	}

	/**
	 * Fills the navi header from PlayerSession, on screens that set their layout again.
	 */
	public void initHeader() {
		if (nicknameView != null) {
			refreshUserInfo();
		}
	}

	@Override
	public void onBackPressed() {
		// While a guide is showing, back is ignored; on top-level screens it hands off to
		// PayManager's exit flow with payCallback.
		if (!guideShowing) {
			if (isExitScreen(false)) {
				PayManager.getInstance().onExit(payCallback);
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.gc(); // call garbage collector on entry
		// Must come before a subclass calls setContentView, which the super-first order of
		// onCreate allows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		measureScreen();
		
		// Removed again in onDestroy.
		MainApp.pendingList.add(this);

		notificationReceiver = new NotificationReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("lc.duelking.invitedstartingplay.broadcast");
		filter.addAction("lc.duelking.invitedrejectplay.broadcast");
		filter.addAction("lc.duelking.vs.notify.broadcast");
		filter.addAction("lc.duelking.friendmail.broadcast");
		registerReceiver(notificationReceiver, filter);

		// onPause and onResume read music settings from this, so it must be set before they run.
		settings = PrefsHelper.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (notificationReceiver != null) {
			unregisterReceiver(notificationReceiver);
		}

		MainApp.pendingList.remove(this);
		// Every screen's destroy turns file logging off.
		GLog.setLogToFile(false);
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the chat receiver only runs while the
		// screen is in front.
		unregisterReceiver(chatReceiver);

		if (settings.isMusicEnabled()) {
			if (MainApp.musicService != null) {
				if (MainApp.musicService.isPlaying()) {
					MainApp.musicService.pause(false);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Exact class match: only the splash screen leaves music alone.
		if (!SplashActivity.class.getName().equals(this.getClass().getName())) {
			
			if (MainApp.musicService != null) {
				boolean isPlaying = MainApp.musicService.isPlaying();

				// The track is selected on every resume, but play starts only if nothing was
				// playing and music is on.
				MainApp.musicService.selectTrack(0);

				if (!isPlaying) {
					if (settings.isMusicEnabled()) {
						MainApp.musicService.play();
					}
				}
			}
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatAction.MESSAGE_ACTION);
		filter.addAction(ChatAction.FRIEND_ACTION);
		registerReceiver(chatReceiver, filter);

		// update pay manager
		PayManager.getInstance().attach(this, null);
	}

	/**
	 * Built with the activity and used by onBackPressed for the exit flow.
	 */
	private PayCallback payCallback = new ExitPayCallback(this);
}
