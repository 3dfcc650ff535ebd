/*
 * Decodes frames from a CAN bus into TJS readings and hands them to a TjsParserCallback. The node
 * ID taken from each frame's CAN id selects how its eight data bytes are read. Frames from nodes
 * 0x47 and 0x48 each update two of four stored fields, and every notify sends all four latest
 * values, so one reading combines the two most recent frames. Frames from node 0x49 are decoded
 * into local values and reported as raw data without changing the fields.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class TJSCanStrategy extends MultiSensorStrategy {

    private final static String TAG = "TJSCanStrategy";
    /**
     * These four fields start at 0 and keep their last decoded value across calls until a later
     * frame from 0x47 or 0x48 replaces it.
     */
    private float fre;
    private float amp;
    private float vcv;
    private float acc;

    public TJSCanStrategy(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // Nothing assigns result, so the method returns false for every frame, decoded or not.
        boolean result = false;
        if (wrapper instanceof CanWrapper) {
            // The callback given to the constructor must implement TjsParserCallback, or this cast
            // throws for the first CAN frame.
            TjsParserCallback tjsParserCallback = (TjsParserCallback) getCallback();
            CanWrapper frame = (CanWrapper) wrapper;
            COBID cobid = new COBID(frame.getCanId());
            int node_id = cobid.getNode_ID();
            byte[] data = frame.getData();
            // Values arrive as ASCII digits
            if (node_id == 0x47) {
                if (data.length == 8) {
                    // Four digits give hundreds, tens, units and tenths, e.g. bytes
                    // '1','2','3','4' give 100 + 20 + 3 + 0.4 = 123.4.
                    fre = (float) ((data[0] - 48) * 100 + (data[1] - 48) * 10 + (data[2] - 48) + (data[3] - 48) * 0.1);
                    vcv = (float) ((data[4] - 48) * 100 + (data[5] - 48) * 10 + (data[6] - 48) + (data[7] - 48) * 0.1);
                    tjsParserCallback.tjsNotify(fre, amp, vcv, acc);
                    tjsParserCallback.stateNotify(TjsMessageType.Data);
                }
            } else if (node_id == 0x48) {
                if (data.length == 8) {
                    acc = (float) ((data[0] - 48) * 100 + (data[1] - 48) * 10 + (data[2] - 48) + (data[3] - 48) * 0.1);
                    amp = (float) ((data[4] - 48) * 100 + (data[5] - 48) * 10 + (data[6] - 48) + (data[7] - 48) * 0.1);
                    tjsParserCallback.tjsNotify(fre, amp, vcv, acc);
                    tjsParserCallback.stateNotify(TjsMessageType.Data);
                }
            } else if (node_id == 0x49) {
                if (data.length == 8) {
                    float amp, fre;
                    fre = (float) ((data[0] - 48) * 10 + (data[1] - 48) + (data[2] - 48) * 0.1 + (data[3] - 48) * 0.01);
                    // Bytes 4 and 7 are not read; bytes 5 and 6 form a two-digit number that is
                    // negated and scaled, e.g. '2','5' gives -25 / 100 = -0.25.
                    amp = ((data[5] - 48) * 10 + (data[6] - 48)) * -1 / 100f;
                    // The shadowing locals leave the stored fre and amp unchanged, and zeros stand
                    // in for vcv and acc.
                    tjsParserCallback.tjsNotify(fre, amp, 0f, 0f);
                    tjsParserCallback.stateNotify(TjsMessageType.RAW);
                }
            } else if (node_id == 0x4A) {
                // An eight-byte frame from node 0x4A is accepted but decodes nothing and triggers
                // no notification.
                if (data.length == 8) {
                }
            }
        }
        return result;
    }
}
