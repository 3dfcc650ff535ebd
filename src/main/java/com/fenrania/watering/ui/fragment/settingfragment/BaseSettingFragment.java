/*
 * Holds the page title for the settings list; getSummary returns null if a subclass never assigns
 * _strSummary.
 */
package com.fenrania.watering.ui.fragment.settingfragment;

import android.support.v4.app.Fragment;

/**
 * 设置页基类：每个设置/校准页面都是一个 Fragment，并带一个显示在左侧列表中的标题。
 * 子类在构造函数里给 _strSummary 赋值，或重写 getSummary 从资源中读取。
 */
public class BaseSettingFragment extends Fragment {
    /**
     * 列表中显示的标题
     */
    protected String _strSummary;

    public String getSummary() {
        return _strSummary;
    }
}
