/*
 * Stateless static helpers: reading asset files and properties, opening URIs and APK files with
 * ACTION_VIEW intents, and copying to the clipboard. Others convert dp and px, check orientation,
 * compare a date cutoff, find the external download directory, and query packages and versions.
 * The remaining two build random digit or letter strings. The methods share no state: each takes a
 * Context or plain values. Several catch their failures and return a fallback (null, "", false, 0
 * or a default name) instead of throwing, so callers must check for those values.
 */
package com.zalrinex.toutiao.toutiaoutils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

public class CommonUtil {
	
	/**
	 * 读取参数配置文件
	 * 
	 * @param fileName
	 *            参数配置文件名
	 * @return 读取失败返回 null
	 */
	public static Properties readPropertites(Context context, String fileName) {
		Properties pro;
		// The stream is closed by try-with-resources. Any IOException, including a missing asset,
		// returns null.
		try (InputStream in = context.getResources().getAssets().open(fileName)) {
			pro = new Properties();
			pro.load(in);
			return pro;
		} catch (IOException e) {
			return null;
		}
	}

	
	/**
	 * 
	 * @param context
	 * @param fileName  文件名
	 * @return
	 * @Description: 功能描述：读取assets中的文件信息
	 */
	public static String getFromAssets(Context context,String fileName){ 
	    // Lines are joined with no separator, so a file "a\nb" yields "ab". On a failure the text
	    // read so far is returned, which is "" if opening failed.
	    String result = ""; 
	    try (BufferedReader bufReader = new BufferedReader(
	            new InputStreamReader(context.getResources().getAssets().open(fileName)))) {
	        String line=""; 
	        while((line = bufReader.readLine()) != null)
	        result += line; 
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	    } 
	    return result; 
	}
	
	/**
	 * 
	 * @param context
	 * @param uriString
	 * @Description: 功能描述：跳转指定URL
	 */
	public static void toUri(Context context, String uriString) { 
	      Intent intent = new Intent(); 
	      // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context. An
	      // ActivityNotFoundException is not caught.
	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	      intent.setAction(Intent.ACTION_VIEW); 
	      intent.setData(Uri.parse(uriString)); 
	      context.startActivity(intent); 
	      
	  } 
	
	/**
	 * 
	 * @param context
	 * @param copyStr
	 * @param infostr
	 * @return
	 * @Description: 功能描述：拷贝字符串到系统剪切板
	 */
	public static boolean copyString2System(Context context,String copyStr, String infostr) {

		
		// Null or empty input returns false without touching the clipboard.
		if(copyStr==null||"".equals(copyStr)){
			return false;
		}
		boolean isCopySuccess=true;
    	try{
            // Up to HONEYCOMB the legacy text clipboard gets the untrimmed string. Newer versions
            // store the trimmed string as ClipData labelled "code".
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB){
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(copyStr); 
            }else {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("code", copyStr.trim());
                cmb.setPrimaryClip(clip);
            }
          } catch(Exception e){
        	  isCopySuccess=false;
        	  e.printStackTrace();
          }
    	return isCopySuccess;
	}
	
	
	/***
	    * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	    */
	   public static int dip2px(Context context, float dpValue) {
	       final float scale = context.getResources().getDisplayMetrics().density;
	       // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
	       // 0.5 = 5.0, giving 5.
	       return (int) (dpValue * scale + 0.5f);
	   }
	 
	   /**
	    * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	    */
	   public static int px2dip(Context context, float pxValue) {
	       final float scale = context.getResources().getDisplayMetrics().density;
	       // Same rounding the other way: 5px at density 1.5 is 3.33 + 0.5 = 3.83, giving 3.
	       return (int) (pxValue / scale + 0.5f);
	   }

	
	/* 
	 * @return: boolean  true  代表横屏  false  代表竖屏
	 */
	public static boolean isScreenLandscape(Context context){
		int ori = context.getResources().getConfiguration().orientation;
		switch (ori) {  
		   case Configuration.ORIENTATION_LANDSCAPE:  
	           return true;  
	       case Configuration.ORIENTATION_PORTRAIT:  
	           return false;  
	       }
		// Orientations other than landscape and portrait, such as undefined, also return false.
		return false;  
	}
	
	
	
	public  static boolean isDisplayLoginLogo(String endtime){
		// The time is parsed in the device's default time zone. An unparseable string returns
		// false.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			 date = sdf.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		// 截止时间未到时显示
		return !(date.getTime() < System.currentTimeMillis() );
	}
	
	/**
	 * 
	 * @Return1: 成功返回sd卡下的download目录   失败返回 null
	 * @Description: 功能描述: 获取sd卡下的download目录
	 * 
	 */
	public static String getSDPath(Context context){ 
		String sdDir = null; 
		// Returns null when external storage is not mounted.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return sdDir;
		} 
		// File drops the trailing slash, so the returned path ends in "/download".
		File sdir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/"); 
		try {
			if(!sdir.exists()||sdir.isDirectory()){
				sdir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		sdDir=sdir.getAbsolutePath();
		return sdDir; 
	}
	
	
	public static boolean checkPackInstalled(Context context, String pack) {  
	    PackageInfo info = null;  
	    try {  
	        info = context.getPackageManager().getPackageInfo(pack, 0);  
	    } catch (PackageManager.NameNotFoundException e) {  
	    }   
	    // NameNotFoundException leaves info null, which reports the package as not installed.
	    return info != null;  
	}  

	
	/**
	 * 
	 * @Return1: 返回版本号   如果程序获取失败则返回 0 
	 * @Description: 功能描述：获取当前程序版本号
	 * 
	 */
	public static int getVersionCode(Context context) { 
		int versionCode = 0; 
		try { 
		// 获取软件版本号，对应AndroidManifest.xml下android:versionCode 
		versionCode = context.getPackageManager(). 
		getPackageInfo(context.getPackageName(), 0).versionCode; 
		} catch (PackageManager.NameNotFoundException e) { 
		e.printStackTrace(); 
		} 
		// Stays 0 when the package lookup fails.
		return versionCode; 
	}
	
	/**
	 * 
	 * @Return1: 返回程序版本名称   如果程序获取失败则返回 1.0.0.0  
	 * @Description: 功能描述：获取当前程序版本名称
	 * 
	 */
	public static String getVersionName(Context context) { 
		String versionName = "1.0.0.0"; 
		try { 
		// 获取软件版本名称，对应AndroidManifest.xml下android:versionName 
		versionName = context.getPackageManager(). 
		getPackageInfo(context.getPackageName(), 0).versionName; 
		} catch (PackageManager.NameNotFoundException e) { 
		e.printStackTrace(); 
		} 
		return versionName; 
	}

	/**
	 * 
	 * @param context
	 * @param path  程序绝对路径
	 * @Description: 功能描述：安装应用程序
	 * 
	 */
	public static boolean installApkByPath(Context  context,String path) {
		try{
            Intent   intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type =  "application/vnd.android.package-archive";
            File file = new File(path);
            // The install screen is opened only for an existing file whose path ends in ".apk".
            if(file.exists() && path.endsWith(".apk")){
                  intent.setDataAndType(Uri.fromFile(file), type);
                  context.startActivity(intent);
            }
            return true;
        }catch (Exception e){
            return false;
        }
    }
	
	/**
	 * 
	 * @Return1: true 为竖屏 false 为横屏
	 * @Description: 功能描述：判断屏幕是否为竖屏
	 * 
	 */
	public static boolean isScreenOriatationPortrait(Context context) { 
	    // An undefined orientation counts as not portrait.
	    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT; 
	} 

	/**
	 * 
	 * @Return1: 返回产生的随机数
	 * @Description: 功能描述：获取随机数
	 * 
	 */
	public static String getRandNumber(int length) {
		String sources = "0123456789";
		Random rand = new Random();
		StringBuffer flag = new StringBuffer();
		// Each position is drawn uniformly from the ten digits, so leading zeros such as "0427"
		// occur. A length of zero or less yields "".
		for (int j = 0; j < length; j++) {
			flag.append(sources.charAt(rand.nextInt(sources.length()))+"");
		}
		return flag.toString();
	}
	
	/**
	 * 
	 * @Return1: 返回产生的随机字母
	 * @Description: 功能描述：获取随机字母
	 * 
	 */
	public static String getRandLetter(int length) {
		String sources = "abcdefghijklmnopqrstuvwxyz";
		Random rand = new Random();
		StringBuffer flag = new StringBuffer();
		for (int j = 0; j < length; j++) {
			// Same loop over the 26 lowercase letters.
			flag.append(sources.charAt(rand.nextInt(sources.length()))+"");
		}
		return flag.toString();
	}
}
