/*
 * Encrypts strings with a salted RC4-style stream cipher and checks their integrity with MD5.
 * encrypt derives two subkeys from the MD5 hex of the key and builds a per-message key from the
 * first subkey and a random 4-character salt. It then prefixes the data with ten '0' characters
 * and a 16-hex-character check of data plus the second subkey, ciphers the UTF-8 bytes and emits
 * the salt followed by Base64. decrypt repeats the key derivation with the salt at the front of
 * its input, deciphers, and returns the text from offset 26 only when the check matches; any
 * failure yields "".
 */
package com.zalrinex.sdk.framework.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class SecureCodec {
    // Lenient substring: negative start/length count from the other side, out-of-range yields "".
    private static String substr(String text, int start, int length) {
        if(start < 0) {
            if(length < 0) {
                return "";
            }

            if(length + start <= 0) {
                return "";
            }

            // A negative start clamps to 0 and shortens the length: substr("abcdef", -2, 3) gives
            // length 1, start 0, so "a".
            length += start;
            start = 0;
        } else {
            if(length < 0) {
                // With a negative length, the result is the characters before start:
                // substr("abcdef", 4, -2) gives start 2, length 2, so "cd".
                length *= -1;
                if(start - length >= 0) {
                    start = start - length;
                } else {
                    length = start;
                    start = 0;
                }
            }

            if(start > text.length()) {
                return "";
            }
        }

        // Clamps the length to the end of the text: substr("abc", 1, 10) returns "bc", and a start
        // equal to the length returns "".
        if(text.length() - start < length) {
            length = text.length() - start;
        }

        return text.substring(start, start + length);
    }

    /**
     * text.length() is always long enough, so this returns everything from start onward.
     */
    private static String substr(String text, int start) {
        return substr(text, start, text.length());
    }

    // Builds the permuted state box from the key.
    private static byte[] initState(byte[] key, int size) {
        // Key scheduling: the box starts as the identity 0..size-1 and then goes through one
        // key-driven swap pass.
        byte[] state = new byte[size];

        int index;
        for(index = 0; index < size; ++index) {
            state[index] = (byte)index;
        }

        int swapIndex = 0;

        for(index = 0; index < size; ++index) {
            // The only caller passes hex text from digestHex, so the key bytes are ASCII, the sum
            // is non-negative and swapIndex stays within 0..size-1.
            swapIndex = (swapIndex + (state[index] + 256) % 256 + key[index % key.length]) % size;
            byte tmp = state[index];
            state[index] = state[swapIndex];
            state[swapIndex] = tmp;
        }

        return state;
    }

    private static int toUnsigned(byte value) {
        return (value + 256) % 256;
    }

    /**
     * Picks from 35 symbols, lowercase letters without 'i' plus digits.
     */
    private static String randomString(int length) {
        char[] chars = new char[]{'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        int charCount = chars.length;
        String result = "";
        Random random = new Random();

        for(int i = 0; i < length; ++i) {
            result = result + chars[Math.abs(random.nextInt(charCount))];
        }

        return result;
    }

    public static String encrypt(String data, String key) {
        try {
            if(data == null || key == null) {
                return "";
            }
            String keyHash = digestHex(key);
            String keyA = digestHex(substr(keyHash, 0, 16));
            String keyB = digestHex(substr(keyHash, 16, 16));
            // The random salt makes cryptKey differ on each call, so the same data and key give
            // different output each time.
            String salt = randomString(4);
            String cryptKey = keyA + digestHex(keyA + salt);
            // Layout: offsets 0-9 hold the '0' padding, 10-25 hold the check and 26 onward holds
            // the data; decrypt reads these same offsets.
            String plain = "0000000000" + substr(digestHex(data + keyB), 0, 16) + data;
            byte[] cipher = crypt(plain.getBytes("UTF-8"), cryptKey);

            // The salt is left unencrypted at the front because decrypt needs it to rebuild
            // cryptKey.
            return salt + Base64Codec.encode(cipher);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String data, String key) {
        try {
            if(data == null || key == null) {
                return "";
            }

            String keyHash = digestHex(key);
            String keyA = digestHex(substr(keyHash, 0, 16));
            String keyB = digestHex(substr(keyHash, 16, 16));
            // The first four characters must be the salt that encrypt wrote.
            String salt = substr(data, 0, 4);
            String cryptKey = keyA + digestHex(keyA + salt);
            byte[] cipher = Base64Codec.decode(substr(data, 4));
            String plain = new String(crypt(cipher, cryptKey));
            // Chars 10-25 must equal the first 16 hex characters of MD5(remaining text + keyB). A
            // wrong key or altered input fails this check; the ten leading characters are not
            // checked.
            if(substr(plain, 10, 16).equals(substr(digestHex(substr(plain, 26) + keyB), 0, 16))) {
                return substr(plain, 26);
            }

            cipher = Base64Codec.decode(substr(data + "", 4));
            plain = new String(crypt(cipher, cryptKey));
            if(substr(plain, 10, 16).equals(substr(digestHex(substr(plain, 26) + keyB), 0, 16))) {
                return substr(plain, 26);
            }

            cipher = Base64Codec.decode(substr(data + "", 4));
            plain = new String(crypt(cipher, cryptKey));
            return !substr(plain, 10, 16).equals(substr(digestHex(substr(plain, 26) + keyB), 0, 16)) ? "" : substr(plain, 26);
        } catch (Exception e) {
            return "";
        }
    }

    // Stream cipher: XORs the input with a keystream generated from the state box.
    private static byte[] crypt(byte[] input, String key) {
        // Each call rebuilds the state from the key, so encryption and decryption run the same
        // keystream and XOR is its own inverse.
        if(input != null && key != null) {
            byte[] output = new byte[input.length];
            byte[] state = initState(key.getBytes(), 256);
            int i = 0;
            int j = 0;

            for(int n = 0; n < input.length; ++n) {
                i = (i + 1) % state.length;
                j = (j + toUnsigned(state[i])) % state.length;
                byte tmp = state[i];
                state[i] = state[j];
                state[j] = tmp;
                int value = input[n] ^ toUnsigned(state[(toUnsigned(state[i]) + toUnsigned(state[j])) % state.length]);
                output[n] = (byte)value;
            }

            return output;
        } else {
            return null;
        }
    }

    /**
     * Returns 32 lowercase hex characters; each byte is masked to 0-255 and zero-padded, for
     * example 0x0a becomes "0a". It returns "" if MD5 is unavailable.
     */
    private static String digestHex(String text) {
        StringBuffer buffer = new StringBuffer();

        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());

            for(int i = 0; i < digest.length; ++i) {
                String hex = Integer.toHexString(255 & digest[i]);
                if(hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
        } catch (NoSuchAlgorithmException e) {
        }

        return buffer.toString();
    }
}
