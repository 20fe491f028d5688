/*
 * Holds hall chat entries in a static list shared by all instances; each add() appends itself.
 */
package com.lc.duelking.database.entity;

import java.util.ArrayList;
import java.util.List;

public class HallChatInfo {

	public static List chatList = new ArrayList();
	public int srcUin;
	public String mailContent;
	public String mailSender;
	
	public void add(){
		chatList.add(this);
	}
	
	public void clear(){
		if( chatList.size() > 0)
		chatList.clear();
	}
}
