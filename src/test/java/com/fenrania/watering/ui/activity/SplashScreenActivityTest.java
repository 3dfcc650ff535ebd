/*
 * Runs the login flow of SplashScreenActivity against an HttpStandIn that serves a users table,
 * with the upload transport pointed at it over HTTP. Storage permissions are granted and the
 * upload server is initialised before the splash screen is built. The dialog is then driven three
 * times: empty name, wrong password, right password. Server answers arrive off the main thread, so
 * toasts and the started activity are polled. The finally block sets the upload transport to CLOSE
 * and re-initialises the server, so later tests see no upload server.
 */
package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.fenrania.watering.R;
import com.fenrania.watering.ui.dialog.DialogLogin;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpStandIn;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher as the user meets it: the app from its manifest, storage granted, the login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * An empty name is refused; a wrong password is refused by the upload server (its stand-in);
     * the right one logs in, is saved and opens the main screen.
     */
    @Test
    public void loginOpensMainScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ConfigUtil config = ConfigUtil.getInstance();
        // The JSON lists one account, user "7" with password "pw", and it is the only login the
        // server accepts here.
        try (HttpStandIn web = new HttpStandIn("{\"users\":{\"7\":\"pw\"}}")) {
            config.setUploadSerial("127.0.0.1", web.port);
            config.setUploadTrans(DeviceTransEnum.HTTP);
            CanBus.Instance().open();
            CanBus.Instance().getSsm().initUploadServer();
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Called after the main looper has run the splash screen's startup work, with the
            // SSM_UPLOAD node the app registered.
            HttpStandIn.connected(CanBus.Instance().getSsm().get("SSM_UPLOAD"), "SSM_UPLOAD");
            // The login dialog is found among the fragment manager's fragments by type. Its view
            // is used for every field and button below.
            View dialog = null;
            for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogLogin) dialog = f.getView();
            }
            EditText user = dialog.findViewById(R.id.et_username_loginDialog);
            EditText password = dialog.findViewById(R.id.et_password_loginDialog);

            // With the name left empty, the login is refused with 请输入用户名 before any request is
            // sent.
            password.setText("pw");
            dialog.findViewById(R.id.btn_login_loginDialog).performClick();
            assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

            user.setText("7");
            password.setText("wrong");
            dialog.findViewById(R.id.btn_login_loginDialog).performClick();
            // The server's refusal arrives asynchronously, so the toast is awaited. No screen may
            // have been started.
            assertEquals("登录失败:用户名或密码错误", awaitToast("登录失败:用户名或密码错误"));
            assertNull(shadowOf(splash).getNextStartedActivity());

            password.setText("pw");
            dialog.findViewById(R.id.btn_login_loginDialog).performClick();
            Intent next = null;
            // Polls for at most 500 × 10 ms, about 5 s, for the started activity.
            for (int i = 0; i < 500 && next == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertEquals(CompactionActivity_H.class.getName(), next.getComponent().getClassName());
            assertEquals("7", SysOperator.getUserName());
            // Re-reading the saved operator must give mode 1, which shows the login was stored and
            // is not only held in memory.
            SysOperator.init(null);
            assertEquals(1, SysOperator.getMode());
        } finally {
            config.setUploadTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initUploadServer();
        }
    }

    /**
     * Sleeps 10 ms and idles the main looper, up to 500 times, until the latest toast equals text.
     * It then returns whatever the latest toast is, so on a timeout assertEquals shows the text
     * actually seen.
     */
    private static String awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
