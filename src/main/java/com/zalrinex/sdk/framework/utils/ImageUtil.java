/*
 * Lets callers load a bitmap from a URL through the ImageCallback defined here. The constructor
 * creates an OpenImageUtils loader, and loadImage forwards each success or failure to the caller's
 * callback unchanged.
 */
package com.zalrinex.sdk.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalrinex.open.main.OpenImageUtils;

public class ImageUtil {
	
	private OpenImageUtils openImageUtils;
	
	public ImageUtil(Context context){
		log("初始化");
		openImageUtils = new OpenImageUtils(context);
	}
	
	public void loadImage(String imageUrl,final ImageCallback callback){
		log("加载图片");
		// The callback is used as given, so it must not be null.
		openImageUtils.loadBitmap(imageUrl,new OpenImageUtils.OpenImageCallback() {
			
			@Override
			public void onSuccess(Bitmap bitMap, String url) {
				callback.onSuccess(bitMap, url);
			}
			
			@Override
			public void onFail(final String str) {
				
				callback.onFail(str);
			}
		});
	}
	
	public void log(String string){
		System.out.println("framework-->ImageUtils-->"+string);
	}
	
	public interface ImageCallback {
		void onSuccess(Bitmap bitMap, String url);
		void onFail(final String str);
	}
	
}
