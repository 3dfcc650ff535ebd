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

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.watering.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工点选择：列出下载到的工点（标段/片区/工点编码/起止桩号），点击一项即选中并关闭。
 */
public class DialogWorkSiteList extends DialogFragment {
    private List<SiteModel> dataBeans = new ArrayList<>();
    private DialogWorkSiteCallBack callBack;

    public void setCallbase(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDataBeans(List<SiteModel> dataBeans) {
        this.dataBeans = dataBeans == null ? new ArrayList<SiteModel>() : dataBeans;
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
        ((TextView) view.findViewById(R.id.tv_title_pickList)).setText("选择工点");
        List<String> names = new ArrayList<>();
        for (SiteModel site : dataBeans) {
            names.add(site.getDbName() + "  " + site.getAreaName() + "  " + site.getSiteCode()
                    + "  (" + site.getSiteStartMile() + "-" + site.getSiteEndMile() + ")");
        }
        ListView listView = view.findViewById(R.id.lv_pickList);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (callBack != null) {
                    callBack.onItemClick(position, dataBeans.get(position));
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

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel siteModel);
    }
}
