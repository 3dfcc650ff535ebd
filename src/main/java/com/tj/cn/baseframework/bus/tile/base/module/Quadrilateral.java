/*
 * Holds four corner points and a float value read from a database cursor row. Static helpers pack
 * the four corners into a 64-byte big-endian array and read such an array back into eight doubles.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;

public class Quadrilateral{
	
	public Point2D pt1 = new Point2D();
	public Point2D pt2 = new Point2D();
	public Point2D pt3 = new Point2D();
	public Point2D pt4 = new Point2D();
	public float value;


    /**
     * Expects the row to hold the X and Y of each corner in columns 0 to 7, from pt1 to pt4, and
     * the value in column 8.
     */
    public void fromDdCursor(Cursor cur,IFieldHelper fieldHelper)
    {
        pt1.setX(cur.getDouble(0));
        pt1.setY(cur.getDouble(1));
        
        pt2.setX(cur.getDouble(2));
        pt2.setY(cur.getDouble(3));
        
        pt3.setX(cur.getDouble(4));
        pt3.setY(cur.getDouble(5));
        
        pt4.setX(cur.getDouble(6));
        pt4.setY(cur.getDouble(7));
        
        value = cur.getFloat(8);

    }
    
    /**
     * Writes the IEEE bits of each double most significant byte first at offset i * 8, in the
     * order pt1.x, pt1.y through pt4.y, so the buffer is exactly 8 × 8 = 64 bytes.
     */
    public static byte[]  doubleToBytes(Point2D pt1,Point2D pt2,Point2D pt3,Point2D pt4)
   {



    byte[] writeBuffer = new byte[64];

    double[] ds = {pt1.getX(),pt1.getY(),pt2.getX(),pt2.getY(),pt3.getX(),pt3.getY(),pt4.getX(),pt4.getY()};

    long v;
    for(int i = 0;i<ds.length;i++) {
        v = Double.doubleToLongBits(ds[i]);
        writeBuffer[i*8] = (byte) (v >>> 56);
        writeBuffer[i*8+1] = (byte) (v >>> 48);
        writeBuffer[i*8+2] = (byte) (v >>> 40);
        writeBuffer[i*8+3] = (byte) (v >>> 32);
        writeBuffer[i*8+4] = (byte) (v >>> 24);
        writeBuffer[i*8+5] = (byte) (v >>> 16);
        writeBuffer[i*8+6] = (byte) (v >>>  8);
        writeBuffer[i*8+7] = (byte) (v >>>  0);
    }
    return writeBuffer;
   }

    public static double[] bytesToDouble(byte[] readBuffer)
    {
        // Reverses doubleToBytes, so the buffer needs at least 64 bytes. Each byte after the first
        // is masked with 255 so its sign does not spread into higher bits.
        double[] ret = new double[8];
        long value;
        for(int i = 0;i<ret.length;i++) {
            value = (((long)readBuffer[i*8] << 56) +
                    ((long)(readBuffer[i*8+1] & 255) << 48) +
                    ((long)(readBuffer[i*8+2] & 255) << 40) +
                    ((long)(readBuffer[i*8+3] & 255) << 32) +
                    ((long)(readBuffer[i*8+4] & 255) << 24) +
                    ((readBuffer[i*8+5] & 255) << 16) +
                    ((readBuffer[i*8+6] & 255) <<  8) +
                    ((readBuffer[i*8+7] & 255) <<  0));
            ret[i] = Double.longBitsToDouble(value);
        }
        return ret;
    }





}
