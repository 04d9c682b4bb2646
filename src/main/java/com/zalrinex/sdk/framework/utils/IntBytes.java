/*
 * Packs an int into four bytes, most significant first, so 258 gives {0, 0, 1, 2}.
 */
package com.zalrinex.sdk.framework.utils;

public class IntBytes {

    public static byte[] toBytes(int num){
        byte[] bytes = new byte[4];
        bytes[3] = (byte) (num%256);
        bytes[2] = (byte) (num>>8%256);
        bytes[1] = (byte) (num>>8>>8%256);
        bytes[0] = (byte) (num>>8>>8>>8%256);
        return bytes;
    }
}
