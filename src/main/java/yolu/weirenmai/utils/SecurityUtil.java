package yolu.weirenmai.utils;

/**
 * Stand-in: the links' content is encoded by a scheme that is not available here, so decrypt
 * decodes nothing and hands its input back unchanged.
 */
public class SecurityUtil {

    private SecurityUtil() {
    }

    public static String decrypt(String text) {
        return text;
    }
}
