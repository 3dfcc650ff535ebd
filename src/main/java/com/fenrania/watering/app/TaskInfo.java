/*
 * Parses a task string of the form "material-layer", such as "0-1", into two ints, and falls back
 * to layer 1 and material 0 when the string is empty or cannot be parsed.
 */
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

    public TaskInfo(String taskInfo) {

        try {
            if (!TextUtils.isEmpty(taskInfo)) {
                //格式->0-1
                String[] parts = taskInfo.split("-");

                // For "2-3", split gives ["2","3"], so material becomes 2 and layer becomes 3.
                material = Integer.parseInt(parts[0]);
                layer = Integer.parseInt(parts[1]);
            } else {
                layer = 1;
                material = 0;
            }
        }catch (Exception e){
            // Input "3" sets material to 3, then parts[1] throws, so both fields are reset here; a
            // non-number throws NumberFormatException and ends the same way.
            layer = 1;
            material = 0;
            // Adding "" turns a null exception message into the text "null" before it is logged.
            Log.e(TAG,e.getMessage() + "");
        }
    }
}
