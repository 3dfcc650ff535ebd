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
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.adapter.PilingZoneManagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩区选择：列出工点下载到的打桩区（名称，或起止桩号），点击一项即选中并关闭。
 */
public class DialogInterval extends DialogFragment {
    private static final String TAG = "DialogInterval";
    private List<PilingZoneModel> dataBeans = new ArrayList<>();
    private DialogIntervalCallBack callBack;

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<PilingZoneModel> dataBeans) {
        this.dataBeans = dataBeans == null ? new ArrayList<PilingZoneModel>() : dataBeans;
    }

    public void show() {
        show(BaseApp.activity.getSupportFragmentManager(), TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pick_list, container, false);
        ((TextView) view.findViewById(R.id.tv_title_pickList)).setText("选择桩区");
        ListView listView = view.findViewById(R.id.lv_pickList);
        listView.setAdapter(new PilingZoneManagerAdapter(getContext(), dataBeans));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (callBack != null) {
                    callBack.setIntervalClick(position, dataBeans.get(position));
                }
            }
        });
        view.findViewById(R.id.btn_cancel_pickList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel model);
    }
}

