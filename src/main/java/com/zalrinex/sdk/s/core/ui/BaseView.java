/*
 * Base for screens built in code on top of an Activity. The constructor builds the root through
 * the overridable createRootView, stretches it to fill its parent, then calls onInit, so
 * subclasses look up their child views in onInit. Helpers find child views, resolve resource ids
 * by name, throttle fast repeated taps, show toasts on the UI thread and load remote images into
 * an ImageView.
 */
package com.zalrinex.sdk.s.core.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrinex.open.main.OpenImageUtils;

public abstract class BaseView {
	protected View rootView;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Created without a Looper, so it is bound to the looper of whichever thread first loads this
	 * class, and every BaseView shares it.
	 */
	protected static final Handler mainHandler = new Handler();

	/**
	 * activity and inflater are set before createRootView and onInit run, since both may use them;
	 * a subclass's own field initializers have not run yet at this point, because the superclass
	 * constructor runs first.
	 */
	public BaseView(Activity activity, String title) {
		this.activity = activity;
		this.title = title;
		inflater = LayoutInflater.from(activity);
		View view = createRootView();
		// A null root aborts construction, so getRootView never returns null on a built instance.
		if (null == view) {
			throw new NullPointerException("父View不能为空");
		} else {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			rootView = view;
		}
		onInit();
	}

	protected void onInit() {
	}

	public void onDestroy() {
	}

	/**
	 * 页面显示时调用
	 */
	public void onShow() {
	}

	private String title;

	protected View createRootView() {
		return new RelativeLayout(getActivity());
	}

	public final View getRootView() {
		return rootView;
	}

	public View getContentView() {
		return rootView;
	}

	protected long lastClickTime = 0;

	/**
	 * Unchecked cast: if the caller's target type does not match the found view's class, a
	 * ClassCastException is thrown where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}
	
	public View inflateView(int id) {
		return inflater.inflate(id, null);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Returns true when called within 500 ms of the previous call, e.g. calls at 1000 ms and 1300
	 * ms give false then true; lastClickTime moves on every call, so taps 400 ms apart keep
	 * returning true.
	 */
	protected boolean isDoubleClick() {
		synchronized (this) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastClickTime) >= 500) {
				lastClickTime = currentTime;
				return false;
			} else {
				lastClickTime = currentTime;
				return true;
			}
		}
	}

	/**
	 * Gives 0 when no resource matches, which is what getIdentifier returns, and also when the
	 * lookup throws.
	 */
	public int getResourceId(String name, String type) {
		int identifier = 0;
		try {
			identifier = getActivity().getResources().getIdentifier(name, type,
					getActivity().getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("资源未找到：name=" + name + "_type=" + type);
		}
		return identifier;
	}

	private int pendingState = 0;

	public void showToast(final String text) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * A null or empty address does nothing, and a failed load leaves the image as it was.
	 */
	public void loadImage(final ImageView imageView, String picUrl) {
		if (!TextUtils.isEmpty(picUrl))
			new OpenImageUtils(activity).loadBitmap(picUrl,
					new OpenImageUtils.OpenImageCallback() {

						@Override
						public void onSuccess(Bitmap bitmap, String imgUrl) {
							if (bitmap != null)
								imageView.setImageBitmap(bitmap);
						}

						@Override
						public void onFail(String error) {
						}
					});
	}
}
