/*
 * Maps each card race between a display name and an index from 1 to 20, and can return all
 * constants as a list. Declaration order is not index order: Longzu comes first but has index 3.
 * getZhongzuList refills one static list shared by every caller.
 */
package com.lc.duelking.database.entity;

import java.util.ArrayList;
import java.util.List;

public enum ZhongzuEnum {
	Longzu ("龙族",3),	Busizu ("不死族",10), Emozu ("恶魔族",9) ,Yanzu ("炎族",2),Yanshizu ("岩石族",17),
	Jixiezu ("机械族",5),Yuzu ("鱼族",12 ),		Konglongzu ("恐龙族",18), Chongzu ("昆虫族",13) ,
	Shouzu ("兽族",7),Shouzhanshizu ("兽战士族",8),Zhiwuzu ("植物族",6), Shuizu ("水族",20),
	Zhanshizu ("战士族",1),Niaoshouzu ("鸟兽族",14),Tianshizu ("天使族",16), Mofazu ("魔法使族",4), 
	Leizu ("雷族",15 ),Pachongzu ("爬虫族",19),Hailongzu ("海龙族",11);
	
	private String name ;
	private int index ;
	/**
	 * Shared by all callers of getZhongzuList and rebuilt in place, so a reference held from an
	 * earlier call sees its contents replaced.
	 */
	public static List<ZhongzuEnum> list = new ArrayList<ZhongzuEnum>();
	
	ZhongzuEnum(String name, int index){
		this.name = name;
		this.index = index;
	}
	
	/**
	 * Null or unknown names return -1.
	 */
	public static int getIndex(String value){
		for( ZhongzuEnum ze : ZhongzuEnum.values()){
			if( ze.getName().equals(value)){
				return ze.getIndex();
			}
		}
		return -1;
	}
	
	/**
	 * An unknown index returns null.
	 */
	public static String getName(int index){
		for( ZhongzuEnum ze : ZhongzuEnum.values()){
			if( ze.getIndex() == index){
				return ze.name;
			}
		}
		return null;
	}
	
	/**
	 * Clears the list and re-adds all 20 constants in declaration order, so repeated calls keep
	 * the size at 20 instead of growing; the list returned is the static field itself.
	 */
	public static List<ZhongzuEnum> getZhongzuList(){
		if( list.size() > 0 )
			list.clear();
		list.add(Longzu);  list.add(Busizu);  list.add(Emozu);  list.add(Yanzu);  list.add(Yanshizu);
		list.add(Jixiezu); list.add(Yuzu);    list.add(Konglongzu); list.add(Chongzu);  list.add(Shouzu);
		list.add(Shouzhanshizu); list.add(Zhiwuzu); list.add(Shuizu); list.add(Zhanshizu); 
		list.add(Niaoshouzu); list.add(Tianshizu); list.add(Mofazu); list.add(Leizu);  list.add(Pachongzu);
		list.add(Hailongzu);
		return list;		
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
