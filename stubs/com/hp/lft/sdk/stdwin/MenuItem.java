/*
 * Stand-in for the SDK's standard Windows menu item.
 */
package com.hp.lft.sdk.stdwin;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.MenuItemBase;

public class MenuItem implements MenuItemBase {
    private final String path;

    public MenuItem(String path) {
        this.path = path;
    }

    public String getPath() throws GeneralLeanFtException {
        return path;
    }
}
