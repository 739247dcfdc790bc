/*
 * Stand-in for the SDK's test object description. Its properties are the getters of its
 * subclasses.
 */
package com.hp.lft.sdk;

public class Description {
}
