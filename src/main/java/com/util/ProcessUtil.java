package com.util;

/** Duel phases ("processes"): 3 draw, 4 standby, 5 main 1, 6 battle, 7 main 2, 8 end. */
public final class ProcessUtil {
	private ProcessUtil() {
	}

	/** the phase after p; after the end phase (8) comes the next turn's draw phase (3) */
	public static int nextProcess(int p) {
		// Values below 3 also go to 3: 8 gives 3, and 5 gives 6.
		if (p >= 8 || p < 3)
			return 3;
		return p + 1;
	}
}
