/*
 * Supplies a Gallery with banner views built from a list of POAD entries, each showing a picture
 * and a title. getCount reports Integer.MAX_VALUE for a non-empty list, and every position is
 * reduced modulo the list size, so the gallery appears to scroll endlessly. getView asks
 * AsyncBitmapLoader for the picture, shows a placeholder when none comes back, and tells
 * MainActivity which entry is selected. mHandler redraws the gallery when it receives message 0.
 */
package com.ct.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct.model.POAD;
import com.ct.util.AndroidTools;
import com.net.activity.MainActivity;
import com.net.activity.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter
{
	Uri uri;
	Intent intent;

	TextView txt_gallerytitle;
	/**
	 * Reassigned on each getView call, so these hold the views of the most recently built item,
	 * not of any particular position.
	 */
	ImageView imageView;

	private ArrayList<POAD> poads;
	private Context context;

	private ImageAdapter self = null;

	private AsyncBitmapLoader asyncLoader = null;

	// 收到消息0时刷新列表
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case 0:
						ImageAdapter.this.self.notifyDataSetChanged();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
			catch (Exception e)
			{
			}
		}
	};

	/******************************** 外部类的方法 ********************************/
	// Adapter构造函数
	public ImageAdapter(ArrayList<POAD> poads, Context context)
	{
		this.context = context;
		this.self = this;
		this.poads = poads;
		asyncLoader = new AsyncBitmapLoader();
	}

	// 返回Integer.MAX_VALUE，使列表可以循环滚动；没有图片时为0
	@Override
	public int getCount()
	{
		return this.poads.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	// 按照position的位置返回对应的图片
	@Override
	public Object getItem(int position)
	{

		// Positions wrap around the list: with three entries, position 7 gives entry 7 % 3 = 1.
		return poads.get(position % this.poads.size());
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the unwrapped position, so two positions showing the same entry still get
		// different ids.
		return position;
	}

	// 取得图像并把它加入到ImageView中去
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.ad_img_item, null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			// The tag is the whole entry list, not the entry for this position.
			convertView.setTag(poads);
		}

		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);

		Bitmap bitmap = this.asyncLoader.loadBitmap(imageView, poads.get(position % this.poads.size()).picurl, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap)
			{
				imageView.setImageBitmap(AndroidTools.getLocalBitmap(bitmap));
			}
		});

		// A null result gets the blank video drawable as a placeholder; both paths pass the image
		// through AndroidTools.getLocalBitmap before display.
		if (bitmap == null)
		{
			Bitmap bmp = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.videoblank);
			bmp = AndroidTools.getLocalBitmap(bmp);
			imageView.setImageBitmap(bmp);
		}
		else
		{
			bitmap = AndroidTools.getLocalBitmap(bitmap);
			imageView.setImageBitmap(bitmap);
		}

		// 设置imageView的一些属性~
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		// The tag carries the entry's url, while picurl above is only used to load the picture.
		imageView.setTag(poads.get(position % this.poads.size()).url);

		// Set the title for each picture
		txt_gallerytitle = (TextView) convertView.findViewById(R.id.txt_gallerytitle);
		// Alpha 0x50 is 80 of 255, giving a translucent green strip behind the title.
		txt_gallerytitle.setBackgroundColor(Color.argb(0x50, 0x00, 0xff, 0x00));

		txt_gallerytitle.setText(poads.get(position % this.poads.size()).alt);

		// The gallery also builds the neighbours; only the selected picture moves the point.
		if (position == ((Gallery) parent).getSelectedItemPosition())
			((MainActivity) context).changePointView(position % this.poads.size());
		return convertView;
	}
}
