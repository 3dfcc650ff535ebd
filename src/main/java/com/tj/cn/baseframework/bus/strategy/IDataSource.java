/*
 * Lets the strategy and the track Map use either pile source in the same way. Callers pick a zone
 * or grid cell and trigger a load. They then ask for piles, regions, lines, the nearest pile and
 * the centre of what was loaded.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Pile source of the strategy and the track Map: AutoDataSource follows the machine through rid
 * regions, TrackDataSource holds one piling zone (site interval). Pile design points are DesignX
 * north, DesignY east; Map points are X east, Y north.
 */
public interface IDataSource {

    /** The piles of the working region or zone; null when none is loaded. */
    List<PilePointModel> getPilesInZone();

    /**
     * In TrackDataSource a different id drops the loaded piles until the next load, while the same
     * id keeps them.
     */
    void setSiteIntervalId(String siteIntervalId);

    /**
     * Loads the piles around grid cell (x, y): x is the north row (CutToRid.north2High), y the
     * east column (CutToRid.east2Low). bForceLoadData reloads what is already loaded.
     */
    void loadAllData(boolean bForceLoadData, int x, int y);

    /** Loads in the background: a rid for the auto source, a site interval id for the track source. */
    void asynLoadData(String id);

    /** The regions to draw. */
    List<RegonData> getWorkPilingZone();

    /** CAD lines drawn under the piles. */
    ArrayList<CADLineData> getCadData();

    /**
     * Arguments are design coordinates, north first; in TrackDataSource the result is null while
     * no pile is loaded.
     */
    PilePointModel searchNearest(double north, double east);

    /** Centre of the loaded piles in Map coordinates, or null. */
    Point2D getCenter();
}
