/*
 * Feeds a ListView with one row per SectionColor: a color swatch and a white label that shows
 * either the value range or the entry's message. The text size and the swatch width and height are
 * read from the default SharedPreferences when the adapter is built, and the setters write them
 * back, so they carry over to later instances. Clicking a row toggles a single selection held in
 * selectedIndex and reports it through the ColorSelect callback. The selected row's background
 * takes its entry's color. The list is kept by reference, so whoever owns it changes it in place
 * and then calls notifyDataSetChanged.
 */
package com.fenrania.watering.ui.view.colorlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.view.colorselector.SectionColor;

import java.util.List;

public class ColorListAdapter extends BaseAdapter {
    private Context context;
    private List<SectionColor> list;
    private ViewHolder holder;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    private int textSize;
    private int width;
    private int height;
    /**
     * -1 means no row is selected; clicking the selected row again sets it back to -1.
     */
    private int selectedIndex = -1;
    private ColorListView.ColorSelect callBack;
    public void setCallback(ColorListView.ColorSelect callBack) {
        this.callBack = callBack;
    }
    public ColorListAdapter(Context context, List<SectionColor> list) {
        super();
        this.context = context;
        this.list = list;

        /**
         *
         *  存放共用参数
         *
         *
         */

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.mContext);
        // One Editor is kept for the adapter's lifetime; the setters put values into it and call
        // apply, which writes asynchronously.
        edit = sharedPreferences.edit();
        //获取存储的值
        textSize = sharedPreferences.getInt("textSize", 0);
        // These defaults of 20 and 10 apply until setItemView stores values; they become layout
        // params, so they are pixels.
        width = sharedPreferences.getInt("viewWidth", 20);
        height = sharedPreferences.getInt("viewHeight", 10);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SectionColor; a caller that needs the entry must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Inflates only when there is no recycled row; the holder goes into the tag so that
            // recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.color_list_item, null);
                holder.ll = convertView.findViewById(R.id.ll_color_item);
                holder.view = convertView.findViewById(R.id.view_color);
                holder.tv = convertView.findViewById(R.id.text_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set again on every bind because a recycled row may have shown
            // another position; it captures the final position.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // Example: clicking row 2 with nothing selected sets selectedIndex to 2
                        // and calls select(2); clicking it again resets to -1 and calls
                        // unSelected(). With no callback set, clicks change nothing.
                        if (position == selectedIndex) {
                            selectedIndex = -1;
                            callBack.unSelected();
                        } else {
                            selectedIndex = position;
                            callBack.select(selectedIndex);
                        }
                    }
                }
            });
            if (position == selectedIndex) {
                holder.ll.setBackgroundColor(list.get(position).color);

            } else {
                // 0 is transparent, which clears a highlight a recycled row may still carry.
                holder.ll.setBackgroundColor(0);
            }

            holder.view.setBackgroundColor(list.get(position).color);
            setItemHeightWidth(holder.view, width, height);
            //如果首位相等表示区间相等
            float Start = list.get(position).Start;
            float End = list.get(position).End;
            // Equal bounds show a single value. For type 0, Start 5 and End 5 give "5", while
            // Start 3.7 and End 8 give "3-8" because the int casts truncate. Any other type shows
            // msg.
            if (Start==End) {
                if (textSize != 0) {
                    holder.tv.setTextSize(textSize);
                }
                holder.tv.setTextColor(Color.WHITE);
                if (list.get(position).type == 0) {
                    holder.tv.setText(String.valueOf((int) Start));
                } else {
                    holder.tv.setText(list.get(position).msg);
                }
            } else {
                if (textSize != 0) {
                    holder.tv.setTextSize(textSize);
                }

                holder.tv.setTextColor(Color.WHITE);
                if (list.get(position).type == 0) {
                    holder.tv.setText(String.valueOf((int) (Start)) + "-" + String.valueOf((int) (End)));
                } else {
                    holder.tv.setText(list.get(position).msg);
                }

                holder.tv.measure(0,0);
                holder.tv.getMeasuredWidth();

            }
        } catch (Exception e) {
            // Errors are only logged, and the row is returned as it stands; it is null if
            // inflation itself failed.
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        LinearLayout ll;
        View view;
        TextView tv;
    }

    /**
     * Stores the value and persists it; only rows bound afterwards use it, since nothing here
     * refreshes the list.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        edit.putInt("textSize", textSize);
        edit.apply();
    }


    /**
     * Like setTextSize, this persists the swatch size and affects only rows bound after the call.
     */
    public void setItemView(int width, int height) {
        this.width = width;
        this.height = height;
        //设置一下存储两条数据
        edit.putInt("viewWidth", width);
        edit.putInt("viewHeight", height);
        edit.apply();
    }

    public void setItemHeightWidth(View tv, int width, int height) {
        // The cast requires the swatch's parent to be a LinearLayout; otherwise it throws
        // ClassCastException, which getView catches.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)
                tv.getLayoutParams();
        ll.height = height;
        ll.width = width;
        tv.setLayoutParams(ll);
    }


}
