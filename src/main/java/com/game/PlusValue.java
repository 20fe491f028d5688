package com.game;

import com.effect.EffectCondition;

import java.util.ArrayList;

public class PlusValue
{
    /** kinds of the effect executor: attack and defence modifiers (amount added) */
    public static final int KIND_ATK = 1;
    public static final int KIND_DEF = 2;
    /** kinds the engine's Card2 reads: piercing attacks, protection from effects, not targetable */
    public static final int KIND_PIERCE = 3;
    public static final int KIND_PROTECTED = 4;
    public static final int KIND_UNTARGETABLE = 7;

    public int weight;
    public int kind;
    public int amount;
    public int rawValue;
    public int group;

    public boolean enabled;
    public boolean ready;
    public int pending;
    public int baseValue;
    public boolean locked;

    public ArrayList items;
    public Card2 template;
    public EffectCondition handler;

    public PlusValue()
    {
	this.weight = 1;

	this.kind = 0;
	this.amount = 0;
	this.rawValue = -1;
	this.group = 0;

	this.enabled = true;
	this.ready = false;
	this.pending = 0;
	this.baseValue = 0;
	this.locked = false;

	this.items = new ArrayList();
    }

    public PlusValue(int kind, int amount, int val)
    {
	this();
	this.kind = kind;
	this.amount = amount;
	this.rawValue = val;

	// This constructor does not normalize, so rawValue may still carry the hundreds digit and
	// group stays 0.
	this.baseValue = this.rawValue;
    }

    public PlusValue(PlusValue another)
    {
	this();
	this.kind = another.kind;
	this.amount = another.amount;
	this.template = another.template;
	this.handler = another.handler;

	this.rawValue = another.rawValue;

	// The copy takes only the raw value and re-derives group, baseValue and enabled from it;
	// weight, items and the other flags come from the default constructor, not from another.
	normalize();
    }

    public void enable()
    {
	this.enabled = true;
    }

    public void normalize()
    {
	if (kind == 116) {
	    this.enabled = false;
	}

	// The hundreds digit selects the group, the remainder is the value
	int hundreds = this.rawValue/100;
	// Only hundreds digits 0 to 6 assign a group; any other hundreds digit, including a negative one from a
	// negative rawValue, leaves group unchanged. For example 317 gives group 3 and value 17.
	if (hundreds == 0) {
	    this.group = 0;
	}
	else if (hundreds == 1) {
	    this.group = 1;
	}
	else if (hundreds == 2) {
	    this.group = 2;
	}
	else if (hundreds == 3) {
	    this.group = 3;
	}
	else if (hundreds == 4) {
	    this.group = 4;
	}
	else if (hundreds == 5) {
	    this.group = 5;
	}
	else if (hundreds == 6) {
	    this.group = 6;
	}

	// Java's % keeps the sign of the dividend, so -1 stays -1 and -250 becomes -50; baseValue then
	// mirrors the reduced value.
	this.rawValue = this.rawValue % 100;

	this.baseValue = this.rawValue;
    }
}
