/*
 * Wraps SecureCodec to add a URL-safe text form and a variant keyed by the game key from
 * GameDataStore. The URL-safe form drops '=' and maps the Base64 '/' and '+' to '_' and '-'; the
 * decrypt side reverses only the character mapping before handing the text to SecureCodec.
 */
package com.zalrinex.sdk.framework.crypto;

import android.content.Context;

import com.zalrinex.sdk.framework.model.game.GameDataStore;

public class CryptoHelper {

    public static String encrypt(String str, String key) {
        return SecureCodec.encrypt(str, key);
    }

    public static String decrypt(String str, String key) {
        return SecureCodec.decrypt(str, key);
    }

    public static String encryptUrlSafe(String str, String key) {
        return SecureCodec.encrypt(str, key).replaceAll("=", "").replaceAll("/", "_").replaceAll("\\+", "-");
    }

    public static String decryptUrlSafe(String str, String key) {
        str = str.replaceAll("_", "/").replaceAll("-", "\\+");
        return SecureCodec.decrypt(str, key);
    }

    public static String encryptWithGameKey(Context context, String str) {
        // The game key is looked up on each call, so a changed key takes effect at once.
        String gameKey = GameDataStore.getGameKey(context);
        return encryptUrlSafe(str, gameKey);
    }

    public static String decryptWithGameKey(Context context, String str) {
        String gameKey = GameDataStore.getGameKey(context);
        return decryptUrlSafe(str, gameKey);
    }
}
