/*
 * Stand-in for the SDK's result of locating an image in a test object.
 */
package com.hp.lft.sdk.internal;

import java.awt.Point;

public class BitmapFindLocationResultObject {
    private final Point foundPoint;
    private final int actualSimilarity;

    public BitmapFindLocationResultObject(Point foundPoint, int actualSimilarity) {
        this.foundPoint = foundPoint;
        this.actualSimilarity = actualSimilarity;
    }

    public Point getFoundPoint() {
        return foundPoint;
    }

    public int getActualSimilarity() {
        return actualSimilarity;
    }
}
