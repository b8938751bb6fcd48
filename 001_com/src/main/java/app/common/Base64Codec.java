/*
 * Converts between bytes and standard Base64 text with the '+' and '/' alphabet and '=' padding,
 * using two lookup tables built once in the static block. decode strips whitespace in place and
 * rejects input whose remaining length is not a multiple of four or that holds an invalid
 * character. It then decodes all full groups and handles the last group separately for padding.
 * encode packs every three bytes into four characters and pads the final one or two leftover
 * bytes. Both return null on null input and an empty result on empty input.
 */
package app.common;

/**
 * @description Base64编码和解析工具类
 */
public class Base64Codec {

    /**
     * Size of DECODE_TABLE; characters at or above 128 fall outside it and are rejected by
     * isBase64Char.
     */
    public static final int BYTE_LIMIT = 128;

    public static final int ALPHABET_SIZE = 64;

    // 6bit 的 encoding 是 base64 处理 3 个 8bit
    // 24bits 其中字符需要4个
    public static final int BITS_PER_BYTE = 8;

    public static final int BITS_PER_GROUP = BITS_PER_BYTE * 3;


    public static final int HALF_GROUP = 16;

    // base64是每4个字符一组输出
    public static final int GROUP_SIZE = 4;

    // 字节符号位掩码
    public static final int SIGN_BIT_MASK = -128;

    /**
     * Maps an ASCII character to its 6-bit value, or to -1 for characters outside the alphabet,
     * including '='.
     */
    public static final byte[] DECODE_TABLE = new byte[BYTE_LIMIT];

    public static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    public static final char PAD_CHAR = '=';

    static {
        for (int i = 0; i < BYTE_LIMIT; i++) {
            DECODE_TABLE[i] = -1; // 默认将解码字符数组都置位无效字符-1
        }

        // 将简单的字符集填充到相应的解码数组
        // - ASCII 65 'A' => 0
        // - ASCII 90 'Z' => 25
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        // - ASCII 122 'z' => 51
        // - ASCII 97 'a' => 26
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) ((i - 'a') + 26);
        }

        // ASCII 57 '9' => 61
        // ASCII 48 '0' => 52
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) ((i - '0') + 52);
        }

        // ASCII 43 '+' => 62
        DECODE_TABLE['+'] = 62;

        // ASCII 47 '/' => 63
        DECODE_TABLE['/'] = 63;

        // A => 65
        int index = 0;
        for (int i = 'A'; i <= 'Z'; i++) {
            ENCODE_TABLE[index++] = (char) i;
        }
        // a => 97
        index = 26;
        for (int i = 'a'; i <= 'z' ;i ++) {
            ENCODE_TABLE[index++] = (char) i;
        }
        index = 52;
        for (int i = '0'; i <= '9'; i++) {
            ENCODE_TABLE[index++] = (char) i;
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    public static boolean isWhitespace(char octect) {
        return (octect == 0x20 /*space*/
                || octect == 0xd
                || octect == 0xa
                || octect == 0x9);
    }

    public static boolean isPadChar(char ch) {
        return (ch == PAD_CHAR);
    }

    public static boolean isBase64Char(char ch) {
        // The range check must come first, because indexing DECODE_TABLE with a character of 128
        // or more would throw.
        return (ch < BYTE_LIMIT && DECODE_TABLE[ch] != -1);
    }

    /**
     * Compacts the non-whitespace characters to the front of the array in place and returns their
     * count; entries past that count are left stale and must be ignored.
     */
    public static int stripWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }
        int src = 0;
        int dest = 0;
        int length = data.length;
        while (src < length) {
            // 跳过空白字符，其余字符前移保存
            if (!isWhitespace(data[src])) {
                data[dest++] = data[src];
            }
            src++;
        }

        return dest;
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }

        char[] chars = data.toCharArray();
        int charLen = stripWhitespace(chars);
        // Example: "TQ==" has 4 characters and passes, while "TQ=" has 3 and yields null;
        // whitespace-only input reaches the empty-array branch below.
        if (charLen % GROUP_SIZE != 0) {
            // 字符串数量非4的倍数则返回null
            return null;
        }

        int numberQuadruple = charLen / GROUP_SIZE;
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte[] decodedData = new byte[numberQuadruple * 3];

        char d1 = ' ',d2 = ' ', d3 = ' ', d4 = ' ';
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;

        // 判断集合中每个字符是否有效，有效后进行转义存储
        for (i = 0; i < numberQuadruple - 1; i++) {
            d1 = chars[dataIndex++];
            d2 = chars[dataIndex++];
            d3 = chars[dataIndex++];
            d4 = chars[dataIndex++];
            if (!isBase64Char(d1) || !isBase64Char(d2)
                    || !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;
            }

            int char1 = DECODE_TABLE[d1];
            int char2 = DECODE_TABLE[d2];
            int char3 = DECODE_TABLE[d3];
            int char4 = DECODE_TABLE[d4];
            // Four 6-bit values a, b, c, d become three bytes: a's 6 bits with b's top 2, b's low
            // 4 with c's top 4, and c's low 2 with d's 6; the byte cast drops any bits above 8.
            decodedData[encodedIndex++] = (byte) ((char1 << 2) | (char2 >> 4));
            decodedData[encodedIndex++] = (byte) (((char2 & 0xf) << 4) | ((char3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (char4 | (char3 << 6));
        }

        d1 = chars[dataIndex++];
        d2 = chars[dataIndex++];
        if (!isBase64Char(d1) || !isBase64Char(d2)) {
            return null;
        }

        byte lastChar1 = DECODE_TABLE[d1];
        byte lastChar2 = DECODE_TABLE[d2];
        d3 = chars[dataIndex++];
        d4 = chars[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {
            if (isPadChar(d3) && isPadChar(d4)) {
                // 这里校验的有待商榷
                if ((lastChar2 & 0xf) != 0) {
                    return null;
                }

                byte[] tmpDecodedData = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmpDecodedData, 0, i * 3);
                // encodedIndex equals i * 3 here, the slot right after the full groups. Example:
                // "TQ==" gives T=19 and Q=16, and (19 << 2) | (16 >> 4) = 77, the byte 'M'.
                tmpDecodedData[encodedIndex] = (byte) ((lastChar1 << 2) | (lastChar2 >> 4));

                return tmpDecodedData;
            }

            // With one pad the group yields two bytes and the low 2 bits of the third character
            // must be zero; a pad followed by a non-pad character falls through to null.
            if (!isPadChar(d3) && isPadChar(d4)) {
                byte lastChar3 = DECODE_TABLE[d3];
                // 下面是对末尾的1个填充字符的处理
                if ((lastChar3 & 3) != 0) {
                    return null;
                }
                byte[] tmpDecodedData = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmpDecodedData, 0, i * 3);
                tmpDecodedData[encodedIndex++] = (byte) ((lastChar1 << 2) | (lastChar2 >> 4));
                tmpDecodedData[encodedIndex] = (byte) ((((lastChar2 & 0xf) << 4) | ((lastChar3 >> 2) & 0xf)));
                return tmpDecodedData;
            }

            return null;
        }

        byte lastChar3 = DECODE_TABLE[d3];
        byte lastChar4 = DECODE_TABLE[d4];
        decodedData[encodedIndex++] = (byte) ((lastChar1 << 2) | (lastChar2 >> 4));
        decodedData[encodedIndex++] = (byte) ((((lastChar2 & 0xf) << 4) | ((lastChar3 >> 2) & 0xf)));
        decodedData[encodedIndex] = (byte) (lastChar4 | (lastChar3 << 6));

        return decodedData;
    }

    /**
     * 将字节数组编码为Base64字符串
     */
    public static String encode(byte[] buff) {
        char[] charArr;
        if (buff == null) {
            return null;
        }
        int numberBits = BITS_PER_BYTE * buff.length;
        if (numberBits == 0) {
            return "";
        }

        // Example: 4 input bytes are 32 bits, which gives one full triplet and tailBits 8, so the
        // output is 8 characters ending in "==".
        int tailBits = numberBits % BITS_PER_GROUP;
        int numberTriplets = numberBits / BITS_PER_GROUP;

        // 每4个char为一组，末尾不足3字节的部分也占一组
        charArr = new char[(tailBits != 0 ? numberTriplets + 1 : numberTriplets) * GROUP_SIZE];

        byte b1, b2, b3, b4, b5;
        int byteIndex = 0, charIndex = 0;
        for (int group = 0; group < numberTriplets; group++) {
            // 每次获取3个byte，然后进行编码操作
            b1 = buff[byteIndex++];
            b2 = buff[byteIndex++];
            b3 = buff[byteIndex++];
            // b2的低四位
            b4 = (byte) (b2 & 0xf);
            // b1的低2bit值 0x03 2进制为00000011
            b5 = (byte) (b1 & 0x03);

            // 右移后清除负数符号扩展带来的高位
            int saved = b1 >> 2;
            // Java shifts bytes as sign-extended ints, so a negative byte brings in ones, and XOR
            // with 0xc0 clears the two that entered the low byte. Example: b1 = -1 gives -1 >> 2 =
            // -1, and XOR 0xc0 leaves 0x3f in the low byte, which is index 63.
            if ((b1 & SIGN_BIT_MASK) != 0) { // 原值为负
                // 0xc0 11000000 (128 + 64 = 192 即为 c0)
                saved ^= 0xc0;
            }
            byte s1 = (byte) saved;

            saved = b2 >> 4;
            if ((b2 & SIGN_BIT_MASK) != 0) { // 原值为负
                saved ^= 0xf0;
            }
            byte s2 = (byte) saved;

            byte s3;
            // The same idea for a 6-bit shift: XOR 0xfc clears the six sign bits and leaves b3's
            // top two bits as 0 to 3.
            if ((b3 & SIGN_BIT_MASK) == 0) { //原值为非负，则直接右移
                s3 = (byte) (b3 >> 6);
            } else {
                // 0xfc == 11111100
                s3 = (byte) (b3 >> 6 ^ 0xfc);
            }

            // Example: "Man" is 77, 97, 110; the indices 19, (1 << 4) | 6 = 22, (1 << 2) | 1 = 5
            // and 110 & 63 = 46 give "TWFu".
            charArr[charIndex++] = ENCODE_TABLE[s1];
            charArr[charIndex++] = ENCODE_TABLE[b5 << 4 | s2];
            charArr[charIndex++] = ENCODE_TABLE[b4 << 2 | s3];
            charArr[charIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // 针对末尾1字节的处理
        if (tailBits == 8) {
            b1 = buff[byteIndex];
            b2 = (byte) (b1 & 0x03);

            //s1
            int saved = b1 >> 2;
            if ((b1 & SIGN_BIT_MASK) != 0) {
                saved ^= 0xc0;
            }
            byte s1 = (byte) saved;

            //s2
            int s2 = (b2 << 4);
            charArr[charIndex++] = ENCODE_TABLE[s1];
            charArr[charIndex++] = ENCODE_TABLE[s2];
            charArr[charIndex++] = PAD_CHAR;
            charArr[charIndex++] = PAD_CHAR;
        }

        // 针对末尾2字节的处理
        if (tailBits == 16) {
            b1 = buff[byteIndex++];
            b2 = buff[byteIndex];
            b3 = (byte) (b2 & 0x0f); //低4bits的值
            b4 = (byte) (b1 & 0x03);

            int saved = b1 >> 2;
            // 负数则清除符号扩展的高位
            if ((b1 & SIGN_BIT_MASK) != 0) {
                saved ^= 0xc0;
            }
            byte s1 = (byte) saved;

            saved = b2 >> 4;
            if ((b2 & SIGN_BIT_MASK) != 0) { // 负数则清除符号扩展的高位
                saved ^= 0xf0;
            }
            byte s2 = (byte) saved;

            int s3 = (b3 << 2);

            charArr[charIndex++] = ENCODE_TABLE[s1];
            charArr[charIndex++] = ENCODE_TABLE[s2 | (b4 << 4)];
            charArr[charIndex++] = ENCODE_TABLE[s3];
            charArr[charIndex++] = PAD_CHAR;
        }

        return new String(charArr);
    }

    public static final boolean URL_SAFE = false;
}
