/*
 * Hashes strings with a named MessageDigest algorithm and renders the digest as lowercase hex.
 * digest encodes the input with the platform default charset and uses SHA-256 when the algorithm
 * name is null or empty. It returns null if the algorithm is unknown or hashing fails. sha256 is
 * the fixed-algorithm shortcut into digest.
 */
package com.bytedance.common.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils
{

    public DigestUtils()
    {
    }

    public static String digest(String input, String algorithm)
    {
        // This runs before the try, so a null input throws NullPointerException instead of
        // returning null.
        byte bytes[] = input.getBytes();
        try
        {
            if(StringUtils.isEmpty(algorithm))
                algorithm = "SHA-256";
            MessageDigest messagedigest = MessageDigest.getInstance(algorithm);
            messagedigest.update(bytes);
            return digestToHexString(messagedigest.digest());
        }
        catch(NoSuchAlgorithmException _ex)
        {
            return null;
        }
        catch(Exception _ex)
        {
            return null;
        }
    }

    public static String digestToHexString(byte bytes[])
    {
        try
        {
            if(bytes != null)
            {
                StringBuilder stringbuilder = new StringBuilder();
                int length = bytes.length;
                int index = 0;
                while(index < length) 
                {
                    // %02x on a Byte prints its unsigned two-digit value, so -1 gives "ff" and 10
                    // gives "0a".
                    stringbuilder.append(String.format("%02x", bytes[index]));
                    index++;
                }
                return stringbuilder.toString();
            }
        }
        catch(Throwable _ex)
        {
            return null;
        }
        return null;
    }

    public static String sha256(String input)
    {
        return digest(input, "SHA-256");
    }
}
