/*
 * Persists floating-window settings in a private SharedPreferences file: the last x/y position, a
 * touched flag, visibility flags for the ball and six menu entries, and whether the ball can be
 * dragged. The constructor creates one Editor, and every setter reuses it to write one key and
 * then calls commit, so the value is on disk before the setter returns. Getters read straight from
 * the preferences; the visibility and movable flags default to true when never written.
 */
package com.zalrinex.sdk.app.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 悬浮窗配置项
 * 
 */
public class FloatConfig {
    /**
     * Name of the preferences file; changing it makes every getter fall back to its default,
     * because earlier values stay in the old file.
     */
    private final String prefName = "maya_float_config";
    /**
     * Storage keys; renaming one leaves its saved value unread.
     */
    private String touchKey = "is_touch";
    private String lastXKey = "float_last_x";
    private String lastYKey = "float_last_y";

    /**
     * Per-entry visibility keys, read through the is*Visible getters that FloatMenuView checks
     * when it builds its rows.
     */
    private final String ballKey = "maya_float_ball";
    private final String ucenterKey = "maya_float_ucenter";
    private final String msgKey = "maya_float_msg";
    private final String giftKey = "maya_float_gift";
    private final String csKey = "maya_float_cs";
    private final String bbsKey = "maya_float_bbs";
    private final String gameKey = "maya_float_game";
    private final String extraKey = "maya_float_extra";
    private final String movableKey = "maya_float_movable";

    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * Opens the preferences and creates the single editor that all setters share, so context must
     * be non-null here.
     */
    public FloatConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * commit is synchronous and runs disk I/O on the calling thread.
     */
    public void setLastX(float lastX) {
        editor.putFloat(lastXKey, lastX);
        editor.commit();
    }

    public float getLastX() {
        // Returns NaN until setLastX has stored a position.
        return prefs.getFloat(lastXKey, Float.NaN);
    }

    public void setLastY(float lastY) {
        editor.putFloat(lastYKey, lastY);
        editor.commit();
    }

    public float getLastY() {
        // Returns NaN until setLastY has stored a position.
        return prefs.getFloat(lastYKey, Float.NaN);
    }

    /**
     * Only ever stores true; no method here writes false to this key.
     */
    public void markTouched() {
        editor.putBoolean(touchKey, true);
        editor.commit();
    }

    /**
     * Commits whatever is pending on the shared editor; since every setter already commits, a call
     * right after a setter has nothing left to write.
     */
    public void commit() {
        editor.commit();
    }

    public void setBallVisible(boolean b) {
        editor.putBoolean(ballKey, b);
        editor.commit();
    }

    /**
     * Absent key means visible, so a fresh install shows the ball.
     */
    public boolean isBallVisible() {
        return prefs.getBoolean(ballKey, true);
    }

    /**
     * 设置浮动按钮用户中心可见
     */
    public void setUcenterVisible(boolean b) {
        editor.putBoolean(ucenterKey, b);
        editor.commit();
    }

    /**
     * True by default; FloatMenuView also requires a non-empty URL before it shows the row.
     */
    public boolean isUcenterVisible() {
        return prefs.getBoolean(ucenterKey, true);
    }

    /**
     * 设置浮动按钮消息中心可见
     */
    public void setMsgVisible(boolean b) {
        editor.putBoolean(msgKey, b);
        editor.commit();
    }

    public boolean isMsgVisible() {
        return prefs.getBoolean(msgKey, true);
    }

    /**
     * 设置浮动按钮礼包中心可见
     */
    public void setGiftVisible(boolean b) {
        editor.putBoolean(giftKey, b);
        editor.commit();
    }

    public boolean isGiftVisible() {
        return prefs.getBoolean(giftKey, true);
    }

    /**
     * 设置浮动按钮客服中心可见
     */
    public void setCsVisible(boolean b) {
        editor.putBoolean(csKey, b);
        editor.commit();
    }

    public boolean isCsVisible() {
        return prefs.getBoolean(csKey, true);
    }

    /**
     * 设置浮动按钮论坛可见
     */
    public void setBbsVisible(boolean b) {
        editor.putBoolean(bbsKey, b);
        editor.commit();
    }

    public boolean isBbsVisible() {
        return prefs.getBoolean(bbsKey, true);
    }

    /**
     * 设置浮动按钮游戏中心可见
     */
    public void setGameVisible(boolean b) {
        editor.putBoolean(gameKey, b);
        editor.commit();
    }

    public boolean isGameVisible() {
        return prefs.getBoolean(gameKey, true);
    }

    /**
     * 设置浮动按钮可拖动
     */
    public void setMovable(boolean b) {
        editor.putBoolean(movableKey, b);
        editor.commit();
    }

    /**
     * Defaults to true, so dragging is allowed until setMovable(false) is stored.
     */
    public boolean isMovable() {
        return prefs.getBoolean(movableKey, true);
    }
}
