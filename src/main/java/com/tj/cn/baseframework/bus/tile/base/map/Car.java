/*
 * Holds a named vehicle's current point, heading value and drawer; the constructor gives owned
 * vehicles the roller drawable and others the roller_sys drawable.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import com.tj.cn.baseframework.R;
import com.tj.cn.baseframework.bus.tile.base.base.IDrawCar;
import com.tj.cn.baseframework.bus.tile.base.base.Roller;
import com.tj.cn.baseframework.bus.tile.base.module.Point2D;

public class Car {

    private String name;
    private Point2D curPoint;
    private IDrawCar mMachineCar;
    private float mDegress;

    private boolean isOwner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Point2D getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(Point2D curPoint) {
        this.curPoint = curPoint;
    }

    public IDrawCar getmMachineCar() {
        return mMachineCar;
    }

    public void setmMachineCar(IDrawCar mMachineCar) {
        this.mMachineCar = mMachineCar;
    }

    public float getmDegress() {
        return mDegress;
    }

    public void setmDegress(float mDegress) {
        this.mDegress = mDegress;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * The icon is chosen only here, so a later setOwner call does not change which bitmap is
     * drawn.
     */
    public Car(String name, boolean isOwner) {
        this.name = name;
        this.isOwner = isOwner;
        // Starts from a new default Point2D, so getCurPoint is never null until setCurPoint is
        // given null.
        curPoint = new Point2D();
        if (isOwner) {
            mMachineCar = new Roller(R.drawable.roller);
        } else {
            mMachineCar = new Roller(R.drawable.roller_sys);
        }
    }
}
