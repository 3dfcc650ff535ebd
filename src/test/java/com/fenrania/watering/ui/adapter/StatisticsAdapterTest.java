/*
 * The tests call StatisticsAdapter.getView directly with a ListView parent: first with no view to
 * reuse, then with the returned row passed back in. This checks binding, view recycling and that
 * the click listener reports the model of the row's current position.
 */
package com.fenrania.watering.ui.adapter;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.po.StatisticsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticsAdapterTest {

    /** A row shows the counts and the uploaded share; a recycled row is filled with the next day and clicks report it. */
    @Test
    public void bindsAndRecyclesRows() {
        List<StatisticsModel> days = new ArrayList<>();
        // The expected 75.00% is 3 out of a total of 3 + 1.
        days.add(day(3, 1));
        // Both counts are zero, so the share must come out as 0.00% rather than fail on a zero
        // total.
        days.add(day(0, 0));
        StatisticsAdapter adapter = new StatisticsAdapter(RuntimeEnvironment.getApplication(), days);
        final List<StatisticsModel> clicked = new ArrayList<>();
        adapter.setListener(new StatisticsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StatisticsModel model) {
                clicked.add(model);
            }
        });
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertEquals("3", text(row, R.id.tv_upload_dailyStatistics_item));
        assertEquals("75.00%", text(row, R.id.tv_sysrate_dailyStatistics_item));

        View recycled = adapter.getView(1, row, parent);
        // Same instance, so the convert view was refilled rather than inflated again.
        assertSame(row, recycled);
        assertEquals("0.00%", text(recycled, R.id.tv_sysrate_dailyStatistics_item));
        // The click must report position 1's model, which shows the listener was rebound when the
        // row was reused.
        recycled.findViewById(R.id.ll_dailyStatistics_item).performClick();
        assertSame(days.get(1), clicked.get(0));
    }

    /**
     * Only the two counts the share depends on are set.
     */
    private static StatisticsModel day(int uploaded, int history) {
        StatisticsModel model = new StatisticsModel();
        model.setUploadCount(uploaded);
        model.setHistoryCount(history);
        return model;
    }

    /**
     * Reads a TextView's text as a String for comparison.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
