/*
 * Robolectric test of the compaction results screen. Three tasks are added, and the system
 * database gets 3 track points for task 5, 20 for task 6 and none for task 7. Picking each task in
 * turn checks the track list size and the page label. The last pick runs its load on a worker
 * thread, to check that the list's adapter changes only on the UI thread.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.SysTrackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ResultCompactionActivityTest {

    /**
     * A picked task's track points (not another task's) are listed, and only they count for the
     * page total (20 points are one page); a task with none lists none; the list changes on the
     * UI thread only.
     */
    @Test
    public void listsTrackOfSelectedTask() throws Exception {
        // Inline AsyncTasks make the first two picks load synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        ProjectManagerActivityTest.addTask("5");
        ProjectManagerActivityTest.addTask("6");
        ProjectManagerActivityTest.addTask("7");
        // For i from 0 to 22, the first 3 points go to task 5 and the remaining 20 to task 6.
        for (int i = 0; i < 23; i++) {
            SysTrackModel point = new SysTrackModel();
            point.SiteIntervalId = i < 3 ? "5" : "6";
            ProjectManagerActivityTest.insert("DB_SYS", "SysTrack", point.getContentValues());
        }
        ResultCompactionActivity activity = Robolectric.buildActivity(ResultCompactionActivity.class).setup().get();
        ListView tasks = activity.findViewById(R.id.lv_storehouse_taskQuery);
        ListView track = activity.findViewById(R.id.lv_result_taskQuery);
        ProjectManagerActivityTest.pick(tasks, "6");
        shadowOf(Looper.getMainLooper()).idle();
        // Task 6's 20 points fill exactly one page, so the label reads page 1 of 1; task 5's 3
        // points must not be counted in that total.
        assertEquals(20, track.getAdapter().getCount());
        TextView page = activity.findViewById(R.id.tv_page_taskQuery);
        assertEquals("第1页/共1页", page.getText().toString());
        ProjectManagerActivityTest.pick(tasks, "7");
        shadowOf(Looper.getMainLooper()).idle();
        // Task 7 has no points, so picking it must empty the list left over from task 6.
        assertEquals(0, track.getAdapter().getCount());
        // Loads task 5 on the worker thread; onWorker checks that the list and its adapter still
        // agree until the UI thread takes the result.
        ProjectManagerActivityTest.onWorker(track, () -> ProjectManagerActivityTest.pick(tasks, "5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, track.getAdapter().getCount());
        assertEquals("第1页/共1页", page.getText().toString());
    }
}
