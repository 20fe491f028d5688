package com.net.model;

import java.util.ArrayList;

/** A resolved chain: its links (FadongItem), first activated first. */
public class FadongChain {
	/**
	 * A raw list, so callers cast each element themselves.
	 */
	public ArrayList entries = new ArrayList();
}
