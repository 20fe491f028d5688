package com.game;

import com.effect.CardEffect;
import com.net.action.CardAction;
import com.net.data.TargetEntry;

import java.util.ArrayList;

/**
 * A card in a duel (the server's model). The id is the instance id, unique in a Battle; cardNo is the
 * catalogue number. Zones: 1 hand, 2 deck, 3 monster zone, 4 spell/trap zone, 5 graveyard, 9 removed.
 * Position (show state): 1 attack / face-up, 2 defence / set. Face: 1 up, 2 down. cardType 1 monster,
 * 2 spell, 3 trap; magicType in engine numbering (5 equip, 6 quick-play, 9 field, 4/7/10/11 go to
 * the graveyard after use). Effects are 1-based: getEffect(1) is the first.
 */
public class Card2 {
	public int id;
	public int cardNo;
	public String name = "";
	public String label = "";
	public byte owner;
	public int ownerIndex;
	public int deathOwner = -1;
	public int zone = 2;
	public int fromZone;
	public int position = 1;
	public byte declaredShowState;
	public int face = 2;
	public int slot = -1;
	public int displayState;
	public Object place;

	public int cardType = 1;
	public int magicType;
	public int type;
	public int subType;
	public int category;
	public int kind;
	public int subState;
	public int scope;
	public int level;
	public int attribute;
	public int race;
	public int weakness;
	public int atk;
	public int def;

	public boolean directAttack, useFixedDamage, attackAllowed = true, controlChecked, noFightBack,
			useResAttackValue, destroyed;
	public int fixedDamage;
	public boolean restrained;
	public Card2 attackTarget;
	public Card2 target;
	public Card2 lastTarget, nextAttacker;
	public int attackCount;
	public boolean survived = true;

	public ArrayList<CardEffect> effects = new ArrayList<CardEffect>();
	public int effectCount;
	public int conditionIndex, importantConditionIndex, coid;
	public CardEffect effect;
	public CardAction action = new CardAction(null, 0, 0), importantAction = new CardAction(null, 0, 0);

	public boolean isActivating, playedRecently, goesToGraveyard, activated, effectActive, effectLocked,
			endEffect, inChain, used;
	public int chainLevel, chainDepth;
	public int selectMode, activateSide;

	public ArrayList targetList = new ArrayList();
	public ArrayList lastTargets = new ArrayList();
	public ArrayList realTargetlist = new ArrayList();
	public ArrayList recentCards = new ArrayList();
	public ArrayList attachedCards = new ArrayList();
	public ArrayList relatedCards = new ArrayList();
	public ArrayList<Card2> equipCards = new ArrayList<Card2>();
	public ArrayList<TargetEntry> equipList = new ArrayList<TargetEntry>();
	public ArrayList<TargetEntry> targetEntries = new ArrayList<TargetEntry>();
	public ArrayList<Integer> mixElements = new ArrayList<Integer>();
	public Card2 targetCard, backupCard;

	public ArrayList<PlusValue> plusValues = new ArrayList<PlusValue>();
	public Player ownerPlayer;
	/** empty-slot placeholder made by createSlot */
	public boolean isSlot;

	public Card2() {
	}

	public Card2(int id, int cardNo, int cardType, int magicType, int level, int atk, int def) {
		this.id = id;
		this.cardNo = cardNo;
		this.cardType = cardType;
		this.magicType = magicType;
		this.level = level;
		this.atk = atk;
		this.def = def;
	}

	// identity
	public int getId() {
		return id;
	}

	public int getCardNo() {
		return cardNo;
	}

	// owner and side
	public byte getOwner() {
		return owner;
	}

	public Player getOwnerPlayer() {
		return ownerPlayer;
	}

	public void setDeathOwner(int p) {
		deathOwner = p;
	}

	// zone, position, face
	public int getZone() {
		return zone;
	}

	public void setFromZone(int z) {
		fromZone = z;
	}

	public byte getPosition() {
		return (byte) position;
	}

	public int getFace() {
		return face;
	}

	public int getSlot() {
		return slot;
	}

	// type codes
	public int getCardType() {
		return cardType;
	}

	public int getMagicType() {
		return magicType;
	}

	public int getType() {
		return type;
	}

	public int getSubType() {
		return subType;
	}

	public int getCategory() {
		return category;
	}

	public int getKind() {
		return kind;
	}

	public int getSubState() {
		return subState;
	}

	public int getScope() {
		return scope;
	}

	public int getLevel() {
		return level;
	}

	public int getAttribute() {
		return attribute;
	}

	public int getWeakness() {
		return weakness;
	}

	// combat
	/** attack against a card (null: none): the printed attack plus the modifiers of kind 1 */
	public int getAttack(Card2 against) {
		int v = atk;
		for (PlusValue pv : plusValues)
			if (pv.kind == PlusValue.KIND_ATK && pv.enabled)
				v += pv.amount;
		return v < 0 ? 0 : v;
	}

	/** defence against a card: the printed defence plus the modifiers of kind 2 */
	public int getDefense(Card2 against) {
		int v = def;
		for (PlusValue pv : plusValues)
			if (pv.kind == PlusValue.KIND_DEF && pv.enabled)
				v += pv.amount;
		return v < 0 ? 0 : v;
	}

	public int getFixedDamage() {
		return fixedDamage;
	}

	/** piercing: damage through a defence-position monster */
	public boolean isPiercing() {
		return hasStatus(PlusValue.KIND_PIERCE);
	}

	public void setRestrained(boolean b) {
		restrained = b;
	}

	public void setAttackTarget(Card2 c) {
		attackTarget = c;
		target = c;
	}

	public void resetAttackState() {
		directAttack = false;
		useFixedDamage = false;
		noFightBack = false;
		useResAttackValue = false;
		attackTarget = null;
		target = null;
		nextAttacker = null;
	}

	public boolean hasSurvived() {
		return survived && !destroyed;
	}

	// plus values
	public PlusValue getPlusValue(int kind) {
		for (PlusValue pv : plusValues)
			if (pv.kind == kind)
				return pv;
		return null;
	}

	public boolean hasStatus(int kind) {
		return getPlusValue(kind) != null;
	}

	public void removePlusValue(int kind) {
		for (int i = plusValues.size() - 1; i >= 0; i--)
			if (plusValues.get(i).kind == kind)
				plusValues.remove(i);
	}

	public void removeValue(PlusValue pv) {
		plusValues.remove(pv);
	}

	public void addPlusValue(PlusValue pv) {
		plusValues.add(pv);
	}

	public ArrayList<PlusValue> getPlusValues(int kind) {
		ArrayList<PlusValue> l = new ArrayList<PlusValue>();
		for (PlusValue pv : plusValues)
			if (pv.kind == kind)
				l.add(pv);
		return l;
	}

	/** the plus values that expire for a player at a timing (the group of the value) */
	public ArrayList<PlusValue> getPlusValues(int playerIndex, int timing) {
		ArrayList<PlusValue> l = new ArrayList<PlusValue>();
		for (PlusValue pv : plusValues)
			if (pv.rawValue > 0 && pv.group == timing && (pv.pending == playerIndex || pv.pending < 0))
				l.add(pv);
		return l;
	}

	// effects (1-based)
	public CardEffect getEffect(int i) {
		if (i < 1 || i > effects.size())
			return null;
		return effects.get(i - 1);
	}

	public CardEffect getCurrentEffect() {
		return getEffect(conditionIndex);
	}

	public CardEffect getMainEffect() {
		return getEffect(1);
	}

	public void selectEffect(int i) {
		conditionIndex = i;
		effect = getEffect(i);
	}

	public CardAction getAction() {
		return action;
	}

	public CardAction getImportantAction() {
		return importantAction;
	}

	public boolean isUsed() {
		return used;
	}

	/** its effect can still be turned on: it has effects and has not used them */
	public boolean canFlip() {
		return !effects.isEmpty() && !used;
	}

	public boolean hasFlipEffect() {
		for (CardEffect e : effects)
			if (e.conditionId == 64)
				return true;
		return false;
	}

	public boolean isFacing(Card2 c) {
		return c != null && c.owner != owner && c.zone == 3 && zone == 3;
	}

	public boolean isRestricted() {
		return restrained;
	}

	public boolean isProtected() {
		return hasStatus(PlusValue.KIND_PROTECTED);
	}

	public boolean isUntargetable() {
		return hasStatus(PlusValue.KIND_UNTARGETABLE);
	}

	public void refresh() {
		effectCount = effects.size();
	}

	public int getSelectMode() {
		return selectMode;
	}

	public int getActivateSide() {
		return activateSide;
	}

	public ArrayList<Integer> getMixElements() {
		return mixElements;
	}

	public ArrayList<Card2> getEquipCards() {
		return equipCards;
	}

	public static ArrayList<Card2> toCardList(ArrayList<TargetEntry> entries) {
		ArrayList<Card2> l = new ArrayList<Card2>();
		if (entries != null)
			for (TargetEntry t : entries)
				if (t.slot != null)
					l.add(t.slot);
		return l;
	}

	/** an empty slot of a player's zone, as a placeholder card (id 0) */
	public static Card2 createSlot(Battle battle, Player player, int slotIndex, int zone) {
		Card2 c = new Card2();
		c.isSlot = true;
		c.owner = (byte) player.getId();
		c.ownerPlayer = player;
		c.slot = slotIndex;
		c.zone = zone;
		return c;
	}

	@Override
	public String toString() {
		return "Card2#" + id + "(" + cardNo + " " + name + ")";
	}
}
