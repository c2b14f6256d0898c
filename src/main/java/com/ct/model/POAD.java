/*
 * Maps each advertisement to a row of the ORMLite table "ad", with a key the database generates on
 * insert.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ad")
public class POAD {
	@DatabaseField(generatedId = true)
    public long _id;

	@DatabaseField
	public String adid;
	@DatabaseField
	public String picurl;
	@DatabaseField
	public String url;
	@DatabaseField
	public String title;
	@DatabaseField
	public String alt;
	@DatabaseField
	public String adsay;
	/**
	 * Dimensions are stored as text, not numbers.
	 */
	@DatabaseField
	public String pic_height;
	@DatabaseField
	public String pic_width;
}
