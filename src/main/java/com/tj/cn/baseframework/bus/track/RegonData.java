/*
 * Pairs a grid region with its piles and answers nearest-pile queries over them. Readers go
 * through nearest or getLregon, while loaders replace the whole list through setLregon.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.List;

/**
 * One region (rid cell of CutToRid) of the pile grid: its rid and the piles found there. The
 * auto data source fills lregon from the database or a download while the map draws it, so the
 * list reference is volatile.
 */
public class RegonData {
    /** CutToRid rid (north row in the high 32 bits, east column in the low 32) as a decimal string. */
    public String rid;
    /** The region was downloaded and the server had no piles for it: it is not requested again. */
    public boolean invaild;
    /** The region holds the machine (centre of the current grid). */
    public boolean isWork;
    public volatile List<PilePointModel> lregon;

    public List<PilePointModel> getLregon() {
        return lregon;
    }

    public void setLregon(List<PilePointModel> lregon) {
        this.lregon = lregon;
    }

    /**
     * The pile whose design point (DesignX north, DesignY east) is closest to the given point, or
     * null when the region has no piles.
     */
    public PilePointModel nearest(double north, double east) {
        // The volatile list is read once, so a concurrent setLregon cannot swap lists in the
        // middle of the scan.
        List<PilePointModel> piles = lregon;
        PilePointModel best = null;
        if (piles == null) {
            return null;
        }
        // Squared distances are enough for comparing. Strict less-than keeps the first of equally
        // near piles: from (0,0), piles at (3,4) and (-5,0) both score 25, and the first listed
        // wins. An empty list also gives null.
        double bestDis = Double.MAX_VALUE;
        for (PilePointModel pile : piles) {
            double dx = north - pile.getDesignX();
            double dy = east - pile.getDesignY();
            double dis = dx * dx + dy * dy;
            if (dis < bestDis) {
                bestDis = dis;
                best = pile;
            }
        }
        return best;
    }
}
