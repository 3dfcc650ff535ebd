/*
 * Checks RecycleQueue, a ring of at most capacity values that returns a filtered mean of what it
 * holds. While it holds no more than keep values, the result is the plain mean. Once it holds
 * more, extreme values are dropped until keep remain, and those are averaged. When full, a new
 * value replaces the oldest.
 */
package com.tj.cn.commonutils.utils.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecycleQueueTest {

    @Test
    public void averagesMiddleValuesOfLatestWindow() {
        // Capacity 5, keep 3.
        RecycleQueue q = new RecycleQueue(5, 3);
        assertEquals(10, q.autoFilter(10), 1e-9);
        assertEquals(11, q.autoFilter(12), 1e-9);
        // not more than keep values yet: plain mean
        assertEquals(22 / 3.0, q.autoFilter(0), 1e-9);
        // 0,10,11,12: the odd one out dropped is the largest
        assertEquals(7, q.autoFilter(11), 1e-9);
        // 0,10,11,12,50: a TJS field that failed validation (0) and a spike are both dropped
        assertEquals(11, q.autoFilter(50), 1e-9);
        // 13 replaces the oldest value (10): 0,11,12,13,50
        assertEquals(12, q.autoFilter(13), 1e-9);
    }

    /**
     * keep may not exceed the capacity.
     */
    @Test(expected = IllegalArgumentException.class)
    public void keepLargerThanCapacityIsRejected() {
        new RecycleQueue(3, 5);
    }
}
