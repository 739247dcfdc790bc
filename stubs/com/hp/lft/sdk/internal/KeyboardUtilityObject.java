/*
 * Stand-in for the SDK's keyboard utility: the sender of its operation events.
 */
package com.hp.lft.sdk.internal;

public class KeyboardUtilityObject {
}
