/*
 * Maps the three top-level card types to display names by index 1 to 3; unlike the other enums, it
 * has no lookup from name to index.
 */
package com.lc.duelking.database.entity;

public enum TypeEnum {

	Guaishou ("怪兽卡", 1),
	Mofa ("魔法卡", 2 ),
	XIanjing ("陷阱卡", 3);

	private String name ;
	private int index ;
	
	TypeEnum(String name, int index){
		this.name = name;
		this.index = index;
	}
	
	/**
	 * An unknown index returns null.
	 */
	public static String getName(int index){
		for( TypeEnum te : TypeEnum.values()){
			if( te.getIndex() == index){
				return te.name;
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
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
