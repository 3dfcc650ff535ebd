/*
 * Performs the NTRIP login in the handshake hook of TcpClientChannel. It sends an HTTP/1.0 GET for
 * the mount point and lets readNtripReply judge the answer. On a non-null status it reports an
 * error and returns false. The account comes from the Connection subclass that CrosServer builds.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TcpClientChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * NTRIP 1.0 客户端通道：TCP 连上 caster（地址 "主机:端口"）后请求挂载点，用户名、密码按 Basic 认证；
 * 应答 "ICY 200 OK"（或 HTTP 200）后即是差分数据流，发送的数据（GGA 位置）原样写给 caster。
 * 其他应答（401 认证失败、SOURCETABLE 挂载点不存在）按登录失败处理，断线重连同 TcpClientChannel。
 */
public class NtripChannel extends TcpClientChannel {

    /**
     * 连接参数带上 NTRIP 账号；通道只拿得到连接参数。
     */
    static class Connection extends ConnectionParam {
        final NtripParam ntrip;

        /**
         * Copies each setting of base by hand, so a field added to ConnectionParam must be copied
         * here as well.
         */
        Connection(ConnectionParam base, NtripParam ntrip) {
            super(base.getAddress());
            this.ntrip = ntrip;
            setShared(base.isShared());
            setSentinel(base.isSentinel());
            setSentinelTime(base.getSentinelTime());
            setActive(base.isActive());
            setPeriod(base.getPeriod());
            setRecord(base.isRecord());
            setHex(base.isHex());
        }
    }

    @Override
    protected boolean handshake(InputStream input, OutputStream output) throws IOException {
        NtripParam ntrip = ((Connection) getConnection()).ntrip;
        // NTRIP 1.0 casters expect a User-Agent that begins with NTRIP.
        StringBuilder request = new StringBuilder("GET /").append(ntrip.getMountpoint()).append(" HTTP/1.0\r\n")
                .append("User-Agent: NTRIP TJClient/1.0\r\n")
                .append("Accept: */*\r\n");
        if (ntrip.getUserId() != null && !ntrip.getUserId().isEmpty()) {
            // NO_WRAP keeps the value on one line, because a line break would end the header.
            // Example: user a with password b gives a:b, encoded as YTpi.
            String auth = Base64.encodeToString((ntrip.getUserId() + ":" + ntrip.getPwd()).getBytes("UTF-8"), Base64.NO_WRAP);
            request.append("Authorization: Basic ").append(auth).append("\r\n");
        }
        // The empty line ends the headers, and flush then pushes the request out before the reply
        // is read.
        request.append("\r\n");
        output.write(request.toString().getBytes("UTF-8"));
        output.flush();
        String status = readNtripReply(input);
        if (status != null) {
            onError(status.startsWith("SOURCETABLE") ? "挂载点不存在:" + ntrip.getMountpoint() : "差分服务拒绝登录:" + status);
            return false;
        }
        return true;
    }
}
