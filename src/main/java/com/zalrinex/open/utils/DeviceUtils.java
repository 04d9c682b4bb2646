/*
 * Reads device facts from Build and the Wi-Fi MAC address from WifiManager.
 */
package com.zalrinex.open.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 设备相关工具
 */
public class DeviceUtils {

	//Android 6.0 起系统对应用返回的固定 MAC
	private static final String FAKE_MAC = "02:00:00:00:00:00";

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSDKVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * WIFI 的 MAC 地址；取不到或是系统的固定值时为 ""
	 */
	public static String getMacAddress(Context context) {
		try {
			// Uses the application context for the Wi-Fi service; any exception, including a null
			// manager or connection info, gives "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			// A null MAC and the fixed placeholder both mean there is no real address.
			if (mac == null || FAKE_MAC.equals(mac)) {
				return "";
			}
			return mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
