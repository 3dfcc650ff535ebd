/*
 * Bus node registered as MOULD that owns one MouldComponent. It wires that component to the SSM
 * board and inclination servers when the node opens, and again whenever those servers register or
 * unregister later.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "MOULD", use = true)
public class MouldNode extends BusNode {


    private MouldComponent mould = new MouldComponent();

    public MouldNode() {
        super();
    }

    public MouldComponent getMould() {
        return mould;
    }

    /**
     * 获得其他节点注册过来的信息
     */
    @Override
    public void notifyOtherNodeRegister(String level, String value) {
        // Only SSM-level events for SSM_BOARD or SSM_INCLINATION trigger binding; other levels and
        // values are ignored.
        if (level.equals("SSM")) {
            if (value.equals("SSM_BOARD")) {
                mould.bindBoard();
            }
            if (value.equals("SSM_INCLINATION")) {
                mould.bindInclination();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String level, String value) {
        if (level.equals("SSM")) {
            if (value.equals("SSM_BOARD")) {
                mould.unBindBoard();
            }
            if (value.equals("SSM_INCLINATION")) {
                mould.unBindInclination();
            }
        }
    }

    /**
     * 子类复写该方法 完成子类的开启模型
     */
    @Override
    public void open() {
        // Thresholds are loaded before binding because the board callback reads the heading
        // settings and speed limits.
        if (mould != null) {
            //初始化偏移值
            mould.mouldThreshold();
            //初始化速度阈值
            mould.speedThreshold();
            //注册板卡监听
            mould.bindBoard();
            //注册倾角模块
            mould.bindInclination();
        }
    }
}
