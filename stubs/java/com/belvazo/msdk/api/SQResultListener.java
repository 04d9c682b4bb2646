// Stand-in for the host ("master") SDK's SQResultListener, which is outside this project.
package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * 主 SDK 给游戏的结果回调；onFailture 的拼写沿用主 SDK。
 */
public interface SQResultListener {

    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
