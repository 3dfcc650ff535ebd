/*
 * Checks that ToastUtil.showMsg called off the main thread posts the toast to the main looper
 * instead of showing it at once. Robolectric's main looper holds the post until idle runs it,
 * which is why no toast exists right after join.
 */
package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToastUtilTest {

    @Test
    public void messageFromWorkerThreadIsShownOnMainThread() throws Exception {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        Thread worker = new Thread(() -> ToastUtil.showMsg("上传成功:ok"));
        worker.start();
        worker.join();
        assertNull(ShadowToast.getLatestToast());

        // Runs the posted work; only then is the toast shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上传成功:ok", ShadowToast.getTextOfLatestToast());
    }
}
