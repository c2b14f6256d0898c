/*
 * Shows a list of videos related to the current one. onCreate reads comma-separated ids from the
 * "keyid" extra and keeps the matching entries of CacheInfo.videos. A background thread then posts
 * message 0. The handler for that message binds ListViewAdapter over the list and adds a click
 * listener. Tapping a row opens VideoDetailsActivity with that row's POVideo stored under "PO".
 * Rows are reused through a ViewHolder tag and filled with title, player, rating and a thumbnail
 * from AsyncBitmapLoader, with videoblank as the placeholder.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ct.configdata.CacheInfo;
import com.ct.model.POVideo;
import com.ct.tools.AsyncBitmapLoader;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class VideoDetailsRelate extends Activity {
	private ArrayList<POVideo> currVideos;
	private ListAdapter adapter;
	private AsyncBitmapLoader asyncLoader = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_detail_relate);

		// Expects a "keyid" extra on the intent. Matches keep cache order, not key order. For
		// keyid "12,7", cached videos with ids 7 then 12 are added as 7, 12. A key listed twice,
		// as in "7,7", adds that video twice, since every matching key adds it once. An empty
		// string leaves the list empty.
		currVideos = new ArrayList<POVideo>();
		String keyid = this.getIntent().getStringExtra("keyid");
		if (!keyid.equals("")) {
			String[] keyids = keyid.split(",");

			for (int i = 0; i < CacheInfo.videos.size(); i++) {
				POVideo po = CacheInfo.videos.get(i);
				for (int m = 0; m < keyids.length; m++) {
					if (String.valueOf(po.id).equals(keyids[m])) {
						currVideos.add(po);
					}
				}
			}
		}

		// The thread only posts message 0, so the list is built later on the handler's thread,
		// after onCreate has returned.
		new Thread(getVideoRun).start();
	}

	Runnable getVideoRun = new Runnable() {
		public void run() {
			try {
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The handler is created during field initialisation, so it is bound to the looper of the
	 * thread that constructs the activity, which is where the views are touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ListView list = (ListView) findViewById(R.id.videos_detail_relate_list);
				list.setVisibility(View.VISIBLE);
				// The adapter holds the same currVideos reference; any later change to that list
				// changes what the rows show.
				adapter = new ListViewAdapter(R.layout.video_item,
						VideoDetailsRelate.this, currVideos);


				list.setAdapter(adapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ListView listView = (ListView) parent;
						// getItemAtPosition goes through the adapter's getItem, so this yields the
						// POVideo at that position in currVideos.
						POVideo po = (POVideo) listView
								.getItemAtPosition(position);

						Intent intent = new Intent(VideoDetailsRelate.this,
								VideoDetailsActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("PO", po);
						intent.putExtras(mBundle);
						startActivity(intent);

					}
				});
				break;
			default:
				break;
			}
		}
	};
	public class ListViewAdapter extends BaseAdapter implements ListAdapter {

		private ArrayList<POVideo> data;
		private Context context;
		private int id;
		private LayoutInflater inflater;
		private POVideo p;
		private Bitmap bmUserImage = null;
		private AsyncBitmapLoader asyncLoader = null;
		public ListViewAdapter(int item, VideoDetailsRelate mainActivity,
				ArrayList<POVideo> data) {
			this.data = data;
			this.context = mainActivity;
			this.id = item;
			inflater = LayoutInflater.from(context);
			asyncLoader = new AsyncBitmapLoader();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row position, so onItemClick's id equals position.
			return position;
		}
		/**
		 * Builds a URL from the titlepic of whichever video p holds when this runs. It decodes the
		 * stream into bmUserImage and then posts what = 1 to the adapter's own handler.
		 */
		Runnable getImageRun = new Runnable() {
			public void run() {
				URL userImageUrl = null;
				try {
					userImageUrl = new URL(p.titlepic);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				try {
					bmUserImage = BitmapFactory.decodeStream(userImageUrl
							.openStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		/**
		 * Case 1 looks up video_img through the enclosing activity, not through a row view. It
		 * gets the first matching view in the activity's hierarchy and sets bmUserImage on it.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:

					ImageView videoImg = (ImageView) findViewById(R.id.video_img);
					videoImg.setImageBitmap(bmUserImage);
					break;
				default:
					break;
				}
			}
		};
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView title = null;
			ImageView videoImg = null;
			TextView player = null;
			RatingBar rating = null;
			// New rows are inflated with a null parent. Their child views are looked up once and
			// cached in the tag. Recycled rows take the same views from the holder.
			if (convertView == null) {
				convertView = inflater.inflate(id, null);
				title = (TextView) convertView.findViewById(R.id.video_title);/*************** 加载到TextView当中 *****************/
				videoImg = (ImageView) convertView.findViewById(R.id.video_img);
				player = (TextView) convertView.findViewById(R.id.video_player);
				rating = (RatingBar) convertView.findViewById(R.id.video_rating);
				convertView
						.setTag(new ViewHolder(title, videoImg, player, rating));/*************** 使用标签技术，将TextView对象储存到标签中 ***************/
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();/*************** 如果已经创建则直接从标签中取出卓到对象**************/
				title = holder.title;
				videoImg = holder.videoImg;
				player = holder.player;
				rating = holder.rating;
			}

			// p keeps the video of the row bound most recently; getImageRun reads its titlepic.
			p = data.get(position);
			title.setText(p.title);
			player.setText(p.player);

			// The callback sets any bitmap the loader hands back on the given ImageView. If the
			// immediate return is null, the placeholder is shown until then. A recycled row resets
			// its image here, so an old thumbnail is not left in place.
			Bitmap bitmap = asyncLoader.loadBitmap(videoImg,
					p.titlepic, 
					new AsyncBitmapLoader.ImageCallBack() {
				public void imageLoad(ImageView imageView,
						Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			});
			if (bitmap == null) {
				videoImg.setImageResource(R.drawable.videoblank);
			} else {
				videoImg.setImageBitmap(bitmap);
			}
			rating.setRating(p.star);
			return convertView;
		}

		private final class ViewHolder { /*************** 用来加载到convertView中的类 *****************/
			TextView title = null;
			ImageView videoImg = null;
			TextView player = null;
			RatingBar rating = null;

			public ViewHolder(TextView title, ImageView videoImg,
					TextView player, RatingBar rating) {
				this.title = title;
				this.videoImg = videoImg;
				this.player = player;
				this.rating = rating;
			}
		}
	}
}
