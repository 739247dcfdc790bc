/*
 * Formats a Point with double coordinates, so a point at (3, 4) becomes {X = 3.0, Y = 4.0}.
 */
package com.hp.lft.report.internal;

import java.awt.Point;

public class PointValuePresenter implements ObjectValuePresenter {

    @Override
    public String present(Object argument) {

        Point point = (Point)argument;
        double x = point.getX();
        double y = point.getY();
        return String.format("{X = %s, Y = %s}", x, y);
    }
}
