/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text through Base64Codec, and offers two small digit-conversion helpers. Both cipher
 * methods need a 16-byte key and IV; a value whose length is not 16 is replaced by characters 8 to
 * 23 of SignEncryptor.sign(value). encrypt lets crypto exceptions reach the caller, while decrypt
 * catches every exception and returns null.
 */
package com.xy.sdk.network.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /* 将"0-f"字符转化为"0-15"之间相应的数字 */
    public static int hexDigitValue(String in) {
        // Only the one-character strings "0"-"9" and lowercase "a"-"f" map to 0..15; anything
        // else, such as "A" or "10", yields 0.
        int result = 0;
        /* 数字 */
        for (int i = 0; i < 10; i++) {
            if (in.equals(String.valueOf(i))) result = i;
        }
        /* 小写字母 */
        if (in.equals("a")) result = 10;
        if (in.equals("b")) result = 11;
        if (in.equals("c")) result = 12;
        if (in.equals("d")) result = 13;
        if (in.equals("e")) result = 14;
        if (in.equals("f")) result = 15;
        return result;
    }

    /* 将指定进制的数字串转化为10进制 */
    public static String radixToDecimal(String in, int fromRadix) {
        // Sums digit times radix to the power of its place from the right; Math.pow gives a double
        // and += narrows it back into the int. "ff" with radix 16 gives 15 * 16 + 15, returned as
        // "255".
        int result = 0;
        for (int i = 0; i < in.length(); i++) {
            result += (hexDigitValue(in.substring(i, i + 1)) * (Math.pow(fromRadix, in.length() - i - 1)));
        }
        return String.valueOf(result);
    }

    /**
     * Encrypt，结果为 Base64 字符串
     */
    public static String encrypt(String strSrc, String strSafetyKey, String strIv)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (strSafetyKey == null) {
            System.out.print("Key为空null");
            return null;
        }

        // The 16-character substring makes a 128-bit key when each character encodes to one byte,
        // as ASCII does.
        if (strSafetyKey.length() != 16) {
            strSafetyKey = SignEncryptor.sign(strSafetyKey).substring(8, 24);
        }

        byte[] raw = strSafetyKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"

        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
        if (strIv.length() != 16) {
            // A CBC IV must be one 16-byte block, so the IV gets the same replacement.
            strIv = SignEncryptor.sign(strIv).substring(8, 24);
        }

        IvParameterSpec ivspec = new IvParameterSpec(strIv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 plaintext bytes become 16 cipher
        // bytes, which Base64 turns into 24 characters.
        byte[] cipherTmp = cipher.doFinal(strSrc.getBytes());
        return Base64Codec.encode(cipherTmp);
    }

    /**
     * Decrypt
     *
     * @param strEncode 密文 String类型
     */
    public static String decrypt(String strEncode, final String strSafetyKey, String strIv) {
        try {
            if (strSafetyKey == null) {
                System.out.print("Key为空null");
                return null;
            }
            String tempStrSafetyKey = strSafetyKey;

            if (strSafetyKey.length() != 16) {
                tempStrSafetyKey = SignEncryptor.sign(strSafetyKey).substring(8, 24);
            }
            // ASCII here gives the same bytes as encrypt's default-charset getBytes when the key
            // is plain ASCII.
            byte[] raw = tempStrSafetyKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
            if (strIv.length() != 16) {
                strIv = SignEncryptor.sign(strIv).substring(8, 24);
            }

            IvParameterSpec ivspec = new IvParameterSpec(strIv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
            // Base64Codec.decode returns null for malformed text; doFinal then throws, the catch
            // below prints the exception and null comes back, as it does when the padding check
            // fails.
            byte[] raw2 = Base64Codec.decode(strEncode);
            try {
                byte[] decrypted = cipher.doFinal(raw2);

                return new String(decrypted);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }


}
