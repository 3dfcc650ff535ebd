/*
 * Keeps only the low 7 bits of a COB-ID as the node number: for example, 0x181 gives node 0x01.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * CANopen 的 COB-ID：11 位帧 ID 的高 4 位是功能码，低 7 位是节点号。
 */
public class COBID {
    private final int node_ID;

    public COBID(int cobId) {
        this.node_ID = cobId & 0x7F;
    }

    public int getNode_ID() {
        return node_ID;
    }
}
