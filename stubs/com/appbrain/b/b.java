// Stand-in for the ad SDK's message runtime: the base type of message builders.
package com.appbrain.b;

public abstract class b {
    /** A copy of this builder. */
    public abstract b a();
}
