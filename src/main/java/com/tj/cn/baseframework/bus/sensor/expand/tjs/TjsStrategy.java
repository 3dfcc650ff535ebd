/*
 * Cuts frames out of a sensor's byte stream and decodes them. searchFrame takes one frame from a
 * buffer, from the fixed HEADER through the first FOOTER after it, and parserFrame reads the
 * frame's type from byte 4. The handshake is carried across calls by isKey, key, lastTime and
 * currentTime. A Ready frame sends a GetKey request through the callback, a Key frame stores the
 * one-byte key and asks for data, and Data or RAW frames are then decoded with that key into four
 * digit fields. A 5-second timeout re-sends the key request when no usable key is present.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public class TjsStrategy extends MultiSensorStrategy {

    private static final byte[] HEADER = {0x23,0x54, 0x4A, 0x53};
    private static final byte[] FOOTER = {0x0D,0x0A};
    private static final String TAG = "TjsStrategy";
    /**
     * Single key taken from byte 5 of an accepted Key frame; it stays null until one arrives and
     * is never cleared, so later Data frames reuse it while isKey is true.
     */
    private Byte key;
    /**
     * True once a key request has been sent; while false, Key frames are ignored and Data/RAW
     * decoding is skipped, and an Open frame clears it to restart the handshake.
     */
    private AtomicBoolean isKey = new AtomicBoolean(false);
    /**
     * lastTime marks the last key request or timeout reset, currentTime the latest Ready, Data or
     * RAW frame; their difference drives the 5000 ms re-request timeout.
     */
    private long lastTime = System.currentTimeMillis();
    private long currentTime = System.currentTimeMillis();

    /**
     * One queue per Data value, so each reading is filtered only with earlier readings of the same
     * field; RAW values bypass these queues.
     */
    private RecycleQueue freQueue = new RecycleQueue(5, 3);
    private RecycleQueue ampQueue = new RecycleQueue(5, 3);
    private RecycleQueue accQueue = new RecycleQueue(5, 3);
    private RecycleQueue vcvQueue = new RecycleQueue(5, 3);

    public TjsStrategy(int address, TjsParserCallback callback) {
        super(TAG, address, callback);
    }

    /**
     * Uses address 1 and no callback; every callback use below is null-checked, so frames still
     * parse but nothing is requested or notified.
     */
    public TjsStrategy(){
        this(1, null);
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int cursor) {
        // Returns a copy from the header start up to and including the footer, e.g. header at 3
        // and footer at 20..21 give endPosition 22 and a 19-byte frame; null when either marker is
        // missing.
        int startPosition	= searchHeader(buffer, cursor);
        if(startPosition >= 0) {
            int endPosition		= searchEnd(buffer, startPosition);
            if(endPosition > 0) {
                int length = endPosition - startPosition;
                byte[] frameBuffer = new byte[length];
                System.arraycopy(buffer, startPosition, frameBuffer, 0, length);
                return frameBuffer;
            }
        }
        return null;
    }


    private int searchHeader(final byte[] buffer,int cursor) {
        int headerIndex = -1;//缓冲区中数据帧头的position
        int count = buffer.length;//缓冲区中的数据总数
        // A buffer shorter than the 4-byte header cannot hold one, so -1 is returned without
        // scanning.
        if (count < 4) {
            return headerIndex;
        } else {//缓冲区中的数据不少于帧头长度
            // Stopping at count-4 keeps i+3 in bounds; the first match at or after cursor wins.
            for (int i = cursor; i < count - 3; i++) {
                if (buffer[i] == HEADER[0]) {
                    if (buffer[i + 1] == HEADER[1]&&buffer[i+2]==HEADER[2]&&buffer[i+3]==HEADER[3]) {
                        headerIndex = i;
                        break;
                    }
                }
            }
            return headerIndex;
        }
    }

    private int searchEnd(final byte[] buffer, int headIndex) {
        int count = buffer.length - 1;
        // Looping to length-2 keeps i+1 in bounds; the returned index is one past the footer, so
        // the caller uses it directly as an exclusive end.
        for(int i=headIndex; i<count; i++) {
            if (buffer[i] == FOOTER[0]) {
                if (buffer[i + 1] == FOOTER[1]) {
                    return i + 2;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                final TjsParserCallback callback = (TjsParserCallback) getCallback();
                byte[] buffer = ((ByteWrapper) wrapper).getBytes();
                // Byte 4, right after the header, selects the type; a frame shorter than 5 bytes
                // throws here and ends in the outer catch, returning false.
                TjsMessageType type = TjsMessageType.fromByte(buffer[4]);
                if (callback != null) {
                    // The callback hears each frame's type before that type is handled below.
                    callback.stateNotify(type);
                }
                Log.d(TAG, Thread.currentThread().getId()+"-"+new String(buffer));
                switch (type) {
                    case Open:
                        // Sensor restarted: dropping the handshake makes the next Ready send a
                        // fresh key request.
                        isKey.set(false);
                        Log.d(TAG, "传感器开机中");
                        break;
                    case Ready:
                        Log.d(TAG, "传感器就位中");
                        currentTime=System.currentTimeMillis();
                        // Only the first Ready after a reset sends GetKey; later Ready frames wait
                        // for a Key reply.
                        if (!isKey.get()) {
                            isKey.set(true);
                            if (callback != null) {
                                byte[] key = {TjsMessageType.GetKey.getMsg()};
                                byte[] b = ByteUtils.BuildResponseStream(HEADER, key, FOOTER);
                                callback.request(b);
                            }
                            lastTime=System.currentTimeMillis();
                        }

                        // If Ready frames keep arriving more than 5 s after the request, e.g.
                        // request at t=0 and Ready at t=6000 ms, isKey is cleared so the next
                        // Ready re-sends GetKey.
                        if(currentTime-lastTime>5*1000){
                            isKey.set(false);
                            lastTime=System.currentTimeMillis();
                        }
                        break;
                    case Key:
                        // A Key frame is accepted only after a request has been sent; its byte 5
                        // becomes the key and the reply asks for data.
                        if (isKey.get()) {
                            key = buffer[5];
                            Log.d(TAG, "获取到Key" + ByteUtils.bytesToHex(new byte[]{key}));
                            if (callback != null) {
                                byte[] data = {TjsMessageType.GetData.getMsg()};
                                byte[] b = ByteUtils.BuildResponseStream(HEADER, data, FOOTER);
                                callback.request(b);
                            }
                        }
                        break;
                    case Data:
                        try {
                            currentTime=System.currentTimeMillis();
                            // Decoding needs both a stored key and an active handshake; otherwise
                            // the else branch may re-request a key.
                            if (key != null && isKey.get()) {
                                String k = ByteUtils.bytesToHex(new byte[]{key});

                                // Each field is 4 bytes at offsets 5, 9, 13 and 17, decoded into
                                // four digit characters.
                                char[] fre=getValue(buffer,5,k);//频率
                                char[] vcv=getValue(buffer,9,k);//VCV
                                char[] acc=getValue(buffer,13,k);//加速度
                                char[] am=getValue(buffer,17,k);//振幅

                                // Digits are weighted per field: frequency "1234" gives 123.4, VCV
                                // "1234" gives 1234, acceleration and amplitude "1234" give 12.34;
                                // each result passes its own queue before being reported.
                                float frequency= (float) freQueue.autoFilter(Integer.valueOf(String.valueOf(fre[0]))*100+Integer.valueOf(String.valueOf(fre[1]))*10+Integer.valueOf(String.valueOf(fre[2]))+Integer.valueOf(String.valueOf(fre[3]))*0.1f);
                                float vcv_=(float) vcvQueue.autoFilter(Integer.valueOf(String.valueOf(vcv[0]))*1000+Integer.valueOf(String.valueOf(vcv[1]))*100+Integer.valueOf(String.valueOf(vcv[2]))*10+Integer.valueOf(String.valueOf(vcv[3])));
                                float peak=(float) accQueue.autoFilter(Integer.valueOf(String.valueOf(acc[0]))*10+Integer.valueOf(String.valueOf(acc[1]))+Integer.valueOf(String.valueOf(acc[2]))*0.1f+Integer.valueOf(String.valueOf(acc[3]))*0.01f);
                                float amplitude=(float) ampQueue.autoFilter(Integer.valueOf(String.valueOf(am[0]))*10+Integer.valueOf(String.valueOf(am[1]))+Integer.valueOf(String.valueOf(am[2]))*0.1f+Integer.valueOf(String.valueOf(am[3]))*0.01f);
                                Log.e(TAG,"频率:"+frequency+'\t'+"VCV:"+vcv_+'\t'+"加速度:"+peak+'\t'+"振幅:"+amplitude);
                                if (callback != null) {
                                    callback.tjsNotify(frequency,amplitude,vcv_,peak);
                                }
                            } else {
                                // no usable key yet: request a new one after the timeout
                                if(currentTime-lastTime>5*1000){
                                    if (callback != null) {
                                        byte[] key = {TjsMessageType.GetKey.getMsg()};
                                        byte[] b = ByteUtils.BuildResponseStream(HEADER, key, FOOTER);
                                        callback.request(b);
                                    }
                                    // Marking the request active and restarting the timer means
                                    // the next retry comes no sooner than 5 s later.
                                    isKey.set(true);
                                    lastTime=System.currentTimeMillis();
                                }
                            }
                        }catch (Exception e){
                            // A decoding error is logged and the frame skipped; parserFrame still
                            // returns true.
                            LogToFile.e(TAG,"解析失败:"+e.getMessage());
                        }
                        break;
                    case RAW:
                        try {
                            currentTime=System.currentTimeMillis();
                            if (key != null && isKey.get()) {
                                String k = ByteUtils.bytesToHex(new byte[]{key});

                                // RAW frames use the same offsets and key but carry four
                                // acceleration values.
                                char[] am=getValue(buffer,5,k);//正方向最大加速度
                                char[] fre=getValue(buffer,9,k);//反方向最大加速度
                                char[] vcv=getValue(buffer,13,k);//正方向平均加速度
                                char[] acc=getValue(buffer,17,k);//反方向平均加速度



                                // Maxima take one decimal place, e.g. "0456" gives 45.6, and are
                                // reported without filtering.
                                float zfx_zd_jsd= Integer.valueOf(String.valueOf(am[0]))*100+Integer.valueOf(String.valueOf(am[1]))*10+Integer.valueOf(String.valueOf(am[2]))+Integer.valueOf(String.valueOf(am[3]))*0.1f;
                                float fxf_zd_jsd=Integer.valueOf(String.valueOf(fre[0]))*100+Integer.valueOf(String.valueOf(fre[1]))*10+Integer.valueOf(String.valueOf(fre[2]))+Integer.valueOf(String.valueOf(fre[3]))*0.1f;
                                // The averages are weighted like the maxima, so "1234" gives 123.4.
                                float zfx_pj_jsd=Integer.valueOf(String.valueOf(vcv[0]))*100+Integer.valueOf(String.valueOf(vcv[1]))*10+Integer.valueOf(String.valueOf(vcv[2]))+Integer.valueOf(String.valueOf(vcv[3]))*0.1f;
                                float fxf_pj_jsd=Integer.valueOf(String.valueOf(acc[0]))*100+Integer.valueOf(String.valueOf(acc[1]))*10+Integer.valueOf(String.valueOf(acc[2]))+Integer.valueOf(String.valueOf(acc[3]))*0.1f;
                                Log.e(TAG,"正方向最大加速度:"+zfx_zd_jsd+'\t'+"反方向最大加速度:"+fxf_zd_jsd+'\t'+"正方向平均加速度:"+zfx_pj_jsd+'\t'+"反方向平均加速度:"+fxf_pj_jsd);
                                if (callback != null) {
                                    callback.tjsNotify(zfx_zd_jsd,fxf_pj_jsd,fxf_zd_jsd,zfx_pj_jsd);
                                }
                            } else {
                                if(currentTime-lastTime>5*1000){
                                    if (callback != null) {
                                        byte[] key = {TjsMessageType.GetKey.getMsg()};
                                        byte[] b = ByteUtils.BuildResponseStream(HEADER, key, FOOTER);
                                        callback.request(b);
                                    }
                                    isKey.set(true);
                                    lastTime=System.currentTimeMillis();
                                }
                            }
                        }catch (Exception e){
                            LogToFile.e(TAG,"解析失败:"+e.getMessage());
                        }
                        break;
                }

                // Any ByteWrapper frame reaching here counts as parsed, including types with no
                // case above.
                return true;

            }
        }catch (Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        // Non-ByteWrapper input, or an exception outside the inner try blocks, yields false.
        return false;
    }

    /**
     * XORs each of the 4 bytes at offset with hex key k and keeps it only if the result is 48..57,
     * i.e. '0'..'9'. Any other value returns "0000", and a buffer too short for the copy is logged
     * and also leaves "0000", so the caller's weighted sum becomes 0 rather than failing.
     */
    private char[] getValue(byte[] buffer,int offset,String k){
        char[] result= new char[] { '0', '0', '0', '0' };
        try {
            byte[] v = new byte[4];
            System.arraycopy(buffer, offset, v, 0, 4);
            StringBuilder sb = new StringBuilder();
            for (byte b : v) {
                String temp = ByteUtils.bytesToHex(new byte[]{b});
                int t1 = Integer.valueOf(ByteUtils.xor(k, temp), 16);
                if (t1 < 48 || t1 > 57) {
                    return new char[] { '0', '0', '0', '0' };
                }else{
                    char t2 = (char) t1;
                    sb.append(t2);
                }
            }
            result= sb.toString().toCharArray();
        }catch (Exception e){
            Log.e(TAG,"getValue:"+e.getMessage());
        }
        return result;
    }

    private ParseObject getValue(byte[] buffer,int offset,byte k){
        ParseObject parseObject = null;
        try {
            byte[] v = new byte[4];
            System.arraycopy(buffer, offset, v, 0, 4);
            StringBuilder sb = new StringBuilder();
            for (byte b : v) {
                int t1 = b&0xFF ^ k&0xFF;
                if (t1 < 48 || t1 > 57) {
                    return null;
                }else{
                    char t2 = (char) t1;
                    sb.append(t2);
                }
            }
            parseObject= new ParseObject();
            parseObject.setResult(sb.toString().toCharArray());
        }catch (Exception e){
            Log.e(TAG,"getValue:"+e.getMessage());
        }
        return parseObject;
    }

    static class ParseObject{
        private char[] result;

        public char[] getResult() {
            return result;
        }

        public void setResult(char[] result) {
            this.result = result;
        }
    }
}
