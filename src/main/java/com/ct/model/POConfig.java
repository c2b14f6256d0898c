/*
 * Holds app settings and login state as a row of the ORMLite table "config"; the field
 * initializers give the values a freshly built object carries before anything is saved.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "config")
public class POConfig {
	@DatabaseField(generatedId = true)
	public long _id;
	/**
	 * Separate from the generated _id; every new object starts with 1 here.
	 */
	@DatabaseField
	public int id = 1;//主键
	@DatabaseField
	public int isfirst = 1;//首次运行软件
	@DatabaseField
	public String token = "";//令牌
	@DatabaseField
	public String username;//用户名
	@DatabaseField
	public String password;//密码
	/**
	 * Kept as the text "true" or "false" rather than a boolean, so comparisons must be made on
	 * strings.
	 */
	@DatabaseField
	public String isvip = "false";//true是vip用户
	@DatabaseField
	public String userdate = "";//会员到期时间
	@DatabaseField
	public int remberpsw = 0;//1表示记住密码
	@DatabaseField
	public int autologin = 0;//1表示自动登陆
	@DatabaseField
	public int wifimode = 0;//1表示流量模式
	
	/**
	 * The update times have no default, so they stay null until set.
	 */
	@DatabaseField
	public String updatetimeclass;//更新分类逇时间
	@DatabaseField
	public String updatetimead;//更新广告的时间
	@DatabaseField
	public String updatetimevideo;//更新视频封面的时间
	@DatabaseField
	public String updatetimekeywords;//更新热门关键字的时间
	@DatabaseField
	public String comment1;
	@DatabaseField
	public String comment2;
	@DatabaseField
	public String comment3;
	@DatabaseField
	public String comment4;
	@DatabaseField
	public String comment5;
	@DatabaseField
	public String comment6;
	@DatabaseField
	public String comment7;
	@DatabaseField
	public String comment8;
	@DatabaseField
	public String comment9;
	@DatabaseField
	public String comment10;

}
