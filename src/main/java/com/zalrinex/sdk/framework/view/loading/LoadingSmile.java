/*
 * Draws a smiling-face spinner: a half-circle arc inside a square whose side is the smaller
 * measured dimension, inset by 10 dp, plus two eye dots. start replaces the animator with a
 * linear, endlessly restarting 0 to 1 animation lasting 1500 ms. In the first half of each cycle
 * the arc's start angle sweeps round and the dots are hidden. In the second half the angle is
 * fixed at 720, which matches 0, so the 180 degree sweep covers the lower half and with the dots
 * shows a smile. stop resets the drawing state and halts the animator.
 */
package com.zalrinex.sdk.framework.view.loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingSmile extends View {
    private Paint paint;

    /**
     * Side of the square drawing area, set in onMeasure. Before the first measure it is 0.
     */
    private float diameter = 0;
    private float dotRadius = 0;
    private float padding = 0;
    private float arcStartAngle = 0;
    private boolean showDots = false;
    RectF arcRect = new RectF();

    ValueAnimator animator;
    float progress=0.0f;

    public LoadingSmile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public LoadingSmile(Context context) {
        this(context,null);
    }

    public LoadingSmile(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 150x100 px view gives a diameter of 100.
        if(getMeasuredWidth()<=getMeasuredHeight()){
            diameter = getMeasuredWidth();
        }else{
            diameter = getMeasuredHeight();
        }
        padding = dpToPx(10);
        dotRadius = dpToPx(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For diameter 150 at density 3, padding is 30, so the arc's box runs from 30 to 120 on
        // both axes.
        arcRect = new RectF(padding,padding,diameter-padding,diameter - padding);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(arcRect,arcStartAngle,180,false,paint);
        paint.setStyle(Paint.Style.FILL);
        if (showDots){
            // Each eye is inset 1.5 dot radii past the padding and sits at a third of the height,
            // above the arc's centre. At density 3 the left eye is at x = 30 + 9 + 4.5 = 43.5.
            canvas.drawCircle(padding+dotRadius + dotRadius/2,diameter/3,dotRadius,paint);
            canvas.drawCircle(diameter-padding - dotRadius - dotRadius/2,diameter/3,dotRadius,paint);
        }

    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dpToPx(2));
    }

    public void start(){
        // Stopping first keeps a repeated start from leaving the old animator and its update
        // listener running when the field is replaced.
        stop();
        createAnimator(0,1,1500);
    }

    public void stop(){
        if(animator!=null){
            // clearAnimation acts on view animations, not on the ValueAnimator. That one is halted
            // by the calls below.
            clearAnimation();
            showDots = false;
            progress =0;
            arcStartAngle = 0;
            // Repeat count drops to 0 before cancel and end, so the infinite animator can't
            // restart.
            animator.setRepeatCount(0);
            animator.cancel();
            animator.end();
        }
    }

    /**
     * dp单位转为px.
     */
    public int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 2 dp at density 2.75 is 5.5, which becomes 6.
        return (int) (dp * scale + 0.5f);
    }
    private ValueAnimator createAnimator(float start, float end, long duration) {
         animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float)animation.getAnimatedValue();
                // progress 0.25 gives a start angle of 180. Just before 0.5 the angle nears 360,
                // then it jumps to 720 with the dots shown.
                if (progress < 0.5){
                    showDots = false;
                    arcStartAngle = 4*180*progress;
                }else{
                    arcStartAngle = 4*180;
                    showDots = true;
                }
                invalidate();

            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }
        });
        // A freshly created animator isn't running yet, so this always starts it.
        if (!animator.isRunning()) {
            animator.start();
        }
        return animator;
    }
}
