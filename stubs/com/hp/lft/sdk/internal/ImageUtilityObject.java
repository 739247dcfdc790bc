/*
 * Stand-in for the SDK's image utility: the sender of its operation events.
 */
package com.hp.lft.sdk.internal;

public class ImageUtilityObject {
}
