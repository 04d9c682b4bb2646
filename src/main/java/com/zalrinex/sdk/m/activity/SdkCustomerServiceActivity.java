/*
 * Shows a centred, dialog-sized WebView for the "url" extra, with a loading dialog that shows the
 * page's progress. Each page start posts a timeout task on BackgroundHandler, and a finished load
 * or an error removes it. A timeout reloads the page through reloadHandler until the URL's retry
 * count in WebViewPrefs reaches maxRetries. Other errors, no network, or used-up retries show a
 * toast and close the screen through finishHandler. Page script can ask for a reload or a close
 * through the "fmWebUtils" bridge, and onDestroy cancels pending work before it destroys the
 * WebView.
 */
package com.zalrinex.sdk.m.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.view.loading.LoadingDialog;
import com.zalrinex.sdk.framework.web.SdkWebCallback;
import com.zalrinex.sdk.framework.web.plugs.SdkWebChromeClient;
import com.zalrinex.sdk.framework.web.plugs.SdkWebJsInterface;
import com.zalrinex.sdk.framework.web.plugs.SdkWebveiwClient;
import com.zalrinex.sdk.framework.web.webview.BackgroundHandler;
import com.zalrinex.sdk.framework.web.webview.WebViewBase;
import com.zalrinex.sdk.framework.web.webview.WebViewPrefs;
import com.zalrinex.sdk.m.utils.MLog;

public class SdkCustomerServiceActivity extends Activity {
	private int screenWidth;
	private int screenHeight;
	private WebViewBase webView;
	private RelativeLayout contentLayout;
	private String url;
	private SdkWebChromeClient chromeClient;
	private Context context;

	private Runnable timeoutTask; // 超时处理器
	/**
	 * Limit for one page load; when the timeout task fires it reports ERROR_TIMEOUT, and
	 * onPageFinished uses the same window to judge a load as on time.
	 */
	private long timeoutMillis = 5 * 1000; // 超时时间5s
	/**
	 * Starting from a count of 1, two timeouts set it to 2 and then 3 with a reload each, and the
	 * third timeout closes the screen.
	 */
	private final int maxRetries = 3; // 最大重试次数
	private LoadingDialog loadingDialog;
	private boolean transparentBackground = false; // 背景透明

	/**
	 * Creates the dialog once and reuses it, does nothing for a null context, and does not call
	 * show on a dialog already showing.
	 */
	private void showLoading(Context context) {
		if (context != null) {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
				loadingDialog.setCanceledOnTouchOutside(false);
			}

			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}

		// Back closes the screen; other keys, such as volume, go on as usual.
		return super.onKeyDown(keyCode, event);
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Only a showing dialog is updated, so progress reported before onPageStarted changes nothing.
	 */
	private void updateLoadingText(String message) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setMessage(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setFinishOnTouchOutside(false);//设置点击dialog外部不消失

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Pixel sizes of the display, used below to size the centred container.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Later overwritten by onPageStarted, so reloads always target the most recent page.
		url = bundle.getString("url");
		System.out.println("Web页加载url:" + url);
		// On an empty URL no layout is set and webView stays null, which onDestroy and
		// onActivityResult allow for.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		setContentView(CommonUtil.getResourcesID("maya_dialog_customer", "layout", context));

		FrameLayout.LayoutParams params;
		if (!CommonUtil.isScreenLandscape(context)) {
			// Portrait takes 90% by 65% of the screen: 1080x1920 gives 972x1248.
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenHeight * 0.65));//设置容器大小
		} else {
			// Landscape derives both sides from the width: 1920 wide gives 1248 wide and 748 high
			// (1248 × 0.6 = 748.8, truncated).
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.65), (int) (screenWidth * 0.65 * 0.6));//设置容器大小
		}
		params.gravity = Gravity.CENTER; //居中显示

		LinearLayout mCenterLayout = (LinearLayout) findViewById(CommonUtil.getResourcesID("maya_customer_content", "id", context));
		mCenterLayout.setLayoutParams(params);

		ImageView titleImage = (ImageView) findViewById(CommonUtil.getResourcesID("maya_customer_title", "id", context));
		ImageView closeImage = (ImageView) findViewById(CommonUtil.getResourcesID("maya_customer_close", "id", context));
		contentLayout = (RelativeLayout) findViewById(CommonUtil.getResourcesID("maya_customer_rl", "id", context));
		// The WebView is built in code and fills the RelativeLayout from the layout file; JsBridge
		// reads this field, so it must be set first.
		webView = new WebViewBase(context);
		webView.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout.addView(webView);

		closeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkCustomerServiceActivity.this.finish();
			}
		});

		//关闭硬件加速
		webView.setEnableHardwareAccelerated(false);

		//软键盘弹出时调整布局，默认保持隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		chromeClient = new SdkWebChromeClient(this, webCallback);
		webView.setDownloadListener(new DownloadHandler());
		webView.setWebViewClient(new PageClient(this));
		webView.setWebChromeClient(chromeClient);

		String ua = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(ua.replace("Android", "Android FMWebView"));//获取UA标识，这里是获取系统UA标识并添加一个fmwebview的标识

		//添加到这样的后，在js里调用：window.fmWebUtils.enRefresh();就可以了
		webView.addJavascriptInterface(new JsBridge(this), "fmWebUtils");

		// The first load goes through reloadHandler after 100 ms so that the URL and network
		// checks run first; the page stays hidden until onPageFinished.
		reloadHandler.sendEmptyMessageDelayed(0, 100);
		webView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 清除超时任务
	 */
	private synchronized void clearTimeout() {
		// Synchronized with the block in onPageStarted, because the timeout task runs on
		// BackgroundHandler and calls this through onReceivedError.
		if (timeoutTask != null) {
			BackgroundHandler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
	}

	private class DownloadHandler implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// Downloads are passed to CommonUtil.toUri rather than handled in the WebView.
			CommonUtil.toUri(SdkCustomerServiceActivity.this, url);
		}
	}

	public class PageClient extends SdkWebveiwClient {
		public PageClient(Context context) {
			super(context);
		}

		/**
		 * 网页开始加载
		 */
		@Override
		public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {
			logDebug("myWeb onPageStarted");
			super.onPageStarted(webView, url, bitmap);
			// Kept so that a timeout reload or enRefresh loads the page that actually started.
			SdkCustomerServiceActivity.this.url = url;

			/**
			 * 无网络兼容处理
			 */
			clearTimeout();
			// The timeout clears the field from the background thread: set and post it under the same lock.
			synchronized (SdkCustomerServiceActivity.this) {
				timeoutTask = new Runnable() {
					@Override
					public void run() {
						logDebug("myWeb timeout..");
						// ERROR_TIMEOUT makes a timeout take the retry branch below.
						PageClient.this.onReceivedError(webView, ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
					}
				};
				// Fires after timeoutMillis unless onPageFinished or onReceivedError removes it
				// first.
				BackgroundHandler.postDelayed(timeoutTask, timeoutMillis);
			}

			//记录开始打开页面的时间，用于无网络兼容处理
			WebViewPrefs.setTime(context, url, System.currentTimeMillis());
			//显示加载进度
			showLoading(SdkCustomerServiceActivity.this.context);
		}

		/**
		 * 网页加载完成
		 */
		@Override
		public void onPageFinished(WebView webView, String url) {
			logDebug("myWeb onPageFinished");
			super.onPageFinished(webView, url);

			// Removes the timeout so a page that finished is not also reported as failed.
			clearTimeout();
			//判断是否在超时时间内加载完成
			if (!WebViewPrefs.isWithinTime(context, url, timeoutMillis)) {
				// WebViewPrefs.isWithinTime compares against the start time saved in
				// onPageStarted; a late load keeps its retry count.
				logDebug("当前页面:超时后加载完成");
			} else {
				logDebug("当前页面:超时前加载完成");
				//超时前加载成功，重置计数
				WebViewPrefs.setCount(context, url, 1);
			}
			dismissLoading();
			// The WebView is shown only here, so a failed load never appears before the screen
			// closes.
			SdkCustomerServiceActivity.this.webView.setVisibility(View.VISIBLE);
		}

		/**
		 * 加载网页失败
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			logDebug("myWeb onReceivedError");
			clearTimeout();
			// Errors other than a timeout are not retried: retryHandler shows a toast and closes
			// the screen.
			if (ERROR_TIMEOUT != errorCode) {
				retryHandler.sendEmptyMessageDelayed(1, 200);
			} else {//超时处理
				int count = WebViewPrefs.getCount(context, failingUrl);
				// The count is stored per failing URL, so retries on one page do not use up those
				// of another.
				if (count >= maxRetries) {//问题页面重试超过此次数，则显示异常关闭webview
					retryHandler.sendEmptyMessageDelayed(1, 200);
				} else {
					logDebug("超时处理，准备加载第" + (count + 1) + "次");
					WebViewPrefs.setCount(context, failingUrl, count + 1);
					// A timed-out page is reloaded after 500 ms through reloadHandler, which
					// checks the network again before loadUrl.
					reloadHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			logDebug("myWeb onReceivedSslError");
			// Cancelling means any certificate error stops that load.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	private void logDebug(String content) {
		MLog.printInfo("SdkCustomerServiceActivity", content);
	}

	@Override
	protected void onDestroy() {
		logDebug("myWeb被销毁，先关闭加载进度框");
		clearTimeout();
		// Removes queued messages so no handler loads into a destroyed WebView or calls finish
		// again.
		reloadHandler.removeCallbacksAndMessages(null);
		retryHandler.removeCallbacksAndMessages(null);
		finishHandler.removeCallbacksAndMessages(null);
		if (webView != null) {
			// The WebView is detached from its parent before destroy.
			contentLayout.removeView(webView);
			webView.destroy();
		}
		dismissLoading();
		// Runs after the WebView is gone, so no more setTime or setCount calls can come from this
		// screen.
		WebViewPrefs.clearAll(context);
		super.onDestroy();
	}

	class JsBridge extends SdkWebJsInterface {
		public JsBridge(Context context) {
			// Uses the webView field as it stands at construction, which is why onCreate builds
			// the bridge after the WebView.
			super((Activity) context, webView);
		}

		@JavascriptInterface
		@Override
		public void enRefresh() {
			logDebug("wap 调用enRefresh");
			// JavascriptInterface methods run off the main thread, so the reload is posted to
			// reloadHandler rather than calling loadUrl here.
			reloadHandler.sendEmptyMessageDelayed(0, 200);
		}

		@JavascriptInterface
		@Override
		public void enClose() {
			super.enClose();
			logDebug("wap 调用enClose");
			// The finish is posted to the main-thread handler for the same reason.
			finishHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Created with the constructing thread's looper, the main thread, and handles every message
	 * the same way whatever its what value.
	 */
	Handler reloadHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Closes after a toast instead of loading when the URL is empty or there is no
			// network.
			if (TextUtils.isEmpty(url)) {
				Toast.makeText(context, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
				finishHandler.sendEmptyMessageDelayed(0, 1000);
			} else if (!CommonUtil.isNetConnected(context)) {
				Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
				finishHandler.sendEmptyMessageDelayed(0, 1000);
			} else {
				webView.loadUrl(url);//重新加载
				if (transparentBackground) {
					webView.setBackgroundColor(Color.TRANSPARENT);//先透明
				}
			}
		}
	};

	/**
	 * Any message ends the activity; the 1 s delays used elsewhere leave time for the toast to be
	 * seen.
	 */
	Handler finishHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			SdkCustomerServiceActivity.this.finish();
		}
	};

	/**
	 * Does not retry: every message shows the no-network toast and schedules a close 1 s later.
	 */
	Handler retryHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
			finishHandler.sendEmptyMessageDelayed(0, 1000);
		}
	};

	SdkWebCallback webCallback = new SdkWebCallback() {
		@Override
		public void loading(int progress) {
			// Progress 45 becomes the "maya_loading" string followed by "45%".
			String loading = CommonUtil.getStringByName("maya_loading", context);
			updateLoadingText(loading + progress + "%");

		}

		@Override
		public void loadStart(String url) {
		}

		@Override
		public void loadFinish() {
		}

		@Override
		public void loadError(String url) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// chromeClient is null when onCreate returned early, so the result is forwarded only when
		// it exists.
		if (chromeClient != null) {
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
