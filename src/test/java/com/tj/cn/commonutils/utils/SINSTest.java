/*
 * Checks SINS.An2Bn, which takes an antenna position, a body-frame offset and three angles in
 * degrees and subtracts the rotated offset. It also checks SINS.Param, which recovers that offset.
 * Single 90° rotations fix the axis and sign conventions. The last test checks Param against An2Bn
 * for mixed angles.
 */
package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SINSTest {

    /** Facing east, level: the antenna 1 m right and 2 m ahead of the point is south-east of it. */
    @Test
    public void headingEastMovesPointBackAndLeft() {
        double[] bn = SINS.An2Bn(new double[]{100, 200, 50}, new double[]{1, 2, 3},
                new double[]{0, 0, 90});
        // At heading 90 the rotated offset is 2 east, 1 south and 3 up; subtracting it from 100,
        // 200, 50 gives 98, 201, 47.
        assertArrayEquals(new double[]{98, 201, 47}, bn, 1e-9);
    }

    /** Front raised 90°: the antenna 3 m up the mast lies 3 m behind the point. */
    @Test
    public void pitchTurnsMastBackwards() {
        double[] bn = SINS.An2Bn(new double[]{0, 0, 0}, new double[]{0, 0, 3},
                new double[]{90, 0, 0});
        // Pitched 90°, the 3 m up offset points 3 m south; subtracting it puts the point at y = 3.
        assertArrayEquals(new double[]{0, 3, 0}, bn, 1e-9);
    }

    @Test
    public void paramInvertsAn2Bn() {
        double[] an = {500123.4, 3456789.1, 56.7};
        double[] rotate = {3.5, -7.25, 213.4};
        double[] param = {-1.2, 0.8, 2.9};
        double[] bn = SINS.An2Bn(an, param, rotate);
        // Uses all three angles, with a heading past 180.
        assertArrayEquals(param, SINS.Param(an, bn, rotate), 1e-9);
    }
}
