/*
 * Builds fifteen button sprites tagged 1000 to 1014, hands them to callers as actions for a card
 * target, lays out a next-turn panel of phase buttons, and routes every button click to the host's
 * action handler or phase flow. createButtons must run first, because buttonSprites stays null
 * until then and every attach or detach indexes it by tag minus 1000. The target field is shared
 * state: each method that hands out or shows a button stores its target, and onClick later reads
 * whatever was stored last. Clicks that do not return early end with removeSummonButtons, which
 * clears every button except 1001 and the panel buttons 1010 to 1013.
 */
package com.dalvivia;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.util.debug.Debug;

public class ButtonGroup implements OnClickListener {
	Sprite[] buttonSprites;
	/**
	 * Parallel to buttonTags: label i is drawn on the button whose tag is buttonTags[i].
	 */
	String[] buttonLabels = { "攻击", "下一回合", "确定", "放置", "发动", "取消", "召唤", "翻转召唤", "改变表现",
			"特殊召唤", "进入攻击流程", "进入主要流程2", "结束回合", "返回游戏", "发动" };
	/**
	 * Each tag equals 1000 plus its index, which attachButton and detachButton rely on when they
	 * compute tag - 1000 as the array index.
	 */
	int[] buttonTags = { 1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008,
			1009, 1010, 1011, 1012, 1013, 1014 };
	ArrayList turnSprites = new ArrayList();
	SceneState host;
	Font font;

	/**
	 * Set by every method that hands out or shows a button and read by onClick, so the target of
	 * the most recent such call applies to whichever button is clicked.
	 */
	Target target = null;
	float buttonY = 360;
	float panelY = 360;
	public Sprite turnPanel;
	/**
	 * Set by openNextTurn and cleared by hideTurnButtons; hideTurnButtons does nothing while it is
	 * false.
	 */
	public boolean nextTurnOpen = false;

	public ButtonGroup(SceneState host) {
		this.host = host;
	}

	/**
	 * Detaching and unregistering before registering again keeps the sprite to a single parent and
	 * one touch registration, even when it is handed out repeatedly. When atBoard is false the
	 * sprite is registered for touch but left unattached, so the caller must attach it, as
	 * openNextTurn does with the panel.
	 */
	private Sprite attachButton(int tag, boolean atBoard) {
		Sprite sprite = buttonSprites[tag - 1000];
		if (sprite.getParent() != null) {
			sprite.getParent().detachChild(sprite);
			host.gameScene.unregisterTouchArea(sprite);
		}

		host.gameScene.registerTouchArea(sprite);
		if (atBoard)
			host.attachChild(sprite);

		return sprite;
	}

	/**
	 * Unregisters the touch area every time but detaches only when the sprite has a parent, so
	 * calling it on a button that is not shown only removes the touch registration.
	 */
	private void detachButton(int tag) {
		Sprite sprite = buttonSprites[tag - 1000];
		host.gameScene.unregisterTouchArea(sprite);
		if (sprite.getParent() != null)
			sprite.getParent().detachChild(sprite);
	}

	/**
	 * Returns the tag 1003 button unattached; the caller places it.
	 */
	public Sprite getPlaceSprite(Target target) {
		this.target = target;
		return attachButton(1003, false);
	}

	/**
	 * Tags 1000, 1003, 1004, 1006, 1007, 1008, 1009 and 1014 use the action texture at a fixed
	 * width of 142. The rest use the plain button texture, narrowed to two thirds of its width
	 * unless the index is between 10 and 13. The font is fetched once and reused for all labels.
	 */
	public void createButtons() {
		buttonSprites = new Sprite[15];
		for (int i = 0; i < buttonSprites.length; i++) {
			if ((buttonTags[i] != 1000) && (buttonTags[i] != 1006)
					&& (buttonTags[i] != 1003) && (buttonTags[i] != 1004)
					&& (buttonTags[i] != 1007) && (buttonTags[i] != 1008)
					&& (buttonTags[i] != 1009) && (buttonTags[i] != 1014)) {
				buttonSprites[i] = new ButtonSprite(350, buttonY,
						this.host.gameScene.resources.buttonRegion, 
						this.host.gameScene.resources.buttonPressedRegion, 
						this.host.gameScene.resources.vertexBufferObjectManager, this);
				// the next-turn panel buttons (indices 10 to 13) keep their full width
				if ((i < 10) || (i > 13))
					buttonSprites[i].setWidth(buttonSprites[i].getWidth() * 2f / 3f);
			} else {
				buttonSprites[i] = new ButtonSprite(350, buttonY,
						this.host.gameScene.resources.actionButtonRegion,
						this.host.gameScene.resources.actionButtonPressedRegion,
						this.host.gameScene.resources.vertexBufferObjectManager, this);
				buttonSprites[i].setWidth(142);
			}

			if (this.font == null)
				this.font = this.host.gameScene.resources.getFont();

			Text label = this.host.gameScene.resources.createText(buttonLabels[i], this.font);
			// Centers the label on its button: with a 142 px wide button and a 60 px wide label, x
			// = (142 - 60) / 2 = 41.
			label.setPosition((buttonSprites[i].getWidth() - label.getWidth()) / 2f, (buttonSprites[i].getHeight() - label
					.getHeight()) / 2f);
			buttonSprites[i].attachChild(label);
			buttonSprites[i].setTag(buttonTags[i]);
		}
	}

	/**
	 * Stacks the optional attack-phase (1010) and main-phase-2 (1011) buttons, then always 1012
	 * and 1013, on a panel that is created on the first call and reused after. The positions set
	 * while stacking are provisional; the loop at the end spaces every button again once the panel
	 * height is known.
	 */
	public void openNextTurn(boolean isHavaAttack, boolean isHaveMain2) {
		Debug.i("return", "openNextTurn isHavaAttack= " + isHavaAttack
				+ " ,isHaveMain2=" + isHaveMain2 + " ,isNextTrunOpen="
				+ this.nextTurnOpen);
		this.host.panelResources.onTurnPanelOpen();
		int count = 0;
		ArrayList<Sprite> buttonArray = new ArrayList<Sprite>();
		// Centers the panel horizontally on a 540 px wide screen.
		float turnX = (540f - this.host.panelResources.turnPanelRegion.getWidth()) / 2f;
		Sprite button;
		if (this.turnPanel == null)
			this.turnPanel = new Sprite(turnX, panelY,
					this.host.panelResources.turnPanelRegion, this.host.panelResources.vertexBufferObjectManager);
		if (isHavaAttack) {
			button = attachButton(1010, false);
			button.setPosition(this.turnPanel.getWidth() / 2f - button.getWidth() / 2f, count * 50f + 30);
			this.turnPanel.attachChild(button);
			buttonArray.add(button);
			count++;
		}
		if (isHaveMain2) {
			button = attachButton(1011, false);
			button.setPosition(this.turnPanel.getWidth() / 2f - button.getWidth() / 2f, count * 50f + 30);
			count++;
			this.turnPanel.attachChild(button);
			buttonArray.add(button);
		}
		button = attachButton(1012, false);
		button.setPosition(this.turnPanel.getWidth() / 2f - button.getWidth() / 2f, count * 50f + 30);
		this.turnPanel.attachChild(button);
		buttonArray.add(button);
		count++;
		button = attachButton(1013, false);
		button.setPosition(this.turnPanel.getWidth() / 2f - button.getWidth() / 2f, count * 50f + 30);
		this.turnPanel.attachChild(button);
		buttonArray.add(button);
		// Attaches the panel only if it is not already shown, so a repeated call does not attach
		// it twice.
		if (this.turnPanel.getParent() == null)
			this.host.attachChild(this.turnPanel);
		// count is now 2, 3 or 4. With 3 or more buttons the panel grows by 50 px; for example, a
		// 300 px panel holding 4 buttons gives delta = (300 - 100) / 4 = 50, and button i is
		// placed at y = 50 + 50i + (50 - height) / 2.
		count = buttonArray.size();
		if (count >= 3)
			this.turnPanel.setHeight(this.host.panelResources.turnPanelRegion.getHeight() + 50);
		else
			this.turnPanel.setHeight(this.host.panelResources.turnPanelRegion.getHeight());
		// spread the buttons evenly over the panel, leaving 50 px top and bottom
		float delta = (this.turnPanel.getHeight() - 50 * 2) / count;
		int i = 0;
		for (Iterator<Sprite> iterator = buttonArray.iterator(); iterator
				.hasNext();) {
			Sprite sprite = iterator.next();
			sprite.setPosition(this.turnPanel.getWidth() / 2f - button.getWidth() / 2f, 50
					+ i * delta + (delta - sprite.getHeight()) / 2f);
			i++;
		}
		this.nextTurnOpen = true;
	}

	public Sprite getActivateSprite(Target target) {
		this.target = target;
		return attachButton(1004, false);
	}

	/**
	 * Runs at the end of onClick, and can be called directly to drop every per-card button while
	 * the next-turn panel is left in place.
	 */
	public void removeSummonButtons() {
		// detaches every button except 1001 and the next-turn panel buttons
		for (int i = 0; i < buttonTags.length; i++)
			if ((buttonTags[i] != 1001) && (buttonTags[i] != 1010)
					&& (buttonTags[i] != 1011) && (buttonTags[i] != 1012)
					&& (buttonTags[i] != 1013))
				detachButton(buttonTags[i]);
	}

	public Sprite getActivateSprite2(Target target) {
		this.target = target;
		return attachButton(1014, false);
	}

	/**
	 * True only when the panel exists and is currently attached to a parent.
	 */
	public boolean isTurnPanelShown() {
		return (this.turnPanel != null)
				&& (this.turnPanel.getParent() != null);
	}

	public Sprite getAttackSprite(Target target) {
		this.target = target;
		return attachButton(1000, false);
	}

	/**
	 * onTurnPanelClose is called only when the panel was actually attached, which pairs it with
	 * the onTurnPanelOpen call in openNextTurn.
	 */
	public void hideTurnButtons() {
		if (this.nextTurnOpen) {
			this.nextTurnOpen = false;
			if (isTurnPanelShown()) {
				detachButton(1010);
				detachButton(1011);
				detachButton(1012);
				detachButton(1013);
				if ((this.turnPanel != null)
						&& (this.turnPanel.getParent() != null))
					this.turnPanel.getParent().detachChild(this.turnPanel);
				this.host.panelResources.onTurnPanelClose();
			}
		}
	}

	/**
	 * Unlike the other buttons, the confirm button is attached straight to the host rather than
	 * returned for the caller to place.
	 */
	public void showConfirm(Target target) {
		this.target = target;
		attachButton(1002, true);
	}

	/**
	 * The summon, flip summon, change state and special summon methods each store the target and
	 * return their button unattached.
	 */
	public Sprite getSummonSprite(Target target) {
		this.target = target;
		return attachButton(1006, false);
	}

	public Sprite getFlipSummonSprite(Target target) {
		this.target = target;
		return attachButton(1007, false);
	}

	public Sprite getChangeStateSprite(Target target) {
		this.target = target;
		return attachButton(1008, false);
	}

	public Sprite getSpecialSummonSprite(Target target) {
		this.target = target;
		return attachButton(1009, false);
	}

	/**
	 * The guide and host notifications run first for every button. Action buttons pass their own
	 * tag as the action code along with the target's card. Tags 1000, 1007, 1008 and 1009 read
	 * target.card without a null check, so a target must be set before those buttons are shown.
	 */
	@Override
	public void onClick(ButtonSprite buttonSprite, float touchX,
			float touchY) {
		host.guide.handleClick(2);
		host.onActionButtonClick();
		switch (buttonSprite.getTag()) {
		case 1000:
			host.actionHandler.perform(1000, this.target.card, null);
			break;
		case 1001:
			break;
		case 1002:
			
			break;
		// A null target makes this case return early, which skips removeSummonButtons and leaves
		// the buttons on screen; cases 1004, 1006 and 1014 behave the same way.
		case 1003:
			if (this.target != null)
				host.actionHandler.perform(1003, this.target.card, null);
			else
				return;
			break;
		// Passes the selected card as the third argument when a selection exists, and null
		// otherwise.
		case 1004:
			if (this.target != null) {
				if (host.actionHandler.selection != null)
					host.actionHandler.perform(1004, this.target.card, host.actionHandler.selection.selectedCard);
				else {
					host.actionHandler.perform(1004, this.target.card, null);
				}
			} else
				return;
			break;
		case 1005:
			if (host.cancelable)
				host.cancel();
			break;
		case 1006:
			if (this.target != null)
				host.actionHandler.perform(1006, this.target.card, null);
			else
				return;
			break;
		case 1007:
			host.actionHandler.perform(1007, this.target.card, null);
			break;
		case 1008:
			host.actionHandler.perform(1008, this.target.card, null);
			break;
		case 1009:
			host.actionHandler.perform(1009, this.target.card, null);
			break;
		// Phase buttons 1010, 1011 and 1012 send a phase change message before entering the phase
		// locally, while 1013 only enters phase 4.
		case 1010:
			host.messenger.sendPhaseChange(host.turnInfo.playerIndex, 6,
					host.turnInfo.getTurnCount(), 4);
			host.flow.enterPhase(1);
			break;
		case 1011:
			host.messenger.sendPhaseChange(host.turnInfo.playerIndex, 7,
					host.turnInfo.getTurnCount(), 5);
			host.flow.enterPhase(2);
			break;
		case 1012:
			host.messenger.sendPhaseChange(host.turnInfo.playerIndex, 8,
					host.turnInfo.getTurnCount(), 6);
			host.flow.enterPhase(3);
			break;
		case 1013:
			host.flow.enterPhase(4);
			break;
		// Unlike 1004, nothing is performed when there is no selection, but the buttons are still
		// removed below.
		case 1014:
			if (this.target != null) {
				if (host.actionHandler.selection != null)
					host.actionHandler.perform(1014, this.target.card, host.actionHandler.selection.selectedCard);
			} else
				return;
			break;
		}
		// Every click that reaches this point removes the action buttons, including clicks on
		// 1001, 1002 and 1005.
		removeSummonButtons();
	}
}
