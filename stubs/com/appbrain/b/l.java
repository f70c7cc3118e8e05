// Stand-in for the ad SDK's message runtime: the base type of generated message builders.
package com.appbrain.b;

public abstract class l extends b {
    /** A copy of this builder. */
    public abstract l b();

    /** The built message. */
    public abstract t c();
}
