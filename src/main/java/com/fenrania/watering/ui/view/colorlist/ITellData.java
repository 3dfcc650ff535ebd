/*
 * Callback interface that hands a list of SectionColor entries to its implementer.
 */
package com.fenrania.watering.ui.view.colorlist;

import com.fenrania.watering.ui.view.colorselector.SectionColor;

import java.util.List;

public interface ITellData {
    void tellData(List<SectionColor> list);
}
