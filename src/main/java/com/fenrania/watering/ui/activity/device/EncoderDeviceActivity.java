/*
 * Edits and saves the encoder's connection settings: the transport choice, and for a serial link
 * the port, baud rate, device address, type, frequency and active mode, all read from and written
 * back to the shared ConfigUtil singleton. onCreate builds the views, then initData loads stored
 * values into them. Picking a transport flips the ViewFlipper to the matching panel, inflating the
 * serial panel the first time and refilling it from config, and records in isValid whether the
 * choice can be saved. The save button checks that flag and the fields, refuses a port already
 * held by another user, writes the config and re-initialises the encoder server through CanBus.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

@SuppressWarnings("unchecked")
public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = EncoderDeviceActivity.class.getSimpleName();
    private ViewFlipper vs_trans;
    private ViewStub vs_Serial, vs_Invalid;
    /**
     * Set once the serial ViewStub has been inflated; a ViewStub can be inflated only once, so
     * later serial selections reuse the spinners found the first time.
     */
    private boolean isInflatedSerial;
    /**
     * spSerialName and spBaudrate stay null until initSerial runs; the other spinners come from
     * the main layout in initView.
     */
    private NiceSpinner spSerialName, spBaudrate, sp_trans, sp_type,sp_fre,sp_active;
    private Button bntSaveConfig;
    /**
     * Only the transport listener sets it: true for CLOSE and SerialPort, false for anything else,
     * and save is refused while it is false.
     */
    private boolean isValid;// 当前通讯是否有效
    private EditText et_address;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);
        // initView must run first, because initData sets selections and text on views that
        // initView looks up.
        initView();
        initData();
    }


    private void initView() {
        isInflatedSerial = false;
        et_address = findViewById(R.id.et_address_encoder);
        vs_trans = findViewById(R.id.viewflipper_encoder_device);
        vs_Serial = findViewById(R.id.viewstub_trans_serial_encoder_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_encoder_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?>adapterView, View view, int position, long id) {
                // The spinner position is read as the enum's int value, so this relies on toArray
                // listing entries in the order fromInt expects.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // Flipper children are 0 closed, 1 serial, 2 invalid; inflating a ViewStub
                        // puts its view at the stub's own index, so these numbers still hold after
                        // inflation.
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedSerial) {
                            initSerial();
                        }
                        // Runs on every switch to SerialPort, so the stored port and baud rate
                        // replace any unsaved spinner choice.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;
                    default:
                        // Making a ViewStub visible inflates it the first time, so the invalid
                        // panel exists before child 2 is shown.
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

        bntSaveConfig = findViewById(R.id.btn_save_encoder_device);
        bntSaveConfig.setOnClickListener(this);

        sp_type = findViewById(R.id.sp_type_encoder);
        sp_active = findViewById(R.id.sp_mode_encoder);
        sp_fre = findViewById(R.id.sp_fre_encoder);

        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial() {
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate);
        // initSerialData and the save path look values up in these same SerialDeviceUtil arrays.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);
    }


    private void initData() {
        int type = ConfigUtil.getInstance().getEncoderType();
        // The stored type is used directly as the spinner index.
        sp_type.setSelectedIndex(type);

        // Frequency is matched by text against R.array.encoder_fre, so a stored 10 selects the
        // entry "10"; with no match the spinner keeps whatever it already showed.
        int fre = ConfigUtil.getInstance().getEncoderFre();
        String[] fres = getResources().getStringArray(R.array.encoder_fre);
        for (int i = 0; i < fres.length; i++) {
            String value = fres[i];
            if ( value.equals(String.valueOf(fre))) {
                sp_fre.setSelectedIndex(i);
                break;
            }
        }

        DeviceActiveEnum  active = ConfigUtil.getInstance().getEncoderActive();
        sp_active.setSelectedIndex(active.getIndex());

        DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
        // Selects by the enum's type value, the same number fromInt turns back into the enum in
        // the listener and on save.
        sp_trans.setSelectedIndex(trans.getType());

        int address = ConfigUtil.getInstance().getEncoderAddress();
        et_address.setText(String.valueOf(address));

    }

    private void initSerialData() {
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        // Stays 0 when the stored device name is not in the current port list, so the first listed
        // port is shown instead.
        int deviceIndex = 0;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])) {
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // Baud rate is compared as text, so a stored 9600 matches the entry "9600"; no match
        // leaves index 0.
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
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_save_encoder_device:
                // isValid reflects the last transport selection, so an unsupported transport stops
                // here before anything is written.
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case SerialPort:
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        String address = et_address.getText().toString();
                        String fre = sp_fre.getText().toString();

                        // Each empty check returns before any config is written, so a rejected
                        // save leaves every stored value unchanged.
                        if (TextUtils.isEmpty(serialName)) {
                            ToastUtil.showMsg("串口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(serialBaudrate)) {
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }
                        if (TextUtils.isEmpty(address)) {
                            ToastUtil.showMsg("设备地址不能为空");
                            return;
                        }

                        // The baud rate text is parsed and combined with the port name into the
                        // identifier the occupancy check looks up.
                        int baudrate = Integer.parseInt(serialBaudrate);
                        String identify = Generator.encodeAddress(serialName, baudrate);
                        // Asks the bus whether this port and baud rate are already claimed,
                        // passing "ENCODER" as this device's tag; if claimed, nothing is saved.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify, "ENCODER");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        int type = sp_type.getSelectedIndex();
                        int active = sp_active.getSelectedIndex();

                        // Only the serial branch stores port, type, frequency, address and mode;
                        // choosing CLOSE saves just the transport below.
                        ConfigUtil.getInstance().setEncoderSerial(serialName, baudrate);

                        ConfigUtil.getInstance().setEncoderType(type);
                        ConfigUtil.getInstance().setEncoderFre(fre);
                        ConfigUtil.getInstance().setEncoderAddress(address);

                        ConfigUtil.getInstance().setEncoderActive(active);
                        break;
                    default:
                        break;
                }
                // Reached for CLOSE as well as SerialPort; the encoder server is re-initialised
                // only after the config has been written.
                ConfigUtil.getInstance().setEncoderTrans(trans);
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            case R.id.ll_back:
                // Removes this activity through ActivityManager, pairing with the pushStack call
                // in onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
