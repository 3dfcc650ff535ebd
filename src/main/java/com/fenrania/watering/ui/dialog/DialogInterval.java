/*
 * The list dialog is specialised to PilingZoneModel: setDataBeans passes the zones to setItems,
 * and onCreateView builds the pick list with a PilingZoneManagerAdapter over items. Tapping a row
 * closes the dialog and reports the position and model to the callback.
 */
package com.fenrania.watering.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.adapter.PilingZoneManagerAdapter;

import java.util.List;

/**
 * 桩区选择：列出工点下载到的打桩区（名称，或起止桩号），点击一项即选中并关闭。
 */
public class DialogInterval extends ListDialog<PilingZoneModel> {
    private static final String TAG = "DialogInterval";
    private DialogIntervalCallBack callBack;

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Call this before show, so that items already holds the zones when onCreateView builds the
     * adapter.
     */
    public void setDataBeans(List<PilingZoneModel> dataBeans) {
        setItems(dataBeans);
    }

    public void show() {
        // Needs a live screen registered in BaseApp.activity.
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflatePickList(inflater, container, "选择桩区", new PilingZoneManagerAdapter(getContext(), items));
    }

    @Override
    protected void onItemClicked(int position, PilingZoneModel item) {
        // The dialog closes first; with no callback set, a tap only closes it.
        dismiss();
        if (callBack != null) {
            callBack.setIntervalClick(position, item);
        }
    }

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel model);
    }
}

