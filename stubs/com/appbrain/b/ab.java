// Stand-in for the ad SDK's message runtime: thrown when a message is built without its required fields.
package com.appbrain.b;

public class ab extends RuntimeException {
}
