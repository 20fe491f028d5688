package com.net.server;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * An item of the effect queue (an effect resolving, an attack, a delayed process effect). start() calls
 * startEffect() (true: finished at once); then the host calls updateEffect() each tick until
 * isEffectDone(), and endEffect() once at the end.
 */
public abstract class QueueItem extends ActionState {
	public AttackState owner;
	public int phase, effectType;
	boolean started, done;

	public QueueItem(AttackState owner, int type) {
		this.owner = owner;
		this.liuchengType = type;
	}

	public abstract boolean startEffect();

	public abstract void updateEffect();

	public abstract boolean isEffectDone();

	public abstract boolean endEffect();

	@Override
	public void handleMessage(IMessage msg) {
	}

	public void start() {
		// Repeated calls do nothing. startEffect runs once.
		if (started)
			return;
		started = true;
		touched = true;
		// True from startEffect means no ticks follow, and endEffect runs at once.
		if (startEffect())
			finish();
	}

	void finish() {
		// Guards endEffect so it runs at most once.
		if (done)
			return;
		done = true;
		endEffect();
	}

	/** one tick of the queue */
	void tick() {
		if (!started) {
			start();
			return;
		}
		if (done)
			return;
		if (!isEffectDone())
			updateEffect();
		// Checked again after updateEffect, so an item can finish in the same tick that completes
		// it.
		if (isEffectDone())
			finish();
	}

	@Override
	public boolean isFinished() {
		// Finished only when done and no posted step is left.
		return done && !hasStep();
	}
}
