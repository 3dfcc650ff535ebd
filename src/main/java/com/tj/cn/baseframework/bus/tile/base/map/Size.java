/*
 * Integer width and height pair; it counts as empty when either side is zero, and add() sums two
 * sizes component by component.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

public class Size {
    private int _x;
    private int _y;

    public Size(int x, int y) {
        _x = x;
        _y = y;
    }

    public int getWidth() {
        return _x;
    }

    public int getHeight() {
        return _y;
    }

    public boolean isEmpty() {
        return (_x == 0 || _y == 0);
    }

    public static Size add(Size size1, Size size2) {
        return new Size(size1.getWidth() + size2.getWidth(), size1.getHeight() + size2.getHeight());
    }

}
