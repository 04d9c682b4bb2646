/*
 * Runs posted Runnables on one shared background HandlerThread, which the class's static
 * initializer starts; postDelayed and removeCallbacks do nothing while the Handler is null.
 */
package com.zalrinex.sdk.framework.web.webview;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {

    private static HandlerThread handlerThread = new HandlerThread(
            "HandlerThread");
    private static Handler handler;

    static {
        initHandler();
    }

    public static void initHandler() {
        synchronized (handlerThread) {
            // A second call to initHandler throws IllegalThreadStateException, since a thread can
            // be started only once.
            handlerThread.start();
            try {
                // wait until the thread has prepared its looper
                handlerThread.wait();
                // If the wait is interrupted, handler stays null and every later post is silently
                // dropped.
                handler = new Handler(handlerThread.getLooper());
            } catch (InterruptedException e) {
            }
        }
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(r, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }
}
