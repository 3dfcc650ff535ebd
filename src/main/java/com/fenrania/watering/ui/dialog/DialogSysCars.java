/*
 * Lists the SysCar entries given through setData. A tapped row is reported to ITaskListCallBack
 * together with the live Dialog, so the receiver can dismiss the dialog or keep it open. Rows are
 * built once, when the view is created, so setData must be called before show; later calls do not
 * refresh a list already on screen.
 */
package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.tj.cn.baseframework.bus.sys.SysCar;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.watering.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同车辆对话框：列出系统服务器上发现的车辆（车号与最后收到数据的时间），点一行调用
 * {@link ITaskListCallBack#selected}，由回调决定是否关闭对话框。
 */
public class DialogSysCars extends ListDialog<SysCar> {
    private static final String TAG = "DialogSysCars";
    private ITaskListCallBack callBack;

    public interface ITaskListCallBack {
        void selected(int position, SysCar entity, Dialog dialog);
    }

    public void setCallBack(ITaskListCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<SysCar> cars) {
        setItems(cars);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds one row per car in items order, which keeps each row's position equal to the
        // index ListDialog uses to look up the clicked car. A row is the device id, four spaces,
        // then the formatted receive time.
        List<String> rows = new ArrayList<>();
        for (SysCar car : items) {
            rows.add(car.getDeviceId() + "    " + TimeConvert.getDateToString(car.getRecv()));
        }
        return inflateList(inflater, container, "协同车辆",
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onItemClicked(int position, SysCar item) {
        // Without a callback a tap does nothing, and the dialog stays open until the close button
        // is pressed.
        if (callBack != null) {
            callBack.selected(position, item, getDialog());
        }
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
