/*
 * Shows the logged-in user's favourites in a list, each row with a title, a time and a delete
 * button. onCreate checks CacheInfo.isLogin and, only when logged in, wires the back button and
 * starts getMyFavRun on a worker thread. That runnable fills the shared CacheInfo.favs from
 * Fileconfig.URL_FAV if it is empty and posts message 0 to handler, which builds a ListViewAdapter
 * on the main thread. A row's delete button stores that row's id in delId and opens a DelDialog,
 * and delMyFavRun posts the delete, empties the cache and reruns the load.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.configdata.CacheInfo;
import com.ct.configdata.Fileconfig;
import com.ct.model.POFav;
import com.ct.model.Parameter;
import com.ct.service.SyncHttp;
import com.ct.util.XmlReaderHelper;

import java.util.ArrayList;
import java.util.List;

public class UserFavActivity extends Activity {

	private Context context = this;
	private ListAdapter adapter;
	/**
	 * Written by a row's delete button on the main thread and read by delMyFavRun on a worker
	 * thread; it stays empty until a button is pressed.
	 */
	private String delId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.user_fav);
		// When not logged in only a toast is shown: the back button gets no listener and no load
		// starts, so the list is never filled.
		if (!CacheInfo.isLogin())
		{
			Toast.makeText(getApplicationContext(), "请先登录！", Toast.LENGTH_SHORT).show();
		}else
		{
			Button btnBack = (Button) findViewById(R.id.video_btn_back);
			btnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			new Thread(getMyFavRun).start();
		}
		
	}

	// Deletes the favourite delId on the server, then reloads the list
	Runnable delMyFavRun = new Runnable(){
		@Override
		public void run() {
			SyncHttp sh = new SyncHttp();
			List<Parameter> params = new ArrayList<Parameter>();
			params.add(new Parameter("token", CacheInfo.poConfig.token));
			params.add(new Parameter("id", delId));
			params.add(new Parameter("act", "del_collect"));
			try {
				// The response is ignored; only an exception skips the cache reset and the reload.
				sh.httpPost(Fileconfig.URL_FAV, params);
				// An empty cache is what makes getMyFavRun fetch again, since it reuses any
				// non-empty cache.
				CacheInfo.favs = new ArrayList<POFav>();
				new Thread(getMyFavRun).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	// Loads the favourites only when the cache is empty
	Runnable getMyFavRun = new Runnable(){
		@Override
		public void run() {
			// Example: with 3 cached favourites no request is made and the same 3 are shown; with
			// 0 the list is fetched with the stored token, and a server that returns none leaves
			// the cache empty so the next run asks again.
			if (CacheInfo.favs.size() == 0)
			{
				CacheInfo.favs = XmlReaderHelper.getAllFav(UserFavActivity.this, Fileconfig.URL_FAV, CacheInfo.poConfig.token);
			}
			// Sent whether or not a fetch happened, so the list is rebuilt on every run.
			handler.sendEmptyMessage(0);
		}

	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				ListView list = (ListView) findViewById(R.id.user_plan_list);
				list.setVisibility(View.VISIBLE);
				// The adapter keeps the list object CacheInfo.favs points to now; a reset assigns
				// a new list, so this adapter shows the old rows until the next message builds a
				// new one.
				adapter = new ListViewAdapter(R.layout.user_list_item, UserFavActivity.this, CacheInfo.favs);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						ListView listView = (ListView) parent;
						POFav po = (POFav)listView.getItemAtPosition(position);
						Intent intent = new Intent(UserFavActivity.this, VideoDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("POID", po.id);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
				break;
			}
			}
		}
	};

	public class ListViewAdapter extends BaseAdapter implements ListAdapter
	{
		private ArrayList<POFav> data;
		private POFav p;
		private LayoutInflater inflater;
		private Context context;
		private int id;

		public ListViewAdapter(int layoutId, UserFavActivity mainActivity,ArrayList<POFav> data) 
		{
			this.data = data;
			this.context = mainActivity;
			id = layoutId;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView newslist_item_title = null;
			TextView newslist_item_ptime = null;
			Button btn_plan_del = null;
			// Views are looked up only when a row is first inflated and kept in a ViewHolder tag,
			// so recycled rows skip findViewById.
			if(convertView == null)
			{
				convertView = inflater.inflate(id, null);
				newslist_item_title = (TextView) convertView.findViewById(R.id.newslist_item_title);
				newslist_item_ptime = (TextView) convertView.findViewById(R.id.newslist_item_ptime);
				btn_plan_del = (Button) convertView.findViewById(R.id.btn_plan_del);
				convertView.setTag(new ViewHolder(newslist_item_title,newslist_item_ptime, btn_plan_del));
			}else
			{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				newslist_item_title = holder.newslist_item_title;
				newslist_item_ptime = holder.newslist_item_ptime;
				btn_plan_del = holder.btn_plan_del;
			}
			p = data.get(position);
			newslist_item_title.setText(p.title);
			newslist_item_ptime.setText(p.favatime);
			// The id rides on the button tag because p holds only the last bound item; a recycled
			// button is rebound and its click reads the id from the tag.
			btn_plan_del.setTag(p.id);
			btn_plan_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					delId = v.getTag().toString();
					// delId must already be set when the dialog, given code 2, is shown.
					DelDialog deldialog = new DelDialog(UserFavActivity.this, 2);
					deldialog.show();
				}
			});
			
			return convertView;
		}
	}

	private final class ViewHolder
	{
		TextView newslist_item_title = null;
		TextView newslist_item_ptime = null;
		Button btn_plan_del = null;

		public ViewHolder(TextView newslist_item_title,TextView newslist_item_ptime, Button btn_plan_del ) 
		{
			this.newslist_item_title = newslist_item_title;
			this.newslist_item_ptime = newslist_item_ptime;
			this.btn_plan_del = btn_plan_del;
		}
	}


}
