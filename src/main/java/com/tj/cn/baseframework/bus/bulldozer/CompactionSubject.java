/*
 * Fans each compaction record and display value out to observers kept by tag in a HashMap. For
 * record notifications each observer receives the result of its own DeepClone.deepClone call
 * rather than the producer's object. Display values are primitives and are passed straight
 * through. Iteration follows the HashMap's order, not the order in which observers were added.
 */
package com.tj.cn.baseframework.bus.bulldozer;

import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;

import java.util.HashMap;

public class CompactionSubject {
    private HashMap<String, CompactionObserver>  observers;

    public CompactionSubject(){
        observers = new HashMap<>();
    };

    /**
     * An existing tag is replaced, so one tag holds at most one observer.
     */
    public void addObserver(String tag, CompactionObserver observer){
        observers.put(tag, observer);
    }

    public void removeObserver(String tag){
        observers.remove(tag);
    }

    /**
     * One DeepClone call per observer, so the cost grows with the observer count.
     */
    public void processData(String deviceId, SysTrackModel data){
        for(CompactionObserver observer : observers.values()){
            SysTrackModel _data = (SysTrackModel) DeepClone.deepClone(data);
            observer.ownerDataNotify(deviceId, _data);
        }
    }

    public void processTrack(String deviceId, SysTrackModel data){
        for(CompactionObserver observer : observers.values()){
            SysTrackModel _data = (SysTrackModel) DeepClone.deepClone(data);
            observer.ownerTrackNotify(deviceId, _data);
        }
    }

    public void processDisplay(float speed, float vibrationValue){
        for(CompactionObserver observer : observers.values()){
            observer.ownerDisplayNotify(speed, vibrationValue);
        }
    }
}
