/*
 * Sends GET or form POST requests on a cached worker pool and posts each result to its callback on
 * the main thread. encode URL-encodes parameters as UTF-8; GET appends them to the URL and POST
 * sends them as the body. The response body is read whole as UTF-8. The shared instance's params
 * decide whether each request is logged. Requests run concurrently, so callbacks for separate
 * requests may arrive in any order.
 */
package com.zalrinex.open.main;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalrinex.open.http.OpenHttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：后台线程执行 GET / POST(表单)，回调在主线程
 */
public class OpenHttpUtils {

	private static final String TAG = "OpenHttpUtils";
	private static final int TIMEOUT = 15000;

	private static OpenHttpUtils instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Application application;
	private OpenHttpParams params = new OpenHttpParams();

	public interface OpenCallBack {
		void onSuccess(String response);

		/** statusCode 为 HTTP 状态码，网络异常时为 0 */
		void onFail(int statusCode, String errorMsg);
	}

	public static synchronized OpenHttpUtils getInstance() {
		if (instance == null) {
			instance = new OpenHttpUtils();
		}
		return instance;
	}

	/**
	 * 初始化，重复调用只保留第一次的 Application
	 */
	public void init(Application application) {
		if (this.application == null) {
			this.application = application;
		}
	}

	public void reset(OpenHttpParams params) {
		// Null restores the defaults, so params is never null when log reads it.
		this.params = params != null ? params : new OpenHttpParams();
	}

	public void get(String url, HashMap<String, String> params, OpenCallBack callBack) {
		String query = encode(params);
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		request("GET", url, null, callBack);
	}

	public void post(String url, HashMap<String, String> params, OpenCallBack callBack) {
		// encode returns "" for null params, so a POST always has a body and always sets the form
		// Content-Type.
		request("POST", url, encode(params), callBack);
	}

	private void request(final String method, final String url, final String body, final OpenCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				log(method + " " + url + (body != null ? "\n" + body : ""));
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					log(method + " " + url + " -> " + code);
					// Any status outside 200–299 ends in onFail with that status and the reason
					// phrase, or "HTTP <code>" when there is none; the body is not read.
					if (code < 200 || code >= 300) {
						String message = conn.getResponseMessage();
						fail(callBack, code, message != null ? message : "HTTP " + code);
						return;
					}
					final String response = read(conn.getInputStream());
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(response);
						}
					});
				} catch (Exception e) {
					log(method + " " + url + " -> " + e);
					// Exceptions, including timeouts after 15 s, are reported with status 0.
					fail(callBack, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void fail(final OpenCallBack callBack, final int code, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFail(code, msg);
			}
		});
	}

	private static String encode(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			// Pairs follow HashMap iteration order, which is unspecified; a null value encodes as
			// an empty value, as in key=.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// Decoded as UTF-8, whatever charset the response declares.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private void log(String msg) {
		if (params.isDebug()) {
			Log.d(TAG, msg);
		}
	}
}
