/*
 * ORMLite-mapped row of the "videohistory" table, recording which course a user watched, under
 * which title and when.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "videohistory")
public class POVideoHistory {
	/**
	 * ORMLite fills this on insert, so leave it unset on new rows.
	 */
	@DatabaseField(generatedId = true)
	public long _id; //自动增长id
	@DatabaseField
	public String userId; //用户Id
	@DatabaseField
	public String courseId; //课程Id
	@DatabaseField
	public String title; //标题
	@DatabaseField
	public String addtime; //更新时间
	
}
