/*
 * Binds each pile result to one row: pile number, drill depth, sink start time, elapsed time,
 * actual location and verticality. The CommonAdapter base supplies the row layout and holder, and
 * this class only fills in the fields.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<ResultModel> {

    public ResultAdapter(Context context, List<ResultModel> datas) {
        super(context, R.layout.item_upload_view_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, ResultModel resultModel) {
        holder.setText(R.id.drop_resultReport_item_name, resultModel.getPileNo());
        // Math.abs is applied before formatting with "0.00", so the depth is shown without its
        // sign and stored depths of -12.5 and 12.5 display the same.
        holder.setText(R.id.resultQuery_item_drillLength, DecimalConvert.numberFormat(Math.abs(resultModel.getPileDepth()),  "0.00"));
        holder.setText(R.id.resultQuery_item_sinksTime,TimeConvert.getDateToString(resultModel.getSinksTime()));
        holder.setText(R.id.resultQuery_item_sinkaTime,TimeConvert.caculateHMSTimeToString(resultModel.getTimesTamp()));
        holder.setText(R.id.resultQuery_item_actually, resultModel.getActualloc());
        holder.setText(R.id.resultQuery_item_vertical, DecimalConvert.numberFormat(resultModel.getVerticality(), "0.00"));
    }
}
