/*
 * Builds a dimmed, rounded panel in code (a spinner above two text lines) and puts it in a
 * title-less, non-cancelable Dialog. A fluent API wraps it: create and the setters return the same
 * object so calls chain, show displays the dialog once, and dismiss closes it. Both text views
 * stay hidden until the shared setText helper gives them non-empty text, and updateLabel reuses
 * that helper while the panel is on screen. Sizes are given in dp and converted for the current
 * screen.
 */
package com.fenrania.watering.ui.view.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待提示框：屏幕中央的深色圆角块，里面是转圈的进度条、标题和说明文字。
 * 不可取消，只能由代码 dismiss；dismiss 可在任意线程调用（Dialog 会转到它的主线程执行）。
 */
public class KProgressHUD {

    /**
     * 进度样式。
     */
    public enum Style {
        /** 不定进度的转圈 */
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView labelText;
    private final TextView detailsText;

    public KProgressHUD(Context context) {
        // 20 dp of padding on every side; on a screen with density 2.0 that is 40 px.
        int padding = dp(context, 20);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(padding, padding, padding, padding);
        container.setMinimumWidth(dp(context, 100));
        GradientDrawable background = new GradientDrawable();
        // Alpha 204 of 255 gives black at 80% opacity; the rounded corners below need this
        // drawable rather than a plain background color.
        background.setColor(Color.argb(204, 0, 0, 0));
        background.setCornerRadius(dp(context, 10));
        container.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        container.addView(progressBar);

        labelText = new TextView(context);
        labelText.setTextColor(Color.WHITE);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        labelText.setGravity(Gravity.CENTER);
        // Hidden until setLabel or updateLabel passes non-empty text, so an unset title takes no
        // space under the spinner.
        labelText.setVisibility(View.GONE);
        container.addView(labelText);

        detailsText = new TextView(context);
        detailsText.setTextColor(Color.WHITE);
        detailsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        detailsText.setGravity(Gravity.CENTER);
        detailsText.setVisibility(View.GONE);
        container.addView(detailsText);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(container);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without a transparent window background, the dialog's default frame would show
            // around the rounded panel.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        progressBar.setIndeterminate(style == Style.SPIN_INDETERMINATE);
        return this;
    }

    /**
     * 标题；null 或空串时不显示。
     */
    public KProgressHUD setLabel(String label) {
        setText(labelText, label);
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        setText(detailsText, detailsLabel);
        return this;
    }

    /**
     * 显示中也可调用，直接改标题（例如报告剩余数量）。
     */
    public void updateLabel(String label) {
        setText(labelText, label);
    }

    public KProgressHUD show() {
        // A second show while the panel is visible does nothing, but it still returns this for
        // chaining.
        if (!isShowing()) {
            dialog.show();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        // Empty and null text both hide the view, so clearing a line removes its height instead of
        // leaving a blank gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static int dp(Context context, float value) {
        // applyDimension multiplies by the display density and the int cast truncates: 10 dp at
        // density 1.5 gives 15 px, and at 1.33 it gives 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
