/*
 * Draws one line of text itself at a horizontal offset that a Handler message loop moves left.
 * setText measures the text with the private paint and restarts the loop. Each message shifts
 * currentPosition by speed and redraws. Once more than half the text has passed the left edge, the
 * position jumps back to scrollWidth and the loop pauses for 500 ms. Detaching sets a flag and
 * drops queued messages so the loop stops rescheduling, and attaching restarts it after one second
 * if text is set. scrollWidth and textY come only from their setters and stay 0 until set.
 */
package com.zalrinex.sdk.framework.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    /**
     * The text size of this paint is never changed here, so measuring and drawing both use its
     * default size.
     */
    private Paint paint;
    private float textY;
    private float currentPosition;
    private int scrollWidth;
    private int speed = 1;
    private float textWidth;
    /**
     * Checked before each reschedule so the loop ends once the view leaves the window.
     */
    private boolean detached;
    private String text;

    // Scrolls the text left by speed every 30 ms and restarts from scrollWidth once half of it has passed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // For text 200 px wide this wraps once currentPosition drops below -100, when
                    // the left half has scrolled off.
                    if (currentPosition < -textWidth / 2) {
                        currentPosition = scrollWidth;
                        invalidate();
                        if (!detached) {
                            sendEmptyMessageDelayed(0, 500);
                        }
                    } else {
                        currentPosition -= speed;
                        invalidate();
                        if (!detached) {
                            sendEmptyMessageDelayed(0, 30);
                        }
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    public MarqueeTextView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0 directly instead of chaining to the three-argument constructor.
        super(context, attrs, 0);
        initPaint();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setTextY(float textY) {
        this.textY = textY;
    }

    public float getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(float currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getScrollWidth() {
        return scrollWidth;
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * An overload, not an override: only calls whose argument is statically a String reach it, and
     * the text it stores is separate from TextView's own text.
     */
    public void setText(String text) {
        this.text = text;
        textWidth = paint.measureText(text);
        // Clearing the queued step keeps one message chain alive; without it each call would add a
        // chain and the text would move faster.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        // Even while detached this first step runs once, but it won't reschedule because detached
        // is checked.
        handler.sendEmptyMessageDelayed(0, 10);
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        if (!TextUtils.isEmpty(text)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(text)) {
            // Drawn on top of whatever super.onDraw painted, with textY as the baseline.
            canvas.drawText(text, currentPosition, textY, paint);
        }
    }
}
