/*
 * Keeps the adapter and selected position as the state shared by setAdapter, the popup's item
 * clicks and setSelectedIndex. Both clicks and setSelectedIndex go through select, the only path
 * that sets the text and calls the listener. The popup is built on the first click and then
 * reused, so setAdapter must also hand a new adapter to it.
 */
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * Stand-in for nice-spinner's {@code org.angmarch.views.NiceSpinner}, which no registry serves.
 * Only the members the app calls, built on plain Android views: a framed TextView showing the
 * selected item, with a drop-down arrow; a click opens a ListPopupWindow with the adapter's items.
 * Items come from {@link #setAdapter} or from {@code android:entries} in the layout. Picking an
 * item, or {@link #setSelectedIndex} from code, shows it and tells the OnItemSelectedListener.
 */
public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex = -1;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(8);
        setPadding(pad, pad, dp(28), pad);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke(dp(1), Color.GRAY);
        setBackground(frame);
        setTextColor(Color.BLACK);
        arrowPaint.setColor(Color.DKGRAY);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });

        // Only android:entries is read here, so nice-spinner's own layout attributes have no
        // effect in this stub.
        TypedArray typed = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = typed.getTextArray(0);
        typed.recycle();
        if (entries != null) {
            setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
        }
    }

    /**
     * Shows the adapter's first item (nothing for an empty adapter); the listener is not told.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (popup != null) {
            popup.setAdapter(adapter);
        }
        if (adapter != null && adapter.getCount() > 0) {
            selectedIndex = 0;
            setText(String.valueOf(adapter.getItem(0)));
        } else {
            selectedIndex = -1;
            setText("");
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Selects the item at position, shows it and tells the listener. Without an adapter nothing
     * happens; a position outside the items throws IllegalArgumentException.
     */
    public void setSelectedIndex(int position) {
        if (adapter == null) {
            return;
        }
        if (position < 0 || position >= adapter.getCount()) {
            throw new IllegalArgumentException("Position " + position + " outside 0.." + (adapter.getCount() - 1));
        }
        select(null, null, position);
    }

    /**
     * The selected position, -1 while there are no items.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    private void select(AdapterView<?> parent, View view, int position) {
        selectedIndex = position;
        setText(String.valueOf(adapter.getItem(position)));
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, adapter.getItemId(position));
        }
    }

    private void showDropDown() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setAdapter(adapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    select(parent, view, position);
                }
            });
        }
        popup.show();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = dp(10);
        float right = getWidth() - dp(10);
        float top = getHeight() / 2f - size / 4;
        arrow.reset();
        arrow.moveTo(right - size, top);
        arrow.lineTo(right, top);
        arrow.lineTo(right - size / 2, top + size / 2);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
