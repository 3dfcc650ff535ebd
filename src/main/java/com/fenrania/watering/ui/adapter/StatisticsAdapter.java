/*
 * Fills daily statistics rows with the start and end time, the uploaded and history counts, and
 * the uploaded share as a percentage. Tapping a row passes that row's model to the optional
 * OnItemClickListener.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.fenrania.watering.R;

import java.util.List;
import java.util.Locale;

public class StatisticsAdapter extends CommonAdapter<StatisticsModel> {
    /**
     * Optional. It is checked for null when the tap happens, so rows can be tapped before a
     * listener is set.
     */
    private OnItemClickListener listener;

    public StatisticsAdapter(Context context, List<StatisticsModel> datas) {
        super(context, R.layout.dailystatistics_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, final StatisticsModel model) {
        LinearLayout ll = holder.getView(R.id.ll_dailyStatistics_item);
        // The click listener is replaced on every bind, so a recycled row reports the model it
        // currently shows.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(model);
                }
            }
        });
        holder.setText(R.id.tv_starttime_dailyStatistics_item, TimeConvert.getTimeToString(model.getStartTime()));
        holder.setText(R.id.tv_endtime_dailyStatistics_item, TimeConvert.getTimeToString(model.getEndTime()));
        holder.setText(R.id.tv_upload_dailyStatistics_item, String.valueOf(model.getUploadCount()));
        holder.setText(R.id.tv_history_dailyStatistics_item, String.valueOf(model.getHistoryCount()));

        // For example, 3 uploaded and 1 history give a total of 4, a share of 0.75 and the text
        // "75.00%". A total of zero shows "0.00%" instead of dividing by zero.
        int totalCount = model.getUploadCount() + model.getHistoryCount();
        float uploadShare = totalCount == 0 ? 0 : model.getUploadCount() * 1.0f / totalCount;
        float uploadPercent = uploadShare * 100;
        // The fixed locale keeps "." as the decimal separator whatever the device language, and
        // "%%" prints a literal percent sign.
        holder.setText(R.id.tv_sysrate_dailyStatistics_item, String.format(Locale.SIMPLIFIED_CHINESE, "%.2f%%", uploadPercent));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(StatisticsModel statisticsModel);
    }
}
