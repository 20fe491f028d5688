/*
 * Room records gathered in a static list shared by all instances; add() appends this room and
 * clear() empties the list for everyone.
 */
package com.lc.duelking.database.entity;

import java.util.ArrayList;
import java.util.List;

public class Room {

	public static List roomList = new ArrayList();
	public int id;
	public String name;
	public int level;
	public int inMaxNum;
	public int onlineNum;
	
	public void add(){
		roomList.add(this);
	}
	
	public void clear(){
		if( roomList.size() > 0 )
			roomList.clear();
	}
}
