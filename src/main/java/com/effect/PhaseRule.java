package com.effect;

/** When an effect may be activated: in its owner's turn only, and in which phases (none listed: all). */
public class PhaseRule {
	public boolean ownTurnOnly;
	public int[] phases;

	public boolean isOwnTurnOnly() {
		return ownTurnOnly;
	}

	public boolean allows(int phase) {
		if (phases == null || phases.length == 0)
			return true;
		for (int p : phases)
			if (p == phase)
				return true;
		return false;
	}
}
