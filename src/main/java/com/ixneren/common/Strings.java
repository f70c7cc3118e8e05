/*
 * Emptiness check that treats null and the empty string alike.
 */
package com.ixneren.common;

public final class Strings {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
