/*
 * Lets the user choose the upload link's transport and, for HTTP, an address and port, then stores
 * them through ConfigUtil's rate settings and restarts the rate server through CanBus. initData
 * selects the stored rate transport. The selection listener shows the closed, HTTP or invalid
 * panel, inflating the HTTP panel on first use and filling it from the stored rate connection.
 * onClick checks isValid and validates the fields for HTTP. It refuses an address occupied under
 * "RATE_HTTP", and only then saves.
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * 上传通讯设备设置 activity
 */

public class UploadDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "UploadDeviceActivity";

    private Button bntSaveConfig;

    private NiceSpinner sp_trans;
    private EditText etAddress;
    private EditText etPort;

    /**
     * True once the HTTP ViewStub has been inflated. A ViewStub inflates only once, so initHttp
     * runs only while this is false.
     */
    private boolean isInflatedHttp;

    /**
     * Written only by the transport listener: true for CLOSE and HTTP, false otherwise. It starts
     * false, so saving is refused until a selection has been handled.
     */
    private boolean isValid ;

    private ViewFlipper vs_trans;
    private ViewStub vs_Http;
    private ViewStub vs_Invalid;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.upload_device_setting), false, false);
        initView();
        initData();

    }

    private void initView() {
        isInflatedHttp = false;

        vs_trans = findViewById(R.id.viewflipper_server_device);
        vs_Http = findViewById(R.id.viewstub_trans_tcp_server_device);
        vs_Invalid = findViewById(R.id.viewstub_trans_invalid_server_device);

        sp_trans = findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is read as the transport type, the same mapping initData
                // uses with trans.getType().
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;
                    case HTTP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if (!isInflatedHttp)
                           initHttp();

                        // Runs on every switch to HTTP, so the fields are refilled from the stored
                        // rate connection and unsaved edits are replaced.
                        initHttpData();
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


        bntSaveConfig = findViewById(R.id.btn_save_server_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initHttp() {
        // inflate swaps the stub for the HTTP layout and returns it, so the fields are looked up
        // in the returned view.
        View view = vs_Http.inflate();
        isInflatedHttp = true;
        etAddress = view.findViewById(R.id.et_trans_ip);
        etPort = view.findViewById(R.id.et_trans_port);

    }

    private void initData() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initHttpData() {

        // The address comes from the connection's device field and the port from its baud rate as
        // text. Save writes them back through setRateSerial(address, port).
        DeviceConnection connection = ConfigUtil.getInstance().getRateSerial();
        etAddress.setText(connection.getDevice());
        etPort.setText(String.valueOf(connection.getBaudrate()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_save_server_device:

                // isValid is false when the listener last saw a transport other than CLOSE and
                // HTTP.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }

                // Inflated here even for CLOSE, so both fields exist before their text is read.
                if (!isInflatedHttp) initHttp();
                // Address and port are needed for HTTP only; 关闭 is saved without them.
                boolean isHttp = sp_trans.getSelectedIndex() == DeviceTransEnum.HTTP.getType();
                //设置http
                String strIp = etAddress.getText().toString();
                if(isHttp && TextUtils.isEmpty(strIp)){
                    ToastUtil.showMsg("地址不可以为空");
                    return;
                }
                String strPort = etPort.getText().toString();
                if(isHttp && TextUtils.isEmpty(strPort)){
                    ToastUtil.showMsg("端口不可以为空");
                    return;
                }

                // The index is converted to the enum. For CLOSE the switch skips the port parse
                // and the occupancy check, so empty fields are accepted there.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch (trans) {
                    case HTTP:

                        //HTTP地址被占用 返回
                        int port = Integer.parseInt(strPort);
                        String identify = Generator.encodeAddress(strIp, port);
                        // The encoded address is checked under "RATE_HTTP". If it is occupied, the
                        // method returns before any write, so the stored address and transport
                        // stay unchanged.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify,"RATE_HTTP");
                        if(isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setRateSerial(strIp, port);
                        break;
                }
                // The transport is stored for both CLOSE and HTTP, and initRateServer is called
                // only after both writes. The success message is shown for either transport.
                ConfigUtil.getInstance().setRateTrans(trans);
                CanBus.Instance().getSsm().initRateServer();
                ToastUtil.showMsg("保存成功！");
                break;
        }
    }
}
