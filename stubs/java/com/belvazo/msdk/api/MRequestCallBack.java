// Stand-in for the host ("master") SDK's MRequestCallBack, which is outside this project.
package com.belvazo.msdk.api;

/**
 * 主 SDK 网络请求回调（在主线程回调）。
 */
public interface MRequestCallBack {

    void onRequestSuccess(String result);

    void onRequestError(String error);
}
