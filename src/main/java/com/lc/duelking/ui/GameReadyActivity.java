/*
 * Runs the pre-duel table screen. onCreate reads the room, table and opponent flags from the
 * launching Intent, and onResume registers the message handler with the broadcast service and
 * queues refreshes. initViews and fillSelfInfo fill the two player panels from PlayerSession and
 * NetDispatcher. The start button runs startGame, which checks that the chosen deck holds 40 to 80
 * cards and then either launches GameActivity directly in the guide or sends a start request and
 * shows the waiting state. enterGame later starts the engine with the chosen deck and restores the
 * buttons, and the static hasOpponent flag decides whether starting, chatting and the opponent
 * panel are available.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gameking.GameActivity;
import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.pay.PayManager;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.dalvivia.AdConfig;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.andengine.util.debug.Debug;

public class GameReadyActivity extends BaseActivity implements View.OnClickListener{
   
	/**
	 * Shared by every instance; initViews resets it to an empty string each time the views are
	 * filled, so the chat prompt starts without an earlier table's message.
	 */
	public static String lastMessage="";
	
	//----------------------------------widgets---------------------------------------------------
	ImageButton startButton = null;// 开始游戏按钮
   private GameBiz gameBiz = null;
   private ImageView selfAvatar = null;// 自己的头像ImageView
   private TextView selfName = null;// 自己的name
   private TextView selfRank = null;// 自己的级别
   private TextView tableIdText = null;// 桌号
   private TextView opponentTitle = null;
   private TextView selfTitle = null;
   private TextView selfScore = null;// 自己的积分
   private TextView selfWins = null;// 自己的胜利
   private TextView selfLosses = null;// 自己的失败
   private TextView nameLabel = null;// 自定义卡组名
   ImageView opponentFrame = null;
   private ImageView opponentAvatar = null;// 对手头像
   private ImageView opponentAvatarFrame = null;// 对手头像框
   private TextView opponentName = null;// 对手玩家姓名
   private TextView opponentCoins = null;// 对手游戏币数量
   private TextView opponentRank = null;// 对手的级别
   private TextView opponentLevel = null;// 对手的游戏Table
   private TextView opponentScore = null;// 对手的积分
   private View opponentInfoPanel = null;// 对手的信息布局
   private View opponentStatsPanel = null;// 对手的战绩布局
   private View panelBottom = null;
   TextView hintText = null; // 提示
   private TextView opponentWins = null;// 对手胜利次数
   boolean opponentReady = false;// 对手准备状态
   ImageButton leaveButton = null; //退出桌子
   boolean gameStarted = false; // 游戏是否已经开始
   ImageButton changeTableButton = null;// 切换桌子
   ImageButton cardGroupButton = null; //当前卡组按钮
   ImageView startingImage = null; //对战中图片
   ImageView waitingImage = null; //等待对方图片 
   ImageButton chatButton = null; //聊天按钮
   private CardBizImpl cardBiz = CardBizImpl.getInstance();

   //-----------------------------------state variables-------------------------------
   private View readyContentView = null;
   /**
    * Replaced again by the singleton each time fillSelfInfo runs.
    */
   PlayerSession gameData = PlayerSession.getInstance(); //获得数据
   /**
    * Stays -1 when the Intent has no "roomid"; it is cast to short whenever it is stored in
    * PlayerSession or sent with a leave or change-table request.
    */
   int roomId = -1; //房间ID
   /**
    * Raw "ishaveother" extra: any nonzero value means an opponent is seated, and bit value 4 means
    * that opponent has already pressed start.
    */
   int otherFlags = 0;
   private final int minCardGroup = 1;
   private final int maxCardGroup = 0;
   /**
    * Deck ids are 1-based; values 1 to 5 pick the deck button image, selectCardGroup overwrites
    * it, and fillSelfInfo(true) replaces it with the session's default deck.
    */
   int cardGroupId = 1; //初始卡组ID
   /**
    * Messages sent from this class: 1001 with the new deck id in arg1, 1002 after a start request,
    * 1003 while no opponent is seated, 1006 one second after the countdown begins, and 2 before
    * chat opens. The handler is also registered with the broadcast service in onResume and set to
    * null in onDestroy.
    */
   ReadyHandler handler = new ReadyHandler(this);
   boolean soundEnabled=false;
   boolean vibrateEnabled=true;
   boolean musicEnabled=true;
   Vibrator vibrator = null; //振动

   /**
    * Vibrator pattern of alternating off and on times in milliseconds: start at once, vibrate 200,
    * pause 200, vibrate 200.
    */
   long[] vibratePattern = {
                                           0,
                                           200,
                                           200,
                                           200
                                           };
   
   public MediaPlayer soundPlayer = null;
   private PrefsHelper prefs=null;
   SelectDialog cardGroupDialog=null;
   
   /**
    * Receives what 0 with arg1 1 and then what 0x01 on every onResume.
    */
   Handler uiHandler = new RefreshHandler(this);

   /**
    * Static, so the value outlives this instance; onCreate sets it from the Intent flags and the
    * guide can force it to true.
    */
   static boolean hasOpponent = false; //有没有对手进来
   static int countdownSeconds = 15;
   boolean opponentPressedStart;
   boolean countdownDone = false;
   private boolean isCountingDown = false;
   private RelativeLayout countdownOverlay;
   ImageView countdownImage;
   int countdownFrame = 0;
   int tableId;

   /**
    * 选择卡组对话框事件处理方法
    * 
    * @param position
    */
   void selectCardGroup(int position) {
      // position is the 0-based list index while deck ids are 1-based: position 2 checks deck 3,
      // and if that deck is open it sends 1001 with arg1 = 3. If the check throws SQLException,
      // the deck stays unchanged and only a stack trace is printed.
      try {
         // 判断当前卡组是否开放
         if (cardBiz.checkCurrentCardGroupOpend(position + 1)) {

            // 改变当前的卡组Id
            this.cardGroupId = position + 1;

            // 发送消息，更新改变
            Message msg = new Message();
            msg.what = 1001;
            msg.arg1 = cardGroupId;
            handler.sendMessage(msg);
         } else {
            // 弹出窗口，提示开放结束
            new AlertDialog.Builder(this)
                  .setTitle(R.string.dialog_card_group_title)
                  .setMessage(R.string.dialog_card_group_message_open_over)
                  .show();
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   /**
    * 初始化自己的信息和当前卡组按钮
    *
    * @param reloadCardGroup 是否重新读取当前卡组
    */
   final void fillSelfInfo(boolean reloadCardGroup) {
      // Needs nameLabel, which onCreate looks up, so this must run after onCreate.
      gameData = PlayerSession.getInstance();
      selfAvatar = (ImageView) findViewById(R.id.self_avatar);
      selfAvatar.setImageResource(MainApp.getAvatarResId(PlayerSession.getInstance().getAvatarId()));
      selfName = (TextView) findViewById(R.id.self_name);
      selfName.setText(gameData.getNickname());
      selfRank = (TextView) findViewById(R.id.self_rank);
      selfRank.setText(gameData.getRankName(gameData.getLevel()));
      selfScore = (TextView) findViewById(R.id.self_score);
      // Numbers are concatenated into strings because TextView.setText(int) would treat an int as
      // a string resource id.
      selfScore.setText("" + gameData.getScore());
      tableIdText = (TextView) findViewById(R.id.table_id);
      tableIdText.setText("" + tableId);
      selfWins = (TextView) findViewById(R.id.self_wins);
      selfWins.setText("" + gameData.getWins());
      selfLosses = (TextView) findViewById(R.id.self_losses);
      selfLosses.setText("" + gameData.getLosses());
      String cardGroupName = gameData.getCardGroupName();
      // An empty or null deck name keeps the label's current text.
      if (!TextUtils.isEmpty(cardGroupName)) {
         nameLabel.setText(cardGroupName);
      }
      cardGroupButton = (ImageButton) findViewById(R.id.changeDeckButton);
      cardGroupButton.setOnClickListener(this);
      // With true, any deck picked through selectCardGroup is discarded in favour of the session's
      // default.
      if (reloadCardGroup) {
         cardGroupId = PlayerSession.getInstance().getDefaultCardGroup();
      }
      // 根据当前卡组显示按钮图片
      switch (cardGroupId) {
         case 1:
            cardGroupButton.setImageResource(R.drawable.deck_group_1);
            break;
         case 2:
            cardGroupButton.setImageResource(R.drawable.deck_group_2);
            break;
         case 3:
            cardGroupButton.setImageResource(R.drawable.deck_group_3);
            break;
         case 4:
            cardGroupButton.setImageResource(R.drawable.deck_group_4);
            break;
         case 5:
            cardGroupButton.setImageResource(R.drawable.deck_group_5);
            break;
         default:
            break;
      }
   }
 
   /**
    * 初始化页面上的各个控件。。。
    */
   final void initViews() {
	  
      // 对手头像
      opponentAvatar = (ImageView) findViewById(R.id.opponent_avatar);

      opponentAvatarFrame = (ImageView) findViewById(R.id.opponent_avatar_frame);
      // 对手名字
      opponentName = (TextView) findViewById(R.id.opponent_name);
      // 对手级别
      opponentRank = (TextView) findViewById(R.id.opponent_rank);

      opponentLevel = (TextView) findViewById(R.id.opponent_level);
      // 对手积分
      opponentScore = (TextView) findViewById(R.id.opponent_score);
      // 对手游戏币
      opponentCoins = (TextView) findViewById(R.id.opponent_coins);
      // 对手胜利
      opponentWins = (TextView) findViewById(R.id.opponent_wins);

      opponentInfoPanel = findViewById(R.id.opponent_info_panel);
      opponentStatsPanel = findViewById(R.id.opponent_stats);
      panelBottom = findViewById(R.id.panel_bottom);
      opponentTitle = (TextView) findViewById(R.id.opponent_title);
      opponentFrame = (ImageView)findViewById(R.id.square_frame);
      

      // With an opponent, the empty-seat frame is hidden and the panel is filled from
      // NetDispatcher. Without one, every opponent view is hidden and message 1003 is sent.
      if (hasOpponent) {   
         opponentFrame.setVisibility(View.INVISIBLE);
   
         fillOpponentInfo();
      } else {
         opponentInfoPanel.setVisibility(View.GONE);
         opponentStatsPanel.setVisibility(View.GONE);
         panelBottom.setVisibility(View.GONE);
         opponentAvatar.setVisibility(View.INVISIBLE);
         opponentAvatarFrame.setVisibility(View.INVISIBLE);
         opponentFrame.setVisibility(View.VISIBLE);
         opponentName.setVisibility(View.INVISIBLE);
         opponentRank.setVisibility(View.INVISIBLE);
         opponentLevel.setVisibility(View.INVISIBLE);
         opponentScore.setVisibility(View.INVISIBLE);
         opponentCoins.setVisibility(View.INVISIBLE);
         opponentWins.setVisibility(View.INVISIBLE);
       
         handler.sendEmptyMessage(1003);
         
      }
      
      // waitingImage is looked up in onCreate, so this method relies on onCreate having run first.
      if (!opponentPressedStart){
         waitingImage.setVisibility(View.INVISIBLE);
       }else{
    	   waitingImage.setVisibility(View.VISIBLE);
      }
      
      lastMessage = ""; // 清空消息提示框上次显示的聊天
   }

   /**
    * 初始化加载对手信息
    */
   private void fillOpponentInfo() {
      NetDispatcher dispatcher = NetDispatcher.getInstance();
      // At guide step eleven, a fixed opponent is stored in NetDispatcher so the code below fills
      // the panel with it as though a real player were seated.
      if (guideShowing && guideStep == stateEleven) {
          PlayerDetail guideOpponent = new PlayerDetail();
          guideOpponent.setName("决斗王");
          guideOpponent.setIcon((byte)1);
          guideOpponent.setRank((byte)1);
          guideOpponent.setCoins(1000);
          guideOpponent.setScore(1000);
          guideOpponent.setWinRate(0.0f); 
          NetDispatcher.getInstance().setPlayerInfo(guideOpponent);
      } else if (dispatcher.getPlayerInfo() == null) {// 如果对手信息为空
          Debug.i("getPlayerinfo==null,return了");
          opponentInfoPanel.setVisibility(View.GONE);
          opponentStatsPanel.setVisibility(View.GONE);
          panelBottom.setVisibility(View.GONE);
          return;
      }

      opponentInfoPanel.setVisibility(View.VISIBLE);
      panelBottom.setVisibility(View.VISIBLE);
      opponentStatsPanel.setVisibility(View.VISIBLE);
      opponentAvatar.setImageResource(MainApp.getAvatarResId(dispatcher.getPlayerInfo().getAvatarId()));

      opponentAvatar.setVisibility(View.VISIBLE);
      opponentAvatarFrame.setVisibility(View.VISIBLE);
      opponentName.setVisibility(View.VISIBLE);
      opponentName.setText(dispatcher.getPlayerInfo().getName().toString());
      
      opponentLevel.setVisibility(View.VISIBLE);
      // This field shows the table id, not a value from the opponent's data.
      opponentLevel.setText(tableId+"");
      opponentRank.setVisibility(View.VISIBLE);
      opponentRank.setText(PlayerSession.getInstance().getRankName(
            dispatcher.getPlayerInfo().getRank()));
      opponentScore.setVisibility(View.VISIBLE);
      opponentScore.setText(dispatcher.getPlayerInfo().getScore() + "");
      opponentCoins.setVisibility(View.VISIBLE);
      opponentCoins.setText(dispatcher.getPlayerInfo().getCoins() + "");
      opponentWins.setVisibility(View.VISIBLE);
      opponentWins.setText(dispatcher.getPlayerInfo().getWins()+"");
      opponentTitle.setVisibility(View.VISIBLE);
      opponentTitle.setText(dispatcher.getPlayerInfo().getTitle());
   }

   /*---------------------------------------start game----------------------------------------------*/
   final void startGame() {
      // 当前卡组是否超标或者少于标准
      try {
         // Bounds are inclusive: 40 and 80 pass, 39 shows the "less" message and 81 the "more"
         // message, and either failure returns before anything is sent.
         List cardList = cardBiz
               .findCommonCardByCardGroup(cardGroupId);

         // 超标或者少于标准
         if (cardList.size() < 40 || cardList.size() > 80) {
            int messageId = (cardList.size() < 40) ? R.string.dialog_card_group_message_less
                  : R.string.dialog_card_group_message_more;

            // 弹出窗口，提示卡组数量不符
            new AlertDialog.Builder(this)
                  .setTitle(R.string.dialog_card_group_title)
                  .setMessage(messageId).show();
            // The list is emptied in both branches once its size has been read.
            if (cardList != null) {
               cardList.clear();
            }
            return;
         } else {
            if (cardList != null) {
               cardList.clear();
            }
         }
      } catch (SQLException e) {
         // If the query throws, the size check is skipped and starting continues.
         e.printStackTrace();
      }    
      // In the guide, no start request is sent: the guide is switched off, the engine starts with
      // arguments 1 and 2, and on success GameActivity opens and this screen finishes.
      if (guideShowing && guideStep == stateEleven) {// 教学时，直接进入游戏
    	  setGuideMode(false);
    	  AdConfig.audioPressed=false;
      if (GameBiz.startGameEngine(1,2)) {
            Intent intent = new Intent(GameReadyActivity.this, GameActivity.class);
            startActivity(intent);
			finish();
      }
      } else {
         // Without an opponent, a toast is shown and the method returns before the buttons change,
         // so the screen stays in its not-ready state.
         if (hasOpponent) {
            // 发送开始游戏请求
            gameBiz = GameBiz.getInstance();
            // 发送开始游戏
            try {
               gameBiz.startGame();
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
         }else {
         	Toast.makeText(this, "对方进入后，才能开始", Toast.LENGTH_LONG).show();
         	return;
         }

      }
      
      // 显示等待对方
      startButton.setVisibility(View.GONE);
      cardGroupButton.setVisibility(View.GONE);
      startingImage.setVisibility(View.VISIBLE);
      gameStarted = true;
      handler.sendEmptyMessage(1002);
   }

   /**
    * 进入游戏
    * @param isAudioPressed
    */
   public void enterGame(boolean isAudioPressed) {
	   // The audio flag is stored in AdConfig before the engine starts with the chosen deck id and
	   // 0. Only on success is the music service put in game mode and GameActivity started, and
	   // this screen is not finished here.
	   AdConfig.audioPressed=isAudioPressed;
	   if (GameBiz.startGameEngine(cardGroupId,0)) {
	            MainApp.musicService.setInGame(true);

	            Intent intent = new Intent(GameReadyActivity.this, GameActivity.class);
	      		startActivity(intent);
		}  
	   // Runs whether or not the engine started. Clearing isCountingDown lets the back button work
	   // again, and the overlay shown by startCountdown is hidden while the buttons come back.
	   isCountingDown = false;
	   if (countdownOverlay != null) countdownOverlay.setVisibility(View.GONE);
	   if (countdownImage != null) countdownImage.setVisibility(View.GONE);
	   if (startButton != null) startButton.setVisibility(View.VISIBLE);
	   if (leaveButton != null) leaveButton.setVisibility(View.VISIBLE);
	   if (changeTableButton != null) changeTableButton.setVisibility(View.VISIBLE);
	   if(hintText!=null){
		   hintText.setText("");
	   }
   }
   
   public void openRoomScreen() { 	 
	  Debug.i("entering outTable Func");
      // Opens RoomActivity without finishing this screen.
      startActivity(new Intent(this, RoomActivity.class));    
   }

   /**
    * A player that has finished is released and rebuilt on each call, while one still playing
    * makes the call return, so notices never overlap. Every exception is swallowed.
    */
   public synchronized void playNoticeSound() {
      try{
    	  if (soundPlayer != null) {
    	         if (!soundPlayer.isPlaying()) {
    	            try {
    	               soundPlayer.release();
    	            } catch (Exception e) {

    	            } finally {
    	               soundPlayer = null;
    	            }
    	         } else {
    	            return;
    	         }
    	      }

    	      // MediaPlayer.create returns null when it cannot prepare the sound, so playback
    	      // starts only when a player was made.
    	      soundPlayer = MediaPlayer
    	            .create(getApplicationContext(), R.raw.note);
    	      if (soundPlayer != null) {
    	         soundPlayer
    	               .setOnCompletionListener(new SoundCompletionListener(this));
    	         GLog.i("GameReadyActivity_gameking", 1, "播放提示音");
    	         soundPlayer.start();
    	      }
      }catch(Exception e){
    	  
      }
      
   }
   
   /**
    * Shows the first countdown frame and schedules 1006 one second later. While isCountingDown is
    * true, onBackPressed does nothing.
    */
   public void startCountdown() {
	   isCountingDown = true;
	   countdownImage.setBackgroundResource(R.drawable.lfdeck_countdown_1);
	   countdownOverlay.setVisibility(View.VISIBLE);
	   countdownImage.setVisibility(View.VISIBLE);
	   handler.sendEmptyMessageDelayed(1006, 1000);
	}
  
   /**
    * Back is ignored during the guide and during the countdown. An open progress dialog is
    * cancelled first; otherwise the leave request is sent, the session room is reset to -1 and the
    * screen finishes.
    */
   public void onBackPressed() {
	   if (guideShowing) {
    	   return;
       } 
	   if (isCountingDown == true) return;
	   if((progressDialog != null) && progressDialog.isShowing()){
           progressDialog.cancel();
       }else{
    	   try {
    	         GameBiz.getInstance().requestleaveGame((short) roomId);
    	      } catch (UnsupportedEncodingException e) {
    	         e.printStackTrace();
    	      }
    	      PlayerSession.getInstance().setRoomId((short) -1);
    	      finish();
    	      super.onBackPressed();
       }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      // The tag check runs even when startGame returned early because of deck size or a missing
      // opponent.
      if (id == R.id.startButton) {//ready
         startGame();	
         if(v.getTag() instanceof TextView){
        	 PayManager.getInstance().registerCallback(new ChatCallback(this));
         }
      }else if (id == R.id.changeTableButton) {//switch table
         try {
            // Sends this room id with the table id held in PlayerSession, not the tableId field
            // read from the Intent.
            GameBiz.getInstance().requestChangeTable((short) roomId, PlayerSession.getInstance().getTableId());
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }else if (id == R.id.leaveButton) {//leave
         try {
            // Leaves the same way as onBackPressed, but without the guide or countdown guards.
            GameBiz.getInstance().requestleaveGame((short) roomId);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
         PlayerSession.getInstance().setRoomId((short) -1);
         finish();
      }else if (id == R.id.changeDeckButton) {//change decks
         // The deck dialog is built once and reused. Its content view is added right after the
         // first show(), the list entries come from R.array.card_group, and item clicks go to
         // CardGroupItemClickListener.
         if (cardGroupDialog == null) {
            cardGroupDialog = new SelectDialog(this, R.style.SelectDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.deck_management_card_group, null);
            
            ListView deckList = (ListView)view.findViewById(R.id.deckListView);
    		List<String> displayDecks = Arrays.asList(this.getResources().getStringArray(R.array.card_group));
    		ListviewAdapter adapter = new ListviewAdapter(this,displayDecks);
    		deckList.setAdapter(adapter);
    		deckList.setOnItemClickListener(new CardGroupItemClickListener(this));
    		

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
            cardGroupDialog.setCanceledOnTouchOutside(true);
            cardGroupDialog.show();
            cardGroupDialog.addContentView(view, params);
         } else {
            cardGroupDialog.show();
         }
      }else if (id == R.id.chatButton) {//chat
         // Chat needs a seated opponent; message 2 is sent before ChatActivity opens with extra
         // "flag" = 1.
         if (hasOpponent == false) {
            Toast.makeText(GameReadyActivity.this, "对方无玩家，不能进行聊天",
                  Toast.LENGTH_SHORT).show();
         } else {
            handler.sendEmptyMessage(2);
            // 点击进行聊天,跳转到聊天页面
            Intent intent = new Intent();
            intent.putExtra("flag", 1);
            intent.setClass(this, ChatActivity.class);
            startActivity(intent);
         }
      }
      
   }
  

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView adds content.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // 添加自定义布局
      setContentView(R.layout.game_ready);
     
      // Views looked up here are used later by initViews, fillSelfInfo, startGame and enterGame.
      countdownOverlay = (RelativeLayout) findViewById(R.id.lf_countdown_overlay);
      countdownImage = (ImageView) findViewById(R.id.countdown_bg);

      hintText = (TextView) findViewById(R.id.hintText);
      readyContentView = findViewById(R.id.gameReadyActivityContentView);
      readyContentView.refreshDrawableState();
      chatButton = (ImageButton) findViewById(R.id.chatButton);
       // 聊天按钮
      chatButton.setOnClickListener(this);
      // 开始游戏按钮
      startButton = (ImageButton) findViewById(R.id.startButton);
      // 开始按钮
      startButton.setOnClickListener(this);
      // 是否已经开始的显示
      startingImage = (ImageView) findViewById(R.id.startingImage);
      startingImage.setVisibility(View.GONE);
      // 卡组名
      nameLabel = (TextView) findViewById(R.id.nameLabel);
      waitingImage = (ImageView) findViewById(R.id.waiting);    
      // 离开对战按钮
      leaveButton = (ImageButton) findViewById(R.id.leaveButton);
      // 离开房间
      leaveButton.setOnClickListener(this);
      // 切换桌子按钮
      changeTableButton = (ImageButton) findViewById(R.id.changeTableButton);
      // 切换桌子
      changeTableButton.setOnClickListener(this);
      guideParent = (ViewGroup) findViewById(R.id.look_all);

      // 获得对手的参战状态
      otherFlags = getIntent().getIntExtra("ishaveother", 0);
      // Example: otherFlags 5 gives 5 & 4 = 4, so the opponent has pressed start, and since 5 is
      // nonzero an opponent is seated; otherFlags 1 means seated but not ready.
      opponentPressedStart = ((byte) otherFlags & 4) == 4 ;
      // tableId defaults to 0 when the extra is missing.
      tableId = getIntent().getShortExtra("tableId",(short)0);
      //获得对手参战
      hasOpponent = otherFlags == 0 ? false : true;
      if (!hasOpponent) {
         // Without Intent flags, MainApp.exiting decides presence; it is then cleared, so it
         // counts for one creation only.
         hasOpponent =MainApp.exiting;
      }
      MainApp.exiting = false;
      GLog.i("GameReadyActivity_gameking", 1, "ishaveOther = "
            + hasOpponent + " MainApp.isOtherComein= " + MainApp.exiting);

      roomId = getIntent().getIntExtra("roomid", -1);
      // Stored in the session so other screens can read the current room.
      PlayerSession.getInstance().setRoomId((short) roomId);
      vibrator = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
      prefs = PrefsHelper.getInstance(MainApp.getContext());
      
      // The guide step runs only once: its shown flag is kept in preferences, and onCreate returns
      // early if it was set before. Otherwise the step moves to eleven, and the opponent is forced
      // to be present and ready so that the highlighted start button can run.
      if (guideShowing && guideStep == stateTen) {
   		if (prefs.isGuideShown("GameReadyActivity_gameking"))
				return;
   		prefs.markGuideShown("GameReadyActivity_gameking");
   		guideStep=stateEleven;
   			this.opponentPressedStart = true;
   			hasOpponent = true;
   		showGuide(startButton, 0, 0, guideParent, false, true, 5, "下面请点击准备按钮进入决斗~");
   	}
   }

   @Override
	protected void onDestroy() {
		// The key must match the one used in onResume.
		MainApp.broadcastService.unregister("GameReadyActivity_gameking");
		if (handler != null) {
			// Message 1003 is queued before the field is set to null, and pending 1004 messages
			// are dropped.
			handler.sendEmptyMessage(1003);
			handler.removeMessages(1004);
			handler=null;
		}
		// The player is stopped and released only while playing; otherwise the reference is just
		// set to null.
		if (soundPlayer != null && soundPlayer.isPlaying()) {
			soundPlayer.stop();
			soundPlayer.release();
		}
		isCountingDown = false;
		soundPlayer = null;
		MainApp.exiting = false;
		super.onDestroy();

	}

   @Override
   protected void onResume(){
      super.onResume();
      // Registered on each resume; onDestroy unregisters the same key.
      MainApp.broadcastService.register("GameReadyActivity_gameking", handler);
      Message m = new Message();
      m.what = 0;
      m.arg1 = 1;
      uiHandler.sendMessage(m);
      uiHandler.sendEmptyMessage(0x01);
      // The music and vibration settings are read again on each resume, so changes made elsewhere
      // take effect on return.
      musicEnabled=PrefsHelper.getInstance(MainApp.getContext()).getBoolean(PrefsHelper.KEY_MUSIC);
      vibrateEnabled=PrefsHelper.getInstance(MainApp.getContext()).getBoolean(PrefsHelper.KEY_VIBRATE);
      // Message 1003 is sent again on each resume while no opponent is seated.
      if (!hasOpponent) {
         handler.sendEmptyMessage(1003);
      }
   }
	
}
