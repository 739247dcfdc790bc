/*
 * Stand-in for the SDK's operating system helper factory: a helper where /proc can be read.
 */
package com.hp.lft.common;

import com.hp.lft.common.exceptions.NotSupportedOSException;

import java.io.File;

public class OSHelperFactory {
    public static OSHelper createOSHelper() throws NotSupportedOSException {
        if (!new File("/proc/self/stat").exists()) {
            throw new NotSupportedOSException("Processes cannot be read on " + System.getProperty("os.name"));
        }
        return new OSHelper();
    }
}
