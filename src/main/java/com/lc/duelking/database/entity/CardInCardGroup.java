/*
 * ORMLite row pairing one card id with one group id, one row per membership, plus the int flag
 * isRongheCard.
 */
package com.lc.duelking.database.entity;

import com.j256.ormlite.field.DatabaseField;

public class CardInCardGroup {
	// 主键 id
	@DatabaseField( generatedId = true )
	public int id;
	
	// 卡id
	@DatabaseField
	public int cardId;
	
	// 卡组id
	@DatabaseField
	public int cardGroupId;
	
	// 是否是融合卡
	@DatabaseField
	public int isRongheCard;
	
	/**
	 * Prints all four fields on one line.
	 */
	@Override
	public String toString(){
		return "id: " + id + " cardId: " + cardId + " cardGroupId: " + cardGroupId + " isRonheCard: " + isRongheCard;
	}
}
