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

    private final EditText edit = new EditText(RuntimeEnvironment.getApplication());

    /** Angles read as decimal degrees from "d", "d:m" or "d:m:s"; the sign of the degrees applies to the whole angle. */
    @Test
    public void readsDegreesMinutesSeconds() {
        EditTextHelper helper = new EditTextHelper(edit);
        helper.setInput(EditTextHelper.InputType.longitude);
        helper.setText("113:30:36");
        assertEquals(113.51, helper.getlongitude(), 1e-9);
        helper.setText("-0:30");
        assertEquals(-0.5, helper.getlongitude(), 1e-9);
        helper.setText("114.25");
        assertEquals(114.25, helper.getlongitude(), 1e-9);
    }

    /** Empty, non-numeric or out-of-range input reads as the default, which is written back into the box. */
    @Test
    public void invalidInputFallsBackToDefault() {
        EditTextHelper lon = new EditTextHelper(edit);
        lon.setInput(EditTextHelper.InputType.longitude);
        lon.setDefaultText("120");
        lon.setText("181");
        assertEquals(120, lon.getlongitude(), 0);
        assertEquals("120", edit.getText().toString());
        lon.setText("30:75");
        assertEquals(120, lon.getlongitude(), 0);

        EditText other = new EditText(RuntimeEnvironment.getApplication());
        EditTextHelper angle = new EditTextHelper(other);
        angle.setInput(EditTextHelper.InputType.latEx);
        angle.setText("270");
        assertEquals(270, angle.getlatitude(), 0);

        EditTextHelper number = new EditTextHelper(other);
        number.setInput(EditTextHelper.InputType.doubleNumber);
        number.setDefaultText("500000");
        number.setText("");
        assertEquals(500000, number.getDoubleValue(), 0);
        number.setText("-12.5");
        assertEquals(-12.5, number.getDoubleValue(), 0);
    }
}
