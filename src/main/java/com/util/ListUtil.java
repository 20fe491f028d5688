package com.util;

import java.util.ArrayList;

import org.andengine.util.math.MathUtils;

/** List helpers. */
public final class ListUtil {
	private ListUtil() {
	}

	/** a copy of the list in random order (MathUtils' random, so a seeded duel repeats) */
	public static ArrayList reorder(ArrayList list) {
		// Works on a copy, so the caller's list keeps its order.
		ArrayList in = new ArrayList(list);
		ArrayList out = new ArrayList();
		while (!in.isEmpty())
			out.add(in.remove(MathUtils.random(0, in.size() - 1)));
		return out;
	}
}
