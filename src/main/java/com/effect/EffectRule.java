package com.effect;

/** The selection rule of a condition: mode, the count taken so far and the most allowed. */
public class EffectRule {
	public int mode, count, maxCount;
}
