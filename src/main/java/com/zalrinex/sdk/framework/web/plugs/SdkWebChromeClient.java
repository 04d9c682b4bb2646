/*
 * Replaces the WebView's JavaScript alert, confirm and prompt boxes with native AlertDialogs,
 * forwards load progress to an SdkWebCallback, and sends page file uploads to a system image
 * picker. A file request stores the WebView's ValueCallback in one of two fields and starts the
 * picker through the Context, which must be an Activity. The single-Uri field is used by the
 * openFileChooser overloads and the Uri[] field by onShowFileChooser. The hosting Activity must
 * pass its onActivityResult on to this class so that the stored callback is answered and cleared.
 * Until then the page's upload request stays pending.
 */
package com.zalrinex.sdk.framework.web.plugs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalrinex.sdk.framework.web.SdkWebCallback;

public class SdkWebChromeClient extends WebChromeClient {
	/**
	 * Request code that ties the picker started by openImageChooserActivity to onActivityResult;
	 * results with any other code are ignored.
	 */
	private static final int FILE_CHOOSER_RESULT_CODE = 10000;
	/**
	 * Pending single-file callback, set by the openFileChooser overloads and cleared once it has
	 * received a value.
	 */
	private ValueCallback<Uri> uploadMessage;
	/**
	 * Pending multi-file callback, set by onShowFileChooser and answered and cleared in
	 * onActivityResultAboveL.
	 */
	private ValueCallback<Uri[]> uploadMessageAboveL;
	private SdkWebCallback mCallback;
	/**
	 * Cast to Activity when the picker is started, so this must be an Activity for file uploads to
	 * work.
	 */
	private Context mContext;

	public SdkWebChromeClient(Context context, SdkWebCallback cb) {
		mCallback = cb;
		mContext = context;
	}

	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

		// The dialog cannot be cancelled, and its key listener consumes every key, so only the
		// button closes it.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
		alertBuilder.setTitle("来自\"" + url + "\"的提示:").setMessage(message).setPositiveButton("确定", null);
		alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		alertBuilder.setCancelable(false);
		alertBuilder.create().show();
		// The JsResult is confirmed at once, before the user taps anything, so the page's script
		// goes on without waiting for the dialog.
		result.confirm();
		// handled here: the WebView shows no alert of its own
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(view.getContext());
		// The JsResult is settled by whichever path closes the dialog: the positive button
		// confirms, while the neutral button or a cancel both cancel.
		confirmBuilder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		confirmBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		// Consuming every key, Back included, keeps the dialog open until a button is tapped.
		confirmBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		confirmBuilder.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder promptBuilder = new AlertDialog.Builder(view.getContext());
		promptBuilder.setTitle("对话框").setMessage(message);
		// Single-line field filled with the page's default value; its text at the moment the
		// positive button is tapped becomes the prompt's return value.
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		promptBuilder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm(et.getText().toString());
			}
		}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		});
		promptBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		promptBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		promptBuilder.create().show();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// mCallback must be non-null, or the first progress update throws here.
		mCallback.loading(newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

	public void openFileChooser(ValueCallback<Uri> valueCallback) {
		uploadMessage = valueCallback;
		openImageChooserActivity();
	}

	public void openFileChooser(ValueCallback valueCallback, String acceptType) {
		uploadMessage = valueCallback;
		openImageChooserActivity();
	}

	public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
		uploadMessage = valueCallback;
		openImageChooserActivity();
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
		// Returning true tells the WebView that valueCallback will be answered later;
		// onActivityResultAboveL does so. fileChooserParams is not consulted.
		uploadMessageAboveL = valueCallback;
		openImageChooserActivity();
		return true;
	}

	private void openImageChooserActivity() {
		// ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
		// stream, limited to image MIME types and shown through a chooser.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		((Activity) mContext).startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// With no pending callback nothing happens. If the multi-file callback is set, it takes
		// precedence and onActivityResultAboveL handles it. Otherwise the single-Uri callback gets
		// the picked Uri, or null on cancel or missing data, and is cleared so it cannot be
		// answered twice.
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			if (null == uploadMessage && null == uploadMessageAboveL)
				return;
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
			if (uploadMessageAboveL == null) {
				if (uploadMessage != null) {
					uploadMessage.onReceiveValue(result);
					uploadMessage = null;
				}
			} else
				onActivityResultAboveL(requestCode, resultCode, intent);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
			return;
		// Stays null on cancel or when no intent comes back, which the WebView takes as a
		// cancelled upload.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					// One slot per clip item; for example, three picked images give a
					// three-element array of their Uris.
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A single selected item replaces any clip data results
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// The callback is always answered and cleared, even with null, so the WebView can start a
		// new file request afterwards.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

}
