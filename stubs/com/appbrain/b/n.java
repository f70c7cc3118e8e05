// Stand-in for the ad SDK's message runtime: maps an enum's wire number to its constant.
package com.appbrain.b;

public interface n<T> {
    T a(int number);
}
