/*
 * Formats a Rectangle's position and size as doubles; a 10 by 20 rectangle at (1, 2) becomes {X =
 * 1.0, Y = 2.0, Width = 10.0, Height = 20.0}.
 */
package com.hp.lft.report.internal;

import java.awt.Rectangle;

public class RectangleValuePresenter implements ObjectValuePresenter {

    @Override
    public String present(Object obj) {

        Rectangle rectangle = (Rectangle) obj;
        double x = rectangle.getX();
        double y = rectangle.getY();
        double width = rectangle.getWidth();
        double height = rectangle.getHeight();

        return String.format("{X = %s, Y = %s, Width = %s, Height = %s}", x, y, width, height);

    }
}
