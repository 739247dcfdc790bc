/*
 * Stand-in for the SDK's image utilities helper: the sender of its operation events.
 */
package com.hp.lft.sdk.internal;

public class ImageUtilsHelper {
}
