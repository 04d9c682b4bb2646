/*
 * Downloads an image from a URL on a shared worker pool and hands the decoded Bitmap, or null, to
 * a listener on the main thread.
 */
package com.zalrinex.open.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：后台下载，主线程回调，失败时回调 null
 */
public class AsyncImageLoader {

	private static final int TIMEOUT = 15000;
	/**
	 * Static, so all loader instances share these three threads; at most three images download at
	 * once and the rest queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface onImageLoaderListener {
		void onImageLoader(Bitmap bitmap, String url);
	}

	/** context 仅为兼容调用方，加载不依赖它 */
	public AsyncImageLoader(Context context) {
	}

	public void downloadImage(final String url, final onImageLoaderListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The url is passed back so that a listener shared by several requests can
						// tell which image arrived.
						listener.onImageLoader(bitmap, url);
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream yields null for data it cannot decode; that null, like any
				// exception, reaches the listener as the bitmap.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
