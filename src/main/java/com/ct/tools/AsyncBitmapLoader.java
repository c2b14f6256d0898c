/*
 * Loads images by URL with an in-memory cache of soft references, which lets the VM drop cached
 * bitmaps under memory pressure. A cache hit returns the bitmap at once. A miss returns null and
 * starts a thread that downloads and caches the image, then posts the callback on the main thread
 * with the view that was passed in. Callers therefore handle both the immediate result and a
 * possible later callback.
 */
package com.ct.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ct.exception.Logger;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：已缓存的直接返回，否则在后台线程下载，完成后在主线程回调
 */
public class AsyncBitmapLoader {
	/**
	 * Accessed only while synchronized on itself, because the UI thread reads it while download
	 * threads write to it.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		// A null or empty URL gets null and never a callback.
		if (imageURL == null || imageURL.equals("")) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			// A reference whose bitmap has been collected counts as a miss and leads to a new
			// download.
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageURL);
				// When the download fails, no callback is made.
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
				}
				// Posting through the main-looper handler lets the callback update the ImageView.
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap download(String imageURL) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
