/*
 * Checks FlowmeterSubject's tag-keyed observer map. Two observers are added and one is removed,
 * and then an observer is added under a tag already in use. notifyValue must reach only the latest
 * observer for each remaining tag.
 */
package com.tj.cn.baseframework.bus.base;

import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SubjectTest {

    /**
     * Each call appends "name=value", so the list shows which observer heard what, in order.
     */
    private static FlowmeterObserver recorder(final String name, final List<String> seen) {
        return new FlowmeterObserver() {
            @Override
            public void notifyAllValue(float value) {
                seen.add(name + "=" + value);
            }
        };
    }

    @Test
    public void flowmeterTotalReachesRegisteredObserversOnly() {
        List<String> seen = new ArrayList<>();
        FlowmeterSubject subject = new FlowmeterSubject();
        subject.addObserver("screen", recorder("screen", seen));
        subject.addObserver("component", recorder("component", seen));
        // After this removal, the component observer must not be called.
        subject.removeObserver("component");
        // Same tag again replaces the earlier observer instead of adding a second one.
        subject.addObserver("screen", recorder("screen2", seen));

        subject.notifyValue(12.5f);

        // A single entry proves both that the removed tag is silent and that the replaced observer
        // is gone.
        assertEquals(1, seen.size());
        assertEquals("screen2=12.5", seen.get(0));
    }
}
