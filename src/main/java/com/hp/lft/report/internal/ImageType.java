/*
 * Kinds of stored image: Snapshots or User.
 */
package com.hp.lft.report.internal;

public enum ImageType {
    Snapshots,
    User
}
