/*
 * Runs NPC battle selection. Up to three NPC portraits become clickable, and a click sets up the
 * NPC opponent and checks the player's default deck. If the deck passes and the game engine
 * starts, it opens GameActivity with a 120-second limit. gameLaunched and lastNpcIndex carry the
 * choice across the game, so the next onResume asks for the NPC award for the last result.
 * onResume also fetches the NPC package list when none is cached, and the socket listener is
 * registered under logTag only between onResume and onPause.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.gameking.GameActivity;
import com.game.Battle;
import com.game.params.GameParams;
import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.util.DigitIcons;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.pay.PayManager;
import com.lc.duelking.utils.IconUtils;
import com.dalvivia.AdConfig;
import com.dalvivia.SceneConfig;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.List;

/**
 * NPC对战界面：显示3个NPC
 */
public class NpcActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 角色头像的资源ID
	 */
	private static final int[] npcIconResIds = { R.drawable.role1, R.drawable.role2, R.drawable.role3,
		R.drawable.itbean7, R.drawable.role5, R.drawable.role6 };

	/**
	 * Indexed by the same 0-based NPC number as npcIconResIds, so only NPCs 0 to 2 have a deck.
	 */
	private static final short[][] npcDecks = { GameParams.npcDeckA, GameParams.npcDeckB,
		GameParams.npcDeckC };

	View rootLayout;
	ImageView[] npcImages = new ImageView[6];
	private boolean gameLaunched;
	private byte lastNpcIndex;
	NpcPrizeInfo npcPrize;
	List npcPackages;
	
	private NpcSocketListener socketListener = new NpcSocketListener(this);
	Runnable uiRunnable = new NpcUiRunnable(this);
	
	/**
	 * 判断卡组是否符合条件
	 * @param cardGroup 对应的卡组编号
	 * @return 卡组编号为cardGroup的卡组是否符合条件
	 */
	private boolean isDeckSizeValid(int cardGroup) {
		try {
			List cards = CardBizImpl.getInstance().findCommonCardByCardGroup(cardGroup);
			// A deck must hold 40 to 80 cards: 35 cards shows the not-enough message, 81 shows the
			// too-many message, and both return false. A database error is only logged, and the
			// deck then counts as valid.
			if(cards.size()<40||cards.size()>80){
				int messageId = cards.size()<40?R.string.cards_in_group_not_enough:R.string.cards_in_group_too_much;
				new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(messageId).show();
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 构建图标
	 */
	final void buildNpcIcons() {
		// At most three icons are built. With an NPC count of 2, only the first two get the
		// decorated bitmap and a click listener.
		int count = Math.min(3, PlayerSession.getInstance().getNpcCount());
		for (int i = 0; i < count; ++i) {
			Bitmap background = DigitIcons.buildIcon(npcIconResIds[i],
					R.drawable.decor, 15, 20, 115.0f);
			npcImages[i].setImageBitmap(background);
			npcImages[i].setPadding(0, 0, 0, 0);
			npcImages[i].setBackgroundResource(0);
			npcImages[i].setOnClickListener(this);
		}

	}

	public void selectNpc(int i) {
		startNpcBattle(i);
		//支付检测
		if(i==10){
			PayManager.getInstance().queryPayState(new NpcPayCallback(this, i));
		}
	}

	public void startNpcBattle(int npc) {
		AdConfig.showAd = false;
		// The NPC deck and opponent details are set before the deck check, so they change even if
		// the battle doesn't start. The opponent's NPC index is 1-based, e.g. npc 0 becomes 1.
		GameParams.currentNpcDeck = npcDecks[npc];
		PlayerDetail playerdetail = new PlayerDetail();
		playerdetail.setIcon((byte) IconUtils.getIconCode(npcIconResIds[npc]));
		playerdetail.setName("NPC");
		playerdetail.setNpcIndex((byte) (npc + 1));
		NetDispatcher.getInstance().setPlayerInfo(playerdetail);

		byte deck = PlayerSession.getInstance().getDefaultCardGroup();
		// Because of short-circuit order, the engine starts only after the deck passes the size
		// check.
		if (isDeckSizeValid(deck)&&GameBiz.startGameEngine(deck, 1)){
			Battle.timeLimit = 120f;
			SceneConfig.durationSeconds = 120f;
			
			MainApp.paused = true;
			startActivity(new Intent(this, GameActivity.class));
			// These two fields tell onResume to ask for this NPC's award when the player returns
			// from the game.
			gameLaunched = true;
			lastNpcIndex = (byte) (npc + 1);
		}

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.npc_1:
			selectNpc(0);
			break;
		case R.id.npc_2:
			selectNpc(1);
			break;
		case R.id.npc_3:
			selectNpc(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// logTag is assigned before super.onCreate, so it is already set while the base class
		// creation runs.
		logTag = NpcActivity.class.getSimpleName();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_npc);
		super.initGuideViews(null);
		// Six views are looked up, but only the first three can be built as icons and handled by
		// onClick.
		npcImages[0] = (ImageView) findViewById(R.id.npc_1);
		npcImages[1] = (ImageView) findViewById(R.id.npc_2);
		npcImages[2] = (ImageView) findViewById(R.id.npc_3);
		npcImages[3] = (ImageView) findViewById(R.id.npc_4);
		npcImages[4] = (ImageView) findViewById(R.id.npc_5);
		npcImages[5] = (ImageView) findViewById(R.id.npc_6);
		rootLayout = findViewById(R.id.npc_layout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));
	}
	@Override
	protected void onPause() {
		super.onPause();
		MainApp.broadcastService.unregister(logTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApp.broadcastService.register(logTag, socketListener);
		GameBiz gamebiz = GameBiz.getInstance();
		try {
			npcPackages = gamebiz.getNPCPackages();
			if (npcPackages == null) {
				// No cached packages, so the list is requested and the progress dialog shown.
				gamebiz.requestNpcList();
				progressDialog.show(this);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (gameLaunched) {
			// Clearing the flag first means the award is requested once per launched game; a
			// result of -1 sends no request.
			gameLaunched = false;
			byte result;
			try {
				result = gamebiz.getLastGameResult();
				if(result!=-1){
					gamebiz.requestNpcAward(lastNpcIndex, result);
					progressDialog.show(this);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
	}

}
