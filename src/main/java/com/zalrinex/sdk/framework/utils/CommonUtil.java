/*
 * Static helpers for an Android SDK that cover device identity, app and package information,
 * resources and assets, screen metrics, the clipboard, intents, hashing, random strings and simple
 * downloads. The IMEI and MAC getters share one lookup order: a value cached through
 * GameDataStore, then one held by DeviceIdStore, then a system query, then a generated getUniqueID
 * value. Each result is written back to both stores, so later calls stop at the first step. Many
 * helpers catch their own exceptions and return a fallback such as 0, an empty string, null or an
 * empty object. downLoadBitmap is the only method that starts a thread, and it reports back
 * through a Handler.
 */
package com.zalrinex.sdk.framework.utils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zalrinex.open.utils.AppUtils;
import com.zalrinex.open.utils.DeviceUtils;
import com.zalrinex.open.utils.NetworkUtils;
import com.zalrinex.open.utils.PhoneUtils;
import com.zalrinex.sdk.framework.crypto.Base64Codec;
import com.zalrinex.sdk.framework.model.DeviceIdStore;
import com.zalrinex.sdk.framework.model.game.GameDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil
{
	/**
	 * 系统版本
	 * 
	 * @return
	 */
	public static int getOSVersionId()
	{
		return DeviceUtils.getSDKVersion();
	}

	/**
	 * 手机编号
	 * 
	 * @param context
	 * @return
	 */
	public static String getMobileDevId(Context context)
	{
		// A cached id is returned as is. Only an empty one is read from DeviceIdStore and cached,
		// and no character stripping is applied on this path.
		String mobileDevId = GameDataStore.getMobileDevid(context);

		if (TextUtils.isEmpty(mobileDevId))
		{
			DeviceIdStore d = new DeviceIdStore(context);
			mobileDevId = d.getDeviceId();
			GameDataStore.setMobileDevid(context, mobileDevId);
		}

		return mobileDevId;
	}

	/**
	 * 得到IMEI
	 * 
	 * 
	 * */
	public static String getPhoneIMEI(Context context)
	{
		DeviceIdStore d = new DeviceIdStore(context);

		String imei = GameDataStore.getMobileIMEI(context);
		// from records which step supplied the value and is used only in the log line below.
		String from = "sp";

		// Each later step runs only if every earlier one produced null or an empty string.
		if (TextUtils.isEmpty(imei))
		{
			imei = d.getImeiId();
			from = "local";
		}

		if (TextUtils.isEmpty(imei))
		{
			imei = PhoneUtils.getIMEI(context);
			
			from = "api";
		}

		if (TextUtils.isEmpty(imei))
		{
			imei = getUniqueID();
			from = "build";
		}

		// Removes every character outside A-Z, a-z, 0-9 and underscore, such as the +, / or = that
		// a Base64 id may hold. It then writes the cleaned value to both stores, so the next call
		// returns it from the cache step.
		imei = imei.replaceAll("[^\\w]", "");
		GameDataStore.setMobileIMEI(context, imei);
		d.saveImeiId(imei);// 持久化

		System.out.println("-->-->IMEI:" + imei + "-->" + from);
		return imei;
	}

	/**
	 * 得到MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context)
	{
		DeviceIdStore d = new DeviceIdStore(context);

		String mac = GameDataStore.getMobileMac(context);
		String from = "sp";

		if (TextUtils.isEmpty(mac))
		{
			mac = d.getMacId();
			from = "local";
		}

		if (TextUtils.isEmpty(mac))
		{
			mac = DeviceUtils.getMacAddress(context);
			from = "api";
		}

		if (TextUtils.isEmpty(mac))
		{
			mac = getUniqueID();
			from = "build";
		}

		// For example, AA:BB:CC:11:22:33 becomes AABBCC112233 before it is stored in both places.
		mac = mac.replaceAll("[^\\w]", "");
		GameDataStore.setMobileMac(context, mac);
		d.saveMacId(mac);// 持久化

		System.out.println("-->-->Mac:" + mac + "-->" + from);
		return mac;
	}

	// [--手机厂商--]
	public static String getManufacturer()
	{
		return DeviceUtils.getManufacturer();
	}

	// [--判断网络是否连接--]
	public static boolean isNetConnected(Context context)
	{
		return NetworkUtils.isConnected(context);
	}

	/**
	 * 根据包名判断应用是否安装
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isInstallApp(Context context, String pkgName)
	{
		return AppUtils.isInstallApp(context, pkgName);
	}

	/**
	 * 安装应用
	 * 
	 * @param path
	 * @param context
	 */
	public static void installApp(Context context, String path)
	{
		AppUtils.installApp(context, path);
	}

	/**
	 * 启动应用
	 * 
	 * @param appPkgName
	 * @param context
	 */
	public static void launchApp(Context context, String appPkgName)
	{
		AppUtils.launchApp(context, appPkgName);
	}

	/**
	 * Builds a 16-byte value from the current time in seconds, the low 32 bits of System.nanoTime
	 * and two random ints, then returns its Base64Codec encoding. Two ids are distinct only with
	 * high probability.
	 */
	public static String getUniqueID()
	{
		int time = (int) (System.currentTimeMillis() / 1000); /* 当前时间（秒） */
		int nanos = (int) System.nanoTime();
		int randomHigh = new java.util.Random().nextInt();
		int randomLow = new java.util.Random().nextInt();

		byte[] timeBytes = IntBytes.toBytes(time);
		byte[] nanoBytes = IntBytes.toBytes(nanos);
		byte[] randomHighBytes = IntBytes.toBytes(randomHigh);
		byte[] randomLowBytes = IntBytes.toBytes(randomLow);
		byte idBytes[] = new byte[16]; /* 16个字节 */

		// The four bytes from each int fill offsets 0, 4, 8 and 12 in turn: time, nanos,
		// randomHigh, randomLow.
		System.arraycopy(timeBytes, 0, idBytes, 0, 4);
		System.arraycopy(nanoBytes, 0, idBytes, 4, 4);
		System.arraycopy(randomHighBytes, 0, idBytes, 8, 4);
		System.arraycopy(randomLowBytes, 0, idBytes, 12, 4);

		return Base64Codec.encode(idBytes);
	}

	public static int getResourcesID(String name, String type, Context context)
	{
		int id = 0;
		try
		{
			// getIdentifier returns 0 when no resource matches, so callers get 0 both for a
			// missing name and for a caught exception.
			id = context.getResources().getIdentifier(name, type, context.getPackageName());// 取得资源ID
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" type:" + type + ",name:" + name + " NOT FOUND!");
		}
		return id;
	}

	public static String getStringByName(String name, Context context)
	{
		try
		{
			// An unknown name gives id 0, which makes getString throw Resources.NotFoundException;
			// the catch turns that into an empty string.
			int id = context.getResources().getIdentifier(name, "string", context.getPackageName());// 取得字符串的资源ID
			return context.getResources().getString(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" type:string" + ",name:" + name + " NOT FOUND!");
		}
		return "";

	}

	public static ColorStateList getColorByName(String name, Context context)
	{
		try
		{
			int id = context.getResources().getIdentifier(name, "color", context.getPackageName());// 取得颜色的资源ID
			// A missing color also gives id 0, the lookup throws, and the method falls through to
			// return null.
			return context.getResources().getColorStateList(id);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println(" type:color" + ",name:" + name + " NOT FOUND!");
		}
		return null;

	}

	public static void hideSystemKeyBoard(Context context, View v)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static java.util.Properties readPropertites(Context context, String fileName)
	{
		Properties properties = null;
		AssetManager assets = context.getResources().getAssets();
		// A missing asset or read error gives null rather than an empty Properties, so callers
		// need a null check.
		try (InputStream m = assets.open(fileName))
		{
			properties = new Properties();
			properties.load(m);
		}
		catch (IOException e)
		{
			properties = null;
		}

		return properties;
	}

	public static String getFromAssets(Context context, String fileName)
	{
		String result = "";
		try (BufferedReader bufReader = new BufferedReader(
				new InputStreamReader(context.getResources().getAssets().open(fileName))))
		{
			String line = "";
			// Lines are joined without their line breaks, so a file containing a, newline, b
			// yields ab. After an error, the text read so far is returned.
			while ((line = bufReader.readLine()) != null)
				result += line;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static void toUri(Context context, String uri)
	{
		Intent it = new Intent();
		// NEW_TASK lets this start an activity from a context that is not an Activity, such as the
		// application context.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setAction(Intent.ACTION_VIEW);
		it.setData(Uri.parse(uri));
		context.startActivity(it);
	}

	public static boolean copyString2System(Context context, String str, String label)
	{
		// Null or empty input returns false without touching the clipboard.
		if (str == null || "".equals(str))
			return false;

		boolean result = true;
		try
		{
			// HONEYCOMB and older only offer the text clipboard; that path stores str untrimmed,
			// while the newer path trims it and labels the clip code.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(str);
			}
			else
			{
				android.content.ClipboardManager c = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				c.setPrimaryClip(ClipData.newPlainText("code", str.trim()));// 兼容API 11以上版本
			}
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * dip转pix.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.0 gives 20.5 and then
		// 20, and 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * pix转dip.
	 */
	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// The same rounding applies in reverse: 15 px at density 2.0 gives 7.5 + 0.5 = 8.
		return (int) (pxValue / scale + 0.5f);
	}

	public static boolean isScreenLandscape(Context c)
	{
		// Only ORIENTATION_LANDSCAPE yields true; square, undefined and any other value count as
		// not landscape.
		switch (c.getResources().getConfiguration().orientation)
		{
		case Configuration.ORIENTATION_LANDSCAPE: // 横屏
			return true;

		case Configuration.ORIENTATION_PORTRAIT: // 竖屏
			return false;

		case Configuration.ORIENTATION_SQUARE:

		case Configuration.ORIENTATION_UNDEFINED:
			return false;

		default:
			return false;
		}
	}

	public static boolean isDisplayLoginLogo(String controlDate)
	{
		// controlDate must match yyyy-MM-dd HH:mm:ss and is read in the default time zone; an
		// unparsable string returns false.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date controlTime = null;
		try
		{
			controlTime = sdf.parse(controlDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return false;
		}
		// The result stays true while the parsed moment is now or later, and turns false once that
		// moment is in the past.
		if (controlTime.getTime() < System.currentTimeMillis())
			return false;
		else
			return true;
	}

	/**
	 * 获得app信息
	 * @param context
	 * @return
	 */
	public static AppUtils.AppInfo getAppInfo(Context context)
	{
		return AppUtils.getAppInfo(context);
	}
	public static String getOSVersion(){
		return DeviceUtils.getSDKVersionName();
	}
	
	public static String getModel()
	{
		return DeviceUtils.getModel();
	}

	public static String getNetWorkTypeName(Context context)
	{
		String name = "";
		NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);

		// Any enum value not listed here leaves the name empty.
		switch (networkType)
		{
		case NETWORK_2G:
			name = "2G";
			break;
			
		case NETWORK_3G:
			name = "3G";
			break;
			
		case NETWORK_4G:
			name = "4G";
			break;
			
		case NETWORK_NO:
			name = "NO_NETWORK";
			break;
			
		case NETWORK_UNKNOWN:
			name = "UNKNOWN";
			break;
			
		case NETWORK_WIFI:
			name = "WIFI";
			break;

		default:
			break;
		}

		return name;
	}
	
	/**
	 * map转JSON
	 * 
	 * @param map
	 * @return
	 */
	public static String mapToJson(HashMap<String, String> map) {
		// A null or empty map gives an empty string rather than {}. A key whose put fails is
		// skipped, and the remaining keys are still written.
		if(null==map || map.isEmpty()){
			return "";
		}
		
		Set<String> set = map.keySet();
		Iterator<String> iter= set.iterator();
		JSONObject json = new JSONObject();
		
		while(iter.hasNext())
		{
			try {
				String key=iter.next();
				String value=map.get(key);
				
				json.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return json.toString();
	}
	
	/**
	 * map逐个元素去空格
	 * @param map
	 */
	public static void mapToMapTrim(HashMap<String, String> map) {
		if(null==map || map.isEmpty()){
			return;
		}
		
		// Only values are replaced, so put on existing keys while iterating does not change the
		// map's structure. Every value must be non-null because trim is called on each one.
		Set<String> set = map.keySet();
		Iterator<String> iter= set.iterator();
		
		while(iter.hasNext())
		{
			String key=iter.next();
			String value=map.get(key);
			value = value.trim();
			map.put(key, value);
		}
	}
	
	/**
	 * 从Asset里取得图片
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName)      
	{  
	     Bitmap image = null;  
	     AssetManager am = context.getResources().getAssets();  
	     try  
	     {  
	          InputStream is = am.open(fileName);  
	          // decodeStream returns null for data it cannot decode, so image can be null without
	          // an IOException; a failed open also leaves it null.
	          image = BitmapFactory.decodeStream(is);  
	          is.close();  
	     }  
	     catch (IOException e)  
	     {  
	          e.printStackTrace();  
	     }  
	  
	     return image;  
	}
	
	/**
	 * MD5摘要
	 * @param text
	 * @return
	 */
	public static String Md5(String text) {
		byte[] defaultBytes = null;
		try {
			defaultBytes = text.getBytes("UTF-8");

			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();

			algorithm.update(defaultBytes);
			byte messageDigest[] = algorithm.digest();

			StringBuilder hexString = new StringBuilder(
					messageDigest.length * 2);

			// Each byte is masked to 0-255 and written as two lowercase hex digits, with a leading
			// 0 below 0x10 (byte 0x0a gives 0a). The 16-byte digest therefore always becomes 32
			// characters.
			for (byte b : messageDigest) {
				if ((b & 0xFF) < 0x10) {
					hexString.append("0");
				}

				hexString.append(Integer.toHexString(b & 0xFF));

			}

			return hexString.toString();

		} catch (NoSuchAlgorithmException nsae) {
			// Every Java platform must support MD5 and UTF-8, so these branches only convert
			// checked exceptions into unchecked ones.
			throw new RuntimeException("Huh, MD5 should be supported?", nsae);

		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", uee);

		}

	}
	
	/**
	 * 下载图片
	 * @param imageUrl
	 * @param handler
	 */
	public static void downLoadBitmap(final String imageUrl,final Handler handler){
		// The request runs on a new thread so the caller does not block. Results arrive at handler
		// as what=1 with the Bitmap as obj on HTTP 200, or as what=-1 for any other status or an
		// IOException.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 返回一个URLConnection对象，它表示到URL所引用的远程对象的连接
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(imageUrl)
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						InputStream inputStream = conn.getInputStream();// 通过输入流获得图片数据
						// 原始的静态图片
						Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						// decodeStream gives null for data it cannot decode, and that null is
						// still sent with what=1.
						handler.obtainMessage(1,bitmap).sendToTarget();
					}else{
						handler.obtainMessage(-1).sendToTarget();
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(-1).sendToTarget();
				} finally {
					// also closes the response stream
					if (conn != null) {
						// This runs on every path and releases the connection after both success
						// and failure.
						conn.disconnect();
					}
				}
		
			}
		}).start();
	}
	
	/**
	 * 取得PackageInfo
	 * @param context
	 * @param packName
	 * @return
	 */
	public static PackageInfo getPackageInfo(Context context,String packName){
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = context.getPackageManager().getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		} 
		
		// A missing package yields an empty PackageInfo with default field values instead of null,
		// so a null check cannot detect absence; checkPackInstalled reports that case.
		return pkgInfo == null ? new PackageInfo() : pkgInfo;
	}
	
	
	/**
	 * Returns width*height in pixels, for example 1080*1920. If a read fails, any value not yet
	 * read stays 0, so the string always holds two integers around *.
	 */
	private static String getResolution(Context context) {
		int hpixels = 0;//高
		int wpixels = 0;//宽
		try {
			hpixels = context.getResources().getDisplayMetrics().heightPixels;
			wpixels = context.getResources().getDisplayMetrics().widthPixels;
		}catch (Exception e) {
			return wpixels+"*"+hpixels;
		}
		System.out.println("Run2 Calibration  resolution:"+wpixels+"*"+hpixels);
		return wpixels+"*"+hpixels;
	}
	
	public static int getWpixels(Context context){
		String result=getResolution(context);
		// Parses the text before *, so 1080*1920 gives 1080.
		return Integer.valueOf(result.substring(0,result.indexOf("*")));
	}
	
	public static int getHpixels(Context context){
		String result=getResolution(context);
		// Parses the text after *, so 1080*1920 gives 1920.
		return Integer.valueOf(result.substring(result.indexOf("*")+1));
	}
	
	 /**
     * 取得SDCard目录 *
     */
    public static String getSDPath(Context context) {
        File sdpath = null;
        // Returns null when external storage is not mounted; otherwise it returns the download
        // folder path under it, whatever mkdirs returned.
        boolean flag = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (flag) {
            sdpath = Environment.getExternalStorageDirectory();
            String path = sdpath.getAbsolutePath() + "/download/";
            File download = new File(path);
            try {
                if (!download.exists()||download.isDirectory()) {
                    download.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return download.getAbsolutePath();
        }
        return null;
    }
    
    /** 检查包名指定的软件是否已经安装
     * @param context
     * @param packageName 包名
     * @return true 已经安装
     */
    public static boolean checkPackInstalled(Context context,String packageName){
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The result is true exactly when the package manager found the package;
        // NameNotFoundException is the not-installed case.
        if (pkgInfo != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 版本号
     * @return
     */
    public static int getVersionCode(Context context){
    	int code=0;
    	try {
			 // If the app's own package cannot be found, code stays 0.
			 code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		          
		} catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		}
    	return code;
    }



    /**
     * 版本名称
     * @return
     */
    public static String getVersionName(Context context){
    	String versionName="1.0.0.0";
    	try {
    		versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		}
    	return versionName;
    }
    
    /**
     * 应用图标
     */
    public static Drawable getAppIcon(Context context)
    {
    	return AppUtils.getAppInfo(context).getIcon();
    }

    /**
     * 应用图标的位图；自适应或矢量图标按其原始大小画出
     */
    public static Bitmap getAppIconBitmap(Context context)
    {
    	Drawable icon = getAppIcon(context);
    	// A BitmapDrawable returns the bitmap it holds rather than a copy; any other icon is drawn
    	// into a new ARGB_8888 bitmap.
    	if (icon instanceof BitmapDrawable)
    		return ((BitmapDrawable) icon).getBitmap();
    	Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	// Bounds must be set before draw, or the drawable draws nothing; here they cover the whole
    	// canvas.
    	icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
    	icon.draw(canvas);
    	return bitmap;
    }
    
   /**
    * 应用名称 
    */
    public static String getAppName(Context context)
    {
    	return AppUtils.getAppInfo(context).getName();
    }
    
    
    /**
     * 网络
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
    	return NetworkUtils.isConnected(context);
	}
    
    
    /**
     * <p>根据路径安装</p>
     */
    public static boolean installApkByPath(Context context, String path) {
        boolean result = true;
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = "application/vnd.android.package-archive";
            File file = new File(path);
            // result turns false only when an exception is thrown. A missing file or a path not
            // ending in .apk starts nothing and still returns true.
            if (file.exists() && path.endsWith(".apk")) {
                intent.setDataAndType(Uri.fromFile(file), type);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
    
    
    /**
     * 返回屏幕方向
     * @param context
     * @return boolean
     */
	public static boolean isScreenOriatationPortrait(Context context) {  
		// As in isScreenLandscape, square and undefined count as false, so both methods can return
		// false at the same time.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;     
	 }
	
    
    /**
     * 取得随机数
     * */
    public static String getRandNumber(int length) {
        String str = "0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // Each digit is drawn independently from 0-9, so leading zeros can occur; a length of 0 or
        // less gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }
    
    
    
    /**
     * 取得随机字母
     * */
    public static String getRandLetter(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        // This works the same as getRandNumber but draws lowercase letters a-z.
        for (int i = 0; i < length; i++) {
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }
    
}
