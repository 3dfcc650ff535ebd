package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.fenrania.watering.ui.activity.device.UploadDeviceActivity;
import com.fenrania.watering.ui.fragment.LoginFragment;
import com.fenrania.watering.ui.fragment.ProjectInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        CanBus.Instance().open();
    }

    static int row(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * A device row opens its settings screen; a page row replaces the page on the right, the page
     * shown before staying added but hidden.
     */
    @Test
    public void rowsOpenDeviceScreensAndSwitchPages() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_setting_table_cfg);

        int upload = row(list, activity.getString(R.string.upload_device_setting));
        list.performItemClick(null, upload, upload);
        assertEquals(UploadDeviceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        int project = row(list, activity.getString(R.string.projectInfo));
        list.performItemClick(null, project, project);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = null, info = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment) login = f;
            if (f instanceof ProjectInfoFragment) info = f;
        }
        assertTrue(login.isHidden());
        assertFalse(info.isHidden());
        assertNotNull(info.getView().findViewById(R.id.btn_download_site_project));
    }
}
