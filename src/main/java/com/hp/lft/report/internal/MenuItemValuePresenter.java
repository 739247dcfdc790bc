/*
 * Presents a menu item as the string form of its path, returning an empty string when reading the
 * path throws GeneralLeanFtException.
 */
package com.hp.lft.report.internal;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.stdwin.MenuItem;

public class MenuItemValuePresenter implements ObjectValuePresenter {

    @Override
    public String present(Object obj) {

        try {
            return ((MenuItem)obj).getPath().toString();
        } catch (GeneralLeanFtException e) {
            e.printStackTrace();
        }

        return "";
    }
}
