/*
 * Each EdgeModel fills the four text views of edge_item, and its design coordinates are formatted
 * with the "0.000" pattern.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.watering.R;

import java.util.List;

/**
 * Rows of the edge piles of a task: name and design X, Y and ground elevation.
 */
public class EdgeAdapter extends CommonAdapter<EdgeModel> {

    public EdgeAdapter(Context context, List<EdgeModel> datas) {
        super(context, R.layout.edge_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, EdgeModel edge) {
        holder.setText(R.id.tv_name_edge_item, edge.getName());
        // X, Y and H all use the same pattern, so the columns have the same number of decimals.
        holder.setText(R.id.tv_designX_edge_item, DecimalConvert.numberFormat(edge.getDesignX(), "0.000"));
        holder.setText(R.id.tv_designY_edge_item, DecimalConvert.numberFormat(edge.getDesignY(), "0.000"));
        holder.setText(R.id.tv_designH_edge_item, DecimalConvert.numberFormat(edge.getDesignH(), "0.000"));
    }
}
