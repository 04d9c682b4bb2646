/*
 * Places a popup against an anchor, turning the content's measured size into showAsDropDown
 * offsets.
 */
package com.zalrinex.sdk.framework.view.common;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 相对锚点显示的弹窗。
 * vertical：0 与锚点垂直居中；horizontal：1 在锚点左侧，2 在锚点右侧，其它值水平居中。
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * fitInScreen 未使用：位置按锚点计算，由系统处理越界
     */
    public void showOnAnchor(View anchor, int vertical, int horizontal, boolean fitInScreen) {
        View content = getContentView();
        // Unconstrained specs give the content's natural size, even before the popup has ever been
        // shown.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        // showAsDropDown 以锚点左下角为原点
        int yOff = vertical == 0 ? -(anchor.getHeight() + height) / 2 : 0;
        // Example for vertical 0, with the anchor 40 high and the content 100 high: yOff is -70.
        // The content then spans from 70 above to 30 below the anchor's bottom, so it is centred
        // 20 above that edge, just like the anchor.
        int xOff;
        // Example with the anchor 200 wide and the content 120 wide: horizontal 1 gives -120, 2
        // gives 200, and any other value gives 40.
        if (horizontal == 1) {
            xOff = -width;
        } else if (horizontal == 2) {
            xOff = anchor.getWidth();
        } else {
            xOff = (anchor.getWidth() - width) / 2;
        }
        showAsDropDown(anchor, xOff, yOff);
    }
}
