/*
 * Pushes each valid board fix to the GPS test provider as an android.location.Location. The
 * provider is registered lazily on the first valid fix. Any failure sets the unavailable flag, and
 * after that update returns at once. update is synchronized, so registration and publishing never
 * interleave.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.vo.GpsEnum;

/**
 * 把板卡定位作为系统 GPS 的模拟位置（test provider）发布，让平板上的其他应用用上板卡的位置。
 * 第一次有定位时用 BaseContext 的应用 Context 注册 GPS 模拟源；没有 Context，或本应用未被选为
 * 模拟位置应用（SecurityException）时只记一次日志，之后不再尝试。精度按定位质量给出。
 */
public class locationProvider {
    private static final String TAG = "locationProvider";
    private static final String PROVIDER = LocationManager.GPS_PROVIDER;
    private LocationManager manager;
    /**
     * Never cleared once set, so each failure is logged only once.
     */
    private boolean unavailable;

    /**
     * @param speed   对地速度 km/h
     * @param bearing 航向（度）
     * @param time    UTC 毫秒
     */
    public synchronized void update(double lat, double lng, double alt, int quality, double speed, double bearing, long time) {
        // An invalid fix leaves the flags alone, so a later valid fix can still register the
        // provider.
        if (unavailable || quality == GpsEnum.Gps1PositionType.INVALID.getIndex()) {
            return;
        }
        try {
            if (manager == null) {
                Context context = BaseContext.getAppContext();
                if (context == null) {
                    unavailable = true;
                    Log.w(TAG, "no context, mock location off");
                    return;
                }
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // These flags say the provider needs no network, satellite or cell and has no
                // cost, and that it supports altitude, speed and bearing.
                lm.addTestProvider(PROVIDER, false, false, false, false, true, true, true,
                        Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
                lm.setTestProviderEnabled(PROVIDER, true);
                manager = lm;
            }
            Location location = new Location(PROVIDER);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAltitude(alt);
            // Location takes metres per second: 36 km/h / 3.6 = 10 m/s.
            location.setSpeed((float) (speed / 3.6));
            location.setBearing((float) bearing);
            location.setAccuracy(accuracy(quality));
            location.setTime(time);
            // Android rejects a test location that has no elapsed-realtime time as incomplete, and
            // that exception would land in the catch below.
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            manager.setTestProviderLocation(PROVIDER, location);
        } catch (RuntimeException ex) {
            // SecurityException is a RuntimeException, so a missing mock-location selection also
            // ends here.
            unavailable = true;
            Log.w(TAG, "mock location off: " + ex.getMessage());
        }
    }

    /**
     * 各定位质量的水平精度（米）：固定解 2 cm，浮点解 0.5 m，差分 1 m，其他 5 m。
     */
    private static float accuracy(int quality) {
        switch (GpsEnum.Gps1PositionType.fromInt(quality)) {
            case RTK_FIXED:
                return 0.02f;
            case RTK_FLOAT:
                return 0.5f;
            case DGPS:
                return 1f;
            default:
                return 5f;
        }
    }
}
