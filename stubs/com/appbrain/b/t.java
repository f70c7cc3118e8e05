// Stand-in for the ad SDK's message runtime: the type of a built message.
package com.appbrain.b;

public interface t {
}
