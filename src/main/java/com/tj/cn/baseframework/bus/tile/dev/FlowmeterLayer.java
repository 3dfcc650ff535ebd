/*
 * Keeps the latest reading per tile pixel and its colour. It uses the same layout as
 * AllFlowmeterLayer: a flag byte set to 1 once written, then the float bits in big-endian order.
 * analysis turns a byte array into colours and leaves unflagged pixels at 0. parser overwrites one
 * pixel with the new reading instead of adding to it, and sets that pixel's colour. Failures are
 * logged and return null or false.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.FlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

public class FlowmeterLayer implements ILayer {
    private static final String TAG = "FlowmeterLayer";

    private String uuid;      //图层UUID
    private int type;             //图层类型
    private int size;             //像素点所占字节数

    private FlowmeterFieldHelper fieldHelper;


    public FlowmeterLayer(String uuid, LayerTypeEnum type, FlowmeterFieldHelper helper) {
        this.uuid = uuid;
        this.type = type.getIndex();
        this.size = type.getSize();
        this.fieldHelper = helper;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public IFieldHelper getFieldHelper() {
        return fieldHelper;
    }

    @Override
    public void setFieldHelper(IFieldHelper fieldHelper) {
        this.fieldHelper = (FlowmeterFieldHelper) fieldHelper;
    }

    @Override
    public int[] analysis(byte[] pixels) {
        int[] colors;
        try {
            //像素点个数
            int glen = pixels.length / size;
            //解析每个像素点的颜色
            colors = new int[glen];
            for (int i = 0; i < glen; i++) {
                int idx = i * size;
                //第一个字节判断是否进行过插值
                int flag = pixels[idx] & 0xff;
                if (flag != 0)//进行过插值
                {
                    // Bytes 1..4 hold the float bits with the high byte first.
                    int vcb = ((pixels[idx + 1] & 0xFF) << 24) | ((pixels[idx + 2] & 0xFF) << 16) | ((pixels[idx + 3] & 0xFF) << 8) | (pixels[idx + 4] & 0xFF);
                    float val = Float.intBitsToFloat(vcb);
                    colors[i] = fieldHelper.getColor(val);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "analysis:" + ex.getMessage());
            colors = null;
        }
        return colors;
    }

    @Override
    public boolean parser(Tile tile, int index, Object obj) {
        boolean success = false;
        try {
            int[] colors = tile.getColors();
            byte[] bytes = tile.getPixels();
            int cindex = index * size;

            //本次流量，obj为Float类型
            float val = (Float) obj;
            //流量值转byte数组
            byte[] xs = new byte[size];
            int avb = Float.floatToIntBits(val);
            //第一个字节为本次更新的插值标记
            xs[0] = 1;
            //后四个字节为本次流量的高低位字节数组
            xs[1] = (byte) ((avb >> 24) & 0xFF);
            xs[2] = (byte) ((avb >> 16) & 0xFF);
            xs[3] = (byte) ((avb >> 8) & 0xFF);
            xs[4] = (byte) (avb & 0xFF);
            // Replaces all size bytes of the pixel, so the old value is lost.
            System.arraycopy(xs, 0, bytes, cindex, size);
            colors[index] = fieldHelper.getColor(val); //颜色由本次流量决定
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return success;
    }
}
