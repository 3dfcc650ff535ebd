/*
 * Logs into a network RTK caster over TCP. handshake sends an NTRIP-style GET for the mount point
 * with Basic credentials built from ak:as and the sn and type headers, then reads the reply.
 * getConnection must return an SdkCorsParam, or the cast throws.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Base64;

import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 六分网络 RTK 服务通道：TCP 连上后按 NTRIP 方式登录——请求挂载点，Basic 认证为 ak:as，
 * 设备序列号与数据类型放在 Sixents-Sn、Sixents-Type 头里；应答 200 后即是差分数据流，
 * 发送的数据（GGA 位置）原样写给服务。断线重连同 TcpClientChannel。
 */
public class ApiChannel extends TcpClientChannel {

    @Override
    protected boolean handshake(InputStream input, OutputStream output) throws IOException {
        SdkCorsParam param = (SdkCorsParam) getConnection();
        // NO_WRAP keeps the encoded credentials on the single Authorization header line.
        String auth = Base64.encodeToString((param.getAk() + ":" + param.getAs()).getBytes("UTF-8"), Base64.NO_WRAP);
        String request = "GET /" + param.getMountpoint() + " HTTP/1.0\r\n"
                + "User-Agent: NTRIP SixentsClient/1.0\r\n"
                + "Authorization: Basic " + auth + "\r\n"
                + "Sixents-Sn: " + param.getSn() + "\r\n"
                + "Sixents-Type: " + param.getType() + "\r\n"
                + "\r\n";
        output.write(request.getBytes("UTF-8"));
        output.flush();
        // Only a null status counts as accepted; any other reply is passed to onError and fails
        // the handshake.
        String status = readNtripReply(input);
        if (status != null) {
            onError("六分服务拒绝登录:" + status);
            return false;
        }
        return true;
    }
}
