/*
 * Converts byte arrays to lowercase hex, optionally after an MD5 hash. toHexString maps each byte
 * to two characters from HEX_DIGITS, high nibble first. md5 hashes the bytes and then passes the
 * digest to the full-array form.
 */
package com.bytedance.common.utility;

import java.security.MessageDigest;

public class HexUtils
{

    static final char[] HEX_DIGITS = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 
        'a', 'b', 'c', 'd', 'e', 'f'
    };

    public HexUtils()
    {
    }

    public static String md5(byte bytes[])
    {
        // Null or empty input yields null rather than the hash of zero bytes, and any digest
        // failure also yields null.
        if(bytes == null || bytes.length == 0)
            return null;
        try
        {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            messagedigest.update(bytes);
            return toHexString(messagedigest.digest());
        }
        catch(Exception _ex)
        {
            return null;
        }
    }

    public static String toHexString(byte bytes[])
    {
        if(bytes == null)
            throw new NullPointerException("bytes is null");
        else
            return toHexString(bytes, 0, bytes.length);
    }

    public static String toHexString(byte bytes[], int offset, int count)
    {
        if(bytes == null)
            throw new NullPointerException("bytes is null");
        // offset + count may not exceed the array length; for example, length 4 with offset 2 and
        // count 3 throws.
        if(offset < 0 || offset + count > bytes.length)
            throw new IndexOutOfBoundsException();
        int pos = 0;
        char hexChars[] = new char[count * 2];
        int index = 0;
        while(index < count) 
        {
            // Masking with 0xff drops sign extension: byte -2 becomes 254, so the digits are 254
            // >> 4 = 15 ('f') and 254 & 0xf = 14 ('e').
            int value = 0xff & bytes[index + offset];
            hexChars[pos++] = HEX_DIGITS[value >> 4];
            hexChars[pos++] = HEX_DIGITS[value & 0xf];
            index++;
        }
        return new String(hexChars, 0, count * 2);
    }
}
