/*
 * Produces lowercase hex MD5 digests of strings, byte arrays, and a pin combined with a salt.
 */
package yolu.weirenmai.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckCodeUtils {

    private CheckCodeUtils(){}

    //MD5 hex of the string's bytes
    public static String md5(String test){
        // The string's bytes are taken in the platform default charset.
        return md5Hex(test.getBytes());
    }

    static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5Hex(byte[] test){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(test);
            byte[] bs = messageDigest.digest();
            char chars[] = new char[2*16];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte b = bs[i];
                // The byte is sign-extended to int, so the shift is followed by a mask: for 0xA5
                // the high nibble gives 'a' and the low nibble gives '5'.
                chars[k++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[k++] = HEX_DIGITS[b & 0xf];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    //MD5 of the pin joined with the MD5 hex of the salt, if any
    public static String md5WithSalt(String pin, byte[] salt){
        if(salt != null){
            // Hashes the pin, the fixed separator and the salt's hex digest as one string; with no
            // salt the separator ends the input.
            return md5(pin + "#wrm#" + md5Hex(salt));
        }else {
            return md5(pin + "#wrm#");
        }
    }
}
