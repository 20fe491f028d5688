package com.lc.duelking.database.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * ORMLite table row. mainId is the generated row key; id is the card's own fixed number, stored as
 * an ordinary column.
 */
public class Card {
	// 主键 id
	@DatabaseField(generatedId=true)
	public int mainId;
	// 卡牌id - 固定的
	@DatabaseField
	public int id;
	// 卡牌名称
	@DatabaseField
	public String name;
	// 卡牌卡图表示
	@DatabaseField
	public String iconIndex;
	// 卡牌卡信
	@DatabaseField
	public String info;
	
	// 钻石数量
	@DatabaseField
	public int kaZuan;
	
	// 卡牌类型
	@DatabaseField
	public int cardType;
	
	// 卡牌次类型
	@DatabaseField
	public int secondaryType;
	
	// 卡牌的属性
	@DatabaseField
	public int attr;
	
	// 卡牌的种族
	@DatabaseField
	public int zhongzu;
	
	// 卡牌的等级
	@DatabaseField
	public int star;
	
	// 卡牌的 攻击力
	@DatabaseField
	public int akt;
	
	// 卡牌的防御力
	@DatabaseField
	public int def;
	
	// 卡牌数量
	@DatabaseField
	public int cardHavedNum;
	
	// 卡牌组编号
	@DatabaseField
	public int cardGroupId;
	
	// 奖池中一种卡的数量
	@DatabaseField
	public int numberInCardGroup;
	
	/**
	 * Stored as text, unlike the numeric id.
	 */
	@DatabaseField
	public String ygoID;
}
