/*
 * Downloads a URL into a named file under external storage, resuming from the file's existing
 * length with an HTTP Range request. All downloads run one at a time on a single worker. Each call
 * gets a Task whose paused flag is shared with pause(), and the copy loop checks that flag between
 * chunks. Callbacks are posted to the main thread: onStart, periodic onLoading, then onSuccess or
 * onFail; a pause ends the run with no further callback.
 */
package com.zalrinex.open.main;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：保存到 <外部存储>/download/<fileName>，支持 pause 后断点续传（Range），回调在主线程
 */
public class OpenDownloadUtils {

	private static final int TIMEOUT = 15000;
	//进度回调间隔（毫秒）
	private static final long PROGRESS_INTERVAL = 500;

	private static OpenDownloadUtils instance;

	//单线程：续传的任务要等被暂停的任务退出后才开始，不会同时写一个文件
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Maps each url to its latest Task; a paused task stays here until its run exits, so a new
	 * download of that url can replace it.
	 */
	private final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();

	public interface OpenDownLoadCallBack {
		void onStart();

		/** speed 为字节/秒，percent 为 0~100 */
		void onLoading(long current, long total, long speed, float percent);

		void onSuccess(File file);

		void onFail(String msg);
	}

	private static class Task {
		volatile boolean paused = false;
	}

	public static synchronized OpenDownloadUtils getInstance() {
		if (instance == null) {
			instance = new OpenDownloadUtils();
		}
		return instance;
	}

	/**
	 * 下载；同一 url 正在下载时忽略，暂停过的从已下载的位置继续
	 */
	public void download(final String fileName, final String url, final OpenDownLoadCallBack callBack) {
		Task running = tasks.get(url);
		// A running, unpaused task makes a second call a no-op, while a paused one is replaced and
		// the new run is queued behind it.
		if (running != null && !running.paused) {
			return;
		}
		final Task task = new Task();
		tasks.put(url, task);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A task paused while still queued never starts, so not even onStart is
					// posted.
					if (!task.paused) {
						doDownload(task, fileName, url, callBack);
					}
				} finally {
					// The two-argument remove drops only this task, so a newer task queued for the
					// same url keeps its entry.
					tasks.remove(url, task);
				}
			}
		});
	}

	/**
	 * 暂停下载，已下载的部分保留
	 */
	public void pause(String url) {
		Task task = tasks.get(url);
		if (task != null) {
			task.paused = true;
		}
	}

	private void doDownload(Task task, String fileName, String url, final OpenDownLoadCallBack callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			dir.mkdirs();
			final File file = new File(dir, fileName);
			// Bytes already on disk are the resume offset; for example, 1000 bytes gives "Range:
			// bytes=1000-".
			long current = file.exists() ? file.length() : 0;

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (current > 0) {
				conn.setRequestProperty("Range", "bytes=" + current + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				//服务器不支持续传，从头下载
				current = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				// Any status other than 200 or 206 fails; 416 also deletes the partial file, so
				// the next run starts from zero.
				if (code == 416) {
					//已有部分与服务器文件不符，删除后下次从头下载
					file.delete();
				}
				fail(callBack, "HTTP " + code);
				return;
			}
			int length = conn.getContentLength();
			// Total is the offset plus the bytes still to come: resuming at 1000 with a 3000-byte
			// body gives 4000, and an unknown length gives -1.
			long total = length < 0 ? -1 : current + length;

			InputStream in = conn.getInputStream();
			// Appends only when resuming; after a 200 the offset is 0, so the file is overwritten.
			FileOutputStream out = new FileOutputStream(file, current > 0);
			try {
				byte[] buf = new byte[8192];
				long lastTime = SystemClock.elapsedRealtime();
				long lastBytes = current;
				int n;
				while ((n = in.read(buf)) != -1) {
					// A pause is seen only after the next chunk is read, and returning skips
					// onSuccess; the finally block still closes both streams.
					if (task.paused) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					long now = SystemClock.elapsedRealtime();
					if (now - lastTime >= PROGRESS_INTERVAL) {
						// Speed counts only the bytes since the last report; for example, 256000
						// bytes over 500 ms gives 512000 bytes per second.
						loading(callBack, current, total, (current - lastBytes) * 1000 / (now - lastTime));
						lastTime = now;
						lastBytes = current;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A closing report with speed 0, which shows 100 percent when the total is known.
			loading(callBack, current, total, 0);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(file);
				}
			});
		} catch (Exception e) {
			// Errors after a pause, such as a read on a closed connection, are not reported.
			if (!task.paused) {
				fail(callBack, e.toString());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loading(final OpenDownLoadCallBack callBack, final long current, final long total, final long speed) {
		// An unknown or zero total reports 0 percent; for example, 1000 of 4000 gives 25.0.
		final float percent = total > 0 ? current * 100f / total : 0;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(current, total, speed, percent);
			}
		});
	}

	private void fail(final OpenDownLoadCallBack callBack, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFail(msg);
			}
		});
	}
}
