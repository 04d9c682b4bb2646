/*
 * Runs a whole-second countdown on Android's CountDownTimer and reports start, the remaining
 * seconds at each tick, and end to an optional CountDownFeedBack. Call setFeedBack before start,
 * or onStart is not delivered.
 */
package com.zalrinex.sdk.framework.model;

import android.os.CountDownTimer;

public class CountDownTool {

    private CountDownFeedBack feedBack;

    private TickTimer timer;

    private int seconds;

    public CountDownTool(int seconds) {
        this.seconds = seconds;
    }

    public void start() {
        if(feedBack != null){
            feedBack.onStart();
        }
        // The length is computed in int milliseconds with a one-second tick, e.g. seconds 60 gives
        // 60000 ms.
        timer = new TickTimer(this.seconds * 1000, 1000);
        timer.start();
    }

    public void cancel(){
        // CountDownTimer.cancel does not trigger onFinish, so onEnd is reported here, even when
        // start was never called.
        if(timer != null)timer.cancel();
        if(feedBack != null){
            feedBack.onEnd();
        }
    }

    public void setFeedBack(CountDownFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    class TickTimer extends CountDownTimer {

        public TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long time) {
            if (feedBack != null) {
                // time is cast to int before dividing, so the seconds are truncated, e.g. 4999 ms
                // reports 4.
                feedBack.onTick((int) time / 1000);
            }
        }

        @Override
        public void onFinish() {
            if (feedBack != null) {
                feedBack.onEnd();
            }
        }
    }


    public interface CountDownFeedBack {

        void onStart();

        void onTick(int time);

        void onEnd();
    }
}
