/*
 * Copies an array into a new ArrayList that can grow, unlike Arrays.asList.
 */
package yolu.tools.utils;

import java.util.ArrayList;
import java.util.Arrays;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> ArrayList<T> toList(T[] array) {
        return new ArrayList<T>(Arrays.asList(array));
    }
}
