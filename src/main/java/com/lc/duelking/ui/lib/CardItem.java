package com.lc.duelking.ui.lib;

import com.lc.duelking.database.entity.Card;

/**
 * One cell of the card grids (card store Frame, CardGroupActivity). imagePath and path are asset
 * paths such as "card/large/<ygoID>.jpg" (CardGroupActivity reads imagePath, Frame reads path).
 * selectState and state: 1 selected, 2 not selected. newState: 2 new card, 1 seen. position is the
 * grid position last bound.
 */
public class CardItem {
	public Card card;
	public String imagePath;
	public String path;
	/**
	 * A new item holds 0 in selectState, state and newState, which is none of the values listed
	 * above until it is set.
	 */
	public int selectState;
	public int state;
	public int newState;
	public int position;
}
