/*
 * Produces the MD5 signature for pay requests; BridgeTest rebuilds it over the sorted fields plus
 * a key and compares the two.
 */
package com.xy.sdk.network.crypto;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignEncryptor {

    /**
     * 文本(UTF-8)的MD5，32位小写十六进制
     */
    public static String sign(String text) {
        try {
            // The charset is fixed at UTF-8, so non-ASCII text such as Chinese role names hashes
            // the same whatever the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF gives an int from 0 to 255, and %02x pads it to two digits: byte -1
                // prints ff and byte 10 prints 0a.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run;
            // rethrowing unchecked spares callers a try block.
            throw new IllegalStateException(e);
        }
    }
}
