/*
 * Base class that answers yes to reporting crashes; subclasses can override that answer.
 */
package com.ixneren.common.android;

/** The string settings used when an app gives none of its own. */
public class DefaultStringUtil {
    public boolean shouldReportCrashes() {
        return true;
    }
}
