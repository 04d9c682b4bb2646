/*
 * Wraps AsyncImageLoader in a callback API: the constructor creates one loader per instance, and
 * loadBitmap hands each request to it, mapping the loader's result to onFail or onSuccess.
 */
package com.zalrinex.open.main;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrinex.open.image.AsyncImageLoader;

/**
 * 外部访问 接口
 * */
public class OpenImageUtils {

	private AsyncImageLoader imageLoader;

	public interface OpenImageCallback{
		void onSuccess(Bitmap bitmap, String url);
		void onFail(String url);
	}

	/**
	 * 初始化
	 * */
	public OpenImageUtils(Context context){
		printLog("初始化");
		imageLoader = new AsyncImageLoader(context);
	}

	/**
	 * 加载图片
	 * */
	public void loadBitmap(String imgUrl, final OpenImageCallback listenerCallback){
		printLog("加载图片");
		imageLoader.downloadImage(imgUrl, new AsyncImageLoader.onImageLoaderListener() {
			@Override
			public void onImageLoader(Bitmap bitmap, String url) {
				// A null bitmap counts as failure; any other bitmap goes to onSuccess with the
				// same url.
				if (bitmap == null){
					listenerCallback.onFail(url);
				}else {
					listenerCallback.onSuccess(bitmap,url);
				}
			}
		});
	}

	public void printLog(String s){
		System.out.println("openImage-->"+s);
	}
}
