/*
 * Frame finder and decoder for the SYS stream: searchFrame locates one complete frame in a receive
 * buffer, and parserFrame decodes it into track or heartbeat data, then reports it through the
 * SysCallback given at construction. A frame is a four-byte ASCII marker "6789", an int payload
 * length at marker+4, and 12 bytes of overhead in total around the payload. Track and heartbeat
 * payloads are read field by field with a running cursor, so every field's offset depends on the
 * sizes of all fields before it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.upload.Protocol;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

public class SysParser extends MultiSensorStrategy {
    private static final String TAG = "SysParser";
    private ExChange exChange = new ExChange(false);

    public SysParser(String manufacture, SysCallback callback){
        super(manufacture,callback);
    }

    /**
     * Returns the index of the first "6789" marker at or after cursor, or -1; the caller passes
     * len - 4 as the bound so the four-byte compare at bytes[i+3] stays inside the array.
     */
    private int header(byte[] bytes,int cursor,int maxCursor){
        int header = -1;
        for (int i = cursor;i< maxCursor;i++){
            if(bytes[i] == '6'
                    && bytes[i +1] == '7'
                    && bytes[i +2] == '8'
                    && bytes[i +3] == '9'){
                header = i;
                break;
            }
        }
        return header;
    }

    @Override
    public byte[] searchFrame(byte[] bytes,int cursor) {
        byte[] buf = null;
        try {
            int len = bytes.length;
            if (len < 12) return null;
            int startIndex = header(bytes,cursor,len - 4);
            if(startIndex == -1) return null;

            if(startIndex + 4 < len){
                // The payload length is read from the four bytes right after the marker.
                int protocolLen = exChange.BytestoInt(bytes, startIndex + 4);
                // Rejects negative lengths and any length that would not fit after the 12 bytes of
                // overhead, so the copy below cannot run past the buffer.
                if(protocolLen < 0 || protocolLen > len - startIndex - 12) return null;
                // Worked example: marker at 3 and length 20 give endIndex 35, a 32-byte frame
                // copied from index 3.
                int endIndex = startIndex + 12 + protocolLen;
                if(endIndex <= len){
                    int frameLen = endIndex - startIndex;
                    buf = new byte[frameLen];
                    System.arraycopy(bytes, startIndex,buf,0,frameLen);
                }
            }
        }catch (Exception ex){
            Log.e(TAG, "searchFrame:" + ex.getMessage());
        }
        return buf;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if(wrapper instanceof ByteWrapper){
                byte[] recv = ((ByteWrapper) wrapper).getBytes();
                SysCallback callback = (SysCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(recv);
                if(protocol == null) return false;
                byte[] content = protocol.ProtocolContent;
                // An unknown code gives null, and switching on null throws, which the catch turns
                // into false.
                SysMessageType messageType = SysMessageType.fromInt(protocol.ProtocolType);
                switch (messageType){
                    case SysTrack:
                    case SysTrackNew:{
                        // Fixed head of the track payload: CoordX at 0, CoordY at 8, Latitude at
                        // 16, Longitude at 24, Elevation at 32, Time at 36, then the VehicleID
                        // byte length at 44 and its bytes from 48.
                        int cursor = 0;
                        SysTrackModel model = new SysTrackModel();
                        model.CoordX = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.CoordY = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.Latitude = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.Longitude = exChange.BytestoDouble(content,cursor);
                        cursor += 8;

                        model.Elevation = exChange.BytestoFloat(content,cursor);
                        cursor += 4;

                        model.Time = exChange.BytestoLong(content,cursor);

                        cursor += 8;//时间
                        int len = exChange.BytestoInt(content,cursor);
                        cursor += 4;//数组长度
                        // Keeps the string read inside the payload; a negative or oversized length
                        // rejects the whole frame.
                        if(len < 0 || len > content.length - cursor) return false;
                        model.VehicleID = exChange.BytestoString(content,cursor,len,false);
                        // Everything after this point shifts by the ID length; with a 5-byte ID,
                        // Speed starts at 53.
                        cursor += len;
                        model.Speed = exChange.BytestoFloat(content,cursor);
                        cursor += 4;
                        model.LayerID = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.IsForward = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.IsDynamic = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.VibrateValue = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.Frequency = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.Accelerometer = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.Amplitude = exChange.BytestoDouble(content,cursor);

                        cursor += 8;
                        model.Satellites = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.Qualitylnd = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.Material = exChange.BytestoInt(content,cursor);
                        cursor += 4;
                        model.OrderNum = exChange.BytestoInt(content,cursor);

                        cursor += 4;
                        model.Angle = exChange.BytestoFloat(content,cursor);

                        cursor += 4;

                        model.CoordLX = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.CoordLY = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.CoordRX = exChange.BytestoDouble(content,cursor);
                        cursor += 8;
                        model.CoordRY = exChange.BytestoDouble(content,cursor);

                        cursor += 8;

                        model.IsHistory = exChange.BytestoInt(content,cursor);

                        // Tracks whose VehicleID equals the name from SysOperator.getUserName()
                        // are dropped here, so only other vehicles reach the callback.
                        if (!model.VehicleID.equals(SysOperator.getUserName())) {
                            // A non-zero LayerID is copied as text into SiteIntervalId; zero
                            // leaves that field untouched.
                            if(model.LayerID != 0){
                                model.SiteIntervalId = String.valueOf(model.LayerID);
                            }
                            callback.notifySysTrack(model.VehicleID,model);
                        }
                    }break;
                    // Heartbeat payload layout: int ID length, the ID bytes, then an int state
                    // where 0 is printed as online and anything else as offline.
                    case Heart:{
                        int cursor = 0;
                        int len = exChange.BytestoInt(content,cursor);
                        cursor += 4;//数组长度
                        if(len < 0 || len > content.length - cursor) return false;
                        String deviceId = exChange.BytestoString(content,cursor,len,false);
                        cursor += len;
                        int state = exChange.BytestoInt(content,cursor);
                        callback.notifySysHeart(deviceId,state);
                        System.out.println(deviceId + "-状态:"+ (state == 0 ? "在线" : "离线"));
                    }break;
                }
                return true;
            }
        }catch (Exception ex){
            Log.e(TAG, "SysParser解析错误:" + ex.getMessage());
        }
        return false;
    }
}
