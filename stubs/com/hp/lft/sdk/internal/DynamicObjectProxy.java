/*
 * Stand-in for the SDK's proxy of a native object of the application under test.
 */
package com.hp.lft.sdk.internal;

public class DynamicObjectProxy {
    private final Object proxyId;

    public DynamicObjectProxy(Object proxyId) {
        this.proxyId = proxyId;
    }

    public Object getProxyId() {
        return proxyId;
    }
}
