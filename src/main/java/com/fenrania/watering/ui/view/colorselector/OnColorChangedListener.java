/*
 * Listener with two callbacks, each receiving a source view and a color int.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.view.View;

public interface OnColorChangedListener {

    void onColorChanged(View view, int color);

    void onColorPicked(View view, int color);
}
