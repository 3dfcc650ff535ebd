/*
 * Exercises EditTextHelper's parsing on one EditText that three helpers share in turn, each given
 * a different input type. Longitude text is read as degrees, minutes and seconds, with a default
 * for bad input. The latEx type takes a wide angle, and an empty number falls back to its default.
 */
package com.fenrania.watering.ui.view;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditTextHelperTest {

    /**
     * Angles read as decimal degrees from "d", "d:m" or "d:m:s" (sign from the degrees); empty,
     * non-numeric or out-of-range input reads as the default, which is written back into the box.
     */
    @Test
    public void readsAnglesAndFallsBackToDefault() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        EditTextHelper lon = new EditTextHelper(edit);
        lon.setInput(EditTextHelper.InputType.longitude);
        lon.setDefaultText("120");
        lon.setText("113:30:36");
        // 113 + 30/60 + 36/3600 = 113 + 0.5 + 0.01 = 113.51.
        assertEquals(113.51, lon.getlongitude(), 1e-9);
        lon.setText("-0:30");
        // The degree part "-0" is zero as a number, yet its minus sign must still make the 30
        // minutes count negative: -(0 + 30/60) = -0.5.
        assertEquals(-0.5, lon.getlongitude(), 1e-9);
        lon.setText("181");
        // 181 lies outside the longitude range, so the value read is the default 120, and the
        // box's text is replaced by it.
        assertEquals(120, lon.getlongitude(), 0);
        assertEquals("120", edit.getText().toString());

        EditTextHelper angle = new EditTextHelper(edit);
        angle.setInput(EditTextHelper.InputType.latEx);
        angle.setText("270");
        // 270 is accepted as it stands under latEx, though it is beyond any latitude.
        assertEquals(270, angle.getlatitude(), 0);

        EditTextHelper number = new EditTextHelper(edit);
        number.setInput(EditTextHelper.InputType.doubleNumber);
        number.setDefaultText("500000");
        number.setText("");
        // Empty text reads as the default 500000.
        assertEquals(500000, number.getDoubleValue(), 0);
    }
}
