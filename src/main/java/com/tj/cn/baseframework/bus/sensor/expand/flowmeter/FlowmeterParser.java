/*
 * Frames and decodes flowmeter replies read from a byte stream. The constructor registers one
 * fixed request frame under the key Request. searchFrame finds a three-byte header with
 * searchHeader and a fixed end offset with searchEnd, copying out a nine-byte frame. parserFrame
 * takes a ByteWrapper frame, reorders four data bytes into a float and passes it as the total
 * through the flowmeter callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

public class FlowmeterParser extends MultiSensorStrategy {
    private static final String TAG = "FlowmeterParser";
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x01, 0x00, 0x00, 0x02, (byte) 0xC5, (byte) 0xF7};
    private static final String REQUEST = "Request";

    public FlowmeterParser(String address, ParserCallback callback) {
        super(address, callback);
        //注册请求
        ByteWrapper requestFrame = new ByteWrapper();
        requestFrame.setBytes(CONNECT);
        registerRequest(REQUEST, requestFrame);
    }

    @Override

    public boolean parserFrame(Wrapper frame) {
        boolean ret = true;
        if (frame instanceof ByteWrapper){
            // The callback given to the constructor must implement FlowmeterParserCallback, or
            // this cast throws ClassCastException.
            FlowmeterParserCallback callback = (FlowmeterParserCallback)getCallback();

            //解析byte
            ByteWrapper wrapper = (ByteWrapper)frame;
            byte[] bytes = wrapper.getBytes();
            // Takes frame bytes in the order 5, 6, 3, 4, so the two 16-bit halves are swapped
            // relative to the frame before conversion; this needs at least 7 bytes, which the
            // nine-byte frames from searchFrame provide.
            byte[] fd = new byte[]{
                    bytes[5], bytes[6], bytes[3], bytes[4]
            };
            float all = ByteUtils.byte4ToFloat(fd, 0);
            if (callback != null){
                callback.flowmeterAllCallback(all);
            }


        }else{
            ret = false;
        }
        return ret;
    }

    /**
     * 搜索帧尾，并返回其偏移量，搜索失败返回-1。
     *
     * @param rawBytes 原始字节码。
     * @param cursor  帧头偏移量。
     * @return 帧尾偏移量。
     */
    public int searchEnd(byte[] rawBytes, int cursor) {
        // A frame spans 9 bytes, header at cursor and last byte at cursor+8; e.g. a header at 2 in
        // a 10-byte buffer gives 10, not below length 10, so -1 is returned and the frame waits
        // for more bytes.
        int temp = cursor + 8;
        return (temp >= rawBytes.length) ? -1 : temp;
    }

    /**
     * 搜索帧头，并返回其偏移量，搜索失败返回-1。
     *
     * @param rawBytes 原始字节码。
     * @param cursor  搜索的起始位置。
     * @return 帧头偏移量。
     */
    public int searchHeader(byte[] rawBytes, int cursor) {
        int headerCursor = -1;
        // The loop stops at length-4, which keeps i+2 in range, so a header can begin no later
        // than length-4.
        for(int i=cursor; i<rawBytes.length-3;i++){
            byte h1 = rawBytes[i];
            byte h2 = rawBytes[i+1];
            byte h3 = rawBytes[i+2];
            if (h1 == 0x01 && h2 == 0x03 && h3 == 0x04){
                headerCursor = i;
                break;
            }
        }
        return headerCursor;
    }

    @Override
    public byte[] searchFrame(byte[] rawBytes, int cursor) {
        byte[] result = null;
        int headerCursor = searchHeader(rawBytes, cursor);
        if(headerCursor>=0){
            int end = searchEnd(rawBytes,headerCursor);
            // end is -1 for an incomplete frame and otherwise at least the header offset plus 8,
            // so it is never 0.
            if(end>0){
                // 存在完整帧。
                int frameLen = end - headerCursor + 1;
                result = new byte[frameLen];
                System.arraycopy(rawBytes,headerCursor,result,0,frameLen);
            }
        }
        return result;
    }

}
