/*
 * Checks how ColorCircle maps touches to colours and in what order it tells its listeners. The
 * view is laid out at 200×200 without a parent, and MotionEvents are dispatched to it directly.
 * The hue follows the touch's direction from the centre and the saturation its distance. One
 * listener records each callback with the colour in hex, so the order of changed and picked calls
 * can be compared as a single string.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorCircleTest {

    /** Touching the wheel picks hue by direction and saturation by distance; listeners hear the change, then the pick. */
    @Test
    public void touchPicksHueAndSaturation() {
        ColorCircle circle = new ColorCircle(RuntimeEnvironment.getApplication());
        // A 200×200 layout puts the centre at (100,100), with the touch points below 100 px from
        // it on the rim.
        circle.layout(0, 0, 200, 200);
        final List<String> heard = new ArrayList<>();
        circle.addOnColorChangedListener(new OnColorChangedListener() {
            public void onColorChanged(View v, int color) { heard.add("changed " + Integer.toHexString(color)); }
            public void onColorPicked(View v, int color) { heard.add("picked " + Integer.toHexString(color)); }
        });

        touch(circle, MotionEvent.ACTION_DOWN, 200, 100);   // right edge: red, full saturation
        touch(circle, MotionEvent.ACTION_MOVE, 100, 100);   // centre: white
        touch(circle, MotionEvent.ACTION_UP, 100, 100);
        // A down and a move each give onColorChanged, and only the up gives onColorPicked,
        // carrying the last colour.
        assertEquals("[changed ffff0000, changed ffffffff, picked ffffffff]", heard.toString());

        touch(circle, MotionEvent.ACTION_DOWN, 100, 0);     // top: hue 90 (yellow-green)
        // Right of centre gives hue 0 and straight up gives 90, so hue grows anticlockwise on
        // screen even though screen y grows downwards.
        assertEquals(Color.HSVToColor(new float[]{90, 1, 1}), circle.getColor());
    }

    /**
     * The down time and event time are the same, with meta state 0. The event goes back to the
     * pool with recycle once dispatch returns.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
