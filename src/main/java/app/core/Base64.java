/*
 * Converts between byte arrays and standard Base64 text that uses the '+' and '/' alphabet with
 * '=' padding. A static block fills a 128-entry reverse table and a 64-entry forward table before
 * any call. decode and isValidBase64Char index the reverse table, and encode indexes the forward
 * one. decode first squeezes whitespace out of a char copy via stripWhitespace, then turns each
 * four-character group into three bytes, trimming the result when the last group is padded.
 * Malformed input makes decode return null; encode always emits whole four-character groups.
 */
package app.core;

public final class Base64 {
    public static final boolean WEB_SAFE = false;
    public static final int BITS_PER_GROUP = 24;
    public static final int CHARS_PER_GROUP = 4;
    public static final int BYTE_BITS = 8;
    /**
     * Compared against the leftover bit count in encode: 16 leftover bits means two trailing
     * bytes.
     */
    public static final int NIBBLE_BITS = 16;
    public static final int ASCII_SIZE = 128;
    public static final int ALPHABET_SIZE = 64;
    /**
     * As an int this is 0xFFFFFF80, so (b & SIGN_BIT_MASK) != 0 exactly when byte b is negative,
     * which is the case where b >> n sign-extends.
     */
    public static final int SIGN_BIT_MASK = -128;
    public static final char PAD_CHAR = '=';
    /**
     * Indexed by a char below 128; -1 marks a character outside the alphabet, and that includes
     * '=', so padding is detected separately by isPadChar.
     */
    public static final byte[] DECODE_TABLE = new byte[ASCII_SIZE];
    public static final char[] ENCODE_TABLE = new char[ALPHABET_SIZE];

    // 静态初始化代码
    static {
        // 初始化全部为 -1（无效字符）
        for (int i = 0; i < ASCII_SIZE; i++) {
            DECODE_TABLE[i] = -1;
        }
        // A-Z
        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        // a-z
        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        // 0-9
        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        // + / (标准 Base64)
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // 编码表同样处理
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    // decode 方法
    public static byte[] decode(String data) {
        if (data == null) return null;

        char[] chars = data.toCharArray();
        // Compaction happens inside the char copy, so only chars[0..len) is meaningful afterwards.
        int len = stripWhitespace(chars);

        // Counted after whitespace removal, so "TQ ==" passes (4 chars) while "TQ=" yields null.
        if (len % CHARS_PER_GROUP != 0) return null;
        int numberQuadruple = len / CHARS_PER_GROUP;
        if (numberQuadruple == 0) return new byte[0];
        // Upper bound of three bytes per group; the padded cases below copy into a shorter array.
        byte[] decodedData = new byte[numberQuadruple * 3];

        int i = 0;
        int ndx = 0;
        int encodedIndex = 0;

        // 处理除最后一组外的所有四字符组
        for (; i < numberQuadruple - 1; i++) {
            char ch0 = chars[ndx++], ch1 = chars[ndx++];
            char ch2 = chars[ndx++], ch3 = chars[ndx++];

            if (!isValidBase64Char(ch0) || !isValidBase64Char(ch1) ||
                    !isValidBase64Char(ch2) || !isValidBase64Char(ch3)) {
                return null;
            }

            byte[] map = DECODE_TABLE;
            byte b0 = map[ch0];
            byte b1 = map[ch1];
            byte b2 = map[ch2];
            byte b3 = map[ch3];

            // The three output bytes are 6+2, 4+4 and 2+6 bits of the four 6-bit values; table
            // values are 0..63, so the right shifts never sign-extend.
            decodedData[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
            decodedData[encodedIndex++] = (byte) (((b1 & 0xf) << 4) |
                    ((b2 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) ((b2 << 6) | b3);
        }

        // After the loop, i equals numberQuadruple - 1 and encodedIndex equals i * 3, so the sizes
        // and offsets below rely on both.
        char ch0 = chars[ndx++], ch1 = chars[ndx++];
        char ch2 = chars[ndx++], ch3 = chars[ndx++];
        if (isValidBase64Char(ch0) && isValidBase64Char(ch1)) {
            if (isValidBase64Char(ch2) && isValidBase64Char(ch3)) {
                byte b0 = DECODE_TABLE[ch0];
                byte b1 = DECODE_TABLE[ch1];
                byte b2 = DECODE_TABLE[ch2];
                byte b3 = DECODE_TABLE[ch3];
                decodedData[encodedIndex++] = (byte) ((b0 << 2) | (b1 >> 4));
                decodedData[encodedIndex++] =
                        (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                decodedData[encodedIndex++] = (byte) ((b2 << 6) | b3);
                return decodedData;
            } else if (isPadChar(ch2) && isPadChar(ch3)) {
                byte b0 = DECODE_TABLE[ch0];
                byte b1 = DECODE_TABLE[ch1];
                // One output byte uses only the top two bits of b1, so nonzero low bits are
                // rejected; e.g. "TQ==" gives T=19, Q=16, (19<<2)|(16>>4) = 77.
                if ((b1 & 0xf) != 0) return null;
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) ((b0 << 2) | (b1 >> 4));
                return tmp;
            } else if (isValidBase64Char(ch2) && isPadChar(ch3)) {
                byte b0 = DECODE_TABLE[ch0];
                byte b1 = DECODE_TABLE[ch1];
                byte b2 = DECODE_TABLE[ch2];
                // Two output bytes use only the top four bits of b2, so its low two bits must be
                // zero.
                if ((b2 & 0x3) != 0) return null;
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) ((b0 << 2) | (b1 >> 4));
                tmp[encodedIndex + 1] =
                        (byte) (((b1 & 0xf) << 4) | ((b2 >> 2) & 0xf));
                return tmp;
            } else {
                return null;
            }
        }
        // Reached when either of the first two characters of the last group is outside the
        // alphabet, '=' included.
        return null;
    }

    // encode 方法
    public static String encode(byte[] data) {
        if (data == null) return null;

        int lengthDataBits = data.length * BYTE_BITS;
        if (lengthDataBits == 0) return "";

        int fewerThan24bits = lengthDataBits % BITS_PER_GROUP;
        int numTriplets = lengthDataBits / BITS_PER_GROUP;
        // Output length is ceil(bytes/3)*4; e.g. 2 bytes give 16 bits, numTriplets 0, leftover 16,
        // so 4 chars.
        int numEncodedChars = fewerThan24bits != 0 ?
                (numTriplets + 1) * CHARS_PER_GROUP : numTriplets * CHARS_PER_GROUP;
        char[] encodedData = new char[numEncodedChars];

        int nextItem = 0;
        int encodedIndex = 0;
        char k, l, m, n;
        for (int i = 0; i < numTriplets; i++) {
            byte b0 = data[nextItem++];
            byte b1 = data[nextItem++];
            byte b2 = data[nextItem++];

            byte val1 = (byte) (b0 & 0x3);
            byte val2 = (byte) ((b1 & 0xF));
            byte val4 = (byte) (b0 >> 2);
            // For a negative b0, b0 >> 2 fills the top two bits with ones; XOR 0xC0 clears them.
            // E.g. b0 = 0xFF: (byte)(-1 >> 2) is -1, and -1 ^ 0xC0 cast to byte is 63, which gives
            // '/'.
            k = ENCODE_TABLE[(byte) ((b0 & SIGN_BIT_MASK) != 0 ?
                    (val4 ^ 0xC0) : val4)];

            byte temp2 = (byte) (b1 >> 4);
            // The same sign correction for a 4-bit shift: XOR 0xf0 clears the four copied sign
            // bits.
            byte val5 = (byte) ((b1 & SIGN_BIT_MASK) != 0 ? (temp2 ^ 0xf0) : temp2);
            l = ENCODE_TABLE[(byte) ((val1 << 4) | val5)];

            byte val6 = (byte) (b2 >> 6);
            // XOR 0xfc leaves only the top two bits of b2 after the 6-bit shift.
            m = ENCODE_TABLE[(byte) ((val2 << 2) | ((b2 & SIGN_BIT_MASK) == 0 ?
                    val6 : (val6 ^ 0xfc)))];

            n = ENCODE_TABLE[b2 & 0x3F];
            encodedData[encodedIndex++] = k;
            encodedData[encodedIndex++] = l;
            encodedData[encodedIndex++] = m;
            encodedData[encodedIndex++] = n;
        }

        // One trailing byte gives two characters plus "==".
        if (fewerThan24bits == BYTE_BITS) {
            byte b0 = data[numTriplets * 3 + 0];
            byte b1 = (byte) (b0 & 0x3);
            byte temp = (byte) (b0 >> 2);
            char c0 = ENCODE_TABLE[(byte) ((b0 & SIGN_BIT_MASK) != 0 ?
                    (temp ^ 0xC0) : temp)];
            encodedData[encodedIndex++] = c0;
            encodedData[encodedIndex++] = ENCODE_TABLE[(byte) (b1 << 4)];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == NIBBLE_BITS) {
            byte b0 = data[numTriplets * 3 + 0];
            byte b1 = data[numTriplets * 3 + 1];
            byte b2 = (byte) (b1 & 0xF);
            byte b3 = (byte) (b0 & 0x3);
            byte temp1 = (byte) (b0 >> 2);
            byte c0 = (byte) ((b0 & SIGN_BIT_MASK) != 0 ?
                    (temp1 ^ 0xC0) : temp1);

            byte temp2 = (byte) (b1 >> 4);
            byte b4 = (byte) ((b1 & SIGN_BIT_MASK) != 0 ?
                    (temp2 ^ 0xf0) : temp2);

            encodedData[encodedIndex++] = ENCODE_TABLE[c0];
            encodedData[encodedIndex++] = ENCODE_TABLE[(byte) ((b3 << 4) | b4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(byte) (b2 << 2)];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    public static boolean isValidBase64Char(char ch) {
        // The range test must come first, otherwise characters at or above 128 would index past
        // the table.
        return ch < ASCII_SIZE && DECODE_TABLE[ch] != -1;
    }

    public static boolean isWhitespace(char ch) {
        // Only these four characters are stripped; any other whitespace remains and then fails
        // validation in decode.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    public static boolean isPadChar(char ch) {
        return ch == PAD_CHAR;
    }

    /**
     * Shifts the kept characters to the front of the caller's array and returns their count; the
     * tail keeps stale data, and null gives 0.
     */
    public static int stripWhitespace(char[] data) {
        if (data == null) return 0;
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
