// Stand-in for the ad SDK's message runtime: an immutable byte string.
package com.appbrain.b;

public final class d {
    /** The empty byte string. */
    public static final d a = new d();
}
