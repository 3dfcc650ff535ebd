/*
 * Shows coordinate points as rows, each with a name and source and destination X, Y and Z values.
 * Rows are recycled through a holder stored as the view's tag. Taps and long presses on a row go
 * to an ItemCallback with the row's position, and the adapter keeps no selection of its own. The
 * list passed to the constructor is held directly, so the caller's later changes appear once the
 * list view is refreshed.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {
    private static final String _TAG = "PointAdapter";
    private Context context;
    /**
     * Created once in the constructor from the given context and reused for every new row.
     */
    private LayoutInflater inflater;
    private List<CoordPointModel> mList = new ArrayList<>();

    private class ViewHolder {
        private LinearLayout llItem;//这是单行的根容器
        private TextView tvName, tvSrcX, tvSrcY, tvSrcZ, tvDstX, tvDstY, tvDstZ;
    }

    public PointAdapter(Context context, List<CoordPointModel> mList) {
        this.context = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Exceptions thrown while building or filling a row are logged under _TAG and not
        // rethrown. The row is then returned with whatever was bound before the failure.
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_point_item, null);
                holder = new ViewHolder();

                holder.llItem = convertView.findViewById(R.id.ll_pointItem);
                holder.tvName = convertView.findViewById(R.id.tv_pointName);
                holder.tvSrcX = convertView.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY = convertView.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ = convertView.findViewById(R.id.tv_srcCoordz);
                holder.tvDstX = convertView.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY = convertView.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ = convertView.findViewById(R.id.tv_dstCoordz);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listeners are set again on every call, not only at inflation, because a recycled
            // row must report its new position. The anonymous classes capture the final position
            // parameter.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback is read when the tap happens, so setCallback must be called before
                    // the user touches a row.
                    callback.click(position);
                }
            });
            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callback.longClick(position);
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click for it.
                    return true;
                }
            });

            CoordPointModel Model = mList.get(position);

            holder.tvName.setText(Model.getName());
            // Each of the six coordinates goes through DecimalConvert.numberFormat with the
            // pattern "0.0000".
            holder.tvSrcX.setText(DecimalConvert.numberFormat(Model.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(Model.getSrcY(), "0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(Model.getSrcZ(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(Model.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(Model.getDstY(), "0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(Model.getDstZ(), "0.0000"));
        } catch (Exception e) {
            Log.e(_TAG, "" + e.getMessage());
        }
        return convertView;
    }

    private ItemCallback callback;

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the row position from taps and long presses set up in getView.
     */
    public interface ItemCallback {
        void click(int position);

        void longClick(int position);
    }
}
