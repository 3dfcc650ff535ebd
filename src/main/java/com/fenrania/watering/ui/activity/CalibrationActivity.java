/*
 * Hosts the calibration settings as a list of row titles beside one container that shows a single
 * page at a time. initView builds six pages in a fixed order, labels each list row with its page's
 * summary, and adds only the first page to the container. A row click hides the current page, adds
 * the chosen one on first use, shows it and moves the list highlight. lastIndex ties the shown
 * page to the selected row.
 */
package com.fenrania.watering.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.fragment.BladeCenterModelFragment;
import com.fenrania.watering.ui.fragment.BladeLeftModelFragment;
import com.fenrania.watering.ui.fragment.BladeRightModelFragment;
import com.fenrania.watering.ui.fragment.DisplayFragment;
import com.fenrania.watering.ui.fragment.FlowmeterFragment;
import com.fenrania.watering.ui.fragment.SpeedFragment;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Row labels, one per page, in the same order as fragmentList.
     */
    private String[] strs;

    private static final String TAG = "CalibrationActivity";
    private ListView listView;

    private FlowmeterFragment flowmeterFragment;
    private SpeedFragment speedFragment;
    private DisplayFragment displayFragment;
    private BladeCenterModelFragment centerModelFragment;
    private BladeLeftModelFragment leftModelFragment;
    private BladeRightModelFragment rightModelFragment;

    /**
     * Order here sets list positions, so row n always selects fragmentList.get(n).
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentItemAdapter adapter;

    /**
     * Starts at 0 because initView adds and shows the page at index 0 first.
     */
    private int lastIndex = 0;
    private LinearLayout mIvBack;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView builds and adds the pages anew, so the fragment manager must not restore the
        // old ones on a recreate.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        // Registers the activity so that the back handler's endActivity call can close it through
        // the same manager.
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.strcalibration_cfg), false, false);
    }

    private void initView() {
        listView = findViewById(R.id.lv_calibration_table_cfg);
        listView.setOnItemClickListener(this);
        if (flowmeterFragment == null) {
            flowmeterFragment = new FlowmeterFragment();
        }
        if (speedFragment == null) {
            speedFragment = new SpeedFragment();
        }
        if (centerModelFragment == null) {
            centerModelFragment = new BladeCenterModelFragment();
        }
        if (leftModelFragment == null) {
            leftModelFragment = new BladeLeftModelFragment();
        }
        if (rightModelFragment == null) {
            rightModelFragment = new BladeRightModelFragment();
        }
        if (displayFragment == null) {
            displayFragment = new DisplayFragment();
        }
        // The display page goes first, so it is row 0 and the page shown at start.
        fragmentList.add(displayFragment);
        fragmentList.add(flowmeterFragment);
        fragmentList.add(speedFragment);

        fragmentList.add(centerModelFragment);
        fragmentList.add(leftModelFragment);
        fragmentList.add(rightModelFragment);

        int length = fragmentList.size();
        strs = new String[length];
        Object[] fragments = fragmentList.toArray();
        // Every page must extend BaseSettingFragment or this cast throws; with six pages strs gets
        // six labels.
        for(int i = 0; i < length; i++){
            BaseSettingFragment fragment = (BaseSettingFragment) fragments[i];
            strs[i] = fragment.getSummary();
        }
        // Only the first page is added now; the other pages are added the first time their row is
        // clicked.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BaseSettingFragment firstFragment = (BaseSettingFragment) fragments[0];
        fragmentTransaction.add(R.id.frame_calibration_container_cfg, firstFragment)
                .show(firstFragment);
        fragmentTransaction.commit();

        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Highlights row 0 to match the page shown at start and lastIndex 0.
        adapter.setDefselect(0);

        mIvBack = findViewById(R.id.ll_back);
        mIvBack.setOnClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{
            // Clicking the row already shown does nothing.
            if(position != lastIndex){
                adapter.setDefselect(position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment fragment = fragmentList.get(lastIndex);
                Fragment nextfragment = fragmentList.get(position);
                // Hiding rather than removing keeps the old page's view and state for when its row
                // is picked again.
                transaction.hide(fragment);
                // Adding a page that is already added would fail, so each page is added once.
                // First click on row 2 hides page 0 and adds and shows page 2; a later click on
                // row 0 only shows page 0 again.
                if(!nextfragment.isAdded()){
                    transaction.add(R.id.frame_calibration_container_cfg, nextfragment);
                }
                transaction.show(nextfragment);
                transaction.commit();
                // Redraws the rows so the highlight moves to the new position.
                adapter.notifyDataSetChanged();
                // Set last, so lastIndex stays on the old row if any earlier step throws.
                lastIndex = position;
            }
        }catch (Exception e){
            // Concatenating with an empty string turns a null message into the text "null".
            Log.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back control is the only view this listener handles.
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
