/*
 * Static entry points for SDK-wide server calls. mLogin hands the work to a new SdkApiClient on
 * each call, while request builds an HttpRequest with common signed parameters and sends it
 * through a fresh HttpClient.
 */
package com.zalrinex.sdk.remote.http;

import android.content.Context;

import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.http.HttpClient;
import com.zalrinex.sdk.framework.http.HttpRequest;
import com.zalrinex.sdk.framework.utils.SignUtil;
import com.zalrinex.sdk.m.utils.MLog;

import java.util.HashMap;

/**
 * SDK中公共的请求在此处进行操作
 */
public class MReqPublic {

	/**
	 * 登录服务器
	 * 
	 * @param loginData
	 * @param callback
	 */
	public static void mLogin(Context ctx, String loginData, HttpCallBack callback,
			boolean isAccountSys) {
		SdkApiClient client = new SdkApiClient(ctx);
		client.partnerLogin(loginData, callback, isAccountSys);
	}

	/**
	 * 发送公共请求，method为"POST"时使用POST，否则使用GET
	 */
	public static void request(Context context, String method, String url,
			HashMap<String, String> signs, HttpCallBack callBack) {
		HttpRequest request = new HttpRequest();// 创建请求体
		request.setUrl(url);// 设置请求url
		// SignUtil merges the caller's signs map with the common parameters before the result is
		// set on the request.
		request.setParams(SignUtil.addCommonParams(context, signs));// 添加请求参数
		request.setShowLoading(false);// 是否显示loading
		request.setTag("");// 设置请求标签

		HttpClient client = new HttpClient(context);
		client.setLogEnabled(MLog.debugEnabled);
		// The method is compared case-sensitively, so "post" is sent as a GET.
		if ("POST".equals(method)) {
			client.postRequest(request, callBack);
		} else {
			client.getRequest(request, callBack);
		}
	}

}
