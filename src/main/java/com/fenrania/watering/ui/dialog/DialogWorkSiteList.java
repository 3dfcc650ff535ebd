/*
 * A picker for one SiteModel. setDataBeans fills the list, and the view turns each site into one
 * text row. A tap closes the dialog and then passes the chosen position and site to
 * DialogWorkSiteCallBack. It uses ListDialog's pick-list layout, which has no empty-list hint.
 */
package com.fenrania.watering.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tj.cn.baseframework.po.SiteModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 工点选择：列出下载到的工点（标段/片区/工点编码/起止桩号），点击一项即选中并关闭。
 */
public class DialogWorkSiteList extends ListDialog<SiteModel> {
    private DialogWorkSiteCallBack callBack;

    public void setCallBack(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<SiteModel> dataBeans) {
        setItems(dataBeans);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        List<String> names = new ArrayList<>();
        for (SiteModel site : items) {
            // A site with dbName A, area B and code C reads "A  B  C  (start-end)", with the
            // mileage values filled in. Rows keep items order, so each position matches its site.
            names.add(site.getDbName() + "  " + site.getAreaName() + "  " + site.getSiteCode()
                    + "  (" + site.getSiteStartMile() + "-" + site.getSiteEndMile() + ")");
        }
        return inflatePickList(inflater, container, "选择工点",
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onItemClicked(int position, SiteModel item) {
        // The dismiss runs first and does not depend on the callback, so the dialog closes even
        // when none is set.
        dismiss();
        if (callBack != null) {
            callBack.onItemClick(position, item);
        }
    }

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel siteModel);
    }
}
