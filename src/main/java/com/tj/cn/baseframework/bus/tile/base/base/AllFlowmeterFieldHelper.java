/*
 * Maps a numeric value to a legend colour, using ranges read once, at construction, from the
 * Legend table rows whose LegendType is the ALLFLOWMETER index. getColor returns 0 for values
 * below filter. Otherwise it returns the colour of the first row whose inclusive start–end range
 * holds the value, or the last row's colour when no range matches. If no rows were loaded, every
 * value at or above filter also gets 0.
 */
package com.tj.cn.baseframework.bus.tile.base.base;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 全密压数实体图层辅助类
 */
public class AllFlowmeterFieldHelper implements IFieldHelper {
    private static final String TAG = "AllFlowmeterFieldHelper";

    /**
     * Lower cut-off compared against the parsed value; for example, with filter 2 the value 1.5
     * returns 0.
     */
    private int filter = -1;
    private boolean isConfig = false;

    private List<LegendModel> legendModels = new ArrayList<>();

    public AllFlowmeterFieldHelper(int filter) {

        this.filter = filter;

        // Legends load only when the DB_BASE component exists; otherwise isConfig stays false.
        BaseDbComponent dbComponent = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        if (dbComponent != null) {
            LegendDao legendDao = new LegendDaoImpl();
            SqlParam param = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                    .build();
            List<LegendModel> legendModelList = legendDao.queryAll(param);
            // An empty query result leaves isConfig false, so getColor never indexes the empty
            // list.
            if (legendModelList.size() > 0) {
                legendModels.addAll(legendModelList);
                isConfig = true;
            } else {
                isConfig = false;
            }
        }
    }

    @Override
    public int getColor(Object value) {
        int color = 0;
        // The value is parsed from its string form, so Integer 3, Float 3.0 and "3" all become
        // 3.0f; a non-numeric value throws here, outside the try.
        float valueFloat = Float.parseFloat(String.valueOf(value));
        if (valueFloat < filter) {
            return color;
        }

        try {
            if (isConfig) {
                // Rows are checked in query order and both bounds are inclusive, so with ranges
                // 0–5 and 5–10 the value 5 takes the first row's colour.
                for (LegendModel legendModel : legendModels) {
                    int legendColor = legendModel.getLegendColor();
                    float start = Float.parseFloat(legendModel.getLegendStart());
                    float end = Float.parseFloat(legendModel.getLegendEnd());
                    if (valueFloat >= start && valueFloat <= end) {
                        return legendColor;
                    }
                }
                // No legend range matched: fall back to the last legend's color
                color = legendModels.get(legendModels.size() - 1).getLegendColor();
            }
        } catch (Exception e) {
            // An unparsable start or end string lands here, and 0 is returned.
            Log.e(TAG, "getColor:" + e.getMessage());
        }

        return color;
    }
}
