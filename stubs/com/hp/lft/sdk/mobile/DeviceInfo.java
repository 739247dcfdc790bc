/*
 * Stand-in for the SDK's information on a mobile device in the lab.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;

public class DeviceInfo {
    private final String name;

    public DeviceInfo(String name) {
        this.name = name;
    }

    public String getName() throws GeneralLeanFtException {
        return name;
    }
}
