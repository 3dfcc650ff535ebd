/*
 * Keeps one zone's piles in a single RegonData that is always the working one. setSiteIntervalId
 * chooses the zone and clears stale piles, loadAllData fills them from the PilePointModel table,
 * and the getters read that region. asynLoadData runs the same steps with the read on a background
 * thread. Both synchronized methods share the lock, so a zone switch cannot interleave with a read
 * in progress.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manual pile source: the piles of one piling zone (site interval), read from the local database.
 * The machine position does not matter; the zone is loaded once and again only when forced or when
 * another zone is chosen.
 */
public class TrackDataSource implements IDataSource {
    private static final String TAG = "TrackDataSource";

    /**
     * Set by the constructor and, under the lock, by setSiteIntervalId; loadAllData reads it once
     * into a local.
     */
    private volatile String siteIntervalId;

    /** The whole zone as one region, always the working one. */
    private final RegonData zone = new RegonData();

    /**
     * One thread runs submitted loads one at a time in submission order, so the read from the last
     * asynLoadData call finishes last.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TrackDataSource() {
        zone.isWork = true;
    }

    public TrackDataSource(String siteIntervalId) {
        this();
        this.siteIntervalId = siteIntervalId;
    }

    @Override
    public List<PilePointModel> getPilesInZone() {
        return zone.getLregon();
    }

    /**
     * Choosing another zone drops the loaded piles, so the next loadAllData reads the new zone.
     */
    @Override
    public synchronized void setSiteIntervalId(String siteIntervalId) {
        // The comparison handles null. Switching from null to "A", from "A" to "B" or from "A" to
        // null clears the piles. Passing the current id again, or null while it is already null,
        // keeps them.
        if (siteIntervalId == null ? this.siteIntervalId != null : !siteIntervalId.equals(this.siteIntervalId)) {
            this.siteIntervalId = siteIntervalId;
            zone.setLregon(null);
        }
    }

    /**
     * The grid cell is ignored: the zone's piles are read when not loaded yet or when forced.
     */
    @Override
    public synchronized void loadAllData(boolean bForceLoadData, int x, int y) {
        // An empty list counts as loaded, so a zone without piles is not queried again unless
        // forced.
        if (!bForceLoadData && zone.getLregon() != null) {
            return;
        }
        String id = siteIntervalId;
        if (CharUtils.isEmpty(id)) {
            zone.setLregon(null);
            return;
        }
        try {
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", new String[]{id}).build();
            zone.setLregon(dao.queryAll(sqlParam));
        } catch (Exception e) {
            Log.e(TAG, "loadAllData:" + e.getMessage());
        }
    }

    /**
     * Switches to the zone siteIntervalId and reads its piles on a background thread.
     */
    @Override
    public void asynLoadData(String siteIntervalId) {
        // The switch happens on the calling thread, so after a zone change getPilesInZone returns
        // null until the background read completes.
        setSiteIntervalId(siteIntervalId);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Forced, so the read runs even when the same zone is already loaded; the grid
                // cell is ignored.
                loadAllData(true, 0, 0);
            }
        });
    }

    @Override
    public List<RegonData> getWorkPilingZone() {
        // Each call builds a new list, but it always holds the same zone object, so the caller
        // shares its piles.
        List<RegonData> list = new ArrayList<>();
        list.add(zone);
        return list;
    }

    /**
     * A piling zone carries no CAD lines.
     */
    @Override
    public ArrayList<CADLineData> getCadData() {
        return new ArrayList<>();
    }

    @Override
    public PilePointModel searchNearest(double north, double east) {
        return zone.nearest(north, east);
    }

    /**
     * Centre of the zone's design points' extent, X east and Y north; null when no piles are loaded.
     */
    @Override
    public Point2D getCenter() {
        List<PilePointModel> piles = zone.getLregon();
        if (piles == null || piles.isEmpty()) {
            return null;
        }
        // -Double.MAX_VALUE is used rather than Double.MIN_VALUE, because Double.MIN_VALUE is the
        // smallest positive double.
        double minN = Double.MAX_VALUE, maxN = -Double.MAX_VALUE;
        double minE = Double.MAX_VALUE, maxE = -Double.MAX_VALUE;
        for (PilePointModel pile : piles) {
            minN = Math.min(minN, pile.getDesignX());
            maxN = Math.max(maxN, pile.getDesignX());
            minE = Math.min(minE, pile.getDesignY());
            maxE = Math.max(maxE, pile.getDesignY());
        }
        // Example: DesignX values 10 and 20 with DesignY values 100 and 140 give Point2D(120, 15),
        // east first.
        return new Point2D((minE + maxE) / 2, (minN + maxN) / 2);
    }
}
