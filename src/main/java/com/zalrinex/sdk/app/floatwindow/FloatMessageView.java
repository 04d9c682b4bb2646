/*
 * Shows a single-line "new message" bubble. The constructor inflates maya_float_message_view into
 * this LinearLayout and fills its text view from a string resource looked up by name.
 * setBackgroundByOrientation then swaps the bubble's drawable between a left and a right variant,
 * and returns this view so the call can be chained.
 */
package com.zalrinex.sdk.app.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrinex.sdk.framework.utils.CommonUtil;

/**
 * 新的消息窗口
 * 
 */
public class FloatMessageView extends LinearLayout {
    // 初始化
    public FloatMessageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FloatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    // 加载布局
    private void initView() {
        // The layout id comes from getIdentifier against the context's package name; with root
        // this, the layout is attached and view refers to this view.
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view =
                    inflater.inflate(context.getResources().getIdentifier("maya_float_message_view", "layout",
                             context.getPackageName()), this);
        }
        // Runs after inflation because it needs the inflated children; setBackgroundByOrientation
        // depends on messageLayout being found here.
        messageLayout = (LinearLayout) view.findViewById(CommonUtil.getResourcesID("maya_float_message_layout", "id", context));
        messageText = (TextView) view.findViewById(CommonUtil.getResourcesID("maya_float_message_txt", "id", context));
        // Keeps the message on one line, whatever the string's length.
        messageText.setSingleLine();
        messageText.setText(CommonUtil.getStringByName("maya_float_window_new_message", context));
    }

    /**
     * Enum name used as spelled; callers must refer to it as Orientaion.
     */
    public enum Orientaion {
        LEFT, RIGHT;
    }

    /**
     * 设置背景
     */
    public View setBackgroundByOrientation(Orientaion or) {
        // Any value other than LEFT, including null, selects the right-hand drawable.
        if (or == Orientaion.LEFT) {
            messageLayout
                    .setBackgroundResource(CommonUtil.getResourcesID("maya_floatbutton_message_left", "drawable", context));
        } else {
            messageLayout
                    .setBackgroundResource(CommonUtil.getResourcesID("maya_floatbutton_message_right", "drawable", context));
        }
        return this;
    }

    private static FloatMessageView sInstance = null;

    /** 界面对象 **/
    private View view;
    private Context context;
    private LinearLayout messageLayout;
    private TextView messageText;
}
