/*
 * Stand-in for the SDK's menu item base type.
 */
package com.hp.lft.sdk;

public interface MenuItemBase {
}
