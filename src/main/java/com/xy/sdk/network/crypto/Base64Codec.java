/*
 * Encodes bytes to standard Base64 text and back, using the A-Z, a-z, 0-9, '+', '/' alphabet with
 * '=' padding. A static block fills two lookup tables once: ENCODE_TABLE maps a 6-bit value to its
 * character and DECODE_TABLE maps an ASCII code back to that value. encode turns each 3 bytes into
 * 4 characters and pads a 1- or 2-byte tail; decode strips whitespace, decodes the full groups,
 * then handles the last group with its padding, returning null for input it rejects.
 */
package com.xy.sdk.network.crypto;

public final class Base64Codec {

    private static final int ASCII_LIMIT = 128;
    private static final int BASE64_SIZE = 64;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_GROUP = 24;
    private static final int NIBBLE_BITS = 4;
    private static final int SHORT_BITS = 16;
    /**
     * A byte widened to int has none of these bits set exactly when it lies in 0..127; a negative
     * byte has all of them set by sign extension.
     */
    private static final int SIGN_MASK = 0xFFFFFF80;

    private static char PAD_CHAR = '=';

    /**
     * Indexed by ASCII code; 0xFF, read back as -1, marks a character outside the alphabet, so '='
     * and whitespace count as invalid here.
     */
    private static byte[] DECODE_TABLE = new byte[ASCII_LIMIT];

    private static char[] ENCODE_TABLE  = new char[BASE64_SIZE];

    static {
        /* decoder 表，按 ASCII 值定位 */
        int index = 0;
        for (index = 0; index < ASCII_LIMIT; index++) {
            DECODE_TABLE[index] = (byte) 0xFF;
        }

        /* upper case */
        for (index = 'Z'; index >= 'A'; --index) {
            // Maps 'A'..'Z' to 0..25, for example 'C' to 2.
            int temp = index - 'A';
            DECODE_TABLE[index] = (byte) temp;
        }

        /* lower case */
        for (index = 'z'; index >= 'a'; --index) {
            // 'a'..'z' follow at 26..51, for example 'u' at 46; the digits below take 52..61.
            DECODE_TABLE[index] = (byte) (index - 'a' + 26);
        }

        /* numbers */
        for (index = '9'; index >= '0'; --index) {
            DECODE_TABLE[index] = (byte) (index - '0' + 52);
        }
        /* '+' 与 '/' */
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        /* encoder 表 这里的长度是固定的值 64*/

        int cnt = 0;
        for (index = 0; index <= 'Z' - 'A'; index++) {
            ENCODE_TABLE[index] = (char) ('A' + index);
        }

        cnt = 0;
        for (index = 26; index <= 51; index++, cnt++) {
            ENCODE_TABLE[index] = (char) ('a' + cnt);
        }

        cnt = 0;
        for (index = 52; index <= 61; index++, cnt++) {
            ENCODE_TABLE[index] = (char) ('0' + cnt);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    /* 是否为空格 回车 换行 制表符*/
    private static boolean isWhitespace(char ch) {
        return ((ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t'));
    }

    /* 原地去除空白字符，返回剩余长度 */
    private static int stripWhitespace(char[] original) {
        if (original == null) {
            return 0;
        }
        // Compacts the kept characters to the front in order and returns their count; slots past
        // that count keep stale characters, so callers read only up to it.
        int count = 0;
        int len = original.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(original[i])) {
                original[count] = original[i];
                count++;
            }
        }
        return count;
    }

    /*编码 */
    public static String encode(final byte[] original) {
        if (original == null) {
            return null;
        }
        int origlen = original.length;
        int totalBits = origlen * BITS_PER_BYTE;
        if (totalBits == 0) {
            return "";
        }
        // The remainder is 0, 8 or 16 bits. For 5 bytes, 40 bits give 1 full group with 16 left
        // over, so the output has (1 + 1) * 4 = 8 characters; NIBBLE_BITS serves as the 4
        // characters per group.
        int modulusLen = totalBits - (totalBits / BITS_PER_GROUP)
                * BITS_PER_GROUP;
        char[] chars = new char[((totalBits / BITS_PER_GROUP)
                + ((modulusLen != 0) ? 1 : 0))
                * NIBBLE_BITS];

        /* index 为BYTE 起始位置
         * count 为输出数据的起始位置
         * group 为转换一次的块数 即 3字节 ---> 4字节
         */
        int index = 0;
        int count = 0;
        int group = totalBits / BITS_PER_GROUP;
        for (; group > 0; --group) {
            byte byte0 = original[index++];
            byte byte1 = original[index++];
            byte byte2 = original[index++];

            // Splits 24 bits into four 6-bit indexes: the top 6 of byte0; the low 2 of byte0 with
            // the top 4 of byte1; the low 4 of byte1 with the top 2 of byte2; the low 6 of byte2.
            // "Man" (77, 97, 110) gives 19, 22, 5, 46, which is "TWFu".
            final int byte1CutByte0 = byte1 & 0xF;
            final int byte0CutByte0 = byte0 & 0x3;

            // Java's >> copies the sign bit, so for a negative byte the XOR clears the bits
            // shifted in: 0xFF is -1, -1 >> 2 is -1, and XOR 0xC0 cast to byte gives 0x3F = 63.
            byte HByte0 = (byte) ((byte0 & SIGN_MASK) == 0 ? byte0 >> 2
                    : ((byte0 >> 2) ^ 0xC0));
            byte HByte1 = (byte) ((byte1 & SIGN_MASK) == 0 ? byte1 >> 4
                    : ((byte1 >> 4) ^ 0xF0));
            byte HByte2 = (byte) ((byte2 & SIGN_MASK) == 0 ? byte2 >> 6
                    : ((byte2 >> 6) ^ 0xFC));

            chars[count++] = ENCODE_TABLE[HByte0];
            chars[count++] = ENCODE_TABLE[HByte1 | (byte0CutByte0 << 4)];
            chars[count++] = ENCODE_TABLE[(byte1CutByte0 << 2) | HByte2];
            chars[count++] = ENCODE_TABLE[byte2 & 0x3F];
        }

        // One leftover byte yields two characters and "==": "M" (77) gives 19 and (77 & 3) << 4 =
        // 16, so "TQ==".
        if (modulusLen == BITS_PER_BYTE) {
            byte byte0 = original[index++];
            final int byte0CutByte0 = byte0 & 0x3;
            byte HByte0 = (byte) ((byte0 & SIGN_MASK) == 0 ? byte0 >> 2
                    : ((byte0 >> 2) ^ 0xC0));

            chars[count++] = ENCODE_TABLE[HByte0];
            chars[count++] = ENCODE_TABLE[byte0CutByte0 << 4];
            chars[count++] = PAD_CHAR;
            chars[count++] = PAD_CHAR;
        } else if (modulusLen == SHORT_BITS) {
            byte byte0 = original[index++];
            byte byte1 = original[index++];
            final int byte1CutByte0 = byte1 & 0xF;

            final int byte0CutByte0 = byte0 & 0x3;

            byte HByte0 = (byte) ((byte0 & SIGN_MASK) == 0 ? byte0 >> 2
                    : ((byte0 >> 2) ^ 0xC0));
            byte HByte1 = (byte) ((byte1 & SIGN_MASK) == 0 ? byte1 >> 4
                    : ((byte1 >> 4) ^ 0xF0));
            chars[count++] = ENCODE_TABLE[HByte0];
            chars[count++] = ENCODE_TABLE[HByte1 | (byte0CutByte0 << 4)];
            chars[count++] = ENCODE_TABLE[(byte1CutByte0 << 2)];
            chars[count++] = PAD_CHAR;
        }

        return new String(chars);
    }

    private static boolean isValidBase64Char(char ch) {
        // The ch < 128 test keeps the index inside DECODE_TABLE, so any non-ASCII character is
        // rejected.
        return ((ch < 128) && (DECODE_TABLE[ch] != -1));
    }

    private static boolean isPadChar(char ch) {
        return (ch == PAD_CHAR);
    }

    public static byte[] decode(String original) {
        if (original == null) {
            return null;
        }
        char[] decodeTemp = original.toCharArray();
        byte[] result = null;
        // Whitespace is removed first, so "TW Fu" decodes like "TWFu"; a remaining length that is
        // not a multiple of 4, such as "TWF", returns null.
        int origlen = stripWhitespace(decodeTemp);

        //去除空白后长度不是4的倍数则解码失败，返回null
        if (0 != origlen % 4) {
            return result;
        }

        int group = origlen / 4;

        //如果去除空白后长度为0，则返回空字节数组
        if (group == 0) {
            result = new byte[0];
            return result;
        }

        // Sized for full groups; when the last group carries padding, a shorter copy is returned
        // instead.
        result = new byte[group * 3];

        char byte0 = 0;
        char byte1 = 0;
        char byte2 = 0;
        char byte3 = 0;

        int index = 0;
        int count = 0;
        // Stops one group early so the last group, the only place '=' is allowed, is handled
        // below; '=' in an earlier group fails the table check and returns null.
        for (; group > 1; --group) {
            byte0 = decodeTemp[index++];
            if (!isValidBase64Char(byte0)) {
                return null;
            }
            byte1 = decodeTemp[index++];
            if (!isValidBase64Char(byte1)) {
                return null;
            }
            byte2 = decodeTemp[index++];
            if (!isValidBase64Char(byte2)) {
                return null;
            }
            byte3 = decodeTemp[index++];
            if (!isValidBase64Char(byte3)) {
                return null;
            }

            byte HByte0 = DECODE_TABLE[byte0];
            byte HByte1 = DECODE_TABLE[byte1];
            byte HByte2 = DECODE_TABLE[byte2];
            byte HByte3 = DECODE_TABLE[byte3];
            // Reverses the split done in encode; table values are 0..63, so the shifts bring in no
            // sign bits before the cast.
            result[count++] = (byte) ((HByte0 << 2) | (HByte1 >> 4));
            result[count++] = (byte) (((HByte1 & 0xF) << 4) | ((HByte2 >> 2) & 0xF));
            result[count++] = (byte) (HByte2 << 6 | HByte3);
        }

        byte0 = decodeTemp[index++];
        byte1 = decodeTemp[index++];
        // If either of the first two characters is invalid, '=' included, neither branch below
        // runs and the method ends with null.
        if (isValidBase64Char(byte0) && isValidBase64Char(byte1)) {
            byte HByte0 = DECODE_TABLE[byte0];
            byte HByte1 = DECODE_TABLE[byte1];

            byte2 = decodeTemp[index++];
            byte3 = decodeTemp[index++];
            if (isValidBase64Char(byte2) && isValidBase64Char(byte3)) {
                byte HByte2 = DECODE_TABLE[byte2];
                byte HByte3 = DECODE_TABLE[byte3];
                result[count++] = (byte) ((HByte0 << 2) | (HByte1 >> 4));
                result[count++] = (byte) (((HByte1 & 0xF) << 4) | ((HByte2 >> 2) & 0xF));
                result[count++] = (byte) (HByte2 << 6 | HByte3);
                return result;
            }

            /* Two cases to consider. */
            if (isPadChar(byte2) && isPadChar(byte3)) { //body 最后一块
                // 被丢弃的低位必须为0
                if ((HByte1 & 0x0F) != 0) {
                    return null;
                }
                // For "TQ==", 'Q' is 16 with low 4 bits 0, so the single byte is (19 << 2) | (16
                // >> 4) = 77; a second character with nonzero low bits, as in "TR==", already
                // returned null.
                byte tempResult[] = new byte[count + 1];
                int resultIndex = count;
                System.arraycopy(result, 0, tempResult, 0, resultIndex);
                tempResult[count] = (byte) ((HByte0 << 2) | (HByte1 >> 4));
                return tempResult;
            } else if (!isPadChar(byte2) && isPadChar(byte3)) {
                byte HByte2 = DECODE_TABLE[byte2];
                // 被丢弃的低位必须为0
                if ((HByte2 & 0x03) != 0) {
                    return null;
                }
                byte tempResult[] = new byte[count + 2];
                int resultIndex = count;
                System.arraycopy(result, 0, tempResult, 0, resultIndex);
                tempResult[count++] = (byte) ((HByte0 << 2) | (HByte1 >> 4));
                tempResult[count] = (byte) (((HByte1 & 0xF) << 4) | ((HByte2 >> 2) & 0xF));
                return tempResult;
            }
        }

        // Reached when the last group is invalid in another way, such as '=' in the third place
        // followed by a non-'=' character.
        return null;
    }
}
