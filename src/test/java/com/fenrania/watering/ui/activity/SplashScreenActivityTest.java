package com.fenrania.watering.ui.activity;

import static org.junit.Assert.assertEquals;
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

    /** An empty name is refused; a name and password log in, are saved and open the main screen. */
    @Test
    public void loginOpensMainScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        for (Fragment f : splash.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogLogin) dialog = f.getView();
        }
        EditText user = dialog.findViewById(R.id.et_username_loginDialog);
        EditText password = dialog.findViewById(R.id.et_password_loginDialog);

        password.setText("pw");
        dialog.findViewById(R.id.btn_login_loginDialog).performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        user.setText("7");
        dialog.findViewById(R.id.btn_login_loginDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CompactionActivity_H.class.getName(), next.getComponent().getClassName());
        assertEquals("7", SysOperator.getUserName());
        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
    }
}
