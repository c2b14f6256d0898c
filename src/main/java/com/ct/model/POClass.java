/*
 * Maps each video category to a row of the ORMLite table "classes"; the video count is stored as
 * text, not a number.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "classes")
public class POClass {
	@DatabaseField(generatedId = true)
    public long _id;
	@DatabaseField
	public String classid;
	@DatabaseField
	public String classname;
	@DatabaseField
	public String classlogo;
	@DatabaseField
	public String countvideo;
}
