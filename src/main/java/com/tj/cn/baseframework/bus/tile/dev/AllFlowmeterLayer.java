/*
 * Keeps a running total per tile pixel and a colour from the field helper. Each pixel takes size
 * bytes (5 for both enum types): a flag byte that is nonzero once written, then the float's IEEE
 * bits in big-endian order. analysis decodes a whole byte array into colours, leaving 0 for
 * unflagged pixels. parser adds a new reading to one pixel's stored total, writes the bytes back
 * into the tile and recolours that pixel. Failures are logged and give null or false.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.AllFlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

public class AllFlowmeterLayer implements ILayer {
    private static final String TAG = "AllFlowmeterLayer";

    private String uuid;      //图层UUID
    private int type;             //图层类型
    private int size;             //像素点所占字节数

    private AllFlowmeterFieldHelper fieldHelper;


    public AllFlowmeterLayer(String uuid, LayerTypeEnum type, AllFlowmeterFieldHelper helper) {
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
        this.fieldHelper = (AllFlowmeterFieldHelper) fieldHelper;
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
                    // Big-endian assembly of bytes 1..4. For example, 0x3F 0x80 0x00 0x00 decodes
                    // to 1.0f.
                    int cvb = ((pixels[idx + 1] & 0xFF) << 24) | ((pixels[idx + 2] & 0xFF) << 16) | ((pixels[idx + 3] & 0xFF) << 8) | (pixels[idx + 4] & 0xFF);
                    float cv = Float.intBitsToFloat(cvb);
                    colors[i] = fieldHelper.getColor(cv);
                }
            }
        } catch (Exception ex) {
            // Any exception, such as an index past the array end, discards the whole colour array
            // and returns null.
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
            // Byte offset of the pixel: pixel 3 with size 5 starts at byte 15.
            int cindex = index * size;


            //从bytes中解析累计流量值
            //第一个字节解析插值标记位
            int flag = bytes[cindex] & 0xff;
            // An unflagged pixel counts as a zero total, so its first reading becomes its total.
            float cev = 0;
            if (flag != 0)//进行过插值
            {
                //从第二个字节计算float类型的累计流量，注意高低位
                int cevb = ((bytes[cindex + 1] & 0xFF) << 24) | ((bytes[cindex + 2] & 0xFF) << 16) | ((bytes[cindex + 3] & 0xFF) << 8) | (bytes[cindex + 4] & 0xFF);
                cev = Float.intBitsToFloat(cevb);
            }


            //本次流量，obj为Float类型
            float val = (Float) obj;
            //更新累计流量
            float acv = cev + val;
            //累计流量转byte数组
            byte[] xs = new byte[size];
            int avb = Float.floatToIntBits(acv);
            //第一个字节为本次更新的插值标记
            xs[0] = 1;
            //后四个字节为本次更新累计流量的高低位字节数组
            xs[1] = (byte) ((avb >> 24) & 0xFF);
            xs[2] = (byte) ((avb >> 16) & 0xFF);
            xs[3] = (byte) ((avb >> 8) & 0xFF);
            xs[4] = (byte) (avb & 0xFF);
            // Writes in place into the tile's own pixel array. Any bytes past the fifth are zeroed
            // when size is larger than 5.
            System.arraycopy(xs, 0, bytes, cindex, size);
            colors[index] = fieldHelper.getColor(val); //颜色由本次流量决定
            success = true;
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }
        return success;
    }


    /**
     * Reads the four bytes from the pixel's first byte, flag included, as a big-endian int.
     * Returns 0 if the read throws.
     */
    public int parserCount(Tile tile, int index) {
        int count = 0;
        try {
            byte[] bytes = tile.getPixels();
            int cindex = index * size;
            count = ((bytes[cindex] & 0xFF) << 24) | ((bytes[cindex + 1] & 0xFF) << 16) | ((bytes[cindex + 2] & 0xFF) << 8) | (bytes[cindex + 3] & 0xFF);
        } catch (Exception ex) {
            Log.e(TAG, "parser:" + ex.getMessage());
        }

        return count;
    }

}
