/*
 * Maps each secondary card type between a display name and an index from 1 to 13; lookups scan
 * values() in declaration order, which differs from index order because index 13 is declared last.
 */
package com.lc.duelking.database.entity;

/**
 * 卡牌的第二类型的枚举类
 *
 */
public enum SecondTypeEnum {
	
	XiaoguoGuaishou("效果怪兽卡", 1),
	
	RongheGuaishou("融合怪兽卡", 2 ),
	
	PutongGuaishou("普通怪兽卡", 3),
	
	ZhuanbeiMofaka("装备魔法卡", 4),
	
	HuanjingMofaka("环境魔法卡", 5 ),
	
	SugongMofaka("速攻魔法卡", 6),
	
	YishiMofaka("仪式魔法卡",7),
	
	YongxuMofaka("永续魔法卡",8),
	
	PutongMofaka("普通魔法卡",9),
	
	PutongXianjingka("普通陷阱卡", 10 ),
	
	FanjiXianjingka("反击陷阱卡", 11),
	
	YongxuXianjingka("永续陷阱卡",12),
	
	YishiGuaishou("仪式怪兽卡",13);
	
	private String name ;
	private int index ;
	
	SecondTypeEnum(String name, int index){
		this.name = name;
		this.index = index;
	}
	/**
	 * Null or unknown names return -1.
	 */
	public static int getIndex(String value){
		for( SecondTypeEnum ste : SecondTypeEnum.values()){
			if( ste.getName().equals(value)){
				return ste.index;
			}
		}
		return -1;
	}
	
	/**
	 * An unknown index, such as 0 or 14, returns null.
	 */
	public static String getName(int index){
		for( SecondTypeEnum ste : SecondTypeEnum.values()){
			if( ste.getIndex() == index){
				return ste.name;
			}
		}
		return null;
	}

	public int getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
	/**
	 * Setters change the shared constant, so a changed index or name alters every later lookup.
	 */
	public void setIndex(int index) {
		this.index = index;
	}
	public void setName(String name) {
		this.name = name;
	}	
}
