/*
 * Stand-in for the SDK's test object that describes itself by its application context.
 */
package com.hp.lft.sdk.internal;

import java.util.Map;

public interface ApplicationContextProvider {
    Map<String, String> getInfo();
}
