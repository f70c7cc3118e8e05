/*
 * Static get and set for one shared DefaultStringUtil; get returns null before any set.
 */
package com.ixneren.common.android;

public final class StringUtilHolder {
    private static DefaultStringUtil stringUtil;

    public static void set(DefaultStringUtil util) {
        stringUtil = util;
    }

    public static DefaultStringUtil get() {
        return stringUtil;
    }
}
