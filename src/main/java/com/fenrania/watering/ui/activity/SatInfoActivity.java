/*
 * On create, a BoardTrackObserver is bound to the board sensor server under a tag unique to this
 * instance. The board's entity and GSV callbacks are posted to the UI thread, where they rewrite
 * the summary line or rebuild the satellite list. onDestroy looks the board up again and unbinds
 * the same tag. If there is no SSM node or board at either moment, nothing is bound or unbound and
 * the page keeps its placeholder text.
 */
package com.fenrania.watering.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 卫星信息：GNSS 板卡（SSM_BOARD）当前的定位状态、卫星数和位置，以及 GSV 给出的各系统
 * 可见卫星（编号、高度角、方位角、信噪比）。标题栏上的卫星图标打开本页。
 */
public class SatInfoActivity extends TitledActivity implements View.OnClickListener {

    /**
     * Key under which the board is looked up in the SsmNode.
     */
    private static final String BOARD = "SSM_BOARD";

    private TextView tvSummary;
    /**
     * Backing list of the adapter; it is rebuilt in place on each GSV event.
     */
    private final List<String> satellites = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String tag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sat_info);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "卫星信息", true, true);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        tvSummary = findViewById(R.id.tv_summary_satInfo);
        // Placeholder shown until the first entity callback arrives.
        tvSummary.setText("无卫星数据");
        ListView lvSatellite = findViewById(R.id.lv_satellite_satInfo);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, satellites);
        lvSatellite.setAdapter(adapter);

        // A tag built from this instance's hashCode keeps two open instances from replacing each
        // other's observer, and it gives onDestroy the key to unbind.
        tag = hashCode() + "_sat";
        SensorServer board = board();
        if (board != null) {
            board.bindSubject(tag, new BoardTrackObserver() {
                @Override
                public void entityNotify(final BoardEntity data) {
                    // The callbacks only post work to the main thread, because views may only be
                    // changed there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEntity(data);
                        }
                    });
                }

                @Override
                public void gsvNotify(final GSVMapEvent gsv) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSatellites(gsv);
                        }
                    });
                }
            });
        }
    }

    /**
     * The board is looked up on every call rather than cached; the result is null when the CAN bus
     * has no SSM node.
     */
    private SensorServer board() {
        SsmNode node = CanBus.Instance().getSsm();
        return node == null ? null : node.get(BOARD);
    }

    void showEntity(BoardEntity data) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. Latitude
        // and longitude get eight decimals and elevation three, for example 31.12345678 and
        // 12.340.
        tvSummary.setText(String.format(Locale.US, "%s  卫星数:%d  纬度:%.8f  经度:%.8f  高程:%.3f",
                GpsEnum.Gps1PositionType.getName(data.GpsQuality1), data.numSatellites,
                data.latGps1, data.lngGps1, data.altGps1));
    }

    void showSatellites(GSVMapEvent gsv) {
        // Clearing on every event means the list shows only the satellites in the latest GSV; a
        // system missing from it disappears from the list.
        satellites.clear();
        for (Map.Entry<String, List<GSVMapEvent.Satellite>> group : gsv.satellites.entrySet()) {
            String system = systemName(group.getKey());
            for (GSVMapEvent.Satellite sat : group.getValue()) {
                satellites.add(String.format(Locale.US, "%s %d  高度角:%d°  方位角:%d°  信噪比:%d",
                        system, sat.prn, sat.elevation, sat.azimuth, sat.snr));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a talker prefix to a display name. GB and BD both give 北斗, and any other prefix, such
     * as "GN", is shown unchanged.
     */
    private static String systemName(String talker) {
        switch (talker) {
            case "GP":
                return "GPS";
            case "GL":
                return "GLONASS";
            case "GA":
                return "Galileo";
            case "GB":
            case "BD":
                return "北斗";
            case "GQ":
                return "QZSS";
            default:
                return talker;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            ActivityManager.getInstance().endActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The same lookup as in onCreate; if the board is gone by now, the unbind is skipped.
        SensorServer board = board();
        if (board != null) {
            board.unBindSubject(tag);
        }
        super.onDestroy();
    }
}
