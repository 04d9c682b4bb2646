/*
 * Shows a draggable floating button over the host Activity, with a menu popup and a message popup
 * anchored to it. showIfEnabled and hideIfShown gate showFloat and removeFloat on the saved config
 * and the floatShown flag. showFloat builds the popups, inflates the button, adds it to the
 * WindowManager and starts a 3 s HideTimer. Touches drive dragging, edge snapping and taps, and
 * taps reach toggleMenu through performClick. Delayed UI steps go through one Handler by message
 * code: 0 and 1 show the message popup, 2 and 3 open the menu on the right or left, and 4
 * collapses the button.
 */
package com.zalrinex.sdk.app.floatwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.view.common.RelativePopupWindow;
import com.zalrinex.sdk.s.core.config.SdkSettings;

/**
 * 悬浮窗管理器
 */
public class FloatManager {

    //单例
    private static FloatManager instance = null;
    //悬浮按钮View
    private View floatButton;
    //布局参数，用于更新View
    private WindowManager.LayoutParams layoutParams;
    //Activity
    private Activity activity;
    //Window管理器
    private WindowManager windowManager;
    //悬浮菜单view
    private FloatMenuView menuView;
    //悬浮菜单弹窗
    private RelativePopupWindow menuPopup;
    //悬浮窗配置，持久化存储
    private FloatConfig config;
    //悬浮窗透明按钮
    private ImageView outIcon, logoIcon, logoLeftIcon, logoRightIcon;
    //悬浮窗透明按钮触摸时的坐标
    private float touchOffsetX, touchOffsetY;
    //悬浮窗透明按钮按下时的位置
    private float downRawX, downRawY, pressRawX, pressRawY;
    //悬浮信息view
    private FloatMessageView messageView;
    //悬浮信息弹窗
    private RelativePopupWindow messagePopup;
    //切换悬浮窗弹窗的定时器对象
    private CountDownTimer messageTimer;
    // 手机屏幕宽
    private int screenWidth = 0;
    // 手机屏幕高
    private int screenHeight = 0;
    //定时器对象
    private CountDownTimer hideTimer;
    // 是否展示悬浮窗
    private Boolean floatShown = false;
    // 悬浮按钮是否已收起
    private Boolean collapsed = false;

    /**
     * 构造函数
     */
    public FloatManager(Context context) {
        // The cast makes an Activity a precondition: any other non-null Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.config = new FloatConfig(activity);
        if (context == null) {
            System.out.println("FloatManager Context为空");
        }
    }

    /**
     * 获取single实例
     */
    public static FloatManager getInstance(Activity activity) {
        // Later calls keep the first Activity until it is destroyed; then the new one takes over.
        if (instance == null || instance.activity.isDestroyed()) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * 根据配置结果判断是否需要显示悬浮窗
     */
    public void showIfEnabled() {

        System.out.println("是否打开悬浮窗:" + this.config.isBallVisible());
        // floatShown stops a second call from adding another button window while one is shown;
        // only hideIfShown clears it.
        if (this.config.isBallVisible() && !floatShown) {
            floatShown = true;
            showFloat();
        }
    }

    /**
     * 根据配置结果判断是否需要隐藏
     */
    public void hideIfShown() {
        // The flag is cleared before removing, so a later showIfEnabled can show the button again
        // even if removeFloat returns early or fails.
        if (floatShown) {
            floatShown = false;
            removeFloat();
        }
    }

    /**
     * 显示悬浮按钮和菜单
     */
    public void showFloat() {

        // Order matters: both popups are created before floatButton, which removeFloat relies on.
        // On the first call screenWidth and downRawX are still 0, so isOnRightHalf is false and
        // the message popup gets the LEFT background.
        this.collapsed = false;
        initMessage(activity);
        initMenu(activity);
        initFloatButton(activity);
        addFloatButton();
        // After 3000 ms without a touch, HideTimer posts message 4 and the button collapses; the
        // 1000 ms tick does nothing.
        hideTimer = new HideTimer(3000, 1000);
        hideTimer.start();
    }

    /**
     * 从屏幕移除悬浮按钮和菜单
     */
    public void removeFloat() {

        try {

            // A null floatButton means nothing was shown yet. The popups are not null-checked
            // below because showFloat creates them before floatButton.
            if (this.activity == null || this.windowManager == null ||
                    this.floatButton == null) {
                return;
            }

            if (this.hideTimer != null) {
                this.hideTimer.cancel();
            }

            if (this.menuPopup.isShowing()) {
                this.menuPopup.dismiss();
            }

            if (this.messagePopup.isShowing()) {
                this.messagePopup.dismiss();
            }

            // Any failure, such as the view not being attached, is printed and swallowed, so
            // callers never see an exception.
            this.windowManager.removeView(this.floatButton);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时隐藏
     */
    class HideTimer extends CountDownTimer {

        public HideTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The collapse runs through the handler 100 ms later, where what=4 maps to
            // setCollapsed(true).
            handler.sendEmptyMessageDelayed(4, 100);
        }
    }

    /**
     * 定时关闭提示消息弹窗
     */
    class MessageTimer extends CountDownTimer {

        public MessageTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            if (activity == null || floatButton == null) {
                return;
            }

            if (activity != null && messagePopup != null && messagePopup.isShowing()) {

                // 切换提示后，更换触屏监听事件
                floatButton.setOnTouchListener(new FloatTouchListener());
                // Both listeners are set again so dragging and taps work after the message closes.
                // The 3 s collapse countdown then restarts.
                floatButton.setOnClickListener(new FloatClickListener());
                messagePopup.dismiss();
                hideTimer.start();
            }
        }
    }

    /**
     * 显示或收起菜单弹窗
     */
    @SuppressLint("NewApi")
    protected void toggleMenu() {

        // Any visible message popup is closed and its timer cancelled, so MessageTimer cannot
        // later reinstall the touch listener while the menu is open.
        if (this.activity == null || this.menuPopup == null) {
            return;
        }

        if (this.messagePopup != null && this.messagePopup.isShowing()) {
            this.messagePopup.dismiss();
            this.messageTimer.cancel();
        }

        if (this.messagePopup.isShowing()) {
            this.messageTimer.cancel();
            this.messagePopup.dismiss();
        }

        // 如果菜单已显示，点击收起
        if (this.menuPopup.isShowing()) {

            // Closing the menu restarts the collapse countdown, grows the ring back and restores
            // dragging.
            if (hideTimer != null) {
                hideTimer.start();
            }
            playShowAnimation();
            //重置touch事件监听
            this.floatButton.setOnTouchListener(new FloatTouchListener());
            this.menuPopup.dismiss();
        } else {

            // Opening the menu shrinks the ring, stops the countdown and removes the touch
            // listener so the button cannot be dragged. Without that listener the view's own touch
            // handling fires FloatClickListener, so the next tap closes the menu.
            playHideAnimation();
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            this.floatButton.setOnTouchListener(null);
            // PopupWindow.setAttachedInDecor exists from API 22, hence the version check and the
            // NewApi suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                menuPopup.setAttachedInDecor(false);
            }
            // initMenu makes a new FloatMenuView on each showFloat but builds the popup only once,
            // so the current view is installed here.
            this.menuPopup.setContentView(this.menuView.getPopWindow());

            // After 100 ms the handler gets message 3 (left style) or 2 (right style) and shows
            // the menu.
            if (!isOnRightHalf()) {
                // 左边
                handler.sendEmptyMessageDelayed(3, 100);
            } else {
                // 右边
                handler.sendEmptyMessageDelayed(2, 100);
            }
        }
    }

    /**
     * 设置浮窗隐藏
     */
    private void setCollapsed(boolean collapse) {

        // true shows only the edge logo and marks the button as collapsed. false restores the outer
        // ring and logo.
        if (activity == null || floatButton == null ||
                windowManager == null || layoutParams == null) {
            return;
        }

        if (!collapse) {

            outIcon.setVisibility(View.VISIBLE);
            logoIcon.setVisibility(View.VISIBLE);
            logoLeftIcon.setVisibility(View.GONE);
            logoRightIcon.setVisibility(View.GONE);
        } else {
            outIcon.setVisibility(View.GONE);
            logoIcon.setVisibility(View.GONE);

            // On the left half the button collapses to logoRightIcon, on the right half to
            // logoLeftIcon. ImageView.setAlpha(int) takes 0–255, so 100 is about 39% opacity.
            if (!isOnRightHalf()) {
                logoLeftIcon.setVisibility(View.GONE);
                logoRightIcon.setVisibility(View.VISIBLE);

                logoRightIcon.setAlpha(100);
            } else {
                logoLeftIcon.setVisibility(View.VISIBLE);
                logoRightIcon.setVisibility(View.GONE);
                logoLeftIcon.setAlpha(100);

            }

            // A failure is only printed, so collapsed is still set to true.
            try {
                windowManager.updateViewLayout(floatButton, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.collapsed = true;
        }
    }

    /**
     * 初始化菜单弹窗，创建FloatMenuView View
     */
    private void initMenu(Context mContext) {

        // 获取menu的view
        if (mContext != null) {
            // A null context keeps the previous menu view.
            this.menuView = new FloatMenuView(mContext);
        }

        if (menuPopup == null) {

            this.menuPopup = new RelativePopupWindow(menuView.getPopWindow(),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, false);
            this.menuPopup.setFocusable(false);
            // Taps outside the popup pass through and do not dismiss it.
            this.menuPopup.setOutsideTouchable(false);
        }
    }

    /**
     * 初始化提示消息的弹窗
     */
    private void initMessage(Context mContext) {

        // messageView and messagePopup are kept across show/remove cycles, while messageTimer is
        // replaced on each call.
        if (this.messageView == null) {
            this.messageView = new FloatMessageView(mContext);
        }
        this.messageTimer = new MessageTimer(2000, 1000);
        if (this.messagePopup == null) {
            if (!isOnRightHalf()) {
                this.messagePopup = new RelativePopupWindow(
                        this.messageView.setBackgroundByOrientation(FloatMessageView.Orientaion.LEFT),
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, false);
            } else {
                this.messagePopup = new RelativePopupWindow(
                        this.messageView.setBackgroundByOrientation(FloatMessageView.Orientaion.RIGHT),
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, false);
            }
            this.messagePopup.setFocusable(false);
            this.messagePopup.setOutsideTouchable(false);
        }
    }

    /**
     * 初始化悬浮按钮
     */
    private void initFloatButton(Activity activity) {

        if (this.windowManager == null) {
            this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }

        // Layout and view ids are looked up by name at run time, so these resources must exist in
        // the host app's package.
        this.floatButton = LayoutInflater.from(activity).inflate(activity.getResources()
                .getIdentifier("maya_float_button", "layout", activity.getPackageName()), null);
        this.outIcon = (ImageView) this.floatButton
                .findViewById(CommonUtil.getResourcesID("maya_floatbutton_out", "id", activity));
        this.logoIcon = (ImageView) this.floatButton
                .findViewById(CommonUtil.getResourcesID("maya_floatbutton_logo", "id", activity));
        this.logoLeftIcon = (ImageView) this.floatButton
                .findViewById(CommonUtil.getResourcesID("maya_floatbutton_logoleft", "id", activity));
        this.logoRightIcon = (ImageView) this.floatButton.findViewById(
                CommonUtil.getResourcesID("maya_floatbutton_logoright", "id", activity));
        // FloatTouchListener consumes every event, so taps reach FloatClickListener only through
        // performClick.
        this.floatButton.setOnTouchListener(new FloatTouchListener());
        this.floatButton.setOnClickListener(new FloatClickListener());

        // Pixel size in the current orientation, read again only on the next showFloat.
        this.screenWidth = windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 添加悬浮按钮到屏幕上
     */
    private void addFloatButton() {

        layoutParams = new WindowManager.LayoutParams();

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // An ordinary application window added through the Activity's WindowManager. NOT_FOCUSABLE
        // leaves key input with the activity; NOT_TOUCH_MODAL lets touches outside the button
        // reach windows behind it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        int floatPosition = SdkSettings.getSdkFloatPosition(activity);//放置的位置
        //设置左上角坐标
        int left = 0;
        int top = 0;
        // Presets 0–2 sit on the left edge at top, middle and bottom, 3–5 on the right edge; any
        // other value keeps (0, 0).
        switch (floatPosition) {
            case 0:
                break;
            case 1:
                top = screenHeight / 2;
                break;
            case 2:
                top = screenHeight;
                break;
            case 3:
                left = screenWidth;
                break;
            case 4:
                left = screenWidth;
                top = screenHeight / 2;
                break;
            case 5:
                left = screenWidth;
                top = screenHeight;
                break;
        }
        // The preset applies until a position is saved; a button snapped to the left edge (x = 0)
        // reopens there. For example, preset 4 on a 1080x1920 screen gives x = 1080.
        downRawX = Float.isNaN(config.getLastX()) ? left : config.getLastX();
        downRawY = Float.isNaN(config.getLastY()) ? top : config.getLastY();
        // downRawX also feeds isOnRightHalf, so popup side and collapse side match the restored
        // position.
        this.layoutParams.x = (int) downRawX;
        this.layoutParams.y = (int) downRawY;

        windowManager.addView(floatButton, layoutParams);
    }

    /**
     * 移动悬浮窗至{x,y}点
     */
    private void moveTo(float x, float y) {

        if (windowManager == null || floatButton == null ||
                layoutParams == null) {
            return;
        }

        // The casts truncate, so 540.7 becomes 540. The position is saved on every call, including
        // each drag step.
        this.layoutParams.x = (int) x;
        this.layoutParams.y = (int) y;
        windowManager.updateViewLayout(floatButton, layoutParams);
        config.setLastX(layoutParams.x);
        config.setLastY(layoutParams.y);
    }

    /**
     * 移动后是否是点击事件，即点击距离是否小于12
     */
    private boolean isTap(View floatButton) {
        // downRawX/Y hold the latest finger position after ACTION_MOVE. Press at (100, 200), last
        // at (108, 190): differences 8 and 10 are under 12, so it is a tap.
        return Math.abs(Math.abs(pressRawX) - Math.abs(downRawX)) < 12 &&
                Math.abs(Math.abs(pressRawY) - Math.abs(downRawY)) < 12;
    }

    /**
     * 是否在屏幕右半部
     */
    private boolean isOnRightHalf() {
        // On a 1080-px screen the limit is 540, and x = 540 still counts as left.
        return downRawX > (screenWidth / 2);
    }

    /**
     * 播放出现动画
     */
    private void playShowAnimation() {

        outIcon.setVisibility(View.VISIBLE);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        outIcon.startAnimation(scaleAnimation);
    }

    /**
     * 播放隐藏动画
     */
    private void playHideAnimation() {

        // INVISIBLE, set when the animation ends, keeps the ring's layout space.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        outIcon.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                outIcon.setVisibility(View.INVISIBLE);
            }
        });
    }

    class FloatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the current button reacts, and the tap is recorded in the config before the
            // menu toggles.
            if (v == floatButton) {
                config.markTouched();
                toggleMenu();
            }
        }
    }

    class FloatTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }
                    // touchOffsetX/Y is the finger's position inside the button, used so dragging
                    // does not jump.
                    touchOffsetX = event.getX();
                    touchOffsetY = event.getY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    pressRawX = event.getRawX();
                    pressRawY = event.getRawY();
                    setCollapsed(false);
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap leaves the countdown to toggleMenu. A drag snaps x to 0 or screenWidth
                    // by the finger's half, keeps y and restarts the countdown.
                    if (isTap(view)) {
                        // 点击
                        floatButton.performClick();
                    } else {
                        // 滑动
                        if (!isOnRightHalf()) {
                            //隐藏在左边
                            downRawX = 0;

                        } else {
                            //隐藏在右边
                            downRawX = screenWidth;
                        }
                        moveTo(downRawX, layoutParams.y);
                        if (hideTimer != null) {
                            hideTimer.start();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 特殊游戏的浮标静止不动
                    if (!config.isMovable()) {
                        break;
                    }
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // Touching 20 px into the button with the finger at raw x 300 puts the window
                    // at x = 280.
                    moveTo(downRawX - touchOffsetX, downRawY - touchOffsetY);
                    break;
            }

            // Returning true consumes every event, including unhandled ones, so the view's default
            // click detection never runs.
            return true;
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that creates this manager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Codes 0 and 1 pass 1 or 2 as the third argument, the same values the right
                    // and left menus use.
                    messagePopup.showOnAnchor(floatButton, 0, 1, false);
                    messagePopup.update();
                    break;
                case 1:
                    messagePopup.showOnAnchor(floatButton, 0, 2, false);
                    messagePopup.update();
                    break;
                case 2:
                    menuPopup.setAnimationStyle(CommonUtil.getResourcesID("maya_right_popwin_anim_style",
                            "style", activity));
                    // 右边的菜单扩展
                    menuPopup.showOnAnchor(floatButton, 0, 1, false);
                    menuPopup.update();

                    break;
                case 3:
                    // 左边的菜单扩展
                    menuPopup.setAnimationStyle(CommonUtil.getResourcesID("maya_left_popwin_anim_style",
                            "style", activity));
                    menuPopup.showOnAnchor(floatButton, 0, 2, false);
                    menuPopup.update();

                    break;
                case 4:
                    //开始隐藏悬浮窗
                    setCollapsed(true);
                    break;
            }
        }
    };
}
