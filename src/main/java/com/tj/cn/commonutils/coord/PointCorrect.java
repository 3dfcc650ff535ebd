/*
 * Holds the three correction offsets behind getters and setters. All start at 0, so a correction
 * that is never set adds nothing to the converted points.
 */
package com.tj.cn.commonutils.coord;

/**
 * 点校正: plane offsets added to every converted point, x to the north, y to the east and z up
 * (metres). PointCorrectionActivity works them out as design position minus measured position
 * and the board server loads them from the config.
 */
public class PointCorrect {

    private double dlatX;
    private double dltaY;
    private double dltaZ;

    public double getDlatX() {
        return dlatX;
    }

    public void setDlatX(double dlatX) {
        this.dlatX = dlatX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public void setDltaY(double dltaY) {
        this.dltaY = dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }

    public void setDltaZ(double dltaZ) {
        this.dltaZ = dltaZ;
    }
}
