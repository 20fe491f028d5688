package com.lc.duelking.ui.lib;

import com.lc.duelking.database.entity.NewCard;

/**
 * One cell of the new-card exhibition (CardExhibitionActivity): a row of the newcard table, its
 * image asset path ("card/large/<ygoID>.jpg") and the grid position last bound.
 */
public class CardItem2 {
	public NewCard card;
	public String imagePath;
	/**
	 * This is rewritten on each bind, so it is only the last position.
	 */
	public int position;
}
