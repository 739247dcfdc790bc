/*
 * Stand-in for the SDK's item of a container test object (a list or table item).
 */
package com.hp.lft.sdk.internal;

public interface ContainerItem {
    String getTextRepresentation();

    Object getIdentifier();
}
