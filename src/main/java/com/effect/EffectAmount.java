package com.effect;

/** How many cards a condition needs: min, max and the kind of count. */
public class EffectAmount {
	public int min, max, kind;
}
