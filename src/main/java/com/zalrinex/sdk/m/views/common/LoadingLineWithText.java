/*
 * Draws a progress bar as a thick round-capped line with the percentage to its right. The height
 * is sized to fit the text, and the text stays in a fixed place whatever the progress.
 */
package com.zalrinex.sdk.m.views.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 水平进度线，右侧显示百分比文字
 */
public class LoadingLineWithText extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    private final float gap;
    //进度 0~100
    private int value = 0;

    public LoadingLineWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineWidth = dpToPx(4);
        gap = dpToPx(6);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 设置进度（0~100）并重绘
     */
    public void setValue(int value) {
        // Clamps the value to 0..100, so 150 becomes 100 and -5 becomes 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Takes the taller of the text and the line, plus vertical padding. resolveSize then
        // honours an exact or at-most height from the parent.
        int height = (int) Math.ceil(Math.max(fm.descent - fm.ascent, lineWidth)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = value + "%";
        // 线的长度为文字“100%”之外的宽度，文字位置不随进度移动
        float left = getPaddingLeft() + lineWidth / 2;
        // Half the stroke is taken off each end, because round caps extend past the endpoints by
        // that much. The width of "100%" is also reserved here, so the text never moves.
        float right = getWidth() - getPaddingRight() - textPaint.measureText("100%") - gap - lineWidth / 2;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        linePaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, centerY, right, centerY, linePaint);
        // Skipped at 0, where a zero-length round-capped line would still draw a coloured dot.
        if (value > 0) {
            linePaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
            // The filled part ends at left + (right - left) * value / 100. For a line from 2 to
            // 202 at 25 percent, it ends at 52.
            canvas.drawLine(left, centerY, left + (right - left) * value / 100f, centerY, linePaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting the mean of ascent (which is negative) and descent from centerY centres the
        // glyph box on the line.
        canvas.drawText(text, right + lineWidth / 2 + gap, centerY - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
