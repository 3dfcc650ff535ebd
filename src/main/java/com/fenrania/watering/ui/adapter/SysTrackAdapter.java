/*
 * Binds one track point per row: time, north and east coordinates, elevation and upload status,
 * read directly from the model's public fields.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;

import java.util.List;

public class SysTrackAdapter extends CommonAdapter<SysTrackModel> {

    public SysTrackAdapter(Context context, List<SysTrackModel> datas) {
        super(context, R.layout.systrack_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, SysTrackModel sysTrack) {
        holder.setText(R.id.tv_systrack_item_time, TimeConvert.getTimeToString(sysTrack.Time));
        // CoordX fills the north column and CoordY fills the east column.
        holder.setText(R.id.tv_systrack_item_north, DecimalConvert.numberFormat(sysTrack.CoordX, "0.00"));
        holder.setText(R.id.tv_systrack_item_east, DecimalConvert.numberFormat(sysTrack.CoordY, "0.00"));
        holder.setText(R.id.tv_systrack_item_elevation, DecimalConvert.numberFormat(sysTrack.Elevation, "0.00"));
        // An IsHistory value of 1 shows "未上传" (not uploaded). Any other value, 0 included, shows
        // "已上传" (uploaded).
        holder.setText(R.id.tv_systrack_item_isHistory, sysTrack.IsHistory == 1 ? "未上传" : "已上传");
    }
}
