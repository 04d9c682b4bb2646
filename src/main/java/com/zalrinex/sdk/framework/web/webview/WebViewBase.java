/*
 * A WebView subclass whose constructors all run one settings pass. It turns on JavaScript, DOM
 * storage, database and app cache, with their paths in the application's private directories. It
 * also disables the HTTP cache, allows zoom without built-in controls, and turns off form and
 * password saving. Settings absent from some API levels are applied by name through
 * ReflectionUtil. A flag set through setEnableHardwareAccelerated makes onDraw switch the view to
 * a software layer.
 */
package com.zalrinex.sdk.framework.web.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalrinex.open.utils.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;

public class WebViewBase extends WebView {

    private boolean hardwareAccelerated = true;

    public WebViewBase(Context context) {
        super(context);
        // Only the single-argument constructor sets this tag; views inflated from XML get none.
        setTag(WebView.class);
        initSettings();
    }

    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public WebViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // A scale of 0 leaves the initial zoom to the WebView default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);


        this.requestFocusFromTouch();
        this.requestFocus();
        setFocusable(true);

        // 获取webview的默认设置
        WebSettings webSetting = getSettings();

        webSetting.setDefaultTextEncodingName("utf-8");

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        ReflectionUtil.invoke(webSetting, "setPluginsEnabled", true);
        // 设置webview的显示选项
        // 设置内置缩放支持
        webSetting.setBuiltInZoomControls(false);
        // 启动可缩放
        webSetting.setSupportZoom(true);
        // 设置布局选项
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        // 启动JS脚本解析
        webSetting.setJavaScriptEnabled(true);
        // 设定缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置可访问文件
        webSetting.setAllowFileAccess(true);

        ReflectionUtil.invoke(webSetting, "setDomStorageEnabled", true);

        // setNavDump is tried only below API 11, and setPageCacheCapacity only below API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ReflectionUtil.invoke(webSetting, "setNavDump", true);

        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            ReflectionUtil.invoke(webSetting, "setPageCacheCapacity", 20);
        }

        ReflectionUtil.invoke(webSetting, "setDatabaseEnabled", true);
        // Database files go to the private "database" directory from getDataBasePath, which getDir
        // creates as app_database under the app data directory.
        ReflectionUtil.invoke(webSetting, "setDatabasePath", getDataBasePath());

        // 设置可访问Application Caches
        ReflectionUtil.invoke(webSetting, "setAppCacheMaxSize", 8388608L);// 8m大小的缓存
        ReflectionUtil.invoke(webSetting, "setAppCacheEnabled", true);

        String appCachePath = getAppCachePath();
        // The app cache shares the application's general cache directory rather than using a
        // dedicated subfolder.
        ReflectionUtil.invoke(webSetting, "setAppCachePath", appCachePath);

        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the view gains focus, the private WebView field mDefaultScale is
                // forced back to 1.0 by reflection; if the field is absent or inaccessible, the
                // exception is swallowed and nothing changes.
                if (hasFocus) {
                    try {
                        Field field = WebView.class.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(WebViewBase.this, 1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.hardwareAccelerated) {
            // The switch is one-way: once a software layer is set, nothing here restores hardware
            // rendering, even after the flag goes back to true.
            applySoftwareLayer(canvas);
        }
        super.onDraw(canvas);
    }

    public void setEnableHardwareAccelerated(boolean enable) {
        if (this.hardwareAccelerated != enable) {
            this.hardwareAccelerated = enable;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applySoftwareLayer(Canvas canvas) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;

        // The layer type changes only when the canvas is hardware accelerated, so canvases that
        // already draw in software skip the call.
        if (canvas.isHardwareAccelerated())
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private String getAppCachePath() {
        return getContext().getApplicationContext().getCacheDir()
                .getAbsolutePath();
    }

    private String getDataBasePath() {
        File databasePath = getContext().getApplicationContext().getDir(
                "database", Context.MODE_PRIVATE);
        return databasePath.getPath();
    }

}
