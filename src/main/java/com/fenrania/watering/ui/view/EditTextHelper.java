/*
 * Wraps one EditText. setInput restricts the allowed keys and chooses the angle limit, and
 * setDefaultText shows a value and remembers it as the fallback. The getters parse the current
 * text. Reading has a side effect: when the text is rejected, the field is overwritten with the
 * default. Angle text is split on colons and summed as degrees plus minutes/60 plus seconds/3600.
 */
package com.fenrania.watering.ui.view;

import android.text.method.DigitsKeyListener;
import android.widget.EditText;

/**
 * 数值输入框助手：限定 EditText 可输入的字符，并把内容读成数值。
 * 角度（经度、纬度）可写十进制度（113.5）或度:分:秒（113:30:0），读出为十进制度。
 * 内容为空、不是数或超出范围时，读数用 {@link #setDefaultText} 给的默认值并把默认值写回框里。
 */
public class EditTextHelper {

    /**
     * 输入类型。
     */
    public enum InputType {
        /** 任意实数 */
        doubleNumber,
        /** 经度，-180..180 度 */
        longitude,
        /** 纬度及方位角、改正角等角度，-360..360 度 */
        latEx
    }

    private final EditText editText;
    private InputType inputType = InputType.doubleNumber;
    private String defaultText = "0";

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }

    public void setInput(InputType type) {
        this.inputType = type;
        // Only the angle types accept a colon; both sets keep '-' and '.' for signed decimals.
        String digits = type == InputType.doubleNumber ? "0123456789.-" : "0123456789.-:";
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * 显示 text，并把它作为读数无效时的默认值。
     */
    public void setDefaultText(String text) {
        defaultText = text;
        editText.setText(text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public double getDoubleValue() {
        Double value = parseNumber(editText.getText().toString());
        // Plain numbers get no range check; an empty or unparsable field falls back to the
        // default.
        return value != null ? value : useDefault(false, 0);
    }

    /**
     * 经度（十进制度），超出 ±180 时用默认值。
     */
    public double getlongitude() {
        return angle(180);
    }

    /**
     * 纬度（十进制度），超出 ±90（latEx 为 ±360）时用默认值。
     */
    public double getlatitude() {
        // The 360 limit applies only after setInput(latEx). Every other type, including longitude,
        // is checked against 90.
        return angle(inputType == InputType.latEx ? 360 : 90);
    }

    private double angle(double limit) {
        Double value = parseAngle(editText.getText().toString());
        if (value != null && Math.abs(value) <= limit) {
            return value;
        }
        return useDefault(true, limit);
    }

    private double useDefault(boolean isAngle, double limit) {
        editText.setText(defaultText);
        Double value = isAngle ? parseAngle(defaultText) : parseNumber(defaultText);
        // If the default itself fails to parse or is out of range, the getter returns 0 instead.
        if (value == null || (isAngle && Math.abs(value) > limit)) {
            return 0;
        }
        return value;
    }

    private static Double parseNumber(String text) {
        try {
            double value = Double.parseDouble(text.trim());
            // parseDouble accepts "NaN" and "Infinity", and setText can still put that text in the
            // field, so both are turned into null like any other invalid input.
            return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * "d" 或 "d:m" 或 "d:m:s"；分、秒须在 0..60 之间，符号取自度。
     */
    private static Double parseAngle(String text) {
        String trimmed = text.trim();
        if (!trimmed.contains(":")) {
            return parseNumber(trimmed);
        }
        // The -1 limit keeps trailing empty parts. For "113:" the minute part is empty, fails to
        // parse, and rejects the whole text.
        String[] parts = trimmed.split(":", -1);
        if (parts.length > 3) {
            return null;
        }
        Double degree = parseNumber(parts[0]);
        if (degree == null) {
            return null;
        }
        double fraction = 0;
        double unit = 60;
        // For "113:30:0": 113 + 30/60 + 0/3600 = 113.5. A minute or second part that is negative
        // or 60 or more rejects the text.
        for (int i = 1; i < parts.length; i++) {
            Double v = parseNumber(parts[i]);
            if (v == null || v < 0 || v >= 60) {
                return null;
            }
            fraction += v / unit;
            unit *= 60;
        }
        // The sign comes from the text, not from degree, so "-0:30" gives -0.5. For "-113:30" the
        // fraction is subtracted, giving -113.5.
        boolean negative = parts[0].trim().startsWith("-");
        return negative ? degree - fraction : degree + fraction;
    }
}
