/*
 * Turns the sensor configuration held by ConfigUtil into registered device servers and data
 * bridges for the node. Each initXxx method reads one device's transport setting and serial
 * settings, builds a connection parameter keyed by device and baud rate, and then does one of two
 * things: when the transport is CLOSE it unregisters that server's name, otherwise it registers a
 * newly built server under that name. openSensors runs every init method and then links servers
 * with four bridges. closeSenrsors unregisters the same server names by hand but leaves the
 * bridges in place.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowmeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.task.TaskServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

@Node(value = "SSM",use = true)
public class SsmNode extends SensorNode {

    /**
     * Used only by initServiceBridge; the init methods report failures with System.out instead.
     */
    private static final String TAG = "SsmNode";

    /**
     * Rebuilt on every call, so calling it again after a config change either replaces the upload
     * server or removes it when the transport is CLOSE.
     */
    public void initUploadServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getUploadSerial();//串口信息
        // Every init method builds its connection key this way, from the configured device and
        // baud rate, so two servers that share a device and baud rate get equal keys.
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);
        // The parameter is built before this check even when it is not used, so the serial config
        // is read whether or not the server is closed.
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_UPLOAD");
            return;
        }
        // The name given here must be the same string passed to unRegister above and in
        // closeSenrsors, or the server cannot be removed by name.
        UploadServer uploadServer = new UploadServer("SSM_UPLOAD",param);
        register(uploadServer);

    }

    /**
     * Follows the same close-or-register pattern as initUploadServer, reading the task transport
     * and serial settings and using the name SSM_TASK.
     */
    public void initTaskServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getTaskTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getTaskSerial();//串口信息
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_TASK");
            return;
        }
        TaskServer taskServer = new TaskServer("SSM_TASK",param);
        register(taskServer);

    }

    /**
     * Builds an MqttConnection rather than a plain ConnectionParam, adding the configured product
     * id, device name and device PSK on top of the serial key.
     */
    public void initIotServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getIotSerial();//串口信息
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        MqttConnection param = new MqttConnection(key);

        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();
        param.setProductId(productId);
        param.setDeviceName(deviceName);
        param.setDevicePsk(devicePsk);
        // Unlike the try-wrapped init methods, an exception thrown before this point leaves this
        // method and reaches openSensors.
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_IOT");
            return;
        }
        IotServer iotServer = new IotServer("SSM_IOT",param);
        register(iotServer);

    }

    /**
     * Sets up the NTRIP-based server, named SSM_CROS, from the diff transport, serial and
     * NtripParam settings. Any exception is caught and printed, so a failure here does not stop
     * openSensors.
     */
    public void initCrosServer() {
        try {

            DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getDiffSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam  crosConnection = new ConnectionParam(key);
            // Sentinel is switched on without a sentinel time, unlike the CAN, encoder and
            // SdkCorsParam connections, which each set one.
            crosConnection.setSentinel(true);

            // Closing also unregisters the two bridge keys built from BOARD/NTRIP in both
            // directions, so the bridges are not left pointing at a removed server.
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_CROS");
                String inputKey = Generator.encodeBridges("BOARD", "NTRIP");
                unRegisterBridge(inputKey);

                String outputKey = Generator.encodeBridges("NTRIP", "BOARD");
                unRegisterBridge(outputKey);
                return;
            }

            CrosServer cros = new CrosServer("SSM_CROS");
            NtripParam ntripParam = ConfigUtil.getInstance().getDiffParam();
            // The connection and the NtripParam are given to the server through this setter rather
            // than through the constructor, and this happens before register.
            cros.setNtripDevice(crosConnection,ntripParam);
            register(cros);
        }catch (Exception ex){
            System.out.println("initCrosServer:"+ ex.getMessage());
        }
    }

    /**
     * Same pattern as the others; the transport value is also passed to RadioServer so that the
     * server itself can act on it.
     */
    public void initRadioServer() {

        try {

            DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam radioConnection = new ConnectionParam(key);

            if(trans== DeviceTransEnum.CLOSE){
                unRegister("SSM_RADIO");
                return;
            }
            RadioServer radio = new RadioServer("SSM_RADIO",radioConnection,trans);
            register(radio);
        }catch (Exception ex){
            System.out.println("initBoardServer:"+ ex.getMessage());
        }
    }
    /**
     * Checks CLOSE before reading the serial config, so a closed CAN device never has its
     * connection settings read.
     */
    public void initCanInitServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        if(trans== DeviceTransEnum.CLOSE){
            unRegister("SSM_CAN");
            return;
        }
        DeviceConnection connection = ConfigUtil.getInstance().getCanSerial();//串口信息
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam canConnection = new ConnectionParam(key);

        // Marked shared, and also sentinel with a sentinel time of 1*60*1000 = 60000.
        canConnection.setShared(true);
        canConnection.setSentinel(true);
        canConnection.setSentinelTime(1*60*1000);

        CanInitServer canInitServer = new CanInitServer("SSM_CAN",canConnection);
        register(canInitServer);
    }

    /**
     * The GNSS board connection carries the configured altitude system and antenna type along with
     * the key.
     */
    public void initBoardServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getGnssSerial();//车载串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem = ConfigUtil.getInstance().getGnssAntenna();
            BoardConnection boardConnection = new BoardConnection(key, altSystem, antSystem);
            // The board connection records data, uses non-hex mode and is watched by a sentinel;
            // all three flags are set before the CLOSE check, even when that check discards them.
            boardConnection.setRecord(true);
            boardConnection.setHex(false);
            boardConnection.setSentinel(true);

            if(trans== DeviceTransEnum.CLOSE){
                unRegister("SSM_BOARD");
                return;
            }
            // SSM_BOARD is also the source name used by two of the bridges in initServiceBridge.
            BoardServer board = new BoardServer("SSM_BOARD", boardConnection, trans);
            register(board);
        }catch (Exception ex){
            System.out.println("initBoardServer:"+ ex.getMessage());
        }
    }

    /**
     * No try block here, so a config or constructor exception propagates to openSensors.
     */
    public void initInclinationServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        if(trans== DeviceTransEnum.CLOSE){
            unRegister("SSM_INCLINATION");
            return;
        }
        DeviceConnection connection = ConfigUtil.getInstance().getAngleSerial();//串口信息
        String address = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(address);
        DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
        // Active mode is on only when the configured value is exactly ACTIVE; any other value,
        // including null, gives passive.
        param.setActive(active==DeviceActiveEnum.ACTIVE);
        // The configured angle type is passed to the server as its strategy number.
        int strategy = ConfigUtil.getInstance().getAngleType();
        ConfigUtil.getInstance().getAngleAddress();
        InclinationServer inclinationServer = new InclinationServer("SSM_INCLINATION",param,trans,strategy);
        register(inclinationServer);
    }

    /**
     * Recording is switched on, and the transport is passed to the server; a failure is printed
     * and the electric server is simply not registered.
     */
    public void initElectricServer() {

        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getElectricSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam electricConnection = new ConnectionParam(key);
            electricConnection.setRecord(true);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ELECTRIC");
                return;
            }
            ElectricServer electricServer = new ElectricServer("SSM_ELECTRIC", electricConnection, trans);
            register(electricServer);

        }catch (Exception ex){
            System.out.println("initElectricServer:"+ex.getMessage());
        }

    }
    /**
     * Structured the same way as initElectricServer, with recording on, but it reads the flowmeter
     * settings and uses the name SSM_FLOWMETER.
     */
    public void initFlowmeterServer() {

        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getFlowmeterTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getFlowmeterSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam flowmeterConnection = new ConnectionParam(key);
            flowmeterConnection.setRecord(true);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_FLOWMETER");
                return;
            }
            FlowmeterServer flowmeterServer = new FlowmeterServer("SSM_FLOWMETER", flowmeterConnection, trans);
            register(flowmeterServer);

        }catch (Exception ex){
            System.out.println("initFlowmeterServer:" + ex.getMessage());
        }

    }
    /**
     * The encoder connection is recording, sentinel-watched with a sentinel time of 60*1000 =
     * 60000, and active only when the config says ACTIVE.
     */
    public void initEncoderServer() {

        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam encoderConnection = new ConnectionParam(key);
            encoderConnection.setRecord(true);
            DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
            encoderConnection.setActive(active==DeviceActiveEnum.ACTIVE);
            encoderConnection.setSentinel(true);
            encoderConnection.setSentinelTime(60*1000);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ENCODER");
                return;
            }
            // Type, address and frequency are read only after the CLOSE check, so a closed encoder
            // never touches them.
            int type = ConfigUtil.getInstance().getEncoderType();
            int address = ConfigUtil.getInstance().getEncoderAddress();
            int fre = ConfigUtil.getInstance().getEncoderFre();
            // Integer division turns frequency into a period: fre 3 gives 333, fre 20 gives 50,
            // and any fre above 1000 gives 0. An fre of 0 throws ArithmeticException, which the
            // catch below absorbs, so no encoder server is registered.
            int interval = 1000/fre;
            encoderConnection.setPeriod(interval);

            EncoderServer encoderServer = new EncoderServer("SSM_ENCODER", encoderConnection, trans,type,address);
            register(encoderServer);

        }catch (Exception ex){
            System.out.println("initElectricServer:"+ex.getMessage());
        }

    }
    /**
     * This is the plainest device setup, with no flags on the connection; only the transport is
     * passed to the server.
     */
    public void initHallServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getHallSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam hallConnection = new ConnectionParam(key);
            if(trans== DeviceTransEnum.CLOSE){
                unRegister("SSM_HALL");
                return;
            }
            HallServer hallServer = new HallServer("SSM_HALL", hallConnection, trans);
            register(hallServer);
        }catch (Exception ex){
            System.out.println("initHallServer:"+ex.getMessage());
        }
    }

    /**
     * Sentinel is on for the system connection, and the transport is passed as the second
     * constructor argument, ahead of the parameter.
     */
    public void initSysServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getSysSerial();//串口信息
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);
        param.setSentinel(true);
        param.setSentinel(true);
        if(trans== DeviceTransEnum.CLOSE){
            unRegister("SSM_SYS");
            return;
        }
        SysServer sys = new SysServer("SSM_SYS", trans,param);
        register(sys);
    }
    /**
     * Fills an SdkCorsParam with the configured mount point, type, serial number and the ak/as
     * credentials, and sets a sentinel time of 10000.
     */
    public void initSixentsServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getSixentsSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            String mountpoint = ConfigUtil.getInstance().getSixentsMount();
            int type = ConfigUtil.getInstance().getSixentsType();
            String sn = ConfigUtil.getInstance().getSixentsSn();
            String ak = ConfigUtil.getInstance().getSixentsAk();
            String as = ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sixentsConnection = new SdkCorsParam(key);
            sixentsConnection.setMountpoint(mountpoint);
            sixentsConnection.setType(type);
            sixentsConnection.setSn(sn);
            sixentsConnection.setAk(ak);
            sixentsConnection.setAs(as);
            sixentsConnection.setSentinel(true);
            sixentsConnection.setSentinelTime(10000);

            // Mirrors initCrosServer: closing also removes the BOARD-to-SIXENTS bridge key and its
            // reverse.
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_SIXENTS");
                String inputKey = Generator.encodeBridges("BOARD", "SIXENTS");
                unRegisterBridge(inputKey);

                String outputKey = Generator.encodeBridges("SIXENTS", "BOARD");
                unRegisterBridge(outputKey);
                return;
            }

            SixentsServer sixents = new SixentsServer("SSM_SIXENTS",sixentsConnection,trans);
            register(sixents);
        }catch (Exception ex){
            System.out.println("initCrosServer:"+ ex.getMessage());
        }
    }
    /**
     * Uses the callback forms of register and unRegister, which report the result to stdout and to
     * the log file under the SSM_RATE tag.
     */
    public void initRateServer() {

        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        DeviceConnection connection = ConfigUtil.getInstance().getRateSerial();//串口信息
        String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
        ConnectionParam param = new ConnectionParam(key);
        if(trans== DeviceTransEnum.CLOSE){
            // The result of unregistering arrives through these callbacks instead of a return
            // value, so anything that depends on the removal has to wait for onSuccess.
            unRegister("SSM_RATE", new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("RateServer注册成功:"+msg);
                    LogToFile.d("SSM_RATE", "自动同步服务解除注册成功:"+msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("RateServer注册失败:"+errorMsg);
                    LogToFile.d("SSM_RATE", "自动同步服务解除注册失败:"+errorMsg);
                }
            });
            return;
        }
        RateServer rateServer = new RateServer("SSM_RATE", param,trans);
        // onError here is the only place where a failed rate-server registration is reported.
        register(rateServer, new RegistryCallBack() {
            @Override
            public void onSuccess(String msg) {
                System.out.println("RateServer注册成功:"+msg);
                LogToFile.d("SSM_RATE", "自动同步服务注册成功:"+msg);
            }

            @Override
            public void onError(String errorMsg) {
                System.out.println("RateServer注册失败:"+errorMsg);
                LogToFile.d("SSM_RATE", "自动同步服务注册失败:"+errorMsg);
            }
        });
    }

    /**
     * Combines the try/catch of the other device setups with the callback reporting of
     * initRateServer, logging under the SSM_TJS tag.
     */
    public void initTjsServer() {

        try {

            DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
            DeviceConnection connection = ConfigUtil.getInstance().getTjsSerial();//串口信息
            String key = Generator.encodeAddress(connection.getDevice(), connection.getBaudrate());
            ConnectionParam radioConnection = new ConnectionParam(key);

            if(trans== DeviceTransEnum.CLOSE){
                unRegister("SSM_TJS", new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务解除注册成功:"+ msg);
                        LogToFile.d("SSM_TJS", "VCV服务解除注册成功:"+msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务解除注册失败:"+errorMsg);
                        LogToFile.d("SSM_TJS", "VCV服务解除注册失败:"+errorMsg);
                    }
                });
                return;
            }
            TjsServer tjs = new TjsServer("SSM_TJS",radioConnection,trans);
            register(tjs,new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("服务注册成功:"+msg);
                    LogToFile.d("SSM_TJS", "VCV服务注册成功:"+msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("服务注册失败:"+errorMsg);
                    LogToFile.d("SSM_TJS", "VCV服务注册失败:"+errorMsg);
                }
            });
        }catch (Exception ex){
            System.out.println("initBoardServer:"+ ex.getMessage());
        }
    }


    /**
     * Links servers by their registry names: the board and the NTRIP server feed into each other's
     * paths, and both the NTRIP and the SdkCorsParam servers feed the radio. Each bridge key is
     * two encoded server/channel addresses joined by encodeBridges.
     */
    private void initServiceBridge(){

        try {
            // The server name in each address must match the name a server was registered under,
            // for example SSM_BOARD with the channel BOARD.
            String sourceHeader = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String endHeader = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String diffInputKey = Generator.encodeBridges(sourceHeader, endHeader);
            NetDiffInputBridge  diffInputBridge = new NetDiffInputBridge(diffInputKey);
            registerBridge(diffInputBridge);

            // The output side reuses the same SSM_CROS/NTRIP address that ends the input bridge,
            // so the NTRIP server sits in the middle of the chain.
            String diffOutputSourceHeader = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String diffOutputEndHeader = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");
            String diffOutputKey = Generator.encodeBridges(diffOutputSourceHeader, diffOutputEndHeader);
            NetDiffOutputBridge diffOutputBridge = new NetDiffOutputBridge(diffOutputKey);
            registerBridge(diffOutputBridge);


            // Built the same way as the NTRIP pair, with SSM_SIXENTS in place of SSM_CROS.
            String sdkInputSourceHeader = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String sdkInputEndHeader = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
            String sdkInputKey = Generator.encodeBridges(sdkInputSourceHeader,sdkInputEndHeader);
            DiffSDKInputBridge sdkInputBridge = new DiffSDKInputBridge(sdkInputKey);
            registerBridge(sdkInputBridge);

            String sdkOutputSourceHeader = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
            String sdkOutputEndHeader = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");
            String sdkOutputKey = Generator.encodeBridges(sdkOutputSourceHeader, sdkOutputEndHeader);
            DiffSDKOutputBridge sdkOutputBridge = new DiffSDKOutputBridge(sdkOutputKey);
            registerBridge(sdkOutputBridge);
        }catch (Exception ex){
            Log.e(TAG, "initServiceBridge:"+ex.getMessage());
        }

    }

    /**
     * Opens the servers in a fixed order and registers the bridges last. An exception from an init
     * method that has no try block, such as CAN, sys, task, IoT, upload, inclination or rate,
     * leaves openSensors and skips every call after it.
     */
    @Override
    public void openSensors() {
        initCanInitServer();
        initBoardServer();
        initRadioServer();
        initSixentsServer();
        initFlowmeterServer();
        initTjsServer();
        initRateServer();
        initCrosServer();
        initSysServer();
        initTaskServer();
        initIotServer();
        initUploadServer();
        initEncoderServer();
        initHallServer();
        initInclinationServer();
        initElectricServer();
        // Runs whether or not the bridged servers were registered, because each server may have
        // been skipped when its transport is CLOSE.
        initServiceBridge();
    }

    /**
     * Removes the same server names that openSensors can register; the bridges from
     * initServiceBridge are not unregistered here.
     */
    @Override
    public void closeSenrsors() {
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SIXENTS");
        unRegister("SSM_CROS");
        unRegister("SSM_FLOWMETER");
        unRegister("SSM_TJS");
        unRegister("SSM_RATE");
        unRegister("SSM_SYS");
        unRegister("SSM_TASK");
        unRegister("SSM_IOT");
        unRegister("SSM_UPLOAD");
        unRegister("SSM_ENCODER");
        unRegister("SSM_HALL");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_ELECTRIC");
    }
}
