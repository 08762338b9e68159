package yolu.tools.utils;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * true for null or ""
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * null-safe equality: two nulls are equal
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * like equals, except that null and "" count as equal
     */
    public static boolean isEqual(String a, String b) {
        return nullToEmpty(a).equals(nullToEmpty(b));
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Joins the parts that are neither null nor empty, e.g. join(", ", "a", null, "b") gives "a, b";
     * with no such part the result is "".
     */
    public static String join(String separator, String... parts) {
        return join(separator, Arrays.asList(parts));
    }

    /**
     * join(String, String...) over a list
     */
    public static String join(String separator, List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * The text in Unicode composed form (NFC), so one character always has one encoding; null gives "".
     */
    public static String normalize(String s) {
        return Normalizer.normalize(nullToEmpty(s), Normalizer.Form.NFC);
    }

    /**
     * Trims the text and folds each run of whitespace into a single space; null gives "".
     */
    public static String formatText(String s) {
        return nullToEmpty(s).trim().replaceAll("\\s+", " ");
    }

    /**
     * a request parameter value: trimmed, with null sent as ""
     */
    public static String toParamValue(String s) {
        return nullToEmpty(s).trim();
    }
}
