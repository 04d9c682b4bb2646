/*
 * Routes each navigation of a WebView by URL scheme. App-scheme links and mailto go out as VIEW
 * intents after an installed-handler check. Intent links naming alipay are first rewritten into a
 * scheme URL. Tel opens the dialer, qq and weixin copy the id to the clipboard and open the app,
 * and anything else is reloaded in the same view with a fixed Referer header. Page start, page
 * finish and load errors go to the optional SdkWebCallback, and SSL errors cancel the load.
 */
package com.zalrinex.sdk.framework.web.plugs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.framework.utils.LogUtil;
import com.zalrinex.sdk.framework.web.SdkWebCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkWebveiwClient extends WebViewClient{

    private static final String MAILTO = "mailto:";
    private static final String TEL = "tel:";
    private static final String WEIXIN = "weixin:";
    private static final String QQ = "qq:";
    private Context mContext;
    private SdkWebCallback mCallback;

    public SdkWebveiwClient(Context context) {
        mContext = context;
    }
    public SdkWebveiwClient(Context context, SdkWebCallback callback) {
        mCallback = callback;
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // The superclass result is ignored and this method always returns true, so the WebView
         // never navigates on its own; plain web URLs reach the page only through the loadUrl call
         // at the end.
         super.shouldOverrideUrlLoading(view, url);
        LogUtil.warn("shouldOverrideUrlLoading:"+url);
        if(url == null){
            // A null URL is swallowed: nothing is loaded and no callback fires.
            return true;
        }
        if(url.startsWith("weixin://")){
            handleAppUrl(url);
        }else  if(url.startsWith("alipay")){
            handleAppUrl(url);
        }else if(url.startsWith("intent") && url.contains("alipay")){
            handleAlipayWebUrl(url);
        }else{
            if(url.startsWith(TEL)){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(mContext, "没有找到可用的应用");
                }
            }else if(url.startsWith(QQ)){
                // Strips the three-character "qq:" prefix, so "qq:12345" gives "12345".
                String qq = url.substring(3);
                openQQ(qq);
            }else if(url.startsWith(WEIXIN)){
                // Strips the seven-character "weixin:" prefix, so "weixin:abc" yields "abc", which
                // is copied after the app is launched.
                String weixin = url.substring(7);
                String packageName ="com.tencent.mm";
                if(!CommonUtil.isInstallApp(mContext,packageName)){
                    showToast(mContext,"未安装微信，无法打开");
                }else {
                    CommonUtil.launchApp(mContext,packageName);
                    CommonUtil.copyString2System(mContext,weixin,"微信号已复制到粘贴板");
                }
            }else if(url.startsWith(MAILTO)){
                // a VIEW intent, started only when an app takes it
                handleAppUrl(url);
            }else{
                // Ordinary links are loaded here with a fixed Referer header, and this call is the
                // only thing that navigates because the method returns true.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Referer", "https://web.example");
                view.loadUrl(url, headers);
            }
        }
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(mCallback != null){
            // Only the description string reaches the callback; the error code and failing URL are
            // dropped.
            mCallback.loadError(description);
        }
    }

	@Override 
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling means a page with any certificate error does not load, and mCallback is not
		// told about it here.
		handler.cancel();
	}

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(mCallback != null){
            // loadStart receives the URL, while loadFinish at page end receives nothing.
            mCallback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(mCallback != null){
            mCallback.loadFinish();
        }
    }

    /** 
     * Copies the QQ number to the clipboard and opens QQ.
     */
    private void openQQ(String qqNum){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The copy happens before the launch attempt, so the number stays on the clipboard even
        // when QQ cannot be opened.
        CommonUtil.copyString2System(mContext,qqNum,"已复制QQ号码到剪贴版");
        // This replaces the ACTION_SEND given to the constructor, so the intent goes out as
        // ACTION_SENDTO.
        intent.setAction(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("imto://qq"));
        // Any exception from startActivity, not only a missing handler, is caught and reported as
        // QQ not being installed.
        try{
            mContext.startActivity(intent);
        } catch(Exception e){
            e.printStackTrace();
            showToast(mContext, "您的手机未安装手机QQ");
        }
    }

    private void  handleAlipayWebUrl(String url){
        try {
            // 将 intent: 链接中的 "intent" 替换为其 scheme=...; 的值，并按 package=...; 指定应用
            Pattern pattern = Pattern.compile("scheme=(.*?);");
            Matcher matcher = pattern.matcher(url);
            // The result of find() is not checked; when the URL has no "scheme=...;" part,
            // group(1) throws IllegalStateException, which the outer catch only prints, so no
            // toast appears.
            matcher.find();
            String verifySchemeString = matcher.group(1);
            if (TextUtils.isEmpty(verifySchemeString) || !verifySchemeString.startsWith("alipay")) {
                Toast.makeText(mContext, "没有找到可用的应用",Toast.LENGTH_SHORT).show();
                return;
            }
            pattern = Pattern.compile("package=(.*?);");
            matcher = pattern.matcher(url);
            matcher.find();
            String verifyPackageString = matcher.group(1);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty(verifySchemeString)) {
                url = url.replaceFirst("intent", verifySchemeString);
            }
            intent.setData(Uri.parse(url));
            if (!TextUtils.isEmpty(verifyPackageString)) {
                // Setting the package makes the intent resolve only to that app.
                intent.setPackage(verifyPackageString);
            }
            //校验apk存在
            if(!SdkWebJsInterface.checkApkExist(mContext,intent)){
                Toast.makeText(mContext, "没有找到可用的应用",Toast.LENGTH_SHORT).show();
            }else{
                mContext.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void  handleAppUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //校验apk存在
        if(!SdkWebJsInterface.checkApkExist(mContext,intent)){
            Toast.makeText(mContext, "没有找到可用的应用.",Toast.LENGTH_SHORT).show();
        }else{
            mContext.startActivity(intent);
        }
    }

    public void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
