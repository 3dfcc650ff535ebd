/*
 * Colours a value green (0xFF00FF00) when it is at or above the target set through
 * setmTargetValue, and red (0xFFFF0000) otherwise; the target starts at 0.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.util.Log;

/**
 * 密压实体图层辅助类
 */
public class FlowmeterFieldHelper implements IFieldHelper  {

    private static final String TAG = "FlowmeterFieldHelper";

    private float mTargetValue;

    public void setmTargetValue(float mTargetValue) {
        this.mTargetValue = mTargetValue;
    }

    @Override
    public int getColor(Object value) {
        int color = 0xFFFF0000;
        try {

            // The cast needs a boxed Float; any other type throws ClassCastException, which is
            // caught and leaves the colour red.
            if((float)value>=mTargetValue){
                color = 0xFF00FF00;
            }else{
                color = 0xFFFF0000;
            }


        } catch (Exception e) {
            Log.e(TAG, ""+e.getMessage());
        }


        return color;
    }
}
