/*
 * Maps each memo to a row of the ORMLite table "note"; it is Serializable, and both of its times
 * are kept as strings.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 备忘录
 * **/
@DatabaseTable(tableName = "note")
public class PONote implements Serializable{
	@DatabaseField(generatedId = true)
	public long _id;
	@DatabaseField
	public String title;//标题
	@DatabaseField
	public String text;//内容
	@DatabaseField
	public String userid;//用户id
	@DatabaseField
	public String updatetime;//更新日期
	@DatabaseField
	public String newtime;//创建日期
	
	/**
	 * ORMLite needs this no-argument constructor to create objects when reading rows.
	 */
	public PONote(){
		
	}
	
	public PONote(String title) {
		this.title=title;
	}
}
