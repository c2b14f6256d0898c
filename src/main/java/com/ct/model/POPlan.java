/*
 * Maps each planned film to a row of the ORMLite table "plan", holding its category, title, cover
 * and update time, all as text.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 记划
 * **/
@DatabaseTable(tableName = "plan")
public class POPlan {
	@DatabaseField(generatedId = true)
    public long _id;
	
	@DatabaseField
	public String id;//关键字id
	@DatabaseField
	public String classid;//影视的分类id
	@DatabaseField
	public String updatetime;//影片的更新时间
	@DatabaseField
	public String title;//影片的标题
	@DatabaseField
	public String titleurl;//影片的封面
}
