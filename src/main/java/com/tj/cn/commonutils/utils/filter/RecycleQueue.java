/*
 * Smooths a stream of readings with a trimmed mean over a fixed-size ring buffer. autoFilter
 * stores the value, copies the filled part, sorts the copy and averages a centred slice. The
 * method is synchronized because it updates values, count and next together.
 */
package com.tj.cn.commonutils.utils.filter;

import java.util.Arrays;

/**
 * 循环队列滤波（去极值平均）：保留最近 capacity 个值，每次取排序后居中的 keep 个值求平均，
 * 偏大、偏小的值各去掉一半（奇数时多去掉一个偏大的）。
 * 队列中的值不超过 keep 个时直接取全部平均。
 * 例：RecycleQueue(5, 3) 依次送入 10、12、0、11、50，第五次返回 (10 + 11 + 12) / 3 = 11。
 */
public class RecycleQueue {

    private final double[] values;
    private final int keep;
    /**
     * Number of filled slots; it rises to capacity and then stays there.
     */
    private int count;
    /**
     * Slot the next value is written to, wrapping to 0 after the last.
     */
    private int next;

    /**
     * @param capacity 保留的最近值个数，至少 1
     * @param keep     参与平均的居中值个数，1 到 capacity
     */
    public RecycleQueue(int capacity, int keep) {
        if (capacity < 1 || keep < 1 || keep > capacity) {
            throw new IllegalArgumentException("capacity " + capacity + ", keep " + keep);
        }
        this.values = new double[capacity];
        this.keep = keep;
    }

    /**
     * 放入新值（队满时覆盖最旧的值），返回滤波后的值。
     */
    public synchronized double autoFilter(double value) {
        values[next] = value;
        next = (next + 1) % values.length;
        if (count < values.length) {
            count++;
        }
        // Slots fill from 0 upward before wrapping, so the first count entries are exactly the
        // stored values.
        double[] sorted = Arrays.copyOf(values, count);
        Arrays.sort(sorted);
        int used = Math.min(keep, count);
        // Example: count 5 and keep 2 give from 1, averaging sorted[1] and sorted[2], so one low
        // value and two high values are dropped.
        int from = (count - used) / 2;
        double sum = 0;
        for (int i = from; i < from + used; i++) {
            sum += sorted[i];
        }
        return sum / used;
    }
}
