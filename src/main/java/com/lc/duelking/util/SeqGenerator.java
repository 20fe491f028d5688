package com.lc.duelking.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sequence numbers of the play messages, counting from 1, safe from any thread.
 */
public class SeqGenerator {
	private static final SeqGenerator instance = new SeqGenerator();
	private final AtomicInteger seq = new AtomicInteger(0);

	public static SeqGenerator getInstance() {
		return instance;
	}

	public int nextSeq() {
		// The first call returns 1. After Integer.MAX_VALUE the counter wraps to
		// Integer.MIN_VALUE.
		return seq.incrementAndGet();
	}
}
