/*
 * Stand-in for the SDK's description of a mobile device to lock.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.Description;

public class DeviceDescription extends Description {
    private final String name;

    public DeviceDescription(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
