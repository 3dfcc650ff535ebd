/*
 * Maps between an antenna fix and a machine point. Cbn builds the body-to-east-north-up rotation
 * from the attitude. An2Bn rotates the installation offset into that frame and subtracts it from
 * the antenna. Param runs the same rotation backwards to derive the offset from a known antenna
 * and point.
 */
package com.tj.cn.commonutils.utils;

/**
 * 姿态转换: moves between the GNSS antenna and a point of the machine (blade, roller) with the
 * antenna's installation offsets in the body frame and the machine's attitude.
 * <p>
 * Plane coordinates go in and out as {y (east), x (north), h (up)}. The body frame is x to the
 * right, y to the front, z up; an offset tells where the antenna sits from the point, e.g.
 * {0, 1, 2}: 1 m in front of it and 2 m above it. The attitude is {rx, ry, heading} in degrees:
 * rx turns about the body x axis (front up positive), ry about the body y axis (right side down
 * positive), heading is the azimuth of the front, clockwise from north.
 */
public class SINS {

    /**
     * 天线坐标转目标点坐标
     *
     * @param An        antenna {y, x, h}
     * @param PileParam antenna offset from the point {right, front, up}
     * @param Rotate    {rx, ry, heading} (°)
     * @return point {y, x, h}
     */
    public static double[] An2Bn(double[] An, double[] PileParam, double[] Rotate) {
        double[][] c = Cbn(Rotate);
        double[] bn = new double[3];
        for (int i = 0; i < 3; i++) {
            // Row i of Cbn gives the east, north or up share of the offset. Example: heading 90
            // and level, antenna {500, 1000, 50}, offset {0, 1, 2}: the front now points east, so
            // the point is {499, 1000, 48}.
            bn[i] = An[i] - (c[i][0] * PileParam[0] + c[i][1] * PileParam[1] + c[i][2] * PileParam[2]);
        }
        return bn;
    }

    /**
     * 求安装参数: the antenna offset that takes the antenna An to the point Bn, the inverse of
     * {@link #An2Bn}.
     *
     * @param An     antenna {y, x, h}
     * @param Bn     point {y, x, h}
     * @param Rotate {rx, ry, heading} (°)
     * @return antenna offset from the point {right, front, up}
     */
    public static double[] Param(double[] An, double[] Bn, double[] Rotate) {
        double[][] c = Cbn(Rotate);
        double[] param = new double[3];
        for (int j = 0; j < 3; j++) {
            // C is a rotation, so its transpose is its inverse
            param[j] = c[0][j] * (An[0] - Bn[0]) + c[1][j] * (An[1] - Bn[1]) + c[2][j] * (An[2] - Bn[2]);
        }
        return param;
    }

    /**
     * Body to east-north-up: Rz(-heading) * Rx(rx) * Ry(ry).
     */
    private static double[][] Cbn(double[] Rotate) {
        double p = Math.toRadians(Rotate[0]);
        double r = Math.toRadians(Rotate[1]);
        double h = Math.toRadians(Rotate[2]);
        double sp = Math.sin(p), cp = Math.cos(p);
        double sr = Math.sin(r), cr = Math.cos(r);
        double sh = Math.sin(h), ch = Math.cos(h);
        // Rows are east, north and up; columns are body right, front and up. Zero attitude gives
        // the identity, so the offset then maps straight onto east, north and height.
        return new double[][]{
                {ch * cr + sh * sp * sr, sh * cp, ch * sr - sh * sp * cr},
                {-sh * cr + ch * sp * sr, ch * cp, -sh * sr - ch * sp * cr},
                {-cp * sr, sp, cp * cr}
        };
    }
}
