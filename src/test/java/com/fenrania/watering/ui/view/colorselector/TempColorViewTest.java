package com.fenrania.watering.ui.view.colorselector;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The legend editor on the app's DB_BASE (app from its manifest). Runs once the whole app compiles.
 */
@RunWith(RobolectricTestRunner.class)
public class TempColorViewTest {

    /** 默认 fills ranges 0~1 … 11~12; a row recoloured through the RGB bars and 修改 is saved with the rest by 保存. */
    @Test
    public void editedLegendIsSavedToTheLegendTable() {
        CanBus.Instance().getDb().open();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TempColorView view = new TempColorView(activity);
        ListView list = view.findViewById(R.id.colorList);

        view.findViewById(R.id.btnDefault).performClick();
        assertEquals(12, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        ((SeekBar) view.findViewById(R.id.seekBarR)).setProgress(10);
        ((SeekBar) view.findViewById(R.id.seekBarG)).setProgress(20);
        ((SeekBar) view.findViewById(R.id.seekBarB)).setProgress(30);
        view.findViewById(R.id.btnAlter).performClick();
        view.findViewById(R.id.btnSave).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        List<LegendModel> rows = new LegendDaoImpl().query(new SqlParam.Builder("Legend")
                .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                .build());
        assertEquals(12, rows.size());
        int recoloured = 0;
        for (LegendModel row : rows) {
            if (row.getLegendColor() == Color.rgb(10, 20, 30)) {
                assertEquals("2-3", row.getLegendName());
                recoloured++;
            }
        }
        assertEquals(1, recoloured);
    }
}
