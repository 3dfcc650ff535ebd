/*
 * Request body holding a task id and a car id; Gson maps both fields to JSON keys of the same
 * names through @SerializedName, matching the sample object above.
 */
package com.tj.cn.baseframework.bean;

import com.google.gson.annotations.SerializedName;

//{"taskId":26,"carId":378}
public class ReqJoinOrOutTask {

    /**
     * taskId : 26
     * carId : 378
     */

    @SerializedName("carId")
    private int carId;
    @SerializedName("taskId")
    private int taskId;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
