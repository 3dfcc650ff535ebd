/*
 * Edits and saves the flowmeter's transport, and for a serial link its port and baud rate, through
 * the shared ConfigUtil singleton. onCreate builds the views and initData selects the stored
 * transport. The transport listener flips the ViewFlipper between closed, serial and invalid
 * panels, inflating the serial panel on first use, reloading it from config each time, and setting
 * isValid. Saving refuses an invalid transport, checks and stores the serial fields, then writes
 * the transport and re-initialises the flowmeter server through CanBus.
 */
package com.fenrania.watering.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

@SuppressWarnings("unchecked")
public class FlowmeterDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = FlowmeterDeviceActivity.class.getSimpleName();
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_Invalid;
    /**
     * Guards the one-time ViewStub inflation; a second inflate on the same stub is not possible,
     * so the spinners from the first call are reused.
     */
    private boolean isInflatedSerial;
    private NiceSpinner spSerialName, spBaudrate, sp_trans;
    private Button bntSaveConfig;
    /**
     * Only the transport listener sets this flag, so save is blocked until a CLOSE or SerialPort
     * selection has been seen.
     */
    private boolean isValid;// 当前通讯是否有效

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowmeter_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.flowmeter_device_setting), false, false);
        // initData selects on sp_trans, which exists only after initView has found it.
        initView();
        initData();
    }


    private void initView() {
        isInflatedSerial = false;

        vs_trans = findViewById(R.id.viewflipper_flowmeter_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_flowmeter_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_flowmeter_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position doubles as the enum's int value, the same number initData gets from
                // getType when restoring the selection.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Child 0 is the closed panel; 1 and 2 are the serial and invalid stubs,
                        // whose inflated views take the stub's index.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Called on every serial selection, so the stored port and baud rate are
                        // shown again even if the user changed them without saving.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Setting a ViewStub visible inflates it on first use, before the flipper
                        // shows child 2.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        bntSaveConfig = findViewById(R.id.btn_save_flowmeter_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        // Inflation replaces the stub with the serial layout; its spinners are looked up in the
        // returned view, not the activity.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);
    }


    /**
     * Only the transport is restored here; serial values load later, when the serial panel is
     * selected.
     */
    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getFlowmeterTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getFlowmeterSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // Defaults to the first port when the stored device name is not found in the current list.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The stored integer baud rate is turned into text to compare with the list, so 9600
        // matches "9600"; otherwise index 0 is kept.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])) {
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_flowmeter_device:
                // A false flag means the last transport picked is neither CLOSE nor SerialPort,
                // and nothing is written.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }

                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        // the serial spinners only exist once the serial view has been inflated
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();

                        // Returns rather than breaks, so an empty field skips the transport write
                        // and the server re-initialisation below.
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        // The baud rate text is stored as an int together with the port name.
                        ConfigUtil.getInstance().setFlowmeterSerial(serialName, Integer.parseInt(serialBaudrate));
                        // The success message appears only for a serial save; a CLOSE save writes
                        // the transport without one.
                        ToastUtil.showMsg("保存成功！");
                        break;
                    default:
                        break;
                }
                // Runs for CLOSE and for a successful serial save, after the serial settings are
                // stored.
                ConfigUtil.getInstance().setFlowmeterTrans(trans);
                CanBus.Instance().getSsm().initFlowmeterServer();
                break;
            case R.id.ll_back:
                // Ends this activity through ActivityManager, which onCreate registered it with.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
