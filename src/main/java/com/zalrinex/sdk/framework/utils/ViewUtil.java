/*
 * Android view helpers: layout inflation from an activity, a single reused toast, rounding a
 * bitmap's corners, and capturing a window or a view as an image on external storage. The capture
 * methods render through the view drawing cache, copy the result into a new bitmap and release the
 * cache, then write a PNG or JPEG file and report failures only on standard output. Methods that
 * cast the context require it to be an Activity.
 */
package com.zalrinex.sdk.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class ViewUtil {
	/**
	 * Shared by every showToast call, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	private static Toast toast;

	public static View inflate(Activity activity,int layoutId){
		// A null parent means layout parameters declared on the layout's root are not applied.
		return activity.getLayoutInflater().inflate(layoutId, null);
	}
	public static View inflate(Context context,int layoutId){
		return ((Activity)context).getLayoutInflater().inflate(layoutId, null);
	}
	
	public static void showToast(Context context, String msg){
        if(toast == null)
        	toast = Toast.makeText(context.getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }
	
	public static Bitmap createRoundConerImage(Bitmap source,float cornerRadius){  
    final Paint paint = new Paint();  
    paint.setAntiAlias(true);  
      
    // ARGB_8888 gives the target an alpha channel, which the transparent corners need.
    Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);  
    Canvas canvas = new Canvas(target);  
      
    RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());  
      
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);  
      
    // SRC_IN keeps source pixels only where the rounded rectangle was drawn, so everything outside
    // the corners stays transparent.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
    canvas.drawBitmap(source, 0, 0, paint);  
      
    return target;  
}
	
	/**
	 * 保存当前屏幕截图
	 * 
	 * @param context
	 * @param directory
	 *            :目录名称
	 * @param fileName
	 *            :文件名称
	 */
	public static void saveScreenShot(Context context ,String directory, String fileName) {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("没有存储卡，账号截图没法保存：" + fileName);
			return;
		}
		Display localDisplay = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int width = localDisplay.getWidth();
		int height = localDisplay.getHeight();
		View localView = ((Activity) context).getWindow().getDecorView();
		localView.setDrawingCacheEnabled(true);
		localView.buildDrawingCache(true);
		// The cache bitmap is cropped to the display size and copied, so the cache can be released
		// straight afterwards.
		Bitmap localBitmap = Bitmap.createBitmap(localView.getDrawingCache(),
				0, 0, width, height);
		localView.setDrawingCacheEnabled(false);
		localView.destroyDrawingCache();
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + directory + File.separator;
		try {
			File pathFile = new File(path);
			File myCaptureFile = new File(path + File.separator + fileName);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			if (!myCaptureFile.exists()) {
				myCaptureFile.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {
				// 保存图片
				localBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			}
		} catch (Exception e) {
			// Any failure while creating the directories or the file, or while writing, is caught
			// and printed, so callers get no signal that nothing was saved.
			e.printStackTrace();
			System.out.println("数据有误，账号截图保存失败：" + fileName);
		}

	}
	
	
	/**
	 * 保存view截图到DCIM目录
	 *
	 *@param fullFileName  文件名称
	 */
	public static void saveView(Context context, View view, String fullFileName)
	{
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			System.out.println("没有存储卡，帐号截图没法保存：" + fullFileName);
			return;
		}
		// 允许当前窗口保存缓存信息
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		view.setBackgroundResource(CommonUtil.getResourcesID("maya_login_bg_dialog",
				"drawable", context));

		// The cache is copied before it is disabled because disabling it frees the cache bitmap.
		Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();

		String dir = Environment.getExternalStorageDirectory() + File.separator
				+ "DCIM" + File.separator;

		try
		{
			File dirFile = new File(dir);

			File myCaptureFile = new File(dir + File.separator + fullFileName);
			if (!dirFile.exists())
			{
				dirFile.mkdirs();
			}
			if (!myCaptureFile.exists())
			{
				myCaptureFile.createNewFile();
			}
			try (FileOutputStream fos = new FileOutputStream(myCaptureFile))
			{
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				String message = CommonUtil.getStringByName(
						"maya_tips_screencap_success", context)
						+ "\n" + dir;
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
			// The media scanner broadcast makes the new file visible to gallery apps without
			// waiting for a rescan.
			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(myCaptureFile);
			scanIntent.setData(uri);
			context.sendBroadcast(scanIntent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("数据有误，帐号截图保存失败：" + fullFileName);
		}

	}
	
	public static Bitmap getCacheBitmapFromView(View view) {
	    final boolean drawingCacheEnabled = true;
	    view.setDrawingCacheEnabled(drawingCacheEnabled);
	    view.buildDrawingCache(drawingCacheEnabled);
	    final Bitmap drawingCache = view.getDrawingCache();
	    Bitmap bitmap;
	    // getDrawingCache can return null, for example for a view with zero size, and in that case
	    // this method returns null.
	    if (drawingCache != null) {
	        bitmap = Bitmap.createBitmap(drawingCache);
	        view.setDrawingCacheEnabled(false);
	    } else {
	        bitmap = null;
	    }
	    return bitmap;
	}
}
