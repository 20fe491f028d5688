package com.example.gameking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.params.GameParams;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.GameResceiveBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.business.impl.SystemBizImpl.SystemDataLoadListener;
import com.lc.duelking.listener.MessageListener;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.PassThroughNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara.RoomObj;
import com.lc.duelking.net.protocol.para.resp.CompleteInfoResponse;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.net.protocol.para.resp.PlayerDetailResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.UserLoginResponse;
import com.lc.duelking.service.MsgProxy;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.R;
import com.lc.duelking.ui.SplashActivity;
import com.dalvivia.AdConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.andengine.util.debug.Debug;

/**
 * 网络测试主窗口
 * 
 */
public class TestWatcherActivity extends Activity implements View.OnClickListener, SystemDataLoadListener,
		MessageListener {

	private Button loginButton = null;
	private Button registerButton = null;
	private Button completeInfoButton = null;
	private Button playerInfoButton = null;
	private Button roomListButton = null;
	private Button enterRoomButton = null;
	private Button startButton = null;
	private Button hostGameButton = null;
	private Button passThroughButton = null;
	private Button logoutButton = null;
	private Button exitGameButton = null;
	private EditText loginNameEdit = null;
	private EditText passwordEdit = null;
	private TextView logView = null;
	TextView statusView = null;
	private Button gameMode1Button = null;
	private Button gameMode1ReplayButton = null;
	private Button gameMode2Button = null;
	private Button splashButton = null;
	private UserBiz userBiz = UserBiz.getInstance();
	SystemBizImpl systemBiz = new SystemBizImpl();

	// 测试参数编辑框
	private TextView paramOneView = null;
	private TextView paramThreeView = null;
	private TextView paramTwoView = null;
	private TextView paramFourView = null;
	private TextView paramFiveView = null;
	private TextView paramSixView = null;

	// 测试状态
	String statusText = "";
	String lastMessage = "";

	// 房间列表
	ArrayList<Room> roomList = new ArrayList<Room>();

	// 日志内容
	ArrayList<String> logLines = new ArrayList<String>();

	public static boolean initialized = false;
	Room firstRoom;

	private void applyGameParams() {
		GameParams.paramOne = parseShortArray(this.paramOneView.getText().toString());
		GameParams.paramTwo = parseShortArray(this.paramTwoView.getText().toString());
		GameParams.paramThree = parseShortArray(this.paramThreeView.getText().toString());
		GameParams.paramFour = parseShortArray(this.paramFourView.getText().toString());
		GameParams.paramFive = parseShortArray(this.paramFiveView.getText().toString());
		GameParams.paramSix = parseShortArray(this.paramSixView.getText().toString());
	}

	/**
	 * 保存玩家特征码
	 */
	private void setPlayerUin(int uin, boolean isOur) {
		if (isOur) {
			GameBiz.ourUin = uin;
		} else {
			GameBiz.otherUin = uin;
		}
		this.messageHandler.sendEmptyMessage(refreshMessage);
	}

	private short[] parseShortArray(String text) {
		short[] result;
		if (!TextUtils.isEmpty(text)) {
			String[] parts = text.split("-");
			result = new short[parts.length];
			for (int i = 0; i < parts.length; i++) {
				result[i] = 498;
				int intValue = 498;
				try {
					intValue = Integer.parseInt(parts[i]);
				} catch (Exception e) {
					// 解析失败时保留默认值
				}
				if (intValue > 0)
					result[i] = (short) intValue;
			}
		} else {
			result = new short[0];
		}
		return result;
	}

	Handler messageHandler = new WatcherHandler(this);
	final int refreshMessage = 1;

	@Override
	public void onMessage(MsgProxy msg) {
		if (msg.getCommand() == CmdCode.USER_LOGIN) {
			// 用户登录
			UserLoginResponse loginResponse = (UserLoginResponse) msg.getRequest();
			short resultCode = loginResponse.getResultCode();

			appendLog("response userLogin  resultcode=" + resultCode + " ,unFlag=" + loginResponse.getUnFlag());
		} else if (msg.getCommand() == CmdCode.USER_REGIST) {
			// 注册
			RegisterResponse registerResponse = (RegisterResponse) msg.getRequest();

			// 自己的玩家ID
			GameBiz.ourUin = registerResponse.getUin();
			GameBiz.ourplayerid = registerResponse.getPlayerId();

			appendLog("response 注册108 result=" + registerResponse.getResultCode() + ", uin=" + GameBiz.ourUin
					+ " ,playerid=" + GameBiz.ourplayerid);

		} else if (msg.getCommand() == CmdCode.PLAY_INFO_REGIST) {

			// 注册后完善信息
			CompleteInfoResponse completeInfoResponse = (CompleteInfoResponse) msg.getRequest();
			appendLog("response 完善个人信息  result=" + completeInfoResponse.getResultCode());

		} else if (msg.getCommand() == CmdCode.GET_USER_DETAIL) {
			// 获取用户详细信息
			PlayerDetailResponse playerInfoResponse = (PlayerDetailResponse) msg.getRequest();
			short resultID = playerInfoResponse.getResultCode();
			PlayerDetail playerDetail = playerInfoResponse.getPlayerDetail();
			if (resultID == 0) {

				GameBiz.ourplayerid = playerDetail.getPlayerId();

				setPlayerUin(playerDetail.getUin(), true);
			}
			appendLog("response 获取玩家详细信息  resultID=" + resultID + " ,playerid=" + GameBiz.ourplayerid);

		} else if (msg.getCommand() == CmdCode.GET_ONLINE_ROOM_LIST) {
			// 获取房间列表
			CResponseGetRoomListPara roomListResponse = (CResponseGetRoomListPara) msg.getRequest();
			short resultID = roomListResponse.getResultCode();

			if (roomListResponse.getResultCode() != 0) {
				return;
			}

			if (this.roomList.size() > 0) {
				this.roomList.clear();
			}

			for (RoomObj roomObj : (List<RoomObj>) roomListResponse.rooms) {
				Room room = new Room();
				room.id = roomObj.roomId;
				room.inMaxNum = roomObj.inMaxNum;
				room.level = roomObj.stake;
				room.name = roomObj.roomName;
				room.onlineNum = roomObj.onlineNum;

				this.roomList.add(room);
			}
			if (roomList.size() > 0) {
				firstRoom = roomList.get(0);
			}

			appendLog("response 获取房间列表  resultID=" + resultID + " ,roomlist=" + this.roomList.size());

		} else if (msg.getCommand() == CmdCode.ENTER_ROOM) {
			// 进入房间
			EnterRoomResponse enterRoomResponse = (EnterRoomResponse) msg.getRequest();
			short resultID = enterRoomResponse.getResultCode();
			GameBiz.m_sTableID = enterRoomResponse.getTableId();
			GameBiz.m_sSeatID = enterRoomResponse.getSeatId();
			enterRoomResponse.getPlayers();

			if (enterRoomResponse.player != null) {
				this.setPlayerUin(enterRoomResponse.player.getUin(), false);
			}

			appendLog("response 进入房间  resultID=" + resultID + " ,m_sTableID=" + GameBiz.m_sTableID + " ,m_sSeatID="
					+ GameBiz.m_sSeatID);
		} else if (msg.getCommand() == CmdCode.BROADCAST_NOTIFY) {
			PassThroughNotify passThroughNotify = (PassThroughNotify) msg.getRequest();
			byte[] data = passThroughNotify.getData();
			String head = "";
			for (int i = 0; i < data.length && i < 3; i++)
				head += "," + data[i];
			appendLog("notify 透传协议   iGameEventSeq=" + passThroughNotify.gameEventSeq + " ,datalen="
					+ passThroughNotify.dataLength + head);
		} else if (msg.getCommand() == CmdCode.TABLE_NOTIFY) {

			TableNotify tableNotify = (TableNotify) msg.getRequest();
			if ((tableNotify.getEventType() == TableNotify.COME_IN)) {
				int uin = tableNotify.getUin();
				if (uin != GameBiz.ourUin) {
					this.setPlayerUin(uin, false);
				}
				appendLog("notify 桌子通知   玩家坐下  uin=" + uin);
			} else if ((tableNotify.getEventType() == TableNotify.STAND_UP)) {
				appendLog("notify 桌子通知   玩家站起  ");
			} else if ((tableNotify.getEventType() == TableNotify.PRESS_START)) {
				appendLog("notify 桌子通知   玩家按下开始游戏按钮  ");
			} else if ((tableNotify.getEventType() == TableNotify.TABLE_START)) {
				appendLog("notify 桌子通知   桌子开局  ");
				GameBiz.tabletag = TableNotify.currentTableTag;
				this.messageHandler.sendEmptyMessage(refreshMessage);

				startGameMode0(false);
			} else if ((tableNotify.getEventType() == TableNotify.TABLE_END)) {
				appendLog("notify 桌子通知   桌子结局 " + tableNotify.winner + ":" + tableNotify.score + ",result="
						+ tableNotify.resultCode);
			} else if ((tableNotify.getEventType() == TableNotify.OFFLINE)) {
				appendLog("notify 桌子通知   玩家掉线  ");
			} else if ((tableNotify.getEventType() == TableNotify.REPLAY)) {
				appendLog("notify 桌子通知   玩家掉线后重新登陆  ");
			} else if ((tableNotify.getEventType() == TableNotify.FORCE_LOGOUT)) {
				appendLog("notify 桌子通知   玩家强制注销  ");
			} else if ((tableNotify.getEventType() == TableNotify.READY_TIMEOUT)) {
				appendLog("notify 桌子通知   玩家等待游戏开始超时  ");
			}
		}

	}

	public void appendLog(String s) {
		Debug.i("netbiz", s);
		this.logLines.add(0, s);
		if (this.logLines.size() > 10) {
			this.logLines.remove(this.logLines.size() - 1);
		}
		String infoText = "";
		for (String line : this.logLines) {
			infoText += (line + "\n");
		}
		this.logView.setText(infoText);
	}

	public void startGameMode0(boolean replayMode) {
		AdConfig.replayMode = replayMode;
		if (GameBiz.startGameEngine(1, 0)) {
			Intent intent = new Intent(TestWatcherActivity.this, GameActivity.class);
			TestWatcherActivity.this.startActivity(intent);
		}
	}

	public void startGameMode2(boolean replayMode) {
		AdConfig.replayMode = replayMode;
		if (GameBiz.startGameEngine(1, 2)) {
			Intent intent = new Intent(TestWatcherActivity.this, GameActivity.class);
			TestWatcherActivity.this.startActivity(intent);
		}
	}

	public void startGameMode1(boolean replayMode) {

		// 测试

		NetDispatcher.getInstance().setPlayerInfo(new PlayerDetail());

		AdConfig.replayMode = replayMode;
		GameParams.mode = GameParams.defaultMode;
		if (GameBiz.startGameEngine(1, 1)) {
			Intent intent = new Intent(TestWatcherActivity.this, GameActivity.class);
			TestWatcherActivity.this.startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.gameMode2_btn) {
			AdConfig.fromWatcher = true;
			applyGameParams();
			Intent intent = new Intent(TestWatcherActivity.this, SplashActivity.class);
			TestWatcherActivity.this.startActivity(intent);
		} else if (id == R.id.register_btn) {
			String accountName = loginNameEdit.getText().toString();
			String accountPass = passwordEdit.getText().toString();
			try {
				MsgService.getInstance().sendCommand(MsgService.CONNECT, null);
				appendLog("userRegist  loginName=" + accountName + " ,password=***");
				this.userBiz.userRegist(PrefsHelper.LOGIN_TYPE_USER, accountName, accountPass);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.completeInfo_btn) {
			try {
				this.userBiz.registPlayInfo("stest", 1, (byte) 70, (short) 18, 2);
				appendLog("request 完善个人信息  ");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.login_btn) {
			MsgService.getInstance().sendCommand(MsgService.CONNECT, null);
			String accountName = loginNameEdit.getText().toString();
			String accountPass = passwordEdit.getText().toString();
			try {
				appendLog("userLogin  loginName=" + accountName + " ,password=***");
				this.userBiz.userLogin(
						PrefsHelper.LOGIN_TYPE_USER,
						accountName,
						accountPass,
						false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.playinfo_btn) {
			try {
				appendLog("request getplayinfo  ");
				this.userBiz.requestGetUserDetail();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.roomlist_btn) {
			GameBiz gameBiz = GameBiz.getInstance();
			try {
				appendLog("request  拉取房间列表 116 ");
				gameBiz.getOnlineRoomList();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.entroom_btn) {
			GameBiz gameBiz = GameBiz.getInstance();
			try {
				appendLog("request  进入房间 102 ");
				if (firstRoom != null) {
					gameBiz.enterRoom((short) firstRoom.id);
				} else {
					appendLog("request  firstroom==null");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.startgame_btn) {
			GameBiz gameBiz = GameBiz.getInstance();
			try {
				gameBiz.startGame();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			appendLog("request  开始按钮 105 ");
		} else if (id == R.id.newPing_btn) {
			applyGameParams();
			startGameMode2(false);
		} else if (id == R.id.mode1_btn) {
			applyGameParams();
			startGameMode1(false);
		} else if (id == R.id.mode1Replay_btn) {
			startGameMode1(true);
		} else if (id == R.id.passThrough_btn) {
			appendLog("request  透传协议 107 ");
			byte[] bytes = { 1, 1, 1 };
			BroadCastPara broadCastPara = new BroadCastPara();
			broadCastPara.setUin(GameBiz.ourUin);
			broadCastPara.setType((short) 1);
			broadCastPara.setLength((short) bytes.length);
			broadCastPara.setData(bytes);
			GameBiz gameBiz = GameBiz.getInstance();
			try {
				gameBiz.sendBroadCast(GameBiz.ourplayerid, GameBiz.m_sTableID, broadCastPara);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.exitGame_btn) {
			GameBiz gameBiz = GameBiz.getInstance();
			try {
				if (GameBiz.tabletag != null) {
					gameBiz.endGame((byte) 1, GameBiz.tabletag);
					appendLog("request  退出游戏 134 ");
				} else {
					appendLog("request  退出游戏 134 tabletag=null");
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.logout_btn) {
			appendLog("request  注销 101 ");
			try {
				this.userBiz.requestLogout();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (id == R.id.gameMode0_btn) {
			applyGameParams();
			startGameMode0(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_watcher);
		this.registerButton = (Button) findViewById(R.id.register_btn);
		this.loginButton = (Button) findViewById(R.id.login_btn);
		this.completeInfoButton = (Button) findViewById(R.id.completeInfo_btn);
		this.playerInfoButton = (Button) findViewById(R.id.playinfo_btn);
		this.roomListButton = (Button) findViewById(R.id.roomlist_btn);
		this.enterRoomButton = (Button) findViewById(R.id.entroom_btn);
		this.startButton = (Button) findViewById(R.id.startgame_btn);
		this.hostGameButton = (Button) findViewById(R.id.gameMode0_btn);
		this.passThroughButton = (Button) findViewById(R.id.passThrough_btn);
		this.logoutButton = (Button) findViewById(R.id.logout_btn);
		this.exitGameButton = (Button) findViewById(R.id.exitGame_btn);
		this.loginNameEdit = (EditText) findViewById(R.id.accountname_tt);
		this.passwordEdit = (EditText) findViewById(R.id.password_tt);
		this.logView = (TextView) findViewById(R.id.log_text);
		this.statusView = (TextView) findViewById(R.id.status_text);
		this.gameMode1Button = (Button) findViewById(R.id.mode1_btn);
		this.gameMode1ReplayButton = (Button) findViewById(R.id.mode1Replay_btn);
		this.gameMode2Button = (Button) findViewById(R.id.newPing_btn);
		this.splashButton = (Button) findViewById(R.id.gameMode2_btn);

		// 测试参数编辑框
		this.paramOneView = (TextView) findViewById(R.id.paramOne);
		this.paramThreeView = (TextView) findViewById(R.id.paramThree);
		this.paramTwoView = (TextView) findViewById(R.id.paramTwo);
		this.paramFourView = (TextView) findViewById(R.id.paramFour);
		this.paramFiveView = (TextView) findViewById(R.id.paramFive);
		this.paramSixView = (TextView) findViewById(R.id.paramSix);

		logoutButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		passThroughButton.setOnClickListener(this);
		exitGameButton.setOnClickListener(this);
		completeInfoButton.setOnClickListener(this);
		playerInfoButton.setOnClickListener(this);
		roomListButton.setOnClickListener(this);
		enterRoomButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		hostGameButton.setOnClickListener(this);
		gameMode1Button.setOnClickListener(this);
		gameMode1ReplayButton.setOnClickListener(this);
		splashButton.setOnClickListener(this);
		gameMode2Button.setOnClickListener(this);

		GameResceiveBiz.messageResultLister = this;
		this.systemBiz.setSystemDataLoadListener(this);
		this.systemBiz.loadSystemData();

		MsgService.getInstance().sendCommand(MsgService.CONNECT, null);
		initialized = true;
	}

	@Override
	protected void onDestroy() {
		if (GameResceiveBiz.messageResultLister == this)
			GameResceiveBiz.messageResultLister = null;
		super.onDestroy();
	}

	@Override
	public void onSystemDataLoadFinished() {
	}
}
