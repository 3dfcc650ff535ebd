/*
 * Wraps five task endpoints of an HTTP backend, each as a method that builds a string parameter
 * map, puts it with a relative URL into an HttpWrapper and passes it to the inherited request
 * method, which reports back through the given HttpCallback. Create, join and out send the
 * caller's text unchanged under one parameter named JSON, while close sends named fields. The
 * wrapper constructor gets 4 for the first three calls and 9 for close and list. No state is kept
 * between calls beyond what the superclass holds.
 */
package com.tj.cn.baseframework.bus.sensor.expand.task;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class TaskServer extends HttpServer {

    private static final String TAG = "TaskServer";

    public TaskServer(@NonNull String sensorKey, ConnectionParam param) {
        super(sensorKey, param);
    }

    /**
     * The taskInfo string is neither parsed nor checked here; it goes out whole as the JSON
     * parameter.
     */
    public void TaskCreate(String taskInfo, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("JSON", taskInfo);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/dam/Task/create");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    public void TaskJoin(String id, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("JSON", id);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/dam/TaskCarRecord/joinrecord");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    public void TaskOut(String taskInfo, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("JSON", taskInfo);
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/dam/TaskCarRecord/outrecord");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    /**
     * The task id and the user go as two separate parameters, id and checkman.
     */
    public void TaskClose(String id, String user, HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("checkman", user);
        HttpWrapper wrapper = new HttpWrapper(9);
        wrapper.setUrl("/dam/Task/closetask");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }

    public void TaskList(HttpCallback callBack) {
        Map<String, String> map = new HashMap<>();
        HttpWrapper wrapper = new HttpWrapper(9);
        // The status filter sits in the URL query string, so the parameter map sent with it stays
        // empty.
        wrapper.setUrl("/dam/Task/list" + "?nyStatus=Y");
        wrapper.setMap(map);
        request(wrapper, callBack);
    }
}
