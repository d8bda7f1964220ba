/*
 * Pins the crypto helpers to fixed answers: sign must give set hex strings, decrypt must recover
 * encrypt's text only under the same key and second argument, and Base64Codec must match the JDK
 * encoder and return null for malformed text.
 */
package com.xy.sdk.network.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Base64;

/** The login and pay crypto: AES keys and signatures from SignEncryptor, and the Base64 codec under it. */
public class CryptoTest {

    @Test
    public void encryptThenDecryptWithDerivedKeyAndIv() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignEncryptor.sign("abc"));
        // The input is one non-ASCII character, so this value changes if sign changes how it turns
        // text into bytes.
        assertEquals("aed1dfbc31703955e64806b799b67645", SignEncryptor.sign("中"));
        String text = "com.xy0&xy_appid=1001&imei=id&gametype=h5&gid=1001sid";
        String sealed = CryptoUtils.encrypt(text, "", "1700000000");
        assertEquals(text, CryptoUtils.decrypt(sealed, "", "1700000000"));
        assertEquals(text, CryptoUtils.decrypt(CryptoUtils.encrypt(text, "0123456789abcdef", "x"), "0123456789abcdef", "x"));
        // This passes whether decrypt gives other text or null, so it only proves the second
        // argument changes the result.
        assertNotEquals(text, CryptoUtils.decrypt(sealed, "", "1700000001"));
        // A wrong key must give null, not garbled text.
        assertNull(CryptoUtils.decrypt(sealed, "other", "1700000000"));
    }

    @Test
    public void base64MatchesStandardAndRefusesBadInput() {
        // Bytes at and above 0x80 catch sign-extension mistakes when a byte is widened to int.
        byte[] bytes = {(byte) 0xFF, (byte) 0x80, 0x01, (byte) 0xFE, 0x7F};
        assertEquals(Base64.getEncoder().encodeToString(bytes), Base64Codec.encode(bytes));
        assertArrayEquals(bytes, Base64Codec.decode(Base64.getEncoder().encodeToString(bytes)));
        assertArrayEquals("A".getBytes(), Base64Codec.decode("QQ==\n"));
        assertNull(Base64Codec.decode("QQ="));
        assertNull(Base64Codec.decode("QQ$="));
        // R leaves non-zero bits after the last whole byte, so a strict decoder must refuse it.
        assertNull(Base64Codec.decode("QR=="));
        assertNull(Base64Codec.decode("é==="));
    }
}
