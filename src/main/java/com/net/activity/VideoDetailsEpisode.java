/*
 * Builds one numbered button per episode, from the extras VideoDetailsActivity passes, inside a
 * LineBreakLayout. Tapping a button opens CCPlayerDemo at that episode. When isfree is "1" and no
 * user is logged in, a login toast is shown instead.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.player.CCPlayerDemo;
import com.ct.tools.LineBreakLayout;

public class VideoDetailsEpisode  extends Activity{
	private int episode = 0;
	private String vid = "";
	private String classid = "";
	private String w_id = "0";
	private String isfree = "";
	private String title = ""; //        为视频点播标题
	private LineBreakLayout vd_episode; 
	private String realUrl = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail_episode);
    	Intent intent = getIntent();
		episode = intent.getIntExtra("episode", 0);
		vid = intent.getStringExtra("vid");
		classid = intent.getStringExtra("classid");
		title = intent.getStringExtra("title");
		isfree = intent.getStringExtra("isfree");
		
		vd_episode = (LineBreakLayout)findViewById(R.id.vd_episode);
		Button bt=null;
		// A missing or zero "episode" extra produces no buttons; otherwise buttons are labelled
		// and tagged 1 through episode.
		for(int i=0;i<episode;i++)
		{
			bt = new Button(this);
			bt.setText("" + (i+1));
			bt.setTag(i+1);
			bt.setBackgroundResource(R.drawable.video_detail_ebg);
			bt.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					//此处播放视频
					//跳转视频播放画面
					if(isfree.equals("1") && !CacheInfo.isLogin()){
						Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					}else{
						// The episode number comes from the tapped button's tag, so the third
						// button sends w_id "3".
						w_id = v.getTag().toString();
						Intent intent = new Intent(VideoDetailsEpisode.this, CCPlayerDemo.class);
						intent.putExtra("episode", String.valueOf(episode));
						intent.putExtra("title", title);
						intent.putExtra("vid", vid);
						intent.putExtra("classid", classid);
						intent.putExtra("w_id", w_id);
						startActivity(intent);
						
					}
				}
			});
			vd_episode.addView(bt);
		}
		
	}
	
}
