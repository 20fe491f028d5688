/*
 * ORMLite row for a deck group, keyed by a generated id and carrying a separate cardGroupId that
 * matches the cardGroupId fields of Card and CardInCardGroup; isDefault and isOpen are int flags
 * that start at 0.
 */
package com.lc.duelking.database.entity;

import com.j256.ormlite.field.DatabaseField;

public class CardGroup{
	// 主键id
	@DatabaseField(generatedId=true)
	public int id;
	
	// 套牌组编号
	@DatabaseField
	public int cardGroupId;
	
	// 套牌组的名称
	@DatabaseField
	public String name;
	
	// 是否是默认的卡组
	@DatabaseField
	public int isDefault = 0;
	
	// 套牌组容量
	@DatabaseField
	public int capacity = 40;
	
	// 该组是否已经开启
	@DatabaseField
	public int isOpen = 0 ;
	
	/**
	 * Prints every field on one line; a null name prints as the text null.
	 */
	public String toString(){
		return "id: " + id + " cardGroupId: " + cardGroupId + " name: " + name + " isDefault: " + isDefault + " capacity: " + capacity + " isOpen: " + isOpen;
	}
}
