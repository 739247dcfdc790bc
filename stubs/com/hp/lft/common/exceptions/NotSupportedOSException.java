/*
 * Stand-in for the SDK's error for an operating system whose processes it cannot read.
 */
package com.hp.lft.common.exceptions;

public class NotSupportedOSException extends Exception {
    public NotSupportedOSException(String message) {
        super(message);
    }
}
