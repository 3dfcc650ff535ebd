package com.fenrania.watering.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.sys.SysCar;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 协同车辆对话框：列出系统服务器上发现的车辆（车号与最后收到数据的时间），点一行调用
 * {@link ITaskListCallBack#selected}，由回调决定是否关闭对话框。
 */
public class DialogSysCars extends DialogFragment {
    private static final String TAG = "DialogSysCars";
    private List<SysCar> cars = new ArrayList<>();
    private ITaskListCallBack callBack;

    public interface ITaskListCallBack {
        void selected(int position, SysCar entity, Dialog dialog);
    }

    public void setCallBack(ITaskListCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<SysCar> cars) {
        this.cars = cars == null ? new ArrayList<SysCar>() : cars;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list_u2, container);
        ((TextView) view.findViewById(R.id.tv_title_listDialog)).setText("协同车辆");
        List<String> rows = new ArrayList<>();
        for (SysCar car : cars) {
            rows.add(car.getDeviceId() + "    " + TimeConvert.getDateToString(car.getRecv()));
        }
        ListView lv = (ListView) view.findViewById(R.id.lv_content_listDialog);
        lv.setEmptyView(view.findViewById(R.id.tv_empty_listDialog));
        lv.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (callBack != null) {
                    callBack.selected(position, cars.get(position), getDialog());
                }
            }
        });
        view.findViewById(R.id.btn_close_listDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 显示在前台页面（{@link BaseApp#activity}）上
     */
    public void show() {
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }
}
