/*
 * Stand-in for the SDK's mouse utility: the sender of its operation events.
 */
package com.hp.lft.sdk.internal;

public class MouseUtilityObject {
}
