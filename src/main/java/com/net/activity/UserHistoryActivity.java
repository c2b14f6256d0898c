/*
 * Shows the viewing history stored in a local database and plays an entry when tapped. onCreate
 * creates a DbHelper, wires the clear and back buttons and starts getMyHistoryRun on a worker
 * thread. That runnable reads every POHistory row into histories and posts message 0 to handler,
 * which builds a ListViewAdapter over that list on the main thread. A tap looks up the matching
 * POVideo by the entry's v_id and opens CCPlayerDemo with episode, title and ids as string extras.
 * The clear button opens a DelDialog, and clearMyHistoryRun empties the history table and reloads.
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
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.database.DbHelper;
import com.ct.model.POHistory;
import com.ct.model.POVideo;
import com.ct.player.CCPlayerDemo;

import java.util.ArrayList;

public class UserHistoryActivity extends Activity {

	private Context context = this;
	private String realUrl = "";
	private ArrayList<POHistory> histories;
	private DbHelper<POHistory> mDbHelper;
	private POHistory po;
	private ImageButton titlebar_clear = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.user_history);
		mDbHelper = new DbHelper<POHistory>(getApplicationContext());
		// Starts empty; each load replaces it with a new list from the database rather than
		// filling this one.
		histories = new ArrayList<POHistory>();
		
		titlebar_clear = (ImageButton) findViewById(R.id.titlebar_clear);
		titlebar_clear.setOnClickListener(new ImageButton.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Code 3 is passed to the dialog; the tap itself clears nothing.
				DelDialog deldialog = new DelDialog(UserHistoryActivity.this, 3);
				deldialog.show();
			}
		});
		Button btnBack = (Button) findViewById(R.id.video_btn_back);
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Thread(getMyHistoryRun).start();
	}

	// Clears the history table, then reloads the list
	Runnable clearMyHistoryRun = new Runnable(){
		@Override
		public void run() {
			// Table 1 is emptied first, then a fresh load on a new thread shows what remains in
			// the database.
			mDbHelper.removeAllTable(1);
			new Thread(getMyHistoryRun).start();
		}
	};
	
	/**
	 * Reads the whole table on each run with no cache, so every load reflects the database at that
	 * moment.
	 */
	Runnable getMyHistoryRun = new Runnable(){
		@Override
		public void run() {
			// The cast needs queryForAll to return an ArrayList; histories is assigned here on the
			// worker thread and read by handler only after the message arrives.
			histories = (ArrayList<POHistory>)mDbHelper.queryForAll(POHistory.class);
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
				// Each message builds a new adapter over the current histories, so a reload after
				// clearing replaces the old rows instead of updating them.
				adapter = new ListViewAdapter(R.layout.user_history_item, UserHistoryActivity.this, histories);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						ListView listView = (ListView) parent;
						// po is a field, overwritten on each tap.
						po = (POHistory)listView.getItemAtPosition(position);
						Intent intent = new Intent(UserHistoryActivity.this, CCPlayerDemo.class);
						// The video is found by the entry's v_id through a second DbHelper on the
						// main thread, and the first match supplies the episode and title extras.
						POVideo course = new DbHelper<POVideo>(getApplicationContext()).queryForEq(POVideo.class, "id", po.v_id).get(0);
						intent.putExtra("episode",String.valueOf(course.episode));
						intent.putExtra("title", course.title);
						intent.putExtra("vid", String.valueOf(po.v_id));
						intent.putExtra("classid", String.valueOf(po.classid));
						// w_id carries the history entry's own episode, distinct from the video's
						// episode sent under the episode key.
						intent.putExtra("w_id", String.valueOf(po.episode));
						startActivity(intent);
					}
				});
				break;
			}
			}
		}
	};
	private ListAdapter adapter;

	public class ListViewAdapter extends BaseAdapter implements ListAdapter
	{
		private ArrayList<POHistory> data;
		private POHistory p;
		private LayoutInflater inflater;
		private Context context;
		private int id;

		public ListViewAdapter(int layoutId, UserHistoryActivity mainActivity,ArrayList<POHistory> data) 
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
			// Views are found only when a row is first inflated and then kept in a ViewHolder tag,
			// so recycled rows reuse them.
			if(convertView == null)
			{
				convertView = inflater.inflate(id, null);
				newslist_item_title = (TextView) convertView.findViewById(R.id.newslist_item_title);
				newslist_item_ptime = (TextView) convertView.findViewById(R.id.newslist_item_ptime);
				convertView.setTag(new ViewHolder(newslist_item_title, newslist_item_ptime));
			}else
			{
				ViewHolder holder = (ViewHolder) convertView.getTag();
				newslist_item_title = holder.newslist_item_title;
				newslist_item_ptime = holder.newslist_item_ptime;
			}
			// The entry's title and truetime are shown; there is no per-row click handling beyond
			// the list's item click.
			p = data.get(position);
			newslist_item_title.setText(p.title);
			newslist_item_ptime.setText(p.truetime);
			return convertView;
		}
	}

	private final class ViewHolder
	{
		TextView newslist_item_title = null;
		TextView newslist_item_ptime = null;

		public ViewHolder(TextView newslist_item_title,TextView newslist_item_ptime) 
		{
			this.newslist_item_title = newslist_item_title;
			this.newslist_item_ptime = newslist_item_ptime;
		}
	}


}
