/*
 * Checks CrashHandler, which init installs as the default uncaught-exception handler, in its two
 * modes. With restart on, it starts the given activity in a new, cleared task and kills the
 * process. With restart off, it hands the throwable to the handler that was the default before
 * init. setUp puts a recording handler in as that previous one. tearDown restores the JVM's own,
 * because the default handler is global to every test in the run.
 */
package com.tj.cn.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Throwables that reached the handler that was the default before CrashHandler.init.
     */
    private final List<Throwable> previous = new ArrayList<>();
    private Thread.UncaughtExceptionHandler saved;

    @Before
    public void setUp() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // Must come before init, so this recorder is the handler CrashHandler passes crashes on
        // to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private void crash(String message) {
        // Calls whichever default handler is installed at that moment, after init CrashHandler, on
        // the test thread, without a real crash.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException(message));
    }

    @Test
    public void restartStartsActivityInNewTaskAndEndsProcess() {
        CrashHandler.getInstance().init(app, true, Activity.class);
        crash("切换模式，重启系统");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks out any other flags, so only NEW_TASK and CLEAR_TASK are required.
        assertEquals(flags, started.getFlags() & flags);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // In restart mode the crash is not passed on.
        assertTrue(previous.isEmpty());
    }

    @Test
    public void withoutRestartCrashGoesToPreviousHandler() {
        CrashHandler.getInstance().init(app, false, Activity.class);
        crash("boom");

        // Null means no activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("boom", previous.get(0).getMessage());
    }
}
