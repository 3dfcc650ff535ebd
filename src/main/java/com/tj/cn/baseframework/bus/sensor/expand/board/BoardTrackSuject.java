/*
 * Typed publisher for board data. Each notify method captures its argument in a final variable and
 * gives Subject.notifySubject an ObserverNotify that calls the matching observer method. Every
 * subscriber therefore receives the same object reference, in whatever order notifySubject visits
 * them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * BoardServer 发布板卡数据的 subject：每种结果交给所有订阅者的对应方法。
 */
public class BoardTrackSuject extends Subject<BoardTrackObserver> {

    /**
     * The same track instance reaches every observer, so an observer that modifies it alters what
     * later observers read.
     */
    public void notifyBoardTrack(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(track);
            }
        });
    }

    public void notifyBoardEntity(final BoardEntity entity) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(entity);
            }
        });
    }

    /**
     * The timestamp is a primitive long, so each observer gets its own value, unlike the object
     * arguments of the other methods.
     */
    public void notifyGpsTime(final long timestamp) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gpsTimeNotify(timestamp);
            }
        });
    }

    /**
     * Both arguments go into one call, so each parsed GGA stays paired with the sentence it came
     * from.
     */
    public void notifyGga(final GGAEntity gga, final String sentence) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(gga, sentence);
            }
        });
    }

    public void notifyVtg(final VTGEvent vtg) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.vtgNotify(vtg);
            }
        });
    }

    /**
     * BoardParser passes a fresh copy of its satellite table here, so observers can keep the map
     * and it will not change under them.
     */
    public void notifyGsv(final GSVMapEvent gsv) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gsvNotify(gsv);
            }
        });
    }
}
