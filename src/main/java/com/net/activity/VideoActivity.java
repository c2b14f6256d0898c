/*
 * Shows a list of videos taken from the shared CacheInfo.videos cache. The list is filtered either
 * by a class id passed in the intent or by a search word matched against each title and
 * description. onCreate schedules runnableData on handlerData. Once the cache holds data,
 * runnableData builds currVideos and starts a thread running getVideoRun, which only posts message
 * 0 to handler. The handler then binds a ListViewAdapter on the main thread and opens
 * VideoDetailsActivity for the tapped video. onDestroy must cancel pending polls so none run after
 * the screen is gone.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.model.POAD;
import com.ct.model.POVideo;
import com.ct.tools.AsyncBitmapLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VideoActivity extends Activity {
	/**
	 * Filtered videos for this screen; runnableData replaces it with a new list, and the adapter
	 * keeps this same list reference rather than a copy.
	 */
	private ArrayList<POVideo> currVideos; 
	private LinearLayout layoutProcess;
	private TextView video_class_title;
	private ListAdapter adapter;
	private AsyncBitmapLoader asyncLoader = null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);

        video_class_title = (TextView)findViewById(R.id.video_class_title);
        Button btnBack = (Button)findViewById(R.id.video_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View viewParam)
			{
				finish();
			}
		});
        
        layoutProcess = (LinearLayout) findViewById(R.id.loaddata_status);
        
    	// The first poll's delay depends on the cache: when it is empty, the loading panel shows
    	// and the wait is 5 s; when it is filled, the list appears after 1 s.
    	if(CacheInfo.videos.size() == 0){
    		handlerData.postDelayed(runnableData, 5*1000);
    		layoutProcess.setVisibility(View.VISIBLE);
    	}else{
    		handlerData.postDelayed(runnableData, 1*1000);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	// Cancelling here keeps a queued poll from touching this activity's views after it is
    	// destroyed.
    	handlerData.removeCallbacks(runnableData);
    	super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so runnableData runs there and
     * may touch views directly.
     */
    private Handler handlerData = new Handler();
    /**
     * Polls CacheInfo.videos. While the cache is empty, each run reposts itself after 5 s, so only
     * one post is pending at a time, until the screen closes. The first run that sees data builds
     * currVideos once.
     */
    private Runnable runnableData = new Runnable(){
    	public void run() {
    		if(CacheInfo.videos.size() == 0){
    			handlerData.postDelayed(runnableData, 5*1000);
    			layoutProcess.setVisibility(View.VISIBLE);
    		}else{
    			layoutProcess.setVisibility(View.GONE);
    			currVideos = new ArrayList<POVideo>();
    			asyncLoader = new AsyncBitmapLoader();
    			Intent intent = getIntent();
    			// A non-null, non-empty "search" extra selects search mode; otherwise the
    			// "classid" and "classname" extras select category mode.
    			String searchWord = intent.getStringExtra("search");
    			String classid = intent.getStringExtra("classid");
    			if(searchWord == null || searchWord.equals("")){
    				String classname = intent.getStringExtra("classname");
    				video_class_title.setText(classname);
    			
	    			for(int i=0; i<CacheInfo.videos.size(); i++){
	    				POVideo po = CacheInfo.videos.get(i);
	    				// Class id "0" is the free area: the title is replaced with fixed text and
	    				// only videos with isfree == 0 are kept. Any other id is parsed as a long,
	    				// so "12" keeps videos whose classid is 12.
	    				if(classid.equals("0")){
	    					video_class_title.setText("免费体验区");
	    					if(po.isfree == 0)	    					
	    						currVideos.add(po);
	    				}else{
	    					if(po.classid == Long.parseLong(classid))
	    						currVideos.add(po);
	    				}
	    			}
	    			POAD poAD;
	    			for(int i=0; i<CacheInfo.poads.size(); i++){
	    				poAD = CacheInfo.poads.get(i);
	    				if(classid.equals("0")){
	        				if(poAD.adsay.equals("3")){
	        					break;
	        				}
	        			}else{
	        				if(poAD.adsay.equals(classid)){
	        					break;
	        				}
	        			}
	    			}
	    			
    			}else{
    				video_class_title.setText("搜索");
	    			// Matching is a case-sensitive substring test on title or moviesay, so "Java"
	    			// matches a title containing "Java basics" but not one containing "java
	    			// basics". Null entries are skipped, and so is any entry lacking either field,
	    			// even when the other field would match.
	    			for(int i=0; i<CacheInfo.videos.size(); i++){
	    				POVideo po = CacheInfo.videos.get(i);
	    				if(po != null){
	    					if(po.title != null && po.moviesay != null){
	    						if(po.title.indexOf(searchWord) != -1 || po.moviesay.indexOf(searchWord) != -1){
	    							currVideos.add(po);
	    						}
	    					}
	    				}
	    			}
	    			// An empty result only adds a toast; the list is still built below and shows
	    			// no rows.
	    			if(currVideos.size() == 0){
	    				Toast.makeText(VideoActivity.this, "无搜索记录，请修改关键词重试！", Toast.LENGTH_SHORT).show();
	    			}
    			}
    			
    			// The adapter is not built here; the worker thread just sends message 0, so the
    			// list is set up later by handler on the main thread.
    			new Thread(getVideoRun).start();
    			
    			// This run is already executing, so this only clears any other queued post of the
    			// same runnable.
    			handlerData.removeCallbacks(runnableData);
    		}
    	}    	
    };
    
    Runnable getVideoRun = new Runnable(){
		@Override
		public void run() {
			try {
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	};
	
	
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				//显示视频列表
				case 0: 
					ListView list = (ListView)findViewById(R.id.videos_list);
					list.setVisibility(View.VISIBLE);
					// The adapter receives the currVideos reference and inflates the video_item
					// layout for each row.
					adapter = new ListViewAdapter(R.layout.video_item,VideoActivity.this, currVideos);
					list.setAdapter(adapter);
					
					//监听ListView控件的列表项点击事件
					list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ListView listView = (ListView) parent;
			                // getItemAtPosition goes through the adapter's getItem, giving the
			                // POVideo at that row; it is passed under the "PO" key that
			                // VideoDetailsActivity reads.
			                POVideo po = (POVideo) listView.getItemAtPosition(position);
			                Intent intent = new Intent(VideoActivity.this, VideoDetailsActivity.class);
			                Bundle mBundle = new Bundle();
			                mBundle.putSerializable("PO", po); 
			                intent.putExtras(mBundle);
			                startActivity(intent);
						}  
						
					});
				break;
			}
			
		}
	};
	
	/**
	 * 自定义适配器，扩展BaseAdapter 
	 *
	 */
	public class ListViewAdapter extends BaseAdapter implements android.widget.ListAdapter {
		private ArrayList<POVideo> data;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Holds the video bound by the latest getView call; each call overwrites it.
		 */
		private POVideo currentVideo;
		private int id;
		private Bitmap bmUserImage= null;
		private AsyncBitmapLoader asyncLoader = null;
		public ListViewAdapter(int item, VideoActivity mainActivity, ArrayList<POVideo> data){
			this.data = data;
			this.context = mainActivity;
			this.id = item;
			this.inflater = LayoutInflater.from(this.context);
			asyncLoader = new AsyncBitmapLoader();
		}
		/**
		 * 获取数据集合大小
		 */
		public int getCount() {
			return data.size();
		}
		public Object getItem(int position) {
			return data.get(position);
		}
		public long getItemId(int position) {
			// The row position doubles as the item id, because the videos carry no id used here.
			return position;
		}
		
		
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			TextView title,player;
			ImageView videoImg;
			RatingBar rating;
			// A recycled row reuses the ViewHolder stored in its tag, so only new rows pay
			// for the findViewById lookups.
			if(view == null){
				view = inflater.inflate(id, null);

				title = (TextView)view.findViewById(R.id.video_title);
				videoImg = (ImageView)view.findViewById(R.id.video_img);
				player = (TextView)view.findViewById(R.id.video_player);
				rating = (RatingBar)view.findViewById(R.id.video_rating);
				holder = new ViewHolder(title,videoImg,player,rating);
				view.setTag(holder);
			}else{
				holder = (ViewHolder)view.getTag();
				title = holder.title;
				videoImg = holder.videoImg;
				player = holder.player;
				rating = holder.rating;
			}
			// Text fields are rewritten on every call because a recycled row still shows the
			// previous video's values.
			currentVideo = data.get(position);
			title.setText("《" + currentVideo.title + "》");
			// The class line turns the numeric classid into a name through CacheInfo.getClassName.
			player.setText("讲师：" + currentVideo.player + "\n类别：" + CacheInfo.getClassName(Long.valueOf(currentVideo.classid)));
			rating.setVisibility(View.GONE);
			//开始异步加载图片
			Bitmap bitmap = asyncLoader.loadBitmap(videoImg,currentVideo.titlepic,new AsyncBitmapLoader.ImageCallBack() {
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
					
				}
			});
			//如果加载获得图像
			if(bitmap==null){
				videoImg.setImageResource(R.drawable.videoblank);
			}else{
				videoImg.setImageBitmap(bitmap);
			}
			// The rating is still set on every row, although the bar was hidden above.
			rating.setRating(currentVideo.star);
		    return view; 
	    }
		
		
		/** 
		 * 列表项控件的缓存
		 */
		private final class ViewHolder{
			TextView title = null;
			ImageView videoImg = null;
			TextView player = null;
			RatingBar rating = null;
			public ViewHolder(TextView title,ImageView videoImg,TextView player, RatingBar rating){
				this.title = title;
				this.videoImg = videoImg;
				this.player = player;
				this.rating = rating;
			}
		} 
		
		//如果是图片的异步加载
	    Runnable getImageRun = new Runnable() {   
	        public void run() {   
	            // Decodes the cover at currentVideo.titlepic into bmUserImage on whatever thread
	            // runs it, then sends message 1 to the adapter's handler.
	            URL userImageUrl = null;   
	            try {   
	            	userImageUrl = new URL(currentVideo.titlepic);   
	            } catch (MalformedURLException e) {   
	                e.printStackTrace();   
	            }
	            try {   
	            	bmUserImage = BitmapFactory.decodeStream(userImageUrl.openStream());   
	            } catch (IOException e) {   
	                e.printStackTrace();   
	            }  
	            Message msg = new Message();   
	            msg.what = 1;   
	            handler.sendMessage(msg);
	        }   
	    };
		
	    /**
	     * On message 1, the decoded bmUserImage is placed into the view found by id video_img
	     * through the activity's findViewById.
	     */
	    private Handler handler = new Handler(){
	        public void handleMessage(Message msg) {
	            switch(msg.what){
	            case 1:
	            	ImageView videoImg = (ImageView)findViewById(R.id.video_img);
	            	 videoImg.setImageBitmap(bmUserImage);
	                break;
	            }
	        }
	    };
	}
	
}
