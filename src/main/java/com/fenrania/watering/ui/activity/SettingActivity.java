/*
 * The left list holds the fragment summaries followed by the activity names. A row below
 * fragmentList.size() shows a fragment on the right, and any later row starts activities[position
 * - size]. Only the first fragment is added at start; each other fragment is added the first time
 * it is chosen and is hidden or shown after that, so every page keeps its state for as long as the
 * screen lives. lastIndex names the page currently shown.
 */
package com.fenrania.watering.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.coord.PointCorrectionActivity;
import com.fenrania.watering.ui.activity.coord.ProjectionActivity;
import com.fenrania.watering.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.watering.ui.activity.device.FlowmeterDeviceActivity;
import com.fenrania.watering.ui.activity.device.TJSDeviceActivity;
import com.fenrania.watering.ui.activity.device.TaskDeviceActivity;
import com.fenrania.watering.ui.activity.device.UploadDeviceActivity;
import com.fenrania.watering.ui.fragment.ElectricFragment;
import com.fenrania.watering.ui.fragment.HallFragment;
import com.fenrania.watering.ui.fragment.InclinationFragment;
import com.fenrania.watering.ui.fragment.LegendFragment;
import com.fenrania.watering.ui.fragment.LoginFragment;
import com.fenrania.watering.ui.fragment.ProjectInfoFragment;
import com.fenrania.watering.ui.fragment.StandardFragment;
import com.fenrania.watering.ui.fragment.StatisticsFragment;
import com.fenrania.watering.ui.fragment.TJSFragment;
import com.fenrania.watering.ui.fragment.TransducerFragment;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.fragment.settingfragment.FragmentItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置：左侧列表，右侧内容。列表前部是设置页（BaseSettingFragment，在右侧切换显示），
 * 后部是通讯设备与坐标设置，点击后打开对应的设置界面。
 * 由主界面菜单和登录对话框的“设置”进入，不带参数。
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private static final String TAG = "SettingActivity";

    /**
     * The order here is the order of the first rows: row i shows fragmentList.get(i).
     */
    private List<BaseSettingFragment> fragmentList = new ArrayList<>();
    /**
     * 排在设置页之后的列表项所打开的界面
     */
    private final Class<?>[] activities = new Class<?>[]{
            UploadDeviceActivity.class,
            TaskDeviceActivity.class,
            EncoderDeviceActivity.class,
            FlowmeterDeviceActivity.class,
            TJSDeviceActivity.class,
            ProjectionActivity.class,
            PointCorrectionActivity.class
    };
    private FragmentItemAdapter adapter;
    /**
     * 当前显示的设置页在列表中的位置
     */
    private int lastIndex = 0;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        initView();
        setTitle(true, getResources().getString(R.string.setting_title), false, false);
    }

    private void initView() {
        fragmentList.add(new LoginFragment());
        fragmentList.add(new ProjectInfoFragment());
        fragmentList.add(new StatisticsFragment());
        fragmentList.add(new TransducerFragment());
        fragmentList.add(new HallFragment());
        fragmentList.add(new InclinationFragment());
        fragmentList.add(new ElectricFragment());
        fragmentList.add(new StandardFragment());
        fragmentList.add(new TJSFragment());
        fragmentList.add(new LegendFragment());

        String[] activityNames = new String[]{
                getString(R.string.upload_device_setting),
                getString(R.string.task_device_setting),
                getString(R.string.encoder_device_setting),
                getString(R.string.flowmeter_device_setting),
                getString(R.string.vcv_device_setting),
                getString(R.string.projection_setting),
                getString(R.string.point_correction_setting)
        };
        // Example: 10 fragments and 7 names give an array of 17, with rows 0–9 as summaries and
        // rows 10–16 as names.
        int count = fragmentList.size();
        String[] strs = new String[count + activityNames.length];
        for (int i = 0; i < count; i++) {
            // Each fragment supplies its own row text through getSummary.
            strs[i] = fragmentList.get(i).getSummary();
        }
        System.arraycopy(activityNames, 0, strs, count, activityNames.length);

        // 先只显示第一页，其余页第一次点击时再添加
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_setting_container_cfg, fragmentList.get(0))
                .commit();

        ListView listView = findViewById(R.id.lv_setting_table_cfg);
        adapter = new FragmentItemAdapter(this, strs);
        listView.setAdapter(adapter);
        // Row 0 is highlighted to match the page added above.
        adapter.setDefselect(0);
        listView.setOnItemClickListener(this);

        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Example: with 10 fragments, position 12 opens activities[2], EncoderDeviceActivity;
            // the highlight and the shown page stay as they were.
            if (position >= fragmentList.size()) {
                startActivity(new Intent(this, activities[position - fragmentList.size()]));
                return;
            }
            // Tapping the page that is already shown does nothing.
            if (position != lastIndex) {
                adapter.setDefselect(position);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                BaseSettingFragment next = fragmentList.get(position);
                // The old page is hidden rather than replaced, so pages that were added stay
                // attached and keep their views and input.
                transaction.hide(fragmentList.get(lastIndex));
                // A fragment is added only once, because the FragmentManager rejects adding a
                // fragment that is already added.
                if (!next.isAdded()) {
                    transaction.add(R.id.frame_setting_container_cfg, next);
                }
                transaction.show(next);
                transaction.commit();
                adapter.notifyDataSetChanged();
                // lastIndex is updated after the commit so the next tap hides the right page.
                lastIndex = position;
            }
        } catch (Exception e) {
            // Any exception is logged and the tap is dropped; concatenating with "" turns a null
            // message into text.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
