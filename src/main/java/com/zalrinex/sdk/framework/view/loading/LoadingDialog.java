/*
 * Loading dialog with a smiling spinner and a label, built in code in onCreate, that stays up for
 * a minimum time. show clears queued messages, resets the flags and posts message 0 after 100 ms.
 * That message starts the spinner and schedules message 1 autoDismissSeconds later. A dismiss
 * before message 1 only sets pendingDismiss. Message 1 sets timedOut and carries out any deferred
 * dismiss. A dismiss after that stops the spinner and really closes. With no dismiss request,
 * message 1 leaves the dialog showing.
 */
package com.zalrinex.sdk.framework.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;

public class LoadingDialog extends Dialog {
	private TextView messageView;
	private LoadingSmile loadingView;
	private Context context;
	private CharSequence message;
	//最短显示时间（秒）
	private int autoDismissSeconds = 1;
	//是否超时
	private boolean timedOut = false;
	//是否等待消失
	private boolean pendingDismiss = false;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					loadingView.start();
					// With the default of 1 second, message 1 comes 1000 ms after the spinner
					// starts, about 1100 ms after show.
					sendEmptyMessageDelayed(1,autoDismissSeconds*1000);
					break;
				case 1:
					timedOut = true;
					if (pendingDismiss){
						// Re-enters dismiss with timedOut now true, so the real close runs.
						dismiss();
					}
			}
		}
	};

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set on the dialog's context before any view is built.
		getContext().setTheme(CommonUtil.getResourcesID("maya_dialog_theme_main",
						"style",
						context));


		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mainLayout.setGravity(Gravity.CENTER);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 120), CommonUtil.dip2px(context, 120));
		relativeLayout.setGravity(Gravity.CENTER);
		int padding = CommonUtil.dip2px(context, 10);
		int drawableID = CommonUtil.getResourcesID("maya_sdk_loading", "drawable", context);
		relativeLayout.setPadding(padding, padding, padding, padding);
		relativeLayout.setBackgroundResource(drawableID);
		mainLayout.addView(relativeLayout,relativeLayoutParams);
		loadingView = new LoadingSmile(context);
		// A view id is needed so messageView can be placed BELOW the spinner by rule.
		loadingView.setId(1);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 50),
				CommonUtil.dip2px(context, 50));
		loadingParams.bottomMargin = CommonUtil.dip2px(context, 10);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(loadingView,loadingParams);


		messageView = new TextView(context);
		messageView.setText(CommonUtil.getStringByName("maya_loading", context));

		messageView.setTextColor(CommonUtil.getColorByName("maya_white", context));

		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.BELOW,loadingView.getId());
		messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout.addView(messageView,messageParams);
		setContentView(mainLayout);
	}

	public void setMessage(CharSequence message){
		this.message = message;
		// Null or empty text keeps the current label, and before onCreate there is no view to
		// update.
		if (!TextUtils.isEmpty(message) && messageView != null) {
			messageView.setText(this.message);
		}
	}

	@Override
	public void show() {
		// A new showing drops the earlier one's timer and deferred dismiss.
		handler.removeCallbacksAndMessages(null);
		reset();
		handler.sendEmptyMessageDelayed(0,100);
		super.show();
	}
	@Override
	public void dismiss() {
		// Too early to close: remember the request and let message 1 honour it.
		if (!timedOut) {
			pendingDismiss = true;
		}else {
			loadingView.stop();
			super.dismiss();
			// Cleared after closing so a later show starts from a clean state.
			reset();
		}
	}

	private void reset(){
		timedOut = false;
		pendingDismiss = false;
	}
}
