/*
 * Exercises the login page of SettingActivity through the static SysOperator session. Each test
 * saves a logged-in account F1LOGIN / f1user, opens the settings screen, taps logout and confirms
 * in the DialogTip. It then expects a SplashScreenActivity start and a user name other than
 * f1user. The AsyncTask executor is overridden in both tests: the first runs the work inline, and
 * the second queues it so the screen can be destroyed before the logout work runs. Each finally
 * block re-initialises SysOperator with the random code read before the test.
 */
package com.fenrania.watering.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.activity.SettingActivity;
import com.fenrania.watering.ui.activity.SplashScreenActivity;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.commonutils.utils.TimeConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** 登录信息, the first settings page: shows the account, and logging out restarts the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void showsTheAccountAndLogsOut() {
        // Runs AsyncTask bodies on the calling thread, so the logout work finishes inside the
        // click and idle calls that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CanBus.Instance().open();
        String before = SysOperator.getRandomCode();
        SysOperator.init("F1LOGIN");
        SysOperator.setRandomCode("F1LOGIN");
        SysOperator.setUserName("f1user");
        SysOperator.setLoginTime(1700000000000L);
        SysOperator.setState(1);
        // Persists the logged-in row before the activity is built, so the page reads this account
        // when it is created.
        SysOperator.saveConfig();
        try {
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
            View v = activity.getSupportFragmentManager().getFragments().get(0).getView();
            assertEquals("f1user", ((TextView) v.findViewById(R.id.userName_cfg)).getText().toString());
            // The expected text goes through the same TimeConvert helper, so the check holds
            // whatever format or time zone that helper uses.
            assertEquals(TimeConvert.getDateToString(1700000000000L),
                    ((TextView) v.findViewById(R.id.et_time_fragment_cfglogin)).getText().toString());

            v.findViewById(R.id.btn_loginExit_fragment_cfgLogin).performClick();
            // Idling commits the dialog's fragment transaction; without it the lookup by tag below
            // returns null.
            shadowOf(Looper.getMainLooper()).idle();
            DialogTip tip = (DialogTip) activity.getSupportFragmentManager().findFragmentByTag("DialogTip");
            tip.getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
            // The splash screen is started with a RESTART extra of 1; the default of 0 would show
            // it was missing.
            assertEquals(1, next.getIntExtra("RESTART", 0));
            assertTrue(activity.isFinishing());
            assertNotEquals("f1user", SysOperator.getUserName()); // the row was saved logged out
        } finally {
            SysOperator.init(before);
        }
    }

    /** 系统设置 left (back) while 退出中 runs: the logout still ends and restarts the splash screen. */
    @Test
    public void logoutEndsAfterTheScreenIsLeft() {
        List<Runnable> tasks = new ArrayList<>();
        // Queues AsyncTask bodies instead of running them, so the logout's background part runs
        // only when the test calls it, after the screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        CanBus.Instance().open();
        String before = SysOperator.getRandomCode();
        SysOperator.init("F1LOGIN");
        SysOperator.setRandomCode("F1LOGIN");
        SysOperator.setUserName("f1user");
        SysOperator.setState(1);
        SysOperator.saveConfig();
        try {
            ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
            View v = screen.get().getSupportFragmentManager().getFragments().get(0).getView();
            v.findViewById(R.id.btn_loginExit_fragment_cfgLogin).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogTip tip = (DialogTip) screen.get().getSupportFragmentManager().findFragmentByTag("DialogTip");
            tip.getView().findViewById(R.id.btn_confirm_tipDialog).performClick();
            // The whole lifecycle down to destroy runs before the queued work, as when the user
            // backs out mid-logout.
            screen.pause().stop().destroy();
            // The first queued task is the one started by the confirm click, since no other
            // AsyncTask was queued after the override.
            tasks.get(0).run();
            shadowOf(Looper.getMainLooper()).idle();

            // The activity is destroyed, so the started activity is looked up on the application's
            // shadow instead.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
            assertNotEquals("f1user", SysOperator.getUserName());
        } finally {
            SysOperator.init(before);
        }
    }
}
