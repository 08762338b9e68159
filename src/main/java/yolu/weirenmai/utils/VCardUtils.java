package yolu.weirenmai.utils;

public class VCardUtils {

    private VCardUtils() {
    }

    /**
     * Keeps only the digits of a phone number and drops a leading 86 country code, so numbers
     * written with spaces, dashes or +86 compare equal. Null stays null.
     */
    public static String normalizePhone(String phone) {
        if (phone == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        String digits = sb.toString();
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
