/*
 * Draws the duel board and turns engine asks and player touches into messages. It listens to the
 * engine: send marks the board dirty and, once started is true, collects chain card ids, passes
 * summon, set and hand-limit asks to a DuelBot, and stores chain, activation and target asks for
 * the player. The player's answer goes through reply, which stamps the ask's liuchengid and clears
 * it. update runs each frame, and refresh rebuilds every card Target only while dirty is set. With
 * engine.isPvp set, started stays false until beginDuel ends the mora.
 */
package com.dalvivia;

import com.example.gameking.GameResources;
import com.game.Battle;
import com.game.Card2;
import com.game.CardCatalog;
import com.game.Player;
import com.net.CardEngine_Condition;
import com.net.DuelBot;
import com.net.GameEngine;
import com.net.action.CardAction;
import com.net.message.AskUseCardMsg;
import com.net.message.CanFadongMsg;
import com.net.message.CardSpellMessage;
import com.net.message.ChainUpdateMsg;
import com.net.message.FadongMessage;
import com.net.message.GameMessage;
import com.net.message.HandLimitMessage;
import com.net.message.MagicEffectMsg;
import com.net.message.PutMagicCardMsg;
import com.net.message.SelectTargetMessage;
import com.net.message.SendPutCardAsk;
import com.net.message.SendZhaohuanStart;
import com.net.server.AttackState;
import com.net.server.MessageSink;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * The duel board on the duel screen (540 x 960), and the host of the mora scene and the action
 * buttons. It hears every engine message: the board (life points, hand, deck and graveyard counts,
 * the monster and spell zones, turn and phase, chain numbers) is drawn again from the engine's Battle
 * after each (a local duel starts with the mora; an online one at once); the engine's asks to this seat are answered here (tributes and the hand limit by the
 * engine's own choice, chains and asked activations with 发动/取消, a single effect target by touch
 * and 确定). A touched card shows the buttons of what it can do; 下一回合 opens the phase panel.
 */
public class SceneState extends Entity implements MessageSink, ButtonSprite.OnClickListener {
	/** tell the engine when this client goes offline (GameBiz) */
	public static boolean notifyOffline = true;

	/**
	 * Indexed by Battle.getPhase(), 3 (draw) to 8 (end); select and refresh treat 5 and 7 as the
	 * main phases and 6 as the battle phase.
	 */
	static final String[] PHASES = { "", "", "", "抽卡流程", "准备流程", "主要流程1", "攻击流程", "主要流程2", "结束流程" };

	public final GameScene gameScene;
	public final int playerSeat;
	public final GameEngine engine;
	public final DuelMessenger messenger;
	public final DuelFlow flow;
	public final DuelGuide guide;
	public final ModifierTracker modifierTracker = new ModifierTracker();
	public final GameResources panelResources;
	public final ActionHandler actionHandler;
	public final TurnInfo turnInfo;
	public final ButtonGroup buttons;
	public MoraScene mora;
	public boolean cancelable;
	/** the duel has begun (the mora is over); it has ended, and this seat won */
	public boolean started, over, won;
	/**
	 * Set by anything the board must show again; update calls refresh only while it is true.
	 */
	boolean dirty = true;
	/** the engine's ask that waits for the player: ChainUpdateMsg, AskUseCardMsg or SelectTargetMessage */
	GameMessage ask;
	/**
	 * The card an activation ask offers; each refresh selects its Target again so its answer
	 * buttons stay up while the ask waits.
	 */
	Card2 askCard;
	/**
	 * Card ids of MagicEffectMsg in arrival order; index + 1 is the chain number drawn on the
	 * card, and the list is emptied once the room is idle or changes.
	 */
	final ArrayList<Integer> chain = new ArrayList<Integer>();
	/**
	 * The Targets of the last refresh; each is a registered touch area, so refresh unregisters it
	 * before dropping it.
	 */
	final ArrayList<Target> cards = new ArrayList<Target>();
	final ArrayList<LiansuoText> chainTexts = new ArrayList<LiansuoText>();
	final Text oppInfo, ownInfo, phaseText, hint;
	final ButtonSprite turnButton;
	/**
	 * Rebuilt for this seat whenever engine.room changes, so it always answers in the current
	 * room.
	 */
	DuelBot helper;
	AttackState helperRoom;

	public SceneState(GameScene scene, GameEngine engine, int seat) {
		this.gameScene = scene;
		this.engine = engine;
		this.playerSeat = seat;
		this.panelResources = scene.resources;
		messenger = new DuelMessenger(this);
		flow = new DuelFlow(this);
		guide = new DuelGuide(this, engine.isPvpTypeTwo);
		actionHandler = new ActionHandler(this);
		turnInfo = new TurnInfo(engine, seat);
		buttons = new ButtonGroup(this);
		buttons.createButtons();
		oppInfo = text(10, 10);
		phaseText = text(10, 330);
		hint = text(10, 370);
		ownInfo = text(10, 910);
		// Built once but attached and registered only by refresh, on this seat's turn in phases 5
		// to 7.
		turnButton = new ButtonSprite(400, 320, panelResources.buttonRegion, panelResources.buttonPressedRegion,
				scene.vertexBufferObjectManager, this);
		turnButton.setWidth(120);
		turnButton.attachChild(new Text(12, 18, panelResources.messageFont, "下一回合", scene.vertexBufferObjectManager));
		scene.attachChild(this);
		engine.listeners.add(this);
		if (!engine.isPvp) {
			started = true; // an online or story duel: the engine decides who plays first
			return;
		}
		// mora is created only in this branch; everything that uses it runs while started is
		// false, which never holds in the other branch.
		mora = new MoraScene(this);
		scene.attachChild(mora);
		mora.refreshScene();
		mora.handleTurnResult(0, 0, 0);
	}

	private Text text(float x, float y) {
		Text t = new Text(x, y, panelResources.messageFont, "", gameScene.vertexBufferObjectManager);
		attachChild(t);
		return t;
	}

	public void clearTouchAreas() {
		gameScene.clearTouchAreas();
	}

	/** the engine's Battle: this client's mirror in a local duel */
	Battle battle() {
		return engine.battle;
	}

	/**
	 * Every outgoing message passes here, so the board is redrawn after the engine has handled it.
	 */
	void post(GameMessage m) {
		engine.post(m);
		dirty = true;
	}

	/**
	 * Needs a pending ask, as its liuchengid is read first; the ask state, hint and action buttons
	 * are cleared before posting, so the board stops offering answers to it.
	 */
	private void reply(GameMessage m) {
		m.liuchengid = ask.liuchengid;
		ask = null;
		askCard = null;
		cancelable = false;
		hint.setText("");
		buttons.removeSummonButtons();
		post(m);
	}

	/** the mora is over: the duel starts with the seat that plays first (a local duel is dealt again when it is not seat 0) */
	void beginDuel(int first) {
		started = true;
		dirty = true;
		mora.unregisterTouchAreas(gameScene);
		// The round is dealt again only when the mora's first seat differs from the one recorded
		// in seat 0's roundData: first 1 against a recorded 0 clears the log and restarts; an
		// equal seat keeps the current deal.
		if (first != engine.getSeat(0).roundData.firstPlayer) {
			engine.getSeat(0).roundData.firstPlayer = first;
			engine.log.clear();
			engine.startRound(engine.getSeat(0).roundData);
		}
	}

	// ---- the engine's messages
	public void send(IMessage msg) {
		dirty = true;
		// Before the mora ends, messages only mark the board dirty and are otherwise dropped.
		if (!started)
			return;
		// A different room means a different duel, so the old chain numbers go with the old
		// DuelBot.
		if (helperRoom != engine.room) {
			helperRoom = engine.room;
			helper = new DuelBot(playerSeat, engine.room);
			chain.clear();
		}
		if (msg instanceof MagicEffectMsg)
			chain.add(((MagicEffectMsg) msg).cardId);
		else if (msg instanceof SendZhaohuanStart || msg instanceof SendPutCardAsk || msg instanceof HandLimitMessage)
			helper.send(msg);
		else if (msg instanceof ChainUpdateMsg && ((ChainUpdateMsg) msg).activePlayer == playerSeat) {
			ChainUpdateMsg m = (ChainUpdateMsg) msg;
			Card2 chainable = null;
			if (m.cardIds != null)
				for (short id : m.cardIds) {
					Card2 card = battle().getCard(id);
					if (chainable == null && card != null && card.getOwner() == playerSeat && card.getCardType() != 1)
						chainable = card;
				}
			ask = m;
			if (chainable == null)
				reply(new FadongMessage(playerSeat, 0, false));
			else
				askActivation(chainable, "连锁发动 " + chainable.name + "？");
		} else if (msg instanceof AskUseCardMsg && ((AskUseCardMsg) msg).owner == playerSeat) {
			ask = (AskUseCardMsg) msg;
			askActivation(battle().getCard(((AskUseCardMsg) msg).cardId), "发动 " + battle().getCard(((AskUseCardMsg) msg).cardId).name + "？");
		} else if (msg instanceof SelectTargetMessage) {
			SelectTargetMessage m = (SelectTargetMessage) msg;
			Card2 c = battle().getCard(m.cardId);
			// Target asks for the other seat's cards are ignored.
			if (c == null || c.getOwner() != playerSeat)
				return;
			ask = m;
			int[] ids = m.targets == null ? new int[0] : m.targets;
			// A touch choice is used only for one target (count 0 or 1) whose candidates are all
			// on the field; otherwise the first max(1, count) ids, capped by the list length, go
			// at once. E.g. count 2 with five ids sends ids[0] and ids[1]; an empty list sends an
			// empty pick.
			boolean onField = ids.length > 0 && m.count <= 1;
			for (int id : ids)
				onField &= fieldSlot(battle().getCard(id)) >= 0;
			if (onField)
				hint.setText(c.name + "：选择效果对象");
			else {
				int[] pick = new int[Math.min(Math.max(1, m.count), ids.length)];
				System.arraycopy(ids, 0, pick, 0, pick.length);
				reply(new CardSpellMessage(playerSeat, m.cardId, 0, m.instate, 0, pick));
			}
		}
	}

	private void askActivation(Card2 c, String text) {
		askCard = c;
		// A stale selection is dropped so the next touch of askCard goes through select's ask
		// branch.
		actionHandler.selection.selectedCard = null;
		cancelable = true;
		hint.setText(text);
		dirty = true;
	}

	/** 发动: the answer to an ask, or a spell/trap activated in the player's main phase */
	void activate(Card2 c, Card2 selected) {
		// A pending chain or use ask is answered: a use ask gives its own condition index and no
		// targets, a chain ask the card's condition index and targetsFor. With no ask, a
		// main-phase activation is posted if canActivate allows it; with a target ask pending,
		// nothing happens.
		if (ask instanceof ChainUpdateMsg || ask instanceof AskUseCardMsg) {
			int conditionIndex = ask instanceof AskUseCardMsg ? ((AskUseCardMsg) ask).conditionIndex : c.conditionIndex;
			reply(new CanFadongMsg(true, c.getId(), 0, 0, conditionIndex, ask instanceof AskUseCardMsg ? new int[0] : targetsFor(c, selected), null));
		} else if (ask == null && canActivate(c))
			post(new PutMagicCardMsg(playerSeat, c.getId(), 0, 0, c.conditionIndex, 0, targetsFor(c, selected), null));
	}

	/** the targets given on activation: the card selected, else the opponent's strongest monster (own for a raise) */
	int[] targetsFor(Card2 c, Card2 selected) {
		// Effects without alwaysTarget take no targets. Otherwise a selected card wins; else, if
		// any step raises attack or equips, this seat's monster with the highest attack is chosen,
		// else the opponent's. Ties keep the earlier monster; no monsters gives an empty array.
		if (c.getEffect(c.conditionIndex) == null || !c.getEffect(c.conditionIndex).alwaysTarget)
			return new int[0];
		if (selected != null)
			return new int[] { selected.getId() };
		boolean raise = false;
		for (com.effect.EffectCondition step : c.getEffect(c.conditionIndex).conditions)
			raise |= step.type == com.net.server.EffectExecutor.ATTACK_UP || step.type == com.net.server.EffectExecutor.EQUIP;
		Card2 best = null;
		for (Card2 m : battle().getPlayer(raise ? playerSeat : 1 - playerSeat).getMonsters())
			if (best == null || m.getAttack(null) > best.getAttack(null))
				best = m;
		return best == null ? new int[0] : new int[] { best.getId() };
	}

	boolean canActivate(Card2 c) {
		// Monsters (type 1) are never activated here; a spell or trap needs catalog effects and a
		// pass of the engine's condition check with an empty CardAction.
		return c.getCardType() != 1 && CardCatalog.hasEffects(c.getCardNo())
				&& CardEngine_Condition.canFadongWithCondition(battle(), c, new CardAction(null, 0, 0));
	}

	/** the card's slot on the field (0-4 monsters, 5-10 spells and traps), or -1 */
	int fieldSlot(Card2 c) {
		// The card is on the field only if, for one of the two players, the slot it records holds
		// that same card; a null card or a slot outside 0-10 gives -1.
		for (int p = 0; c != null && p < 2; p++)
			if (c.slot >= 0 && c.slot < 11 && battle().getPlayer(p).slots[c.slot] == c)
				return c.slot;
		return -1;
	}

	static boolean canAttack(Card2 c) {
		// Face 1 and position 1, which view shows as face up in attack, with no attack made yet.
		return c.getFace() == 1 && c.getPosition() == 1 && c.attackAllowed && c.attackCount == 0;
	}

	boolean myTurn() {
		// The player may act only while the duel runs, no ask waits, the room is idle and it is
		// this seat's turn.
		return started && !over && ask == null && engine.room != null && engine.room.isIdle()
				&& battle().currentPlayer == playerSeat;
	}

	// ---- touches
	public void onClick(ButtonSprite b, float x, float y) {
		// The button toggles the phase panel; it opens only on this seat's free turn, with the
		// first flag true in phase 5 after turn 1 and the second in phase 6.
		if (b == turnButton) {
			if (buttons.isTurnPanelShown())
				buttons.hideTurnButtons();
			else if (myTurn()) {
				buttons.removeSummonButtons();
				buttons.openNextTurn(battle().getPhase() == 5 && battle().turnCount > 1, battle().getPhase() == 6);
			}
		} else if (b instanceof Target)
			select((Target) b);
	}

	void select(Target t) {
		Card2 c = t.card, sel = actionHandler.selection.selectedCard;
		buttons.removeSummonButtons();
		ArrayList<Sprite> shown = new ArrayList<Sprite>();
		// During a target ask only a touch on a listed target selects it and shows 确定; every other
		// touch does nothing.
		if (ask instanceof SelectTargetMessage) {
			for (int id : ((SelectTargetMessage) ask).targets)
				if (id == c.getId()) {
					actionHandler.selection.selectedCard = c;
					buttons.showConfirm(t);
					hint.setText("对象：" + c.name + "，点击确定");
				}
			return;
		}
		// During another ask only askCard gets buttons; a touch on any other card leaves none, as
		// they were removed above.
		if (ask != null) {
			if (c == askCard) {
				shown.add(buttons.getActivateSprite(t));
				shown.add(cancelButton());
			}
			place(shown);
			return;
		}
		if (!myTurn())
			return;
		Player me = battle().getPlayer(playerSeat);
		int phase = battle().getPhase();
		boolean main = phase == 5 || phase == 7;
		actionHandler.selection.selectedCard = c;
		hint.setText(c.name);
		// An opponent monster becomes an attack target only in phase 6, when the previous
		// selection is this seat's monster in slots 0-4 that can attack; the attacker is kept as
		// the selection, which ActionHandler reads when the card itself is not its owner's.
		if (c.getOwner() != playerSeat) {
			int selectedSlot = fieldSlot(sel);
			if (phase == 6 && sel != null && sel.getOwner() == playerSeat && selectedSlot >= 0 && selectedSlot < 5 && canAttack(sel)
					&& fieldSlot(c) >= 0 && fieldSlot(c) < 5) {
				actionHandler.selection.selectedCard = sel;
				hint.setText(sel.name + " 攻击 " + (c.getFace() == 1 ? c.name : "盖放的怪兽"));
				shown.add(buttons.getAttackSprite(t));
			}
		} else if (me.getHandCards().contains(c)) {
			// A hand monster needs a summon left and hasFreeSlot(3); a hand spell or trap can be
			// activated if canActivate allows, and set only with hasFreeSlot(4).
			if (main && c.getCardType() == 1 && me.summonsLeft > 0 && me.hasFreeSlot(3)) {
				shown.add(buttons.getSummonSprite(t));
				shown.add(buttons.getPlaceSprite(t));
			} else if (main && c.getCardType() != 1) {
				if (canActivate(c))
					shown.add(buttons.getActivateSprite(t));
				if (me.hasFreeSlot(4))
					shown.add(buttons.getPlaceSprite(t));
			}
		} else if (c.getCardType() == 1) {
			// A face-down (face 2) field monster offers flip summon, any other change of position,
			// unless played recently. A direct attack is offered only when the opponent has no
			// monsters; otherwise the target is chosen by touching it, in the opponent branch
			// above.
			if (main && !c.playedRecently)
				shown.add(c.getFace() == 2 ? buttons.getFlipSummonSprite(t) : buttons.getChangeStateSprite(t));
			if (phase == 6 && canAttack(c)) {
				if (battle().getPlayer(1 - playerSeat).getMonsterCount() == 0)
					shown.add(buttons.getAttackSprite(t));
				else
					hint.setText(c.name + "：选择攻击目标");
			}
		} else if (main && canActivate(c))
			shown.add(buttons.getActivateSprite(t));
		place(shown);
	}

	/**
	 * The shared cancel sprite is detached and unregistered before registering, so repeated asks
	 * leave one touch area.
	 */
	private Sprite cancelButton() {
		Sprite s = buttons.buttonSprites[5];
		if (s.getParent() != null)
			s.getParent().detachChild(s);
		gameScene.unregisterTouchArea(s);
		gameScene.registerTouchArea(s);
		return s;
	}

	private void place(ArrayList<Sprite> shown) {
		for (int k = 0; k < shown.size(); k++) {
			Sprite s = shown.get(k);
			// Buttons go in one row at y 400, 150 apart: x 10, 160, 310.
			s.setPosition(10 + k * 150, 400);
			if (s.getParent() == null)
				attachChild(s);
		}
	}

	/**
	 * Only chain and use asks can be declined; a target ask is left waiting.
	 */
	public void cancel() {
		if (ask instanceof ChainUpdateMsg)
			reply(new FadongMessage(playerSeat, 0, false));
		else if (ask instanceof AskUseCardMsg)
			reply(new CanFadongMsg(false, ((AskUseCardMsg) ask).cardId, 0, 0, ((AskUseCardMsg) ask).conditionIndex, new int[0], null));
	}

	/** every action button click: 确定 of a target choice answers the ask */
	public void onActionButtonClick() {
		Card2 c = actionHandler.selection.selectedCard;
		// Only a target ask with a selected card is answered; the selection is cleared first so
		// the next touch starts fresh.
		if (ask instanceof SelectTargetMessage && c != null) {
			SelectTargetMessage m = (SelectTargetMessage) ask;
			actionHandler.selection.selectedCard = null;
			reply(new CardSpellMessage(playerSeat, m.cardId, 0, m.instate, 0, new int[] { c.getId() }));
		}
	}

	// ---- every frame
	public void update(float seconds) {
		// Modifiers tick before the start check, so the mora's fades and removals also run before
		// the duel.
		modifierTracker.update(seconds);
		if (!started) {
			flow.update(seconds);
			return;
		}
		// over makes the end handling run once; later frames only redraw.
		if (!over && engine.isOver()) {
			over = true;
			won = engine.winner == playerSeat;
			buttons.removeSummonButtons();
			buttons.hideTurnButtons();
			hint.setText(won ? "决斗胜利！" : "决斗失败");
			dirty = true;
		}
		// Chain numbers stay on the cards until the room is idle again.
		if (!chain.isEmpty() && engine.room != null && engine.room.isIdle()) {
			chain.clear();
			dirty = true;
		}
		if (dirty)
			refresh();
	}

	void refresh() {
		// dirty is cleared first, so a change made while drawing asks for the next frame's redraw.
		dirty = false;
		Battle b = battle();
		if (b == null)
			return;
		for (Target t : cards) {
			gameScene.unregisterTouchArea(t);
			detachChild(t);
		}
		cards.clear();
		for (LiansuoText chainText : chainTexts)
			detachChild(chainText);
		chainTexts.clear();
		Player me = b.getPlayer(playerSeat), opp = b.getPlayer(1 - playerSeat);
		oppInfo.setText(info("对手", opp) + " 手牌:" + opp.getHandCount());
		ownInfo.setText(info("我方", me));
		phaseText.setText("第" + b.turnCount + "回合 " + (b.currentPlayer == playerSeat ? "我方 " : "对方 ")
				+ (b.getPhase() < PHASES.length ? PHASES[b.getPhase()] : ""));
		// Slots 0-4 are monsters in columns 0-4, slots 5-10 spells and traps in columns 0-5, x = 8
		// + column * 88; opponent rows at y 180 and 50, own rows at y 500 and 630. E.g. slot 7
		// sits at x 184.
		for (int i = 0; i < 11; i++) {
			int col = i < 5 ? i : i - 5;
			view(opp.slots[i], 8 + col * 88, i < 5 ? 180 : 50, 84, i);
			view(me.slots[i], 8 + col * 88, i < 5 ? 500 : 630, 84, i);
		}
		ArrayList<Card2> hand = me.getHandCards();
		// The hand fits 530 pixels: four cards step 105 with width 100; seven step about 75.7 with
		// width about 71.7. An empty hand divides by 1 and draws nothing.
		float step = Math.min(105, 530f / Math.max(1, hand.size()));
		for (int i = 0; i < hand.size(); i++)
			view(hand.get(i), 8 + i * step, 770, Math.min(100, step - 4), -1);
		for (int i = 0; i < chain.size(); i++)
			for (Target t : cards)
				if (t.card.getId() == chain.get(i)) {
					LiansuoText chainText = new LiansuoText(gameScene.resources);
					chainText.init(i + 1, t);
					// Each chain number sits 50 pixels right of its card's left edge; one is added
					// for every Target showing that card.
					chainText.setPosition(t.getX() + 50, chainText.getY());
					chainText.attachTo(this);
					chainTexts.add(chainText);
				}
		for (Target t : new ArrayList<Target>(cards))
			if (t.card == askCard)
				select(t);
		// The turn button is taken down on every refresh and put back only when myTurn holds in
		// phases 5 to 7.
		gameScene.unregisterTouchArea(turnButton);
		if (turnButton.getParent() != null)
			detachChild(turnButton);
		if (myTurn() && b.getPhase() >= 5 && b.getPhase() <= 7) {
			attachChild(turnButton);
			gameScene.registerTouchArea(turnButton);
		}
	}

	private static String info(String who, Player p) {
		return who + " LP:" + p.getLife() + " 卡组:" + p.deck.size() + " 墓地:" + p.graveyard.size();
	}

	private void view(Card2 c, float x, float y, float width, int slot) {
		if (c == null)
			return;
		// Hand cards (slot -1) count as face up. A face-down opponent card shows 盖放 alone; visible
		// monsters show attack and defense, monster zones the position, and this seat's face-down
		// field cards get (盖).
		boolean mine = c.getOwner() == playerSeat, up = c.getFace() == 1 || slot < 0;
		String label = up || mine ? c.name : "盖放";
		if (c.getCardType() == 1 && (up || mine))
			label += " " + c.getAttack(null) + "/" + c.getDefense(null);
		if (slot >= 0 && slot < 5)
			label += c.getPosition() == 1 ? " 攻" : " 守";
		if (slot >= 0 && !up && mine)
			label += "(盖)";
		Target t = new Target(c, x, y, panelResources.cardRegion, gameScene.vertexBufferObjectManager, this);
		t.setWidth(width);
		t.attachChild(new Text(2, 2, panelResources.messageFont, label, gameScene.vertexBufferObjectManager));
		attachChild(t);
		gameScene.registerTouchArea(t);
		cards.add(t);
	}
}
