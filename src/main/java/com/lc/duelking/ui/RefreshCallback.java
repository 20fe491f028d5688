package com.lc.duelking.ui;

/**
 * A CardGroupListener that refreshes chat state (the friend screen's badges) on each navigation
 * refresh.
 */
public interface RefreshCallback extends CardGroupListener {
}
