/*
 * A compound LinearLayout that inflates R.layout.colorlist and hosts a ListView backed by a
 * ColorListAdapter over an internal list. setData copies entries into that list and notifies the
 * adapter. Other setters pass the text size and swatch size to the adapter, which persists them.
 * onMeasure sets this view's width to the widest row by binding every item through the adapter, so
 * the width follows the content. If inflation fails in the constructor, adapter stays null and
 * setCallback does nothing.
 */
package com.fenrania.watering.ui.view.colorlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.view.colorselector.SectionColor;

import java.util.ArrayList;
import java.util.List;

public class ColorListView extends LinearLayout {
    private Context context;
    /**
     * The same instance is handed to the adapter, so setData refills it in place instead of
     * replacing it.
     */
    private List<SectionColor> list=new ArrayList<>();
    private View view;
    private ListView listView;
    private ColorListAdapter adapter;
    private int width;
    private int maxWidth;

    public interface ColorSelect
    {
        public void select(int position);
        public void unSelected();
    }
    public void setCallback(ColorSelect callback)
    {
        if(adapter!=null)
        {
            adapter.setCallback(callback);
        }
    }

    public ColorListView(Context context) {
        this(context, null);
    }

    public ColorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A failure here is only logged, leaving listView or adapter null for the methods that use
        // them without a check.
        try {
            //初始化view
            view = LayoutInflater.from(context).inflate(R.layout.colorlist, this);
            listView = findViewById(R.id.colorList);

            adapter = new ColorListAdapter(context, list);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects View.VISIBLE, INVISIBLE or GONE; only the inner list changes, not this layout.
     */
    public void setViewVisibility(int isVisible) {
        //设置为GONE或者VISABLE
        listView.setVisibility(isVisible);
        invalidate();
    }
    public void setData(List<SectionColor> list)
    {
        if(list!=null)
        {
            try {
                // Copying in keeps the caller's later edits out of the adapter; a null argument is
                // ignored and the old rows stay.
                this.list.clear();
                this.list.addAll(list);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setItemTextSize(int textSize)
    {
        adapter.setTextSize(textSize);
    }

    public void setListHeightWidth(int width, int height) {
        // Works only if the ListView's parent in the inflated layout is a LinearLayout, or the
        // cast throws.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)

                listView.getLayoutParams();
        ll.height = height;
        ll.width = width;
        listView.setLayoutParams(ll);
    }

    public void setItemColorAreaHeightWidth(int width, int height) {
        // The new size reaches only rows bound after the call.
        adapter.setItemView(width, height);
    }


    /**
     * Fixes the view width to the widest list item plus the list padding.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is padding plus the widest row plus 5, all measured in px already, fixed with
        // EXACTLY.
        width = listView.getPaddingLeft()
                + listView.getPaddingRight() + getMaxWidthOfChildren() + 5;

        dip2px(BaseApp.mContext, width);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Every item is bound into one reused view and measured unconstrained, so each measure pass
     * costs one bind per item; an empty list gives 0, and the width becomes padding plus 5.
     */
    private int getMaxWidthOfChildren() {
        maxWidth = 0;
        View view = null;
        int length = listView.getAdapter().getCount();
        for (int i = 0; i < length; i++) {
            // Passing the previous view back as convertView sends the adapter down its recycling
            // path, so it inflates only once.
            view = listView.getAdapter().getView(i, view, this);
            view.measure(0, 0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    //dp与px之间的相互转换
    private int px2dip(Context context, int pxValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Example: 10 dp at density 2.0 gives 20.5, which truncates to 20; adding 0.5 rounds positive
     * values to the nearest pixel.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
