/*
 * Stand-in for the SDK's replay error: an operation on a test object that failed to run.
 */
package com.hp.lft.sdk;

public class GeneralReplayException extends GeneralLeanFtException {
    public GeneralReplayException(String message) {
        super(message);
    }
}
