/*
 * Turns GNSS fixes into site plane coordinates. BLHtoxyh handles height and point corrections
 * around BLtoxy. BLtoxy builds a proj4 definition string from the static mDatumPar, reuses or
 * rebuilds the cached proj4j projection, then applies the scale, false origin, axis directions and
 * zone prefix itself. mDatumPar is shared state: init replaces it from the saved file at startup,
 * the settings screen edits it, and saveDam persists it. Edits take effect on the next conversion,
 * because the definition string is rebuilt on every call.
 */
package com.tj.cn.commonutils.coord;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.Config;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import ZHD.Coordlib.struct.ZHDDatumPar;

/**
 * 坐标转换器: projects GNSS latitude, longitude and height to plane x (north), y (east) and h with
 * the datum held in {@link #mDatumPar}, and keeps that datum in {@link AppEnvironment#getDamPath()}.
 * The projection math is done by proj4j on the datum's ellipsoid.
 * <p>
 * Projection models, i.e. {@code mDatumPar.getProjModel()}, the index in the coord_projection array
 * (parameters besides Lo, NF, EF, Ko, bAdd, North and Eath, which every model uses):
 * <pre>
 *  0 高斯投影           Gauss-Krüger                       PH, Bc
 *  1 高斯投影3度带       Gauss-Krüger, 3° zone number        PH, Bc
 *  2 高斯投影6度带       Gauss-Krüger, 6° zone number        PH, Bc
 *  3 横轴墨卡托         Transverse Mercator                PH, Bc, Bo
 *  4 墨卡托             Mercator                           Bc (standard parallel)
 *  5 等积圆柱           Cylindrical equal area             Bc (standard parallel)
 *  6 兰伯特(单标准纬线)  Lambert conformal conic 1SP        Bo
 *  7 兰伯特(双标准纬线)  Lambert conformal conic 2SP        Bo, B1, B2 (standard parallels)
 *  8 立体投影           Stereographic                      Bo
 *  9 斜轴墨卡托A        Hotine oblique Mercator, natural origin   Bo, B1 (azimuth), B2 (rectified grid angle)
 * 10 斜轴墨卡托B        Hotine oblique Mercator, centre origin    Bo, B1, B2
 * 11 双重立体投影       Oblique (double) stereographic      Bo
 * 12 卡西尼            Cassini-Soldner                    Bo
 * 13 UTM              UTM, scale 0.9996 and 10000 km false northing south of the equator
 * </pre>
 * PH is the height of the projection plane and Bc the average latitude of the area: the scale
 * grows by (R + PH) / R, R being the mean radius of curvature at Bc. A zone number (models 1, 2,
 * 13, counted from Lo) is put in front of y as millions of metres when bAdd is set. Angles are
 * decimal degrees.
 */
public class Convertor {

    private static final String TAG = "Convertor";

    /** The datum in use, shared with the projection settings screen. */
    public static ZHDDatumPar mDatumPar = defaultDatum();

    private static final CRSFactory FACTORY = new CRSFactory();
    /**
     * Definition the cached projection was built from; comparing it with each call's string limits
     * rebuilding to calls after the model, the ellipsoid or a parameter changed.
     */
    private static String projDef;
    private static Projection projection;

    /**
     * Loads the saved datum; without a readable file the current one (CGCS2000, Gauss-Krüger on
     * the default central meridian) stays. The datum lives in a file, so the context is not needed.
     */
    public static void init(Context context) {
        File file = new File(AppEnvironment.getDamPath());
        if (!file.exists()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            ZHDDatumPar par = new Gson().fromJson(reader, ZHDDatumPar.class);
            // An empty file parses to null, and a file without projection parameters leaves PPs
            // null; either is rejected because BLtoxy dereferences PPs without a check.
            if (par != null && par.PPs != null) {
                mDatumPar = par;
            }
        } catch (Exception e) {
            Log.e(TAG, "init: " + e.getMessage());
        }
    }

    /**
     * Writes {@link #mDatumPar} to the dam file.
     *
     * @return false if it could not be written
     */
    public static boolean saveDam() {
        File file = new File(AppEnvironment.getDamPath());
        File dir = file.getParentFile();
        // Creates the folder on the first save; otherwise opening the stream fails and false is
        // returned.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The file is overwritten with Gson's JSON of mDatumPar, the same form init reads back.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Gson().toJson(mDatumPar, writer);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveDam: " + e.getMessage());
            return false;
        }
    }

    /**
     * 大地坐标转平面坐标
     *
     * @param B             latitude (°)
     * @param L             longitude (°)
     * @param H             height of the antenna (m)
     * @param quality       fix quality of the antenna (not needed by the conversion)
     * @param heightAnomaly 高程异常 (geoid separation), added to H: H + heightAnomaly is 大地高
     * @param antennaHeight 天线高, subtracted from H
     * @param angle         heading of the view (not needed by the conversion)
     * @param dltaX         point correction to the north
     * @param dltaY         point correction to the east
     * @param dltaZ         point correction up
     * @param time          time of the fix (not needed by the conversion)
     * @param type          antenna the fix belongs to (not needed by the conversion)
     * @return {x, y, h}
     */
    public static double[] BLHtoxyh(double B, double L, double H, int quality, double heightAnomaly,
                                     double antennaHeight, float angle, double dltaX, double dltaY,
                                     double dltaZ, long time, CoordObserverType type) {
        // Height is H + heightAnomaly - antennaHeight + dltaZ, e.g. 50 + 3 - 2 + 0.1 = 51.1 m;
        // plane x and y get the north and east corrections after projection.
        double[] xy = BLtoxy(B, L);
        return new double[]{xy[0] + dltaX, xy[1] + dltaY, H + heightAnomaly - antennaHeight + dltaZ};
    }

    /**
     * Synchronized because projDef and projection are static and replaced together; otherwise two
     * threads converting under different datums could project with each other's projection.
     */
    private static synchronized double[] BLtoxy(double B, double L) {
        ZHDDatumPar.ProjPar pp = mDatumPar.PPs;
        int model = mDatumPar.getProjModel();
        double a = mDatumPar.getA();
        // getF is taken as the inverse flattening, b = a(1 - 1/F), and e2 is the first
        // eccentricity squared.
        double b = a * (1 - 1 / mDatumPar.getF());
        double e2 = 1 - b * b / (a * a);
        // k starts from the datum's scale and is adjusted per model below; UTM replaces it
        // entirely.
        double k = pp.getKo();
        int zone = 0;
        String def;
        switch (model) {
            case 0:
            case 1:
            case 2:
            case 3: {
                double sin = Math.sin(Math.toRadians(pp.getBc()));
                double w2 = 1 - e2 * sin * sin;
                // mean radius of curvature sqrt(M * N)
                double r = a * Math.sqrt(1 - e2) / w2;
                // Example: PH = 100 m with r about 6,380,000 m multiplies k by 1.0000157.
                k *= (r + pp.getPH()) / r;
                if (model == 1) {
                    // 3° zone counted from Lo, e.g. Lo = 114 gives zone 38.
                    zone = (int) Math.round(pp.getLo() / 3);
                } else if (model == 2) {
                    // 6° zone, e.g. Lo = 117 gives (117 + 3) / 6 = 20.
                    zone = (int) Math.round((pp.getLo() + 3) / 6);
                }
                // Only transverse Mercator (model 3) takes Bo as the origin latitude; the
                // Gauss-Krüger variants start at the equator.
                def = "+proj=tmerc +lat_0=" + (model == 3 ? pp.getBo() : 0) + " +lon_0=" + pp.getLo();
                break;
            }
            case 4: {
                // proj4j takes no standard parallel for merc: its scale is cos(Bc) / W
                double sin = Math.sin(Math.toRadians(pp.getBc()));
                // At Bc = 0 the factor is 1, so k stays Ko.
                k *= Math.cos(Math.toRadians(pp.getBc())) / Math.sqrt(1 - e2 * sin * sin);
                def = "+proj=merc +lon_0=" + pp.getLo();
                break;
            }
            case 5:
                def = "+proj=cea +lat_ts=" + pp.getBc() + " +lon_0=" + pp.getLo();
                break;
            case 6:
                // One standard parallel: lat_1 equals the origin latitude Bo.
                def = "+proj=lcc +lat_0=" + pp.getBo() + " +lat_1=" + pp.getBo() + " +lon_0=" + pp.getLo();
                break;
            case 7:
                def = "+proj=lcc +lat_0=" + pp.getBo() + " +lat_1=" + pp.getB1() + " +lat_2=" + pp.getB2()
                        + " +lon_0=" + pp.getLo();
                break;
            case 8:
                def = "+proj=stere +lat_0=" + pp.getBo() + " +lon_0=" + pp.getLo();
                break;
            case 9:
            case 10:
                // Models 9 and 10 share this definition and differ only in +no_uoff.
                def = "+proj=omerc +lat_0=" + pp.getBo() + " +lonc=" + pp.getLo() + " +alpha=" + pp.getB1()
                        + " +gamma=" + pp.getB2() + (model == 9 ? " +no_uoff" : "");
                break;
            case 11:
                def = "+proj=sterea +lat_0=" + pp.getBo() + " +lon_0=" + pp.getLo();
                break;
            case 12:
                def = "+proj=cass +lat_0=" + pp.getBo() + " +lon_0=" + pp.getLo();
                break;
            case 13:
                // UTM ignores Ko and PH; the scale comes from Config.UTM_SCALE.
                k = Double.parseDouble(Config.UTM_SCALE);
                // Zone from Lo, e.g. Lo = 117 gives floor(297 / 6) + 1 = 50, and Lo = -75 gives
                // 18.
                zone = (int) Math.floor((pp.getLo() + 180) / 6) + 1;
                def = "+proj=tmerc +lat_0=0 +lon_0=" + pp.getLo();
                break;
            default:
                // Thrown before the cache is touched, so an unknown model leaves the previous
                // projection in place.
                throw new IllegalArgumentException("unknown projection model " + model);
        }
        // the scale and the false origin are applied below, so proj4j works at unit scale
        def += " +a=" + a + " +b=" + b;
        // Any change in the model, the ellipsoid or a parameter changes the string and forces a
        // new projection; an unchanged datum reuses the cached one.
        if (!def.equals(projDef)) {
            projection = FACTORY.createFromParameters(null, def).getProjection();
            projDef = def;
        }
        ProjCoordinate p = new ProjCoordinate();
        // ProjCoordinate takes longitude as x and latitude as y; the result has east in x and
        // north in y.
        projection.project(new ProjCoordinate(L, B), p);
        double north = p.y * k;
        double east = p.x * k;
        if (model == 13 && B < 0) {
            // South of the equator the UTM northing would be negative, e.g. a north of -1,105,000
            // m becomes 8,895,000 m.
            north += 10000000;
        }
        // North or Eath set to false points that axis the other way, subtracting from the false
        // origin instead of adding.
        double x = pp.getNF() + (pp.getNorth() ? north : -north);
        double y = pp.getEF() + (pp.getEath() ? east : -east);
        if (pp.getbAdd()) {
            // Example: zone 38, EF 500000 and a scaled east of 1234.5 give y = 38,501,234.5.
            y += zone * 1000000.0;
        }
        return new double[]{x, y};
    }

    /**
     * Runs once in mDatumPar's initializer; parameters not set here keep ZHDDatumPar's own
     * defaults.
     */
    private static ZHDDatumPar defaultDatum() {
        ZHDDatumPar par = new ZHDDatumPar();
        par.setA(Double.parseDouble(Config.CGCS2000_A));
        par.setF(Double.parseDouble(Config.CGCS2000_F));
        par.setProjModel(0);
        par.PPs.setNorth(true);
        par.PPs.setEath(true);
        par.PPs.setLo(Double.parseDouble(Config.DEFAULT_PROJ_CENTER));
        par.PPs.setEF(Double.parseDouble(Config.DEFAULT_PROJ_CONSTANT_Y));
        par.PPs.setKo(Double.parseDouble(Config.DEFAULT_SCALE));
        return par;
    }
}
