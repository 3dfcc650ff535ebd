/*
 * Parses JSON replies of the track pull into RespSysTrackBean and reports them through the
 * callback given at construction, with code "200" as the only success.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

public class RateStrategy extends MultiSensorStrategy {
    private final static String TAG = "RateStrategy";

    private Gson gson;

    public RateStrategy(ParserCallback callback) {
        super("RateStrategy", callback);
        gson = GsonUtil.build();
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        // The cast sits outside the try, so the strategy must be built with a RateParserCallback;
        // any other callback type throws ClassCastException here.
        RateParserCallback callback = (RateParserCallback) getCallback();
        try {
            if (wrapper instanceof StringWrapper) {
                StringWrapper jsonWrapper = (StringWrapper) wrapper;
                String json = jsonWrapper.getData();

                RespSysTrackBean beans = gson.fromJson(json, RespSysTrackBean.class);
                // A reply whose code is null, or a body that Gson parses to null such as an empty
                // string, throws NullPointerException here and is reported by the catch as a
                // failure.
                if (beans.getCode().equals("200")) {
                    callback.pullSuccess(beans);
                } else {
                    callback.pullFail(beans.getMsg());
                }
                return true;
            }
        } catch (Exception ex) {
            // Prefixing "" turns a null exception message into the text "null" before it reaches
            // pullFail.
            String error = "" + ex.getMessage();
            callback.pullFail(error);
            Log.e(TAG, error);
        }
        // false means the frame was not consumed: either it was not a StringWrapper or parsing
        // threw.
        return false;
    }
}
