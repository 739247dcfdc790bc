/*
 * Stand-in for the SDK's test object: an object of the application under test, found by its
 * description under its parent.
 */
package com.hp.lft.sdk;

public interface TestObject {
    Description getDescription() throws GeneralLeanFtException;

    TestObject getParent();

    String getDisplayName();
}
