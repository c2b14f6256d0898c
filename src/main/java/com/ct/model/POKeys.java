/*
 * Stores hot search keywords in the ORMLite table "keywords"; the text id is separate from the
 * generated _id.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "keywords")
public class POKeys {
	@DatabaseField(generatedId = true)
    public long _id;
	
	@DatabaseField
	public String id;//关键字id
	@DatabaseField
	public String hotekey;//关键字的热词
}
