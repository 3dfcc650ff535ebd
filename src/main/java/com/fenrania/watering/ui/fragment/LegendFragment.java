/*
 * A settings page titled 图例设置 whose whole view is a new TempColorView, built each time the
 * fragment creates its view; the container and the saved state are not used.
 */
package com.fenrania.watering.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.view.colorselector.TempColorView;

/**
 * @ description：图例设置，累计流量图层的图例（TempColorView）
 */

public class LegendFragment extends BaseSettingFragment {

    public LegendFragment() {
        _strSummary = "图例设置";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TempColorView(getActivity());
    }
}
