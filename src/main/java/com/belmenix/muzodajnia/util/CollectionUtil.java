package com.belmenix.muzodajnia.util;

import android.os.Bundle;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionUtil {

    private CollectionUtil() {}

    /**
     * True for null or empty.
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * The first element in iteration order, or null when there is none.
     */
    public static <T> T getFirst(Collection<T> collection) {
        return getElementAt(collection, 0);
    }

    /**
     * The element at the given position in iteration order, or null when the index is out of range.
     */
    public static <T> T getElementAt(Collection<T> collection, int index) {
        if (isEmpty(collection) || index < 0 || index >= collection.size()) {
            return null;
        }
        Iterator<T> iterator = collection.iterator();
        for (int i = 0; i < index; i++) {
            iterator.next();
        }
        return iterator.next();
    }

    /**
     * The bundle's keys and values, for logging.
     */
    public static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
