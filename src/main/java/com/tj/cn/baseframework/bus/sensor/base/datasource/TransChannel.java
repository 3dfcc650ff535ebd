/*
 * Abstract channel that runs a subclass's process on a new thread and relays its lifecycle events
 * (connect, receive, error, disconnect, send result) to observers held in a ChannelSubject. The
 * connect call stores parameters through beforeConnect, then either starts the first worker thread
 * or, when the channel is already counted as in use, calls reset, which tears down through
 * afterDisConnect and starts a fresh thread. A reference count goes up on connect and goes down
 * when the subclass reports onDisconnect or onConnectFail. A separate committee map holds each
 * member's vote, and vote decides from those votes.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1、低耦合
 * 2、高内聚
 * 3、适合多样化不同通道
 * 4、方便管理和维护
 * 5、提供统一调用接口
 * 6、适合多样化回调
 * 7、开启连接后，是否要关停连接由观察者投票决定
 */
public abstract class TransChannel implements Runnable {
    private static final String TAG = "TransChannel";
    /**
     * 各成员投票状态
     */
    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<>();
    /**
     * 是否成功连接
     */
    private boolean connected;
    /**
     * 管道支持多维度
     */
    private ChannelSubject subject = new ChannelSubject();

    /**
     * Goes up once per connect call, and goes down only in onDisconnect and onConnectFail. The
     * guard in those two methods keeps it from going below zero. disconnect reads this count but
     * never changes it.
     */
    private AtomicInteger mRefCount = new AtomicInteger(0);

    /**
     * 添加观察者
     */
    public void bindChannelObserver(@NonNull String key, ChannelObserver observer) {
        if (subject != null) {
            Log.e(TAG, "添加监听:" + key);
            subject.addObserver(key, observer);
        }
    }

    /**
     * 移除观察者
     */
    public void unBindChannelObserver(@NonNull String key) {
        if (subject != null) {
            Log.e(TAG, "解除监听:" + key);
            subject.removeObserver(key);
        }
    }

    /**
     * 是否有效通道
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 开启
     */
    public void connect(@NonNull ConnectionParam connectionBase) {
        beforeConnect(connectionBase);
        // beforeConnect runs before this check, so the new parameters are used in both branches.
        // For example, the first call raises the count from 0 to 1 and starts a thread. A second
        // call raises it to 2 and restarts the channel through reset.
        if (mRefCount.incrementAndGet() == 1) {
            new Thread(this).start();
        } else {
            System.out.println("通道正在运行:" + connectionBase.toString());
            reset();
        }
    }

    /**
     * 观察者关闭管道
     * 移除指定观察者
     */
    public void disconnect(@NonNull String key) {
        // Teardown happens only when exactly one user is counted and the channel is connected. The
        // observer is removed in every case, even when no teardown happens.
        if (mRefCount.get() > 0) {
            if (mRefCount.get() == 1) {
                if (isConnected()) {
                    afterDisConnect();
                }
            }
        }
        if (subject != null) {
            subject.removeObserver(key);
        }

    }

    /**
     * 重置：一旦有新观察者添加仍旧重置
     */
    public void reset() {
        try {
            if (isConnected()) {
                afterDisConnect();
            }
        } catch (Exception ex) {
            Log.e(TAG, "reset:" + ex.getMessage());
        }
        // A new worker thread is started even when nothing was connected. Any exception from
        // afterDisConnect is only logged above.
        new Thread(this).start();
    }

    @Override
    public void run() {
        process();
    }

    /**
     * 连接断开回调
     */
    public void onDisconnect() {
        connected = false;
        if (subject != null) {
            subject.onDisconnect();
        }
        // The check keeps the count at zero instead of going negative when a disconnect is
        // reported with no connect counted.
        if (mRefCount.get() != 0) {
            mRefCount.decrementAndGet();
        }
    }

    protected void sendOk() {
        if (subject != null) {
            subject.sendOk();
        }
    }

    protected void sendFail() {
        if (subject != null) {
            subject.sendFail();
        }
    }

    protected void onConnectFail() {
        connected = false;
        if (subject != null) {
            subject.onConnectFail();
        }
        if (mRefCount.get() != 0) {
            mRefCount.decrementAndGet();
        }
    }

    public void onConnect() {
        connected = true;
        if (subject != null) {
            subject.onConnect();
        }
    }

    public void onReceive(Wrapper wrapper) {
        if (subject != null) {
            subject.onReceive(wrapper);
        }
    }

    public void onError(String error) {
        if (subject != null) {
            subject.onError(error);
        }
    }

    /**
     * 移除通道监听
     *
     * @param memberName 选举成员
     */
    public void removeMember(String memberName) {
        committee.remove(memberName);
    }

    /**
     * 成员投票动作
     *
     * @param memberName  成员名称
     * @param memberState 成员倾向
     */
    public void motionVoting(String memberName, MemberState memberState) {
        committee.put(memberName, memberState);
    }

    /**
     * 投票决策
     *
     * @return 赞成票不少于半数时返回true
     */
    public boolean vote() {
        int agree = 0;
        // Only FAVOR counts as agreement. WAIVER and OPPOSITION still count in the total. For
        // example, 2 FAVOR out of 3 gives 0.67 (true), and 1 out of 2 gives exactly 0.5 (true).
        // With no members, 0/0 is NaN, the comparison fails, and vote returns false.
        for (MemberState v : committee.values()) {
            agree += (v == MemberState.FAVOR) ? 1 : 0;
        }
        int total = committee.size();
        return agree * 1.0f / total >= 0.5f;
    }

    /**
     * 群体弃权
     */
    public void recess() {
        // Changes only members already in the map. No new names are added.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    /**
     * 会议开始
     */
    public void openSession() {
        // Puts every existing member back to OPPOSITION, so vote returns false until at least half
        // of them vote FAVOR again.
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }

    /**
     * 通道处理过程，在单独线程中运行
     */
    public abstract void process();

    /**
     * 连接前置任务
     */
    public abstract void beforeConnect(ConnectionParam connectionBase);

    /**
     * 断开时清理变量
     */
    public abstract void afterDisConnect();

    /**
     * 发送数据通道
     */
    public abstract void send(Wrapper wrapper);

}
