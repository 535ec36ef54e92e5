/*
 * Formats lists as text for logging.
 */
package com.belmenix.muzodajnia.util;

import java.util.List;

public class LogUtils {

    private LogUtils() {}

    /**
     * One element per line, each as its toString.
     */
    public static String toMultilineString(List<?> list) {
        if (list == null) {
            return "null";
        }
        StringBuilder b = new StringBuilder();
        for (Object element : list) {
            // Each element is preceded by a newline, so output starts with one and an empty list
            // gives an empty string.
            b.append('\n').append(element);
        }
        return b.toString();
    }
}
