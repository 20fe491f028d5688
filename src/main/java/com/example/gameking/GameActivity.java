package com.example.gameking;

import android.content.Intent;
import android.os.Bundle;

import com.dalvivia.AdConfig;
import com.dalvivia.GameScene;
import com.dalvivia.SceneState;
import com.lc.duelking.MainApp;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.GameResultActivity;
import com.lc.duelking.ui.ResultDialog;
import com.net.GameEngine;

import java.io.UnsupportedEncodingException;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.scene.Scene;
import org.andengine.ui.activity.SimpleBaseGameActivity;

/**
 * The duel screen, started right after GameBiz.startGameEngine. Every frame it runs the engine
 * (GameEngine.update), sends the queued play messages (GameBiz.sendPlayMsg) and updates the board
 * (SceneState: the mora first, then the duel). At the end it records the result (an NPC duel:
 * GameBiz.setLastGameResult, an online one: GameBiz.endGame), closes the engine, opens
 * GameResultActivity and goes back to the screen the duel came from.
 */
public class GameActivity extends SimpleBaseGameActivity {
	public static GameActivity current;

	GameResources resources;
	public SceneState board;
	float endIn = 1.5f;
	boolean ended;
	/** the tutorial duel (gametype 2), the first-run guide's last step */
	boolean tutorial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		current = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateResources() {
		resources = new GameResources(this);
	}

	@Override
	protected Scene onCreateScene() {
		GameEngine engine = GameEngine.getInstance();
		tutorial = engine.isPvpTypeTwo;
		GameScene scene = new GameScene(resources);
		board = new SceneState(scene, engine, engine.isPvp || AdConfig.isStoryBattle ? 0 : GameBiz.m_sSeatID);
		scene.registerUpdateHandler(new IUpdateHandler() {
			public void onUpdate(float seconds) {
				frame(seconds);
			}

			public void reset() {
			}
		});
		return scene;
	}

	void frame(float seconds) {
		if (board.started && !board.over)
			GameEngine.getInstance().update();
		GameBiz.getInstance().sendPlayMsg(seconds);
		board.update(seconds);
		if (board.over && !ended && (endIn -= seconds) <= 0)
			endDuel(board.won);
	}

	void endDuel(boolean won) {
		ended = true;
		byte result = (byte) (won ? 1 : 0);
		GameEngine engine = GameEngine.getInstance();
		if (engine.isPvp && !engine.isPvpTypeTwo)
			GameBiz.getInstance().setLastGameResult(result);
		else if (!engine.isPvp)
			try {
				GameBiz.getInstance().endGame(result, GameBiz.tabletag);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		MainApp.paused = false;
		GameBiz.closeGameEngine(0);
		startActivity(new Intent(this, GameResultActivity.class).putExtra(ResultDialog.EXTRA_WON, won));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!ended) {
			ended = true;
			MainApp.paused = false;
			GameBiz.closeGameEngine(1);
		}
		// however the tutorial duel ends, the first-run guide ends with it
		if (tutorial)
			BaseActivity.resetGuide();
		if (current == this)
			current = null;
	}
}
