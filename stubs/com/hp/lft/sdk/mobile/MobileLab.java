/*
 * Stand-in for the SDK's mobile lab connection: the lab's address comes from the system property
 * "mobileCenterAddress", and is null where it is not set.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;

import java.net.MalformedURLException;
import java.net.URL;

public class MobileLab {
    public static URL getMobileCenterAddress() throws GeneralLeanFtException, MalformedURLException {
        String address = System.getProperty("mobileCenterAddress");
        return address == null || address.isEmpty() ? null : new URL(address);
    }
}
