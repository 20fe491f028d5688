/*
 * ORMLite row for one mail: source uin, sender, content and an int timestamp, keyed by a generated
 * id.
 */
package com.lc.duelking.database.entity;

import com.j256.ormlite.field.DatabaseField;

public class Mail {
	// 主键 id
	@DatabaseField(generatedId=true)
	public int id;
	
	@DatabaseField
	public int srcUin;
	
	@DatabaseField
	public String mailContent;
	
	@DatabaseField
	public String mailSender;
	
	@DatabaseField
	public int m_unTimeStamp;
}
