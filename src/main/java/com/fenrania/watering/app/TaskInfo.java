package com.fenrania.watering.app;

import android.text.TextUtils;
import android.util.Log;

public class TaskInfo {
    private static final String TAG = "TaskInfo";

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getMaterial() {
        return material;
    }

    public void setMaterial(int material) {
        this.material = material;
    }

    /**
     * 材料状态
     */
    private int material;

    /**
     * 层级
     */
    private int layer;

    /**
     * The format is "material-layer"; "0-1" gives material 0 and layer 1. Extra parts are ignored.
     * Empty, missing or non-numeric parts fall back to layer 1 and material 0, including a
     * material already parsed.
     */
    public TaskInfo(String taskIno) {

        try {
            if (!TextUtils.isEmpty(taskIno)) {
                //格式->0-1
                String[] taskInos = taskIno.split("-");

                material = Integer.parseInt(taskInos[0]);
                layer = Integer.parseInt(taskInos[1]);
            } else {
                layer = 1;
                material = 0;
            }
        }catch (Exception e){
            layer = 1;
            material = 0;
            Log.e(TAG,e.getMessage() + "");
        }
    }
}
