/*
 * Shows the logged-in user's plans fetched from the server and lets one be deleted. getMyPlanRun
 * runs on a worker thread, fills the shared static cache CacheInfo.plans only when it is empty,
 * and sends message 0 to handler, which binds a new ListViewAdapter to that cache. A row click
 * opens VideoDetailsActivity with the plan's id as "POID". A row's delete button stores the plan
 * id in delId and opens DelDialog; delMyPlanRun posts the delete request for delId with the user's
 * token, then empties the cache and reloads.
 */
package com.net.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.model.POPlan;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.util.XmlReaderHelper;

import java.util.ArrayList;
import java.util.List;

public class UserPlanActivity extends Activity {
	private ListAdapter adapter;
	private Context context = UserPlanActivity.this;
	/**
	 * Id of the plan chosen for deletion, written by a delete button on the UI thread and read by
	 * delMyPlanRun on a worker thread.
	 */
	private String delId = "";
	
	//删除一篇计划书
	Runnable  delMyPlanRun = new Runnable(){
		@Override
		public void run() {
			SyncHttp sh = new SyncHttp();
			List<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("token", CacheInfo.poConfig.token));
			params.add(new Parameter("id", delId));
			params.add(new Parameter("act", "del_splan"));
			try {		
				// The request sends the token, the plan id and the action del_splan to URL_PLAN;
				// its reply is not read, so only an exception stops the reset and reload.
				sh.httpPost(Fileconfig.URL_PLAN, params);
				// A fresh empty cache forces getMyPlanRun to fetch again instead of showing the
				// deleted plan, and leaves the list on screen intact. If the post throws, neither
				// the reset nor the reload happens.
				CacheInfo.plans = new ArrayList<POPlan>();
				new Thread(getMyPlanRun).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//获取当前用户自定义方案列表
	Runnable  getMyPlanRun = new Runnable(){
		@Override
		public void run() {
			// An empty cache means fetch, and a non-empty one is reused as is: three plans cached
			// by an earlier visit show with no request, while a user with no plans leaves the size
			// at 0, so every run asks the server again.
			if (CacheInfo.plans.size()==0) {
				// onCreate starts this runnable only when CacheInfo.isLogin() is true, and the
				// fetch uses the stored token.
				CacheInfo.plans = XmlReaderHelper.getAllPlan(UserPlanActivity.this, Fileconfig.URL_PLAN, CacheInfo.poConfig.token);
			}
			// Message 0 is sent even when the cache was already full, so the list is bound on
			// every run.
			handler.sendEmptyMessage(0);
		}
	};
	
	private Handler handler  =  new  Handler() {   
		public  void  handleMessage( final  Message msg) {   
			switch  (msg.what) {   
				case  0 :
					ListView list = (ListView) findViewById(R.id.user_plan_list);
					list.setVisibility(View.VISIBLE);
			        // The adapter wraps the cache list itself, not a copy; a reset replaces that list.
			        adapter = new ListViewAdapter(R.layout.user_list_item, UserPlanActivity.this, CacheInfo.plans);  
			        list.setAdapter(adapter);
			        list.setOnItemClickListener(new AdapterView.OnItemClickListener ()  {  
			            public  void  onItemClick(AdapterView<?> adapterView, View view, int position,long id)   
			            {  
			                ListView listView = (ListView) adapterView;  
			                // getItemAtPosition goes through the adapter's getItem, so this is the
			                // plan at that index of the cache list.
			                POPlan po = (POPlan) listView.getItemAtPosition(position); 
			                Intent intent = new Intent(UserPlanActivity.this, VideoDetailsActivity.class);   
			    			Bundle mBundle = new Bundle();   
			    			mBundle.putString("POID", po.id); 			    			
			    			intent.putExtras(mBundle);
			    			startActivity(intent); 			    			
			            }  
			        });
			        break;   
			}   
	}   
};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView, so this call must stay
		// ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.user_plan);
		if (!CacheInfo.isLogin()) {
			// When not logged in only a toast is shown and getMyPlanRun never starts, so the list
			// keeps its layout state.
			Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
		}else{
			new Thread(getMyPlanRun).start();
		}
	}	
	
	  /**
	   * Binds each plan's title and update time to a row and wires its delete button.
	   */
	  public class ListViewAdapter extends BaseAdapter implements ListAdapter  
	    {  
	  
	        private ArrayList<POPlan> data;  
	  
	        private Context context;   
	  	  
	        private LayoutInflater inflater;  
	  
	        private int id; 
	        
	        private POPlan p;
  

	        public  ListViewAdapter(int item, UserPlanActivity mainActivity, ArrayList<POPlan> data)  
	        {  
	            this.data= data;  
	            
	            this.context= mainActivity;  
	            
	            this.id= item;  
	  
	            inflater= LayoutInflater.from(context);  
	        }  
	        
	        public int getCount()  
	        {  
	            return data.size();  
	        }  
	  
	  
	        public Object getItem(int position)  
	        {  
	            return data.get(position);   
	        }  
	  
	  
	        public long getItemId(int position)  
	        {  
	            return position;  
	        }  
	  
	        public View getView(final int position, View view, ViewGroup parent)   
	        {             
	            TextView newslist_item_title;  
	            TextView newslist_item_ptime;
	            Button btn_plan_del;
	            
	            // A new row is inflated and its views found once, then cached in a ViewHolder tag;
	            // a recycled row reads them back from that tag.
	            if (view ==  null) {         
	                view = inflater.inflate(id, null);  
	                
	                newslist_item_title = (TextView) view.findViewById(R.id.newslist_item_title);  
	                newslist_item_ptime = (TextView) view.findViewById(R.id.newslist_item_ptime);  
	                btn_plan_del = (Button) view.findViewById(R.id.btn_plan_del);
	                view.setTag(new  ViewHolder(newslist_item_title, newslist_item_ptime,btn_plan_del));  
	            }   
	            else{  
	                ViewHolder  holder = (ViewHolder) view.getTag();  
	                
	                newslist_item_title = holder.newslist_item_title;  
	                newslist_item_ptime = holder.newslist_item_ptime;  
	                btn_plan_del = holder.btn_plan_del;
	            }  
	            p=  this.data.get(position);
	            newslist_item_title.setText(p.title);
	            newslist_item_ptime.setText(p.updatetime);
	            // Unlike the note list, the tag holds the plan's id rather than its position, so
	            // the click picks the plan without looking back into the list.
	            btn_plan_del.setTag(p.id);
	            btn_plan_del.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// toString turns the tag back into the id string that delMyPlanRun sends
						// as the id parameter.
						delId = v.getTag().toString();
						DelDialog deldialog = new DelDialog(UserPlanActivity.this,0);
						deldialog.show();	
					}
				});
				
	            return view;  
	        }  
	    }  
		
		/**
		 * Keeps a row's three child views so recycled rows skip findViewById.
		 */
		private final class ViewHolder   
	    {  
	        TextView newslist_item_title= null;  
	        TextView newslist_item_ptime= null;  
	        Button btn_plan_del = null;
	  
	        public ViewHolder(TextView newslist_item_title, TextView newslist_item_ptime, Button btn_plan_del)   
	        {  
		        this.newslist_item_title= newslist_item_title;  
		        this.newslist_item_ptime= newslist_item_ptime;  
		        this.btn_plan_del = btn_plan_del;
	        }  
	    }
}
