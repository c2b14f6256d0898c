/*
 * Maps one film or series to a row of the ORMLite table "video", with its ratings, counters, play
 * address and episode position, and implements Serializable.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "video")
public class POVideo implements Serializable{
	@DatabaseField(generatedId = true)
	public long _id;
	/**
	 * The video's own ID, distinct from the generated row key _id.
	 */
	@DatabaseField
	public long id;//视频ID
	@DatabaseField
	public String keyid;//影视的关键字id
	/**
	 * The category id is a long here, while the history and plan rows store it as text.
	 */
	@DatabaseField
	public long classid;//影视的分类id
	@DatabaseField
	public String title;//影片的标题
	@DatabaseField
	public String titlepic;//影片的封面
	@DatabaseField
	public String titleurl;//影片的封面
	@DatabaseField
	public int isgood;//是否好评
	@DatabaseField
	public int istop;//是否置顶
	@DatabaseField
	public int isfree;//0表示收费电影，1表示免费电影
	@DatabaseField
	public int onclick;//点击率
	@DatabaseField
	public int star;//评分
	@DatabaseField
	public int moviefen;//影片评分
	@DatabaseField
	public String moviesay;//影片简介
	@DatabaseField
	public String truetime;//影片的延迟
	@DatabaseField
	public String	filesize;//视频文件的大小
	@DatabaseField
	public String	player;//视频的播放地址
	@DatabaseField
	public String	newstime;//视频文件的最新更新时间
	@DatabaseField
	public String	lastdotime;//视频文件的最新获取时间
	@DatabaseField
	public int	plnum;//影片评价数目
	@DatabaseField
	public int	totaldown;//影片下载次数	
	@DatabaseField
	public int	episode;//当前剧集
	@DatabaseField
	public int	update;//总集数
}
