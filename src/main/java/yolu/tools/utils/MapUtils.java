package yolu.tools.utils;

import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /**
     * the first key, in the map's iteration order, whose value equals value; null if none
     */
    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            V v = entry.getValue();
            if (v == null ? value == null : v.equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
