/*
 * Wraps android.util.Base64: encode gives one padded line, and decode returns an empty array when
 * decoding throws, so an empty result may also mean bad input.
 */
package com.zalrinex.sdk.framework.crypto;

import android.util.Base64;

/**
 * 标准 Base64（带 = 补齐，不换行）
 */
public class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 解码；去掉了 = 的输入也可解码，非法输入返回空数组
     */
    public static byte[] decode(String data) {
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
