package com.lc.duelking.database.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * logonTime is a long; id is generated on insert.
 */
public class User {
	@DatabaseField(generatedId=true)
	public int id;
	@DatabaseField
	public String userName;
	@DatabaseField
	public long logonTime;	
}
