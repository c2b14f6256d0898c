/*
 * Records each playback in the ORMLite table "history": which video, its category and the last
 * episode watched.
 */
package com.ct.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 播放历史
 * **/
@DatabaseTable(tableName = "history")
public class POHistory {
	
	@DatabaseField(generatedId = true)
    public long _id;
	@DatabaseField
	public long currtime;//当前时间
	@DatabaseField
	public String truetime;//实际时间
	@DatabaseField
	public String title;//播放的视频的名称
	@DatabaseField
	public String v_id;//播放的视频的ID
	@DatabaseField
	public int episode;//最后观看的剧集
	@DatabaseField
	public String classid;//影视的分类id
	
	/**
	 * ORMLite builds objects for rows read from the table through this no-argument constructor.
	 */
	public POHistory(){
		
	}
	public POHistory(String title){
		this.title=title;
	}
}
