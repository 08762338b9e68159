package yolu.weirenmai.utils;

import java.util.regex.Pattern;

import yolu.tools.utils.StringUtils;

/**
 * Text checks for profile fields. The character classes follow the messages the validators in
 * WrmProfileCheckUtils show on failure.
 */
public class TextFilterFactory {

    // Chinese characters, English letters and spaces
    private static final Pattern CHINESE_OR_LETTERS = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z ]+");

    // Chinese, English, digits, Chinese and English brackets, English comma, space, &, - and ‘
    private static final Pattern TITLE = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9（）(), &\\-‘']+");

    private static final Pattern DIGITS_AND_DASHES = Pattern.compile("[0-9\\-]+");

    private TextFilterFactory() {
    }

    /**
     * Trims the text and turns every run of blanks (full-width ones too) into one space. Null
     * stays null.
     */
    public static String normalizeSpaces(String text) {
        return text == null ? null : StringUtils.formatText(text.replace('\u3000', ' '));
    }

    public static boolean isChineseOrLetters(String text) {
        return text != null && CHINESE_OR_LETTERS.matcher(text).matches();
    }

    public static boolean isValidTitle(String text) {
        return text != null && TITLE.matcher(text).matches();
    }

    public static boolean isDigitsAndDashes(String text) {
        return text != null && DIGITS_AND_DASHES.matcher(text).matches();
    }
}
