/*
 * Observer base class with empty bodies, so a subclass can override only the record-keeping
 * callback or only the display callback; ProcessTrackSubject calls each of them from a separate
 * method.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * Piling process records from Assembly. Both methods do nothing, so observers override only the
 * one they need: ownerTrackNotify gets the records to save and upload (each new deepest point),
 * ownerTrackDisplay every record that passes the depth filters, for display.
 */
public class ProcessTrackObserver implements Observer {
    public void ownerTrackNotify(PilingProcessModel data) {
    }

    public void ownerTrackDisplay(PilingProcessModel data) {
    }
}
