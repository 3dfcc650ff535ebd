/*
 * Checks that DialogUtils shows and dismisses a KProgressHUD in a plain Activity. The HUD is built
 * with a spinner style and a label and is shown twice. Its label is then found as a visible view
 * in the dialog window, and updateLabel must put the new text into that same tree. Finally it is
 * dismissed from a separate thread, and the main looper is idled after the join, so work the
 * dismiss posts to the main thread has run before isShowing is checked.
 */
package com.fenrania.watering.ui.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {

    /** The wait box shows its label, and a dismiss from a worker thread (as the splash timer does) closes it. */
    @Test
    public void showsLabelAndDismissesFromWorkerThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final KProgressHUD hud = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍候").setDetailsLabel("");
        DialogUtils.showDialog(hud);
        // A second show of an already showing HUD must leave it showing without throwing.
        DialogUtils.showDialog(hud);
        assertTrue(hud.isShowing());

        // The latest dialog Robolectric saw is the HUD's, so its decor view holds the label views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertEquals(View.VISIBLE, findText(content, "请稍候").getVisibility());
        hud.updateLabel("当前剩余:3");
        assertEquals(View.VISIBLE, findText(content, "当前剩余:3").getVisibility());

        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);
            }
        });
        timer.start();
        timer.join();
        ShadowLooper.idleMainLooper();
        assertFalse(hud.isShowing());
    }

    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // If no view carries the text, get(0) throws IndexOutOfBoundsException and the test fails
        // there rather than on the visibility check.
        return found.get(0);
    }
}
