// Stand-in for AndEngine's org.andengine.util.math.MathUtils: only random(int,int) (inclusive bounds),
// on one java.util.Random that tests may seed.
package org.andengine.util.math;

import java.util.Random;

public final class MathUtils {
	public static Random RANDOM = new Random(System.nanoTime());

	private MathUtils() {
	}

	public static void setSeed(long seed) {
		RANDOM = new Random(seed);
	}

	public static int random(final int pMin, final int pMax) {
		return pMin + RANDOM.nextInt(pMax - pMin + 1);
	}
}
