/*
 * Maps each card attribute between a display name and a numeric index; both static lookups scan
 * values() in declaration order and return the first match.
 */
package com.lc.duelking.database.entity;

public enum AttrEnum {

	Guang ("光",2),
	An ("暗",3),
	Shui ("水",1),
	Yan ("炎",5),
	Di ("地",4),
	Feng ("风",6);
	
	private String name ;
	private int index ;
	
	AttrEnum(String name, int index){
		this.name = name;
		this.index = index;
	}
	/**
	 * Compares by exact equals on the name, so a null or unknown value returns -1 rather than
	 * throwing.
	 */
	public static int getIndex(String value){
		for( AttrEnum ae : AttrEnum.values()){
			if( ae.getName().equals(value)){
				return ae.getIndex();
			}
		}
		return -1;
	}
	
	/**
	 * An unknown index returns null, so callers must check before use.
	 */
	public static String getName(int index){
		for( AttrEnum ae : AttrEnum.values()){
			if( ae.getIndex() == index){
				return ae.name;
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
