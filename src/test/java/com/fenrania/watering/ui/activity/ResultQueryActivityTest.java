package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogResult;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultQueryActivityTest {

    /**
     * A zone's results are listed when it is picked; a result opens its details, and uploading it
     * with the upload server closed (the default) says so.
     */
    @Test
    public void resultDetailsAndUploadWithoutServer() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("z");
        ProjectManagerActivityTest.insert("DB_BASE", "PilingZoneModel", zone.getContentValues());
        ResultModel result = new ResultModel();
        result.setUUID("r1");
        result.setSiteIntervalId("z");
        result.setPileNo("P1");
        ProjectManagerActivityTest.insert("DB_BASE", "ResultModel", result.getContentValues());

        ResultQueryActivity activity = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView zones = activity.findViewById(R.id.lv_pilingZone_resultQuery);
        for (int i = 0; i < zones.getAdapter().getCount(); i++) {
            if ("z".equals(((PilingZoneModel) zones.getAdapter().getItem(i)).getSiteIntervalId())) {
                zones.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = activity.findViewById(R.id.lv_result_resultQuery);
        assertEquals(1, results.getAdapter().getCount());

        results.performItemClick(null, 0, 0);
        View dialog = CompactionActivity_HTest.shown(activity, DialogResult.class).getView();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content_resultDialog)).getText().toString().startsWith("桩号: P1"));
        dialog.findViewById(R.id.btn_upload_resultDialog).performClick();
        assertEquals("当前上传未打开", ShadowToast.getTextOfLatestToast());
    }
}
