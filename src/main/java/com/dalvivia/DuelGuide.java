package com.dalvivia;

import com.showcase.ShowcaseTarget;

import org.andengine.entity.text.Text;

/**
 * The tutorial duel's guide (gametype 2): each step shows a tip at its target until the click it
 * waits for (6 a mora hand, 2 an action button). Nothing shows in other duels.
 */
public class DuelGuide {
	/**
	 * TIPS and CLICKS are indexed by step. Step 0 has no tip and waits for no click.
	 */
	static final String[] TIPS = { "", "引导：点击下方的手势出拳", "引导：点击「先出」先开始回合" };
	static final int[] CLICKS = { 0, 6, 2 };
	final SceneState host;
	final boolean active;
	Text tip;
	int step;

	DuelGuide(SceneState host, boolean active) {
		this.host = host;
		this.active = active;
	}

	public void show(int step, int delay, ShowcaseTarget target) {
		if (!active || step >= TIPS.length)
			return;
		hide();
		this.step = step;
		tip = new Text(0, 0, host.gameScene.resources.messageFont, TIPS[step], host.gameScene.vertexBufferObjectManager);
		// The tip is centred on the target and sits 120 above it, clamped at 0 on the left and
		// top.
		tip.setPosition(Math.max(0, target.getPointX() - tip.getWidth() / 2), Math.max(0, target.getPointY() - 120));
		host.gameScene.attachChild(tip);
	}

	public void handleClick(int kind) {
		// Click kind 2 closes any tip, whatever click the step waits for.
		if (tip != null && (kind == CLICKS[step] || kind == 2))
			hide();
	}

	void hide() {
		if (tip != null && tip.getParent() != null)
			tip.getParent().detachChild(tip);
		tip = null;
	}
}
