/*
 * Stand-in for the SDK's browser factory: the sender of its operation events.
 */
package com.hp.lft.sdk.internal.web;

public class BrowserSender {
}
