/*
 * Shows one video's details: its cover, title, lecturer and rating, plus three tabs whose child
 * activities are hosted in container through the LocalActivityManager. The video comes from the
 * "PO" extra, or failing that from the local database by the "POID" extra. If neither yields a
 * video, only a toast appears and no view is wired. The play button opens CCPlayerDemo. The
 * private-school button posts an add_splan request on a worker thread, and handler reports the
 * reply held in ret_code.
 */
package com.net.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.database.DbHelper;
import com.ct.model.POPlan;
import com.ct.model.POVideo;
import com.ct.model.Parameter;
import com.ct.player.CCPlayerDemo;
import com.ct.service.SyncHttp;
import com.ct.tools.AsyncBitmapLoader;
import com.ct.tools.XMLHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends ActivityGroup {
	private ImageView video_detail_img;
	private TextView video_detail_title;
	private TextView video__detail_player;
	private RatingBar video_detail_rating;
	private TextView video__detail_rate;
	private Button bt_video_list;  //列表
	private Button bt_video_detail; //详情
	private Button bt_video_play; //播放
	private Button bt_video_sishu; //加入私塾
	private Button bt_video_relate; //相关课程
	private LinearLayout container;
	private ListAdapter adapter;
	private ArrayList<POVideo> videos;
	private POVideo po;
	private DbHelper<POVideo> mDbHelper;
	private AsyncBitmapLoader asyncLoader = null;
	private String realUrl = "";
	/**
	 * Shared between addSishuRun, which writes it on a worker thread, and handler, which reads it
	 * on the main thread.
	 */
	private String ret_code = "";
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.video_detail);
       
       Intent intent = getIntent();
       po = (POVideo)getIntent().getSerializableExtra("PO");
       mDbHelper = new DbHelper<POVideo>(getApplicationContext());
       
       String poid = getIntent().getStringExtra("POID");
       if(po == null){
	       // Looks up rows whose "id" column equals poid; with no match, the list is empty and po
	       // stays null.
	       ArrayList<POVideo> currVideo = (ArrayList<POVideo>)mDbHelper.queryForEq(POVideo.class, "id", poid);
	       if(currVideo.size() > 0)
	    	   po = currVideo.get(0);
       }
       // With no video, the activity stays open on its layout, and none of the buttons below get
       // listeners.
       if(po == null) { 
    	   Toast.makeText(getApplicationContext(), "该课程不存在或已被删除！", Toast.LENGTH_SHORT).show();
       }else{
	       Button btnBack = (Button)findViewById(R.id.video_btn_back);
	       btnBack.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View viewParam)
				{
					finish();
				}
			});
	       
	       video_detail_img = (ImageView)findViewById(R.id.video_detail_img);
	       video_detail_title = (TextView)findViewById(R.id.video_detail_title);
	       video__detail_player = (TextView)findViewById(R.id.video__detail_player);
	       video_detail_rating = (RatingBar)findViewById(R.id.video_detail_rating);
	       video__detail_rate = (TextView)findViewById(R.id.video__detail_rate);
	       
	       asyncLoader = new AsyncBitmapLoader();
	       //开始异步加载图片
	       Bitmap bitmap = asyncLoader.loadBitmap(video_detail_img,po.titlepic, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);				
			}
	       });
	       //如果加载获得图像
			if(bitmap==null){
				video_detail_img.setImageResource(R.drawable.videoblank);
			}else{
				video_detail_img.setImageBitmap(bitmap);
			}
	       video_detail_rating.setRating(po.star);
	       video_detail_title.setText(po.title);
	       video__detail_player.setText("讲师：" + po.player);
	       video__detail_rate.setText("评分：" + po.star);
	       bt_video_list = (Button)findViewById(R.id.bt_video_list);
	       bt_video_detail = (Button)findViewById(R.id.bt_video_detail);
	       bt_video_relate = (Button)findViewById(R.id.bt_video_relate);
	       container = (LinearLayout)findViewById(R.id.video_container);
	       
	       
	       //监听列表按钮的点击事件
	       bt_video_list.setOnClickListener(tabClickListener);
	       //监听详情按钮的点击事件
	       bt_video_detail.setOnClickListener(tabClickListener);
	       //监听相关课程按钮的点击事件
	       bt_video_relate.setOnClickListener(tabClickListener);
	       // The episode tab is shown first, without changing any tab button's colors; only
	       // tabClickListener sets those.
	       switchActivity(0);
	       
	       bt_video_play = (Button)findViewById(R.id.bt_video_play);
	       bt_video_play.setOnClickListener(new View.OnClickListener(){
				public void onClick(View paramView){
					//此处播放视频
					//跳转视频播放画面
					if(String.valueOf(po.isfree).equals("1") && !CacheInfo.isLogin()){
						Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(VideoDetailsActivity.this,CCPlayerDemo.class);
						// All extras go as strings. A w_id of "1" is the same value the first
						// episode button in VideoDetailsEpisode sends.
						intent.putExtra("episode", String.valueOf(po.episode));
						intent.putExtra("title", po.title);
						intent.putExtra("vid", String.valueOf(po.id));
						intent.putExtra("classid", String.valueOf(po.classid));
						intent.putExtra("w_id","1");
						startActivity(intent);
					}
				}
			});
	       
		   bt_video_sishu = (Button)findViewById(R.id.bt_video_sishu);
	       bt_video_sishu.setOnClickListener(new View.OnClickListener(){
				public void onClick(View paramView){
					
					// Login is checked before the network thread is started, so a logged-out tap
					// sends no request.
					if(!CacheInfo.isLogin()){
						Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
					}else{
						new Thread(addSishuRun).start();
					}
				}
			});
       }
    }
	
	
   /**
    * 切换到选中的视图
    */
   private void switchActivity(int id)
   {
	   //判断点击的是哪一个按钮，根据按钮判断跳转的Activity
       container.removeAllViews();
       // Callers pass 0, 1 or 2, matching the list, detail and related tabs; each case builds its
       // own intent with the extras its child needs.
       Intent intent = null;
   	   Bundle mBundle = new Bundle();
       switch (id)
       {
           case 0:
               intent = new Intent(this, VideoDetailsEpisode.class);
               // The episode count goes as an int, because VideoDetailsEpisode reads it with
               // getIntExtra; every other extra is a string.
               mBundle.putInt("episode", po.episode);
               mBundle.putString("vid", String.valueOf(po.id));
               mBundle.putString("title", po.title);
               mBundle.putString("classid", String.valueOf(po.classid));
               mBundle.putString("isfree", String.valueOf(po.isfree));
               intent.putExtras(mBundle);
               break;
           case 1:
               intent = new Intent(this, VideoDetailsDescrib.class);
               // String.valueOf turns a null moviesay into the text "null" rather than a null
               // extra.
               mBundle.putString("moviesay", String.valueOf(po.moviesay));
               intent.putExtras(mBundle);
               break;
           case 2:
               intent = new Intent(this, VideoDetailsRelate.class);
               mBundle.putString("keyid", String.valueOf(po.keyid));
               intent.putExtras(mBundle);
               break;
       }
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       // Every tab starts under the same id, "subActivity", and its window's decor view is added
       // to fill the cleared container.
       Window window = getLocalActivityManager().startActivity("subActivity",intent);
       container.addView(window.getDecorView(),LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
   }
   
   /**
    * 3个标签按钮的Click事件监听
    */
   private View.OnClickListener tabClickListener = new View.OnClickListener()
   {
       @Override
       public void onClick(View v) {
       	// All three tabs are reset to the plain background and black text first, so after the
       	// switch below only the clicked tab is highlighted.
       	bt_video_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg));
           bt_video_list.setTextColor(Color.parseColor("#000000"));
           bt_video_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg));
           bt_video_detail.setTextColor(Color.parseColor("#000000"));
           bt_video_relate.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg));
           bt_video_relate.setTextColor(Color.parseColor("#000000"));
           switch (v.getId()) {
               case R.id.bt_video_list:
                   switchActivity(0);
                   bt_video_list.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg_gl));
                   bt_video_list.setTextColor(Color.parseColor("#ffffff"));
                   break;
               case R.id.bt_video_detail:
                   switchActivity(1);
                   bt_video_detail.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg_gl));
                   bt_video_detail.setTextColor(Color.parseColor("#ffffff"));
                   break;
               case R.id.bt_video_relate:
                   switchActivity(2);
                   bt_video_relate.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_tab_bg_gl));
                   bt_video_relate.setTextColor(Color.parseColor("#ffffff"));
                   break;
           }
       }
   };

   Runnable addSishuRun = new Runnable(){		
		public void run() {
			SyncHttp sh = new SyncHttp();
		    List<Parameter> params = new ArrayList<Parameter>();
			// The request carries the session token from CacheInfo.poConfig, the video id and the
			// action add_splan, sent as a POST to Fileconfig.URL_PLAN.
			params.add(new Parameter("token", CacheInfo.poConfig.token));
			params.add(new Parameter("id", String.valueOf(po.id)));
			params.add(new Parameter("act", "add_splan"));					
			try {
				String resultStr = sh.httpPost(Fileconfig.URL_PLAN, params);
				// ret_code is written on this worker thread, and message 1 is sent only after
				// that, so the handler reads the new value. A failed request counts as a data
				// error.
				ret_code = XMLHelper.readXMLNodeValue("ret_code",resultStr);
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
				ret_code = "1";
				handler.sendEmptyMessage(1);
			}
		}		
	};
	
	
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				//处理加入私塾的结果
				case 1: 
					// The plan cache is reset to a fresh empty list on every reply, whatever ret_code
					// is. Codes: "0" added, "2" already present, "1" data error; any other code
					// shows nothing.
					CacheInfo.plans = new ArrayList<POPlan>();
					if(ret_code.equals("0")){
						Toast.makeText(getApplicationContext(), "加入私塾成功！", Toast.LENGTH_SHORT).show();
					}
					if(ret_code.equals("2")){
						Toast.makeText(getApplicationContext(), "数据已经存在！", Toast.LENGTH_SHORT).show();
	    			}
					if(ret_code.equals("1")){
						Toast.makeText(getApplicationContext(), "数据异常！", Toast.LENGTH_SHORT).show();
						
	    			}
				break;
			}			
		}
	};
}
