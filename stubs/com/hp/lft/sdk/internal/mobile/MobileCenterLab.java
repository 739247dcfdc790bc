/*
 * Stand-in for the SDK's mobile lab: the sender of its operation events.
 */
package com.hp.lft.sdk.internal.mobile;

public class MobileCenterLab {
}
