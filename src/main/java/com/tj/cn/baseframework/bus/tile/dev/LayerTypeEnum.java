/*
 * Lists the layer kinds, each with an index, a byte size per pixel and a display label. An index
 * map is built once when the enum loads, and lookups go through it.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import java.util.HashMap;

public enum LayerTypeEnum {
    ALLFLOWMETER(0, 5, "总洒水量"),
    FLOWMETER(1, 5, "单次洒水量");

    private static HashMap<Integer, LayerTypeEnum> mMap = new HashMap<>();

    static {
        for (LayerTypeEnum m : values()) {
            mMap.put(m.getIndex(), m);
        }
    }

    /**
     * An unknown index, such as 7, falls back to ALLFLOWMETER.
     */
    public static LayerTypeEnum int2Mode(int mode) {
        if (mMap.containsKey(mode))
            return mMap.get(mode);
        else
            return ALLFLOWMETER;
    }

    private int index;
    private String msg;
    private int size;

    public int getIndex() {
        return index;
    }

    /**
     * The map keys are fixed when the class loads, so changing the index here does not move the
     * constant to its new key.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    LayerTypeEnum(int index, int size, String msg) {
        this.index = index;
        this.size = size;
        this.msg = msg;
    }


    public static String[] toArray() {
        int length = LayerTypeEnum.values().length;
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            // Looks up indexes 0 to length-1, so the indexes must run contiguously from 0, or get
            // returns null and this throws NullPointerException.
            names[i] = mMap.get(i).getMsg();
        }
        return names;

    }
}
