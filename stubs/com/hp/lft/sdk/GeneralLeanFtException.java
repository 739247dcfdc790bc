/*
 * Stand-in for the SDK's general checked exception: raised by the SDK stand-ins and by the
 * SDK side of a run (the example, a test) for a failing operation.
 */
package com.hp.lft.sdk;

public class GeneralLeanFtException extends Exception {
    public GeneralLeanFtException(String message) {
        super(message);
    }

    public GeneralLeanFtException(String message, Throwable cause) {
        super(message, cause);
    }
}
