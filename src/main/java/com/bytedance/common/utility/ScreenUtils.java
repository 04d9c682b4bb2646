/*
 * Reads screen size and density from a Context's DisplayMetrics. Width and height are read fresh
 * on each call and return 0 when the context or the metrics are null. getScreenSize and
 * getScreenDensity cache their first good result in static fields and return it on every later
 * call, whatever context is passed.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenUtils
{
	/**
	 * True from API 20 upward, because the test is strictly greater than KITKAT.
	 */
	public static final boolean isAboveKitKat = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
	private static String screenSize = "";
	private static int screenDensity = -1;



	public static final int getScreenWidth(Context context)
	{
		if (context != null)
		{
			DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
			if (localDisplayMetrics != null)
				return localDisplayMetrics.widthPixels;
		}
		return 0;
	}

	public static final int getScreenHeight(Context context)
	{
		if (context != null)
		{
			DisplayMetrics localDisplayMetrics = context.getResources().getDisplayMetrics();
			if (localDisplayMetrics != null)
				return localDisplayMetrics.heightPixels;
		}
		return 0;
	}

	public static String getScreenSize(Context context)
	{
		if (StringUtils.isEmpty(screenSize) && context != null)
		{
			int scrWidth = getScreenWidth(context);
			int scrHeight = getScreenHeight(context);
			// Only positive sizes are cached; otherwise screenSize stays empty and the next call
			// tries again. Example: a 1080 by 1920 screen caches "1080*1920".
			if (scrWidth > 0 && scrHeight > 0)
			{
				screenSize = scrWidth + "*" + scrHeight;
			}
		}
		return screenSize;
	}

	public static int getScreenDensity(Context context)
	{
		// -1 means not yet read; a null context leaves it at -1, so -1 is returned.
		if (screenDensity == -1 && context != null)
		{
			screenDensity = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi;
		}
		return screenDensity;
	}

	public static class ScreenHolder
	{
		public ScreenHolder()
		{
		}
	}

	public static ScreenHolder instance = new ScreenHolder();
}
