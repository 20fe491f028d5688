/*
 * Runs a pre-game hand round with three choices (1 to 3), followed by a choice of play order,
 * before the game scene takes over. The first handleTurnResult call starts the scene; the player
 * then clicks a choice, or a random choice is sent when the countdown ends, and a later
 * handleTurnResult carries both seats' choices. A non-zero result moves state to the animation
 * state, and updateScene then either restarts the round or opens order selection, where only the
 * side with orderFlag 1 picks. state, countdown and resultSent are shared between updateScene, the
 * click handler and the result callbacks, and together they allow one send per stage.
 */
package com.dalvivia;

import com.example.gameking.GameResources;
import com.showcase.PointTarget;
import com.showcase.ViewTarget;
import com.util.Logger;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;

public class MoraScene extends Scene implements OnClickListener {

	private MoraState state = MoraState.MORASTATE_READY;

	/**
	 * Copied from resultFlag. With 1 this side picks the order (touch is registered and a random
	 * order is sent on timeout); with 2 the round is played again.
	 */
	private int orderFlag;
	private int selectedOrder;
	
	/**
	 * False until the first handleTurnResult call; before that, clicks and the countdown are
	 * ignored.
	 */
	boolean started = false;

	private int myMora, otherMora;

	Sprite myHand;
	Sprite otherHand;
	Sprite ownPick, opponentPick;
	Sprite resultSprite;

	Sprite[] choiceBackgrounds;
	Sprite[] choiceButtons;
	Sprite[] hiddenChoices;
	SpriteGroup choiceGroup;
	private Text messageText, countText;

	SceneState host;
	protected GameResources resources;
	float topY, bottomY, handX;
	float buttonY = 700;
	private float animDuration = .5f;
	/**
	 * Seconds left in the current stage: 10 for a hand round and 5 for order selection,
	 * decremented by updateScene.
	 */
	public float countdown = 0;
	/**
	 * Caches the whole-second value so the text is rebuilt only when the displayed number changes.
	 */
	int lastCount = -1;
	/**
	 * Allows a single send per stage; resetRound and startSelectOrder clear it.
	 */
	boolean resultSent = false;

	/**
	 * Halves the vertical scale when the screen is split without full height. initScene runs here,
	 * so host.gameScene.resources must already be loaded.
	 */
	public MoraScene(SceneState host) {
		this.host = host;
		resources = host.gameScene.resources;
		if (!AdConfig.fullHeight && AdConfig.splitScreen)
			setScale(1.0f, 0.5f);
		initScene();
	}

	/**
	 * Shows both choices in the hands, then moves this player's hand up 100 px and the other down
	 * 100 px over animDuration; only the second modifier is handed to the modifier tracker.
	 */
	private void slideHands(int mora, int otherMora) {
		showMoraNumbers(mora, otherMora);
		MoveByModifier modifier = new MoveByModifier(this.animDuration, 0.0F,
				-100.0F);
		this.myHand.registerEntityModifier(modifier);
		modifier = new MoveByModifier(this.animDuration, 0.0F, 100.0F);
		this.otherHand.registerEntityModifier(modifier);
		this.host.modifierTracker.entries.add(new ModifierEntry(this.otherHand, modifier,
				null));
	}

	final void sendOrderChoice(int order) {
		host.messenger.sendOrderChoice(host.playerSeat, order);
	}

	/**
	 * Sends the choice for this seat and records it in the messenger history under key 1.
	 */
	private void sendResult(int choice) {
		host.messenger.sendMora(host.playerSeat, choice);
		host.messenger.history.record(1, choice);
	}

	/**
	 * Only the first pick of a round is sent; later clicks are ignored until resetRound or
	 * startSelectOrder clears resultSent.
	 */
	private void confirmMora(int choice) {
		if(!resultSent) {
			clearGroupModifiers();
			sendResult(choice);
			resultSent = true;
		}
	}
	
	private void createCountText() {
		countText = new Text(270, 480, host.gameScene.resources.messageFont, "(000)", host.gameScene.vertexBufferObjectManager);
		attachChild(countText);
	}
	
	/**
	 * Sits right after the message text when one exists, otherwise centered at x 270, and always
	 * vertically centered on y 480. With countdown at 9.4 the text reads "(9)".
	 */
	private void updateCountText() {
		if(lastCount != (int)countdown) {
			lastCount = (int)countdown;
			countText.setText("("+lastCount+")");
		}
		countText.setPosition(messageText == null ? (270 - countText.getWidth()/2) : messageText.getX()+messageText.getWidth(), 480-countText.getHeight()/2);
	}
	
	/**
	 * The three choice buttons carry tags 1 to 3 and are centered in 180 px columns; for a 120 px
	 * region at i = 1, x = (180 - 120) / 2 + 180 = 210. Backgrounds and hidden placeholders share
	 * those spots, and the placeholders stay invisible until hideChoices.
	 */
	private void createSprites() {
		this.choiceGroup = new SpriteGroup(resources.moraTexture, 6, resources.vertexBufferObjectManager);
		this.choiceGroup.setBlendFunction(770, 771);
		
		buttonY = 960f - 216f;

		choiceButtons = new Sprite[3];
		for (int i = 0; i < 3; i++) {
			choiceButtons[i] = new ButtonSprite((180f - resources.moraChoiceRegions[i].getWidth()) / 2 + i * 180f, buttonY,
					resources.moraChoiceRegions[i],
					resources.moraChoiceRegions[i], this.resources.vertexBufferObjectManager, this);
			choiceButtons[i].setTag(i + 1);
			this.choiceGroup.attachChild(choiceButtons[i]);
		}

		choiceBackgrounds = new Sprite[3];
		for (int i = 0; i < 3; i++) {
			choiceBackgrounds[i] = new ButtonSprite((180f - resources.moraSlotRegion.getWidth()) / 2 + i * 180f, buttonY,
					resources.moraSlotRegion, resources.moraSlotRegion,
					this.resources.vertexBufferObjectManager);
			attachChild(choiceBackgrounds[i]);
		}

		hiddenChoices = new Sprite[3];
		for (int i = 0; i < 3; i++) {
			hiddenChoices[i] = new ButtonSprite((180f - resources.moraSlotRegion.getWidth()) / 2 + i * 180f, buttonY,
					this.resources.moraSlotRegion,
					this.resources.moraSlotRegion, this.resources.vertexBufferObjectManager);
			hiddenChoices[i].setVisible(false);
			attachChild(hiddenChoices[i]);
		}

		// Both hands are centered on x 270; this player's hand starts at y 520, and the other hand
		// ends at y 440.
		handX = 270f - resources.handRegion.getWidth() / 2;
		bottomY = 440 - resources.handRegion.getHeight();
		topY = 520f;
		myHand = new Sprite(handX, topY, resources.handRegion, this.resources.vertexBufferObjectManager);
		attachChild(myHand);

		otherHand = new Sprite(handX, bottomY, resources.handRegion,
				this.resources.vertexBufferObjectManager);
		attachChild(otherHand);
	}

	/**
	 * Replaces each hand's children with a centered cover sprite and moves both hands back to
	 * their start positions, undoing any offset left by slideHands.
	 */
	private void updateSprites() {
		Sprite sprite = new Sprite(
				myHand.getWidth() / 2 - resources.handCoverRegion.getWidth() / 2,
				myHand.getHeight() / 2 - resources.handCoverRegion.getHeight()/ 2, 
				resources.handCoverRegion, this.resources.vertexBufferObjectManager);
		
		myHand.detachChildren();
		myHand.setPosition(handX, topY);
		myHand.attachChild(sprite);

		sprite = new Sprite(
				otherHand.getWidth() / 2 - resources.handCoverRegion.getWidth() / 2,
				otherHand.getHeight() / 2  - resources.handCoverRegion.getHeight()/ 2,
				resources.handCoverRegion, this.resources.vertexBufferObjectManager);
		
		otherHand.detachChildren();
		otherHand.attachChild(sprite);
		otherHand.setPosition(handX, bottomY);
	}
	
	/**
	 * Starts a fresh 10 second hand round and notifies the flow.
	 */
	private void resetRound() {
		state = MoraState.MORASTATE_READY;
		resultSent = false;
		countdown = 10;
		host.flow.onMoraReady();
	}

	private void clearGroupModifiers() {
		this.choiceGroup.clearEntityModifiers();
		this.choiceGroup.setPosition(0, 0);
	}

	/**
	 * Removes the clickable choices, shows the placeholders in their place and stops touch
	 * handling for the choice buttons.
	 */
	private void hideChoices() {
		detachChild(choiceGroup);
		for (int i = 0; i < hiddenChoices.length; i++)
			hiddenChoices[i].setVisible(true);

		unregisterTouchAreas(host.gameScene);
		clearGroupModifiers();
	}

	/**
	 * Gives the order choice 5 seconds and clears resultSent so a new order can be sent.
	 */
	private void startSelectOrder() 
	{
		this.host.flow.beginOrderSelect();
		resultSent = false;
		countdown = 5f;
		this.host.flow.showOrderSelect();
		this.state = MoraState.MORASTATE_SELETE_ORDER;
	}

	private void removeChoiceSprites()
	{
		if (this.ownPick != null)
		{
			detachChild(this.ownPick);
			this.ownPick = null;
		}
		if (this.opponentPick != null)
		{
			detachChild(this.opponentPick);
			this.opponentPick = null;
		}
	}

	/**
	 * resetRound sets the countdown here, but updateScene does not count it down until started
	 * becomes true.
	 */
	public void initScene() {
		if(AdConfig.splitScreen)
			setBackgroundEnabled(false);
		
		// 背景
		attachChild(new BackgroundSprite(this, 0, 0, resources.moraBackgroundRegion, resources.vertexBufferObjectManager));

		createCountText();
		updateCountText();
		resetRound();
		this.state = MoraState.MORASTATE_READY;
	}

	/**
	 * Called with the frame time in seconds. Each state reads countdown differently, and only
	 * READY clamps it at zero.
	 */
	public void updateScene(float delta) {
		switch (this.state) {
		case MORASTATE_READY: {
			if(started) {
				if(countdown>0) {
					countdown -= delta;
					if(countdown<0) countdown = 0;
				} 
				// pick a random hand when the countdown runs out
				if(countdown<=0) {
					if(!resultSent) {
						sendResult(MathUtils.random(1, 3));
						resultSent = true;
					}
				}
			}
			break;
		}
		// This state lasts one update: orderFlag 2 starts a new round, any other value opens order
		// selection.
		case MORASTATE_SELETE_ANIMATION: {
			if (this.orderFlag == 2)
				resetRound();
			else
				startSelectOrder();
			break;
		}
		// When the timer ends, only the side with orderFlag 1 sends a random order of 0 or 1, and
		// only once.
		case MORASTATE_SELETE_ORDER: {
			if(countdown > 0)
				countdown -= delta;

			if(countdown<=0) {
				if(this.orderFlag == 1 && !resultSent) {
					sendOrderChoice(MathUtils.random(0,1));
					resultSent = true;
				}
			}
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Result 3 and result 2 pick their own regions; every other value uses the first region.
	 */
	public void showResult(int moraResult) {
		hideChoices();

		ITextureRegion resultRegion = resources.moraResultRegion1;
		if (moraResult == 3)
			resultRegion = resources.moraResultRegion3;
		else if (moraResult == 2)
			resultRegion = resources.moraResultRegion2;
		
		resultSprite = new Sprite(0, 480 - resultRegion.getHeight()/2, resultRegion, this.resources.vertexBufferObjectManager);

		attachChild(resultSprite);
		Logger.log("selectMora  moraNum=" + this.myMora + "  ,otherOut=="
				+ this.otherMora + "  ,mMoraResult=" + moraResult);
		slideHands(this.myMora, this.otherMora);
	}

	/**
	 * Values outside 1 to 3 leave that hand unchanged. This player's hand image sits at y 20,
	 * while the other hand's image is centered.
	 */
	public void showMoraNumbers(int moraNum, int otherOut) {
		if ((moraNum > 0) && (moraNum <= 3)) {
			this.myHand.detachChildren();

			float x = (resources.handRegion.getWidth() - resources.moraHandRegions[moraNum - 1].getWidth()) / 2f;
			float y = 20;
			Sprite sprite = new Sprite(x,
					y,
					resources.moraHandRegions[moraNum - 1], resources.vertexBufferObjectManager);
			this.myHand.attachChild(sprite);
		}

		if ((otherOut > 0) && (otherOut <= 3)) {
			this.otherHand.detachChildren();

			float x = (resources.handRegion.getWidth() - resources.moraHandRegions[otherOut - 1].getWidth()) / 2f;
			float y = (resources.handRegion.getHeight() - resources.moraHandRegions[otherOut - 1].getHeight()) / 2f;
			Sprite sprite = new Sprite(x, y, resources.moraHandRegions[otherOut - 1],
					resources.vertexBufferObjectManager);
			this.otherHand.attachChild(sprite);
		}
	}

	public void handleTurnResult(int resultFlag, int seat0Mora, int seat1Mora) {
		// The first call only marks the scene started and opens a round. Later calls carry the
		// choices of seat 0 and seat 1.
		if(!started) {
			started = true;
			resetRound();
		} else {
			// Seat 1 takes its own value from seat1Mora, so myMora always refers to this device's
			// player.
			if (this.host.playerSeat == 0) {
				this.myMora = seat0Mora;
				this.otherMora = seat1Mora;
			} else {
				this.myMora = seat1Mora;
				this.otherMora = seat0Mora;
			}
	
			// A result of 0 only reports this player's choice. Any other result is acted on only
			// in READY, so a repeated result arriving later is ignored.
			if (resultFlag == 0)
				this.host.flow.showMoraResult(this.myMora, 0);
			else if (this.state == MoraState.MORASTATE_READY) {
				this.orderFlag = resultFlag;
				this.host.flow.startMoraAnimation(this.orderFlag);
				this.state = MoraState.MORASTATE_SELETE_ANIMATION;
			}
		}
	}

    /**
     * Disposes the previous message before creating the next, then centers the new text on x, y.
     */
    void showMessage(int x, int y, String message)
    {
        if (this.messageText != null) {
            detachChild(this.messageText);
            messageText.dispose();
            messageText = null;
        }
        this.messageText = new Text(x, y, this.host.gameScene.resources.messageFont, message, this.host.gameScene.vertexBufferObjectManager);
        this.messageText.setPosition(x - this.messageText.getWidth() / 2f, y - this.messageText.getHeight() / 2f);
        attachChild(this.messageText);
    }

	public void registerTouchAreas(Scene scene) {
		for (int i = 0; i < 3; i++)
			scene.registerTouchArea(this.choiceButtons[i]);
	}

	/**
	 * Creates the sprites on the first call, then restores the hands and puts the choice group
	 * back on top. Touch areas are unregistered before they are registered again so each button is
	 * registered once.
	 */
	public void refreshScene() {
		if (this.choiceGroup == null)
			createSprites();

		updateSprites();
		
		if(this.resultSprite != null)
			detachChild(resultSprite);

		if (this.choiceGroup.getParent() != null)
			this.choiceGroup.getParent().detachChild(this.choiceGroup);

		attachChild(this.choiceGroup);

		unregisterTouchAreas(host.gameScene);
		registerTouchAreas(host.gameScene);

		this.choiceGroup.reset();
		clearGroupModifiers();

		if(started) {
			showMessage(270, 480, "你想出的是。。。");
			countText.setVisible(true);
			
	        // The guide box starts at the first placeholder and mirrors its left margin on the
	        // right: with x 30 the width is 540 - 60 = 480.
	        this.host.guide.show(1, 0, new PointTarget(hiddenChoices[0].getX(), hiddenChoices[0].getY(), 
	        		(540f - hiddenChoices[0].getX() * 2f), hiddenChoices[0].getHeight()));
			
			for (int i = 0; i < hiddenChoices.length; i++)
				hiddenChoices[i].setVisible(false);
		} else {
			showMessage(270, 480, "数据初始化中。。。");
			countText.setVisible(false);
		}
	}

	public void sendOrder(int order) {
	    this.selectedOrder = order;
	    this.host.flow.submitOrder(this.selectedOrder);
	}

	public void unregisterTouchAreas(Scene scene) {
	    for (int i = 0; i < 3; i++)
	      scene.unregisterTouchArea(this.choiceButtons[i]);
	}

	public void removeSprites() {
	    detachChild(this.myHand);
	    detachChild(this.otherHand);
	    if (this.resultSprite != null)
	      detachChild(this.resultSprite);
	}

	/**
	 * Builds the order cards first if they do not exist yet. Order 0 moves this player's card to y
	 * 480 and hides the other; any other value does the reverse, and both cards stop taking touch.
	 */
	public void moveOutChoice(int order)
	{
	    Sprite movedPick;
	    Sprite hiddenPick;
	    MoveModifier modifier;
	    if (this.ownPick == null)
	    {
	      removeSprites();
	      showChoices();
	    }

	    if (order == 0)
	    {
	      movedPick = ownPick;
	      hiddenPick = opponentPick;
	    }
	    else
	    {
	      movedPick = opponentPick;
	      hiddenPick = ownPick;
	    }

	    modifier = new MoveModifier(this.animDuration, movedPick.getX(), movedPick.getX(), movedPick.getY(), 480f);
	    movedPick.registerEntityModifier(modifier);
	    if (order == 0)
	    {
	    	showMessage(270, 480, "先出");// 先出后出
	    }
	    else{
	    	showMessage(270, 480, "后出");// 先出后出
	    }
	    
	    this.host.gameScene.unregisterTouchArea(this.ownPick);
	    this.host.gameScene.unregisterTouchArea(this.opponentPick);
	    hiddenPick.setVisible(false);
	    this.host.modifierTracker.entries.add(new ModifierEntry(movedPick, modifier, null));
	}

	/**
	 * This player's card sits at bottomY and the opponent's at topY, each with its label centered.
	 * All host touch areas are cleared first, so only the two cards take touch, and only when
	 * orderFlag is 1.
	 */
	public void showChoices(){
		showMessage(270, 480, (orderFlag==1)?("选择先后出"):("对方选择中"));
		
		if (this.ownPick == null)
			this.ownPick = new OwnPickSprite(this, handX, bottomY,
					this.resources.orderCardRegion, this.resources.vertexBufferObjectManager);

		if (this.opponentPick == null)
			this.opponentPick = new OpponentPickSprite(this, handX, topY,
					this.resources.orderCardRegion, this.resources.vertexBufferObjectManager);

		Sprite firstOrderLabel = new Sprite(ownPick.getWidth() / 2
				- resources.firstOrderRegion.getWidth() / 2, ownPick
				.getHeight() / 2 - resources.firstOrderRegion.getHeight() / 2,
				resources.firstOrderRegion, this.resources.vertexBufferObjectManager);
		
		Sprite secondOrderLabel = new Sprite(opponentPick
				.getWidth() / 2 - resources.secondOrderRegion.getWidth() / 2,
				opponentPick.getHeight() / 2 - resources.secondOrderRegion.getHeight() / 2, 
				resources.secondOrderRegion, this.resources.vertexBufferObjectManager);
		
		this.ownPick.attachChild(firstOrderLabel);
		this.opponentPick.attachChild(secondOrderLabel);
		attachChild(this.ownPick);
		attachChild(this.opponentPick);
		host.clearTouchAreas();

		// only the side that won the mora picks the order
		if(orderFlag == 1) {
			this.host.gameScene.registerTouchArea(opponentPick);
			this.host.gameScene.registerTouchArea(ownPick);
		}
		
		this.host.guide.show(2, 0, new ViewTarget(this.ownPick));
	}

	@Override
	public void dispose() {
	    // The GameResources are shared with the game scene, so disposing this scene leaves them loaded.
	    super.dispose();
	}

	/**
	 * The zero-distance move lasts animDuration and runs alongside the fade to transparent. Adding
	 * the scene to removals hands its removal to the modifier tracker.
	 */
	public void startGame() {
	    removeChoiceSprites();
	    showMessage(270, 480, "开始游戏");

	    SequenceEntityModifier sequenceModifier = new SequenceEntityModifier(new MoveByModifier(this.animDuration, 0.0F, 0.0F));
	    registerEntityModifier(sequenceModifier);
	    this.host.modifierTracker.entries.add(new ModifierEntry(this, sequenceModifier, null));
	    AlphaModifier alphaModifier = new AlphaModifier(this.animDuration, 1.0F, 0.0F);
	    registerEntityModifier(alphaModifier);
	    this.host.modifierTracker.entries.add(new ModifierEntry(this, alphaModifier, null));
	    this.host.modifierTracker.removals.add(this);

	}

	/**
	 * Refreshes the count text only in the two states that run a countdown.
	 */
	public void refreshCountText() {
		switch (state) {
		case MORASTATE_READY: {
			updateCountText();
			break;
		}
		case MORASTATE_SELETE_ORDER: {
			updateCountText();
			break;
		}
		default:
			break;
		}		
	}
	
	public void endRound() {
		state = MoraState.MORASTATE_END;
		host.flow.finishMora();
	}
	
	/**
	 * The guide is notified first. Buttons are matched by identity to choices 1 to 3, and any
	 * click before the scene has started is ignored.
	 */
	@Override
	public void onClick(ButtonSprite buttonSprite, float touchX,
			float touchY) {
		host.guide.handleClick(6);
		if(started) {
			if (buttonSprite == choiceButtons[0]) {
				confirmMora(1);
			} else if (buttonSprite == choiceButtons[1]) {
				confirmMora(2);
			} else if (buttonSprite == choiceButtons[2]) {
				confirmMora(3);
			}
		}
	}
}
