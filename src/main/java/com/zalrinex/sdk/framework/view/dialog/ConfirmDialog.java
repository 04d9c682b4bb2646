/*
 * Builds a message dialog entirely in code. The constructor creates a rounded white vertical
 * layout holding a title, a message and a row of two equal-width buttons, and keeps each in a
 * field. The chainable setters fill in the text and reveal the title and buttons, so a caller sets
 * everything up first and then calls show or showDialog. Several methods are plain aliases of one
 * another.
 */
package com.zalrinex.sdk.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、内容和最多两个按钮，视图由代码创建。
 * 按钮只在设置后显示；取消按钮只执行监听，确定按钮执行监听后关闭对话框。
 */
public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        // Has to come before setContentView below, because Android refuses window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the rounded white background drawn below is seen, corners included.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int padding = dip2px(20);
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(padding, padding, padding, dip2px(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dip2px(8));
        mainLayout.setBackgroundDrawable(background);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        // Stays GONE until setTitle is called, so an untitled dialog takes up neither the row nor
        // its 12 dp margin.
        titleView.setVisibility(View.GONE);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = dip2px(12);
        mainLayout.addView(titleView, titleParams);

        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        mainLayout.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.topMargin = dip2px(16);
        mainLayout.addView(buttonLayout, buttonLayoutParams);

        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        // Zero width with weight 1 splits the row evenly between the buttons. A GONE button gets
        // no share, so a lone visible button fills the whole row.
        buttonLayout.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttonLayout.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // Fixed at 280 dp wide whatever the screen size; the height follows the content.
        setContentView(mainLayout, new ViewGroup.LayoutParams(dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * An overload of Dialog.setTitle(CharSequence), not an override, so only a String argument
     * reaches titleView.
     */
    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * 确定按钮：执行监听后关闭对话框
     */
    public ConfirmDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // Each call replaces the previous listener. With a null listener, a click only dismisses
        // the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    /**
     * 取消按钮：只执行监听，是否关闭由调用方决定
     */
    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        // The listener is not wrapped, so with a null listener a click does nothing and the dialog
        // stays open.
        negativeButton.setOnClickListener(listener);
        return this;
    }

    /**
     * This method and the three below only forward to the main setters, returning the same dialog
     * for chaining.
     */
    public ConfirmDialog setTitleText(String title) {
        return setTitle(title);
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog setCancelButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public void setDialogCancelable(boolean cancelable) {
        // The back key and a touch outside the window are switched on or off together.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    private int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 20 dp at density 2.625 is 52.5,
        // which gives 53.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
