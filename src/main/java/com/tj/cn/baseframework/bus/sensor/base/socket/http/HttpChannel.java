/*
 * Sends HttpWrapper requests through an HttpTranseiver and prefixes each path with the connection
 * address stored by beforeConnect. process builds the transceiver once, wires its callbacks to the
 * base class events, and marks the channel connected. send chooses the transceiver call from the
 * wrapper's method code. Successful and failed responses both reach observers through onReceive.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Map;

public class HttpChannel extends TransChannel {

    /**
     * Set by beforeConnect; getUrl reads it on every send.
     */
    private ConnectionParam connection;
    private HttpTranseiver transeiver;

    @Override
    public void beforeConnect(ConnectionParam connectionBase) {
        this.connection = connectionBase;
    }

    @Override
    public void afterDisConnect() {

    }

    @Override
    public void process() {
        // The transceiver is built once per channel. Every process run, including later ones
        // started by reset or a new connect, marks the channel connected.
        if (transeiver == null) {
            transeiver = TransceiverFactory.create();
            transeiver.setCallback(new TransceiverCallback() {
                @Override
                public void onSuccess(ResponseWrapper data) {
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onError(ResponseWrapper data) {
                    // Errors also go through onReceive, so observers have to tell a failure from a
                    // success by looking at the ResponseWrapper itself.
                    HttpChannel.this.onReceive(data);
                }

                @Override
                public void onDisconnect() {
                    HttpChannel.this.onDisconnect();
                }
            });
        }
        onConnect();
    }

    @Override
    public void send(Wrapper wrapper) {
        // The cast means any wrapper that is not an HttpWrapper throws ClassCastException. process
        // must have run first, or the transceiver is null.
        HttpWrapper httpWrapper = (HttpWrapper) wrapper;
        // The request key is the wrapper's hash code as text.
        String key = String.valueOf(httpWrapper.hashCode());
        String url = httpWrapper.getUrl();
        Map<String, String> map = httpWrapper.getMap();
        // Method codes are 2 for get, 3 for post, 4 for a blocking JSON post of the map's "JSON"
        // entry, 5 for a blocking post and 9 for a blocking get. Any other code sends nothing.
        switch (wrapper.getMethod()) {
            case 2: {
                url = getUrl(url);
                transeiver.get(key, url, map);
            }
            break;
            case 3: {
                url = getUrl(url);
                transeiver.post(key, url, map);
            }
            break;
            case 4: {
                url = getUrl(url);
                transeiver.postJsonBlock(key, url, map.get("JSON"));
            }
            break;
            case 5: {
                url = getUrl(url);
                transeiver.postBlock(key, url, map);
            }
            break;
            case 9: {
                url = getUrl(url);
                transeiver.getBlock(key, url, map);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Plain concatenation with no separator added. For example, address "A" and url "/b" give
     * "A/b", so the slash has to be in one of the two parts.
     */
    private String getUrl(String url) {
        String address = connection.getAddress();
        return address + url;
    }

}
