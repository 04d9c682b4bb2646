/*
 * Reads total device RAM from an ActivityManager.MemoryInfo using a reader that suits the platform
 * version. The static block picks the reader once, when the class loads. Below API 16 the base
 * reader always yields 0, and from API 16 the subclass returns the totalMem field. getTotalMemory
 * just delegates to that reader.
 */
package com.bytedance.common.memory;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

public class TotalMemoryUtils
{
	static DefaultMemoryReader memoryReader;

	static
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			memoryReader = new DefaultMemoryReader();
		}
		else
		{
			memoryReader = new Api16MemoryReader();
		}
	}

	public static long getTotalMemory(ActivityManager.MemoryInfo memoryinfo)
	{
		return memoryReader.getTotalMemory(memoryinfo);
	}

	private static class DefaultMemoryReader
	{
		public long getTotalMemory(ActivityManager.MemoryInfo memoryinfo)
		{
			return 0L;
		}
		private DefaultMemoryReader()
		{
		}
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static class Api16MemoryReader extends DefaultMemoryReader
	{
		@Override
		public long getTotalMemory(ActivityManager.MemoryInfo memoryinfo)
		{
			return memoryinfo.totalMem;
		}

		private Api16MemoryReader()
		{
		}
	}

}
