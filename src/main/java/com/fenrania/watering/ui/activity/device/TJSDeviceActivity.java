/*
 * Lets the user choose the TJS link's transport and, for a serial port, the device and baud rate,
 * then stores the choice in ConfigUtil and restarts the TJS server through CanBus. initData
 * selects the stored transport in the spinner. The selection listener then switches the flipper
 * between the closed, serial and invalid panels, inflating the serial panel on first use and
 * filling it from the stored serial settings. onClick reads that panel, together with the isValid
 * flag the listener sets, to decide whether to save and what to save.
 */
package com.fenrania.watering.ui.activity.device;

import android.os.Bundle;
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

/**
 * TJS 串口设备设置 activity
 */

public class TJSDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "TJSDeviceActivity";

    private Button bntSaveConfig;

    private NiceSpinner sp_trans;
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;

    /**
     * True once the serial ViewStub has been inflated. A ViewStub can be inflated only once, so
     * both the listener and the save handler check this before calling initSerial.
     */
    private boolean isInflatedSerial;

    /**
     * Set only by the transport listener: true for CLOSE and SerialPort, false for any other
     * entry. It starts false, so saving is refused until a selection has been handled.
     */
    private boolean isValid ;

    private ViewFlipper vs_trans;
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjs_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getString(R.string.vcv_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;

        vs_trans = findViewById(R.id.viewflipper_tjs_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_tjs_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_tjs_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is read as the transport's type, the same mapping initData
                // uses when it selects index trans.getType().
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial)
                            initSerial();

                        // Runs on every switch to SerialPort, so both spinners are reset to the
                        // stored settings each time and unsaved picks are dropped.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it; the flipper is then switched to
                        // its third child.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        bntSaveConfig = findViewById(R.id.btn_save_tjs_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        // inflate replaces the stub with the serial layout and returns it, so the two spinners are
        // looked up in the returned view.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);

        // initSerialData matches the stored values against these same SerialDeviceUtil lists, so
        // its indexes line up with the spinner entries.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initSerialData() {

        DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();

        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // If the stored device name is not in the list, the index stays 0 and the first device is
        // shown.
        int deviceIndex = 0 ;
        for(int i=0;i<devicenames.length;i++){
            if(device.equals(devicenames[i])){
                deviceIndex = i ;
                break ;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The stored baud rate is an int, so it is turned into text before matching. For example,
        // 9600 becomes "9600", which in a list "4800", "9600", "115200" selects index 1.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0 ;
        for(int i=0;i<baudrates.length;i++){
            if(baudrate.equals(baudrates[i])){
                baudrateIndex = i ;
                break ;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_tjs_device:

                // isValid is false when the listener last saw a transport other than CLOSE or
                // SerialPort.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // Inflated here even when CLOSE is selected, so the spinners exist before their
                // text is read.
                if (!isInflatedSerial) initSerial();
                String serialName = spSerialName.getText().toString();
                String serialBaudrate = spBaudrate.getText().toString();
                // These empty checks run for every transport, so CLOSE is saved only when both
                // spinners show text.
                if(TextUtils.isEmpty(serialName)){
                    ToastUtil.showMsg("串口内容不能为空");
                    return;
                }
                if(TextUtils.isEmpty(serialBaudrate)){
                    ToastUtil.showMsg("端口内容不能为空");
                    return;
                }

                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // Only SerialPort writes the device and baud rate and shows the success message;
                // for CLOSE the stored serial settings are left as they are.
                switch (trans) {
                    case SerialPort:
                        ConfigUtil.getInstance().setTjsSerial(serialName,Integer.parseInt(serialBaudrate));
                        ToastUtil.showMsg("保存成功！");
                        break;
                }
                // The transport is stored for every case that reaches this point, and
                // initTjsServer is called only after both writes.
                ConfigUtil.getInstance().setTjsTrans(trans);
                CanBus.Instance().getSsm().initTjsServer();

                break;
        }
    }
}
