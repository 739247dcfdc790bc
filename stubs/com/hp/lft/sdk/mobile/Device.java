/*
 * Stand-in for the SDK's locked mobile device, a test object.
 */
package com.hp.lft.sdk.mobile;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.TestObject;

public interface Device extends TestObject {
    String getName() throws GeneralLeanFtException;
}
