/*
 * Builds list rows for piling zones, each labelled with the zone name or, when that is blank, a
 * "start-end" mileage range or the site interval id. The adapter keeps the list passed to its
 * constructor as its own reference and does not copy it, so later changes by the caller appear
 * once the list view redraws. Two pieces of state control the colours: the selected position set
 * through setDefselect and the current zone id set through setCurrentPilingZone. Both are read
 * only in getView, so the list view must be refreshed after either changes.
 */
package com.fenrania.watering.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.fenrania.watering.R;

import java.util.ArrayList;
import java.util.List;

public class PilingZoneManagerAdapter extends BaseAdapter {
    private static final String _TAG = "PilingZoneManagerAdapte";
    /**
     * Site interval id of the zone in use; while it is non-null, rows whose id equals it get red
     * text.
     */
    private String currentPilingZone;

    class ViewHolder {
        TextView tv_PilingZone;
        ImageView iv_Icon;
    }

    private Context context;
    private List<PilingZoneModel> list = new ArrayList<>();
    /**
     * Selected row position, with -1 meaning none. It is static, so every instance of this class
     * shares one value, and that value stays when a new adapter is created.
     */
    private static int defItem = -1;

    public PilingZoneManagerAdapter(Context context, List<PilingZoneModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns "" for a position outside 0..getCount()-1. Otherwise it returns the mileage range,
     * so start "10" and end "20" give "10-20", or the site interval id when either end is empty.
     * Unlike getView, it never uses the zone name.
     */
    public String getTitle(int position) {
        String title = "";
        if (position < getCount() && position >= 0) {
            PilingZoneModel item = (PilingZoneModel) getItem(position);
            if (!CharUtils.isEmpty(item.getStartMile()) && !CharUtils.isEmpty(item.getEndMile())) {
                title = item.getStartMile() + "-" + item.getEndMile();
            } else {
                title = item.getSiteIntervalId();
            }
        }
        return title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the position; the highlight appears when getView next runs for that row.
     */
    public void setDefselect(int position) {
        defItem = position;
    }

    public int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            mHolder.tv_PilingZone = convertView.findViewById(R.id.tv_setting_item_name);
            mHolder.iv_Icon = convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(mHolder);
        } else {
            // A recycled row already carries its holder from setTag, so its views are not looked
            // up again.
            mHolder = (ViewHolder) convertView.getTag();
        }

        PilingZoneModel mPilingZone = list.get(position);

        // The label is chosen in this order: a non-empty name, then the mileage range when both
        // ends are non-empty, then the site interval id.
        if (mPilingZone.getPilingZoneName() != null && !mPilingZone.getPilingZoneName().equals("")) {
            mHolder.tv_PilingZone.setText(mPilingZone.getPilingZoneName());
        } else {
            if (!CharUtils.isEmpty(mPilingZone.getStartMile()) && !CharUtils.isEmpty(mPilingZone.getEndMile())) {
                mHolder.tv_PilingZone.setText(mPilingZone.getStartMile() + "-" + mPilingZone.getEndMile());
            } else {
                mHolder.tv_PilingZone.setText(mPilingZone.getSiteIntervalId());
            }
        }

        // Both branches set the background, text colour and icon, because a recycled row keeps
        // whatever styling its previous position left on it.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            mHolder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            mHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            mHolder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            mHolder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        // This runs after the selection colours, so red text replaces both the white selected
        // colour and the default colour. The background and icon stay as set above.
        if (currentPilingZone != null) {
            String pilingZone = list.get(position).getSiteIntervalId();
            if (pilingZone.equals(currentPilingZone)) {
                mHolder.tv_PilingZone.setTextColor(Color.RED);
            }
        }
        return convertView;
    }

    public String getCurrentPilingZone() {
        return currentPilingZone;
    }

    public void setCurrentPilingZone(String currentPilingZone) {
        this.currentPilingZone = currentPilingZone;
    }
}
