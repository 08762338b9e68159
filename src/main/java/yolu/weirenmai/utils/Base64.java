package yolu.weirenmai.utils;

/**
 * Base64 encoding and decoding utility.
 **/
public final class Base64 {
    // Size of the decoding table.
    private static final int ENCODE_PAD_FREE_UNUSED = 128;

    // Size of an encoded quartet.
    private static final int NIBBLE_SIZE = 4;

    // Number of characters in the encoding alphabet.
    private static final int MAX_ASCII = 64;

    // Number of bits in an octet (byte).
    private static final int BITS_PER_BYTE = 8;

    // Number of bits in a triple of octets.
    private static final int BITS_PER_TRIPLE = 24;

    // Number of leftover bits when two octets remain.
    private static final int SHIFT_SIXTEEN = 16;

    // Mask of the sign bit and everything above the low seven bits.
    private static final int SIGN_BIT_MASK = 0xffffff80;

    private static char PAD_CHAR = '=';

    // Look up table used in decoding, indexed sequentially starting at 0x00.
    private static byte[] DECODE_TABLE = null;

    // Look up table used in encoding, indexed sequentially from zero.
    private static char[] ENCODE_TABLE = null;

    // Static initializer for encoding/decoding lookup tables.
    static {
        DECODE_TABLE = new byte[ENCODE_PAD_FREE_UNUSED];
        ENCODE_TABLE = new char[MAX_ASCII];

        for (int i = 0; i < ENCODE_PAD_FREE_UNUSED; i++) {
            DECODE_TABLE[i] = (byte) 0xff;
        }

        for (int i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (int i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (int i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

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

    /**
     * Whitespace pattern.
     *
     * @param charc    input character.
     * @return true if white space, false otherwise.
     */
    private static boolean isWhitespace(char charc) {
        return (charc == ' ' || charc == '\r' || charc == '\n'
                || charc == '\t');
    }

    /**
     * PadChar pattern.
     *
     * @param charc    input character.
     * @return true if pad char, false otherwise.
     */
    private static boolean isPadChar(char charc) {
        return (charc == PAD_CHAR);
    }

    /**
     * Valid Base64 Character pattern.
     *
     * @param charc    input character.
     * @return true if valid base 64 char, false otherwise.
     */
    private static boolean isValidChar(char charc) {
        return ((charc < ENCODE_PAD_FREE_UNUSED)
                && (DECODE_TABLE[charc] != -1));
    }

    
    /**
     * Encodes binary data as Base64 text.
     *
     * @param binaryData    Array containing binaryData to encode.
     * @return Base64-encoded string.
     */
    public static String encode(byte[] binaryData) {

        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length * BITS_PER_BYTE;
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % BITS_PER_TRIPLE;
        int numberTriplets = lengthDataBits / BITS_PER_TRIPLE;
        int numberQuartets = fewerThan24bits != 0
            ? numberTriplets + 1 : numberTriplets;

        char encodedData[] = new char[numberQuartets * 4];
        byte k = 0;
        byte l = 0;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;

        int encodedIndex = 0;
        int dataIndex = 0;
        
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l  = (byte) (b2 & 0x0f);
            k  = (byte) (b1 & 0x03);

            byte val1 = ((b1 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // form integral number of 6-bit groups
        if (fewerThan24bits == 8) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
            encodedData[encodedIndex++] = PAD_CHAR;
            encodedData[encodedIndex++] = PAD_CHAR;
        } else if (fewerThan24bits == 16) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            byte val2 = ((b2 & SIGN_BIT_MASK) == 0)
                    ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
            encodedData[encodedIndex++] = PAD_CHAR;
        }

        return new String(encodedData);
    }

    /**
     * Decodes Base64 data into octects.
     *
     * @param encoded    String containing Base64 data.
     * @return Array containing decoded data.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] base64Data = encoded.toCharArray();
        
        // remove white spaces
        int len = stripWhitespace(base64Data);

        if (len % 4 != 0) {
            return null;//should be divisible by four
        }

        int numberQuadruple = (len / 4);
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[] = new byte[numberQuadruple * 3];
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1 = 0, d2 = 0, d3 = 0, d4 = 0;

        int i = 0;
        
        
        int encodedIndex = 0;
        int dataIndex = 0;

        
        int tot_len = 0;
        for (i = 0; i < numberQuadruple - 1; i++) {
            if (isValidChar(d1 = base64Data[dataIndex++]) && isValidChar(d2 = base64Data[dataIndex++])
                    && isValidChar(d3 = base64Data[dataIndex++]) && isValidChar(d4 = base64Data[dataIndex++])) {
                b1 = DECODE_TABLE[d1];
                b2 = DECODE_TABLE[d2];
                b3 = DECODE_TABLE[d3];
                b4 = DECODE_TABLE[d4];
            } else {
                return null;//if found "no data" just return null
            }

            tot_len += 3;
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | 0xf & b3 >> 2);
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        if (!isValidChar(d1 = base64Data[dataIndex++]) || !isValidChar(d2 = base64Data[dataIndex++])) {
                return null;//if found "no data" just return null
            }

        b1 = DECODE_TABLE[d1];
        b2 = DECODE_TABLE[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isValidChar(d3) || !isValidChar(d4)) {//Check if they are PAD characters
            if (isPadChar(d3) && isPadChar(d4)) {               //Two PAD e.g. 3c[Pad][Pad]
                if ((b2 & 0xf) != 0) {//last 4 bits should be zero
                    return null;
                }
                byte[] tmp = new byte[tot_len + 1];
                System.arraycopy(decodedData, 0, tmp, 0, tot_len);
                decodedData = tmp;
                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);//Two PAD characters leave one byte
            } else if (!isPadChar(d3) && isPadChar(d4)) {     //One PAD  e.g. 3cQ[Pad]
                b3 = DECODE_TABLE[d3];
                if ((b3 & 3) != 0) {//last 2 bits should be zero
                    return null;
                }
                byte[] tmp = new byte[tot_len + 2];
                System.arraycopy(decodedData, 0, tmp, 0, tot_len);
                decodedData = tmp;
                decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | 0xf & b3 >> 2);
            } else {
                return null;//an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX" where X is non a valid "no data" const
            }
        } else { //No PAD e.g 3cQl
            b3 = DECODE_TABLE[d3];
            b4 = DECODE_TABLE[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | 0xf & b3 >> 2);
            decodedData[encodedIndex++]= (byte) (b3 << 6 | b4);

        }

        return decodedData;
    }

    /**
     * Remove WhiteSpace from MIME containing encoded Base64 data.
     *
     * @param data  the char array of base64 data (with WS)
     * @return  the new (smaller) size of data
     */
    private static int stripWhitespace(char[] data) {

        if (data == null) {
            return 0;
        }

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
