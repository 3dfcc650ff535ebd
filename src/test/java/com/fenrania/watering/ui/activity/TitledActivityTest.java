/*
 * Checks the title bar that TitledActivity gives every screen, using SatInfoActivity as the host.
 * It covers three things: a wifi CONNECTED broadcast changes the signal icon, hides the net info
 * row and sets BaseApp's signal flag; the phone state listener registered at create is removed on
 * destroy; and a board registered on the SSM node after the screen opened drives the title clock
 * only until the screen is destroyed. Each test builds its own activity, and the board test
 * unregisters SSM_BOARD in finally.
 */
package com.fenrania.watering.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The title bar every TitledActivity screen shows (here on the satellite page), in the app from
 * its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class TitledActivityTest {

    @Test
    public void wifiUpShowsItsIconAndTellsTheApp() {
        SatInfoActivity page = Robolectric.buildActivity(SatInfoActivity.class).setup().get();
        // A wifi NetworkInfo with subtype 0, marked available and connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sent like the system connectivity broadcast, with the network info as its extra, so the
        // screen's receiver takes the wifi branch.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        ShadowLooper.idleMainLooper();

        ImageView signal = page.findViewById(R.id.imgsignal);
        // getCreatedFromResId shows which drawable resource the icon was last set from.
        assertEquals(R.drawable.ic_signal_wifi, shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, page.findViewById(R.id.ll_netinfo).getVisibility());
        assertTrue(BaseApp.getInstance().isSignal());
    }

    /** The phone state listener a screen registers is let go when the screen closes. */
    @Test
    public void closedScreenReleasesItsPhoneStateListener() throws Exception {
        ActivityController<SatInfoActivity> page = Robolectric.buildActivity(SatInfoActivity.class).setup();
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) page.get().getSystemService(Context.TELEPHONY_SERVICE));
        // The listener the screen registered, read before destroy so the same object can be
        // checked for afterwards.
        PhoneStateListener listener = phone.getListener();
        assertTrue(listens(phone, listener));
        page.destroy();
        assertFalse(listens(phone, listener));
    }

    /** Whether the telephony service still tells listener of signal strength changes. */
    private static boolean listens(ShadowTelephonyManager phone, PhoneStateListener listener) throws Exception {
        // getListenersForFlags is not public on the shadow, so it is reached through reflection
        // and made accessible. It is asked for the signal-strength listeners, and the match is by
        // identity, not equals.
        Method registered = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        registered.setAccessible(true);
        for (Object each : (Iterable<?>) registered.invoke(phone, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)) {
            if (each == listener) return true;
        }
        return false;
    }

    /**
     * A board registered while the screen is open is followed by the title clock, and let go
     * when the screen closes.
     */
    @Test
    public void closedScreenNoLongerFollowsABoardRegisteredAfterItOpened() {
        SsmNode ssm = CanBus.Instance().getSsm();
        ActivityController<SatInfoActivity> page = Robolectric.buildActivity(SatInfoActivity.class).setup();
        TextView clock = page.get().findViewById(R.id.title_time);
        // The CLOSE transport means no device is opened. The first values of both enums are used.
        BoardServer board = new BoardServer("SSM_BOARD",
                new BoardConnection("e3-title-board", AltSystemEnum.values()[0], AntennaEnum.values()[0]),
                DeviceTransEnum.CLOSE);
        try {
            ssm.register(board);
            // A GPS time of 0 must show as 1970-01-01  08:00:00, the epoch rendered eight hours
            // ahead of UTC.
            board.gpsTimeNotify(0);
            ShadowLooper.idleMainLooper();
            assertEquals("1970-01-01  08:00:00", clock.getText().toString());

            page.destroy();
            // The clock is cleared so that any write after destroy would show. It must stay empty.
            clock.setText("");
            board.gpsTimeNotify(0);
            ShadowLooper.idleMainLooper();
            assertEquals("", clock.getText().toString());
        } finally {
            ssm.unRegister("SSM_BOARD");
        }
    }
}
