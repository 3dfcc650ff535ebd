/*
 * Runs the app's startup screen. It gets storage permissions, or on pre-Marshmallow devices waits
 * behind a progress dialog, and then always calls initStorage before Init. initStorage creates
 * folders, starts the framework subsystems and shows a custom or built-in logo. Init either goes
 * straight on to the main screen or shows a login dialog. A login with the built-in account is
 * checked locally, and any other account goes to the upload server. Every successful path ends by
 * sending message 1 to mHandler, which starts CompactionActivity_H on the main thread and ends
 * this activity.
 */
package com.fenrania.watering.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;
import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.platfrom.PlatfromDataManager;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.dialog.DialogLogin;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Captured once when the activity is built; setLogo appends a matching file name directly to
     * this string to form the image path.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    private ImageView ivSplash;

    private static final int GUIDE_RESULT = 1;
    /**
     * Equals GUIDE_RESULT (1); it is passed to EasyPermissions as the request code, but the
     * permission callbacks here ignore requestCode.
     */
    private final int RC_WRITE_AND_READ_STORAGE = GUIDE_RESULT;
    private static String TAG = "SplashScreenActivity";

    public static final int RESTART_OK = 1;
    /**
     * Intent extra key; onCreate compares its int value with RESTART_OK to decide whether to pop
     * earlier splash instances before pushing this one.
     */
    public static final String RESTART = "RESTART";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {

                    // Tags crash reports with the user name that loginSuccess or the saved
                    // configuration put into SysOperator.
                    CrashReport.setUserId(SysOperator.getUserName());

                    boolean isHorizontion = ConfigUtil.getInstance().getDisplay();
                    // Copies the configured auto-download flag into SysOperator's static field
                    // before the main screen starts.
                    SysOperator.isAutoDownload = ConfigUtil.getInstance().getAutoStrategy();

                    if (isHorizontion)
                        SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, CompactionActivity_H.class));
                    else
                        SplashScreenActivity.this.startActivity(new Intent(SplashScreenActivity.this, CompactionActivity_H.class));
                    // Removes the splash from the ActivityManager stack it was pushed onto in
                    // onCreate.
                    ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "启动失败:" + ex.getMessage());
                // Even when launching fails, the splash is still ended, and the error goes to the
                // log file.
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private class LazyLoading extends AsyncTask<Void, Void, Void> {
        private KProgressHUD hud;

        public LazyLoading(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A fixed 2000 ms pause before the self-check HUD is dismissed.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "LazyLoading Exception:" + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hud.dismiss();
            try {
                // onPostExecute runs on the main thread, so Init can show its dialog; a failure in
                // either call is only logged, leaving the splash on screen.
                initStorage();
                Init();
            } catch (Exception ex) {
                Log.e(TAG, "LazyLoading Exception:" + ex.getMessage());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // On a restart, older SplashScreenActivity entries are popped first so the stack holds
        // only this instance after pushStack.
        if (getIntent().getIntExtra(RESTART, 0) == RESTART_OK) {
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }
        ActivityManager.getInstance().pushStack(this);

        ivSplash = findViewById(R.id.iv_splash);
        // From API 23 on, storage access must be granted at runtime, and initialization continues
        // only after it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("自检中...");
            LazyLoading loading = new LazyLoading(hud);
            loading.execute();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initStorage() {
        // Uses the application-wide context from BaseApp, not this activity, for the long-lived
        // utilities.
        Context mContext = BaseApp.mContext;
        //初始化
        initBase(mContext);
        setLogo();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initBase(Context mContext) {
        // One try block covers every step, so if any call throws, all later steps are skipped and
        // the error is only logged. For example, if CanBus open fails, Convertor and SysOperator
        // are left uninitialized.
        try {
            //配置构建框架文件夹
            createSDCardDefaultDir();
            //初始化Toast
            ToastUtil.init(mContext);
            // 这里把绝对路径传入给Utils类用
            LogToFile.init(mContext, AppEnvironment.getLogDir());
            //初始化数据收集平台
            PlatfromDataManager.init();
            //初始化设备连接
            CanBus.Instance().open();
            //初始化坐标转换器
            Convertor.init(mContext);
            //初始化环境变量
            SysOperator.init(null);
        } catch (Exception ex) {
            Log.e(TAG, "initBase:" + ex.getMessage());
        }
    }

    //配置构建框架文件夹
    private void createSDCardDefaultDir() {
        final String state = android.os.Environment.getExternalStorageState();
        // Folders are created only when external storage is mounted; otherwise nothing is made
        // here, and setLogo tries to create the logo folder later.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File path = new File(AppEnvironment.getDefaultPath());
            if (!path.exists()) {
                //noinspection ResultOfMethodCallIgnored
                path.mkdirs();
            }
            path = new File(AppEnvironment.getLogoDir());
            if (!path.exists()) {
                //noinspection ResultOfMethodCallIgnored
                path.mkdir();
            }
        }
    }


    //---------------------------------------权限校验工具----------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which reports back through onPermissionsGranted or
        // onPermissionsDenied on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // If both permissions are already held, initialization runs at once; otherwise it
        // continues asynchronously in the callbacks.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initStorage();
            Init();
        } else {
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取成功:" + per);
        }
        // Initialization runs here no matter which permissions appear in the granted list.
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取被拒:" + per);
        }
        // On denial only a toast is shown; nothing is initialized and the splash stays open.
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }

    // 开机图片
    private void setLogo() {
        String path = LOGO;
        Boolean hasLogo = false;
        File logoDir = new File(path);
        if (logoDir.exists()) {
            File[] files = logoDir.listFiles();
            List<File> logoFiles = new ArrayList<>();
            // Keeps only names ending in lowercase .jpg or .png; for example, "logo.PNG" is
            // dropped here.
            for (File file : files) {
                if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    logoFiles.add(file);
                }
            }
            // Accepts names such as "logo.jpg" or "logo.png", while "mylogo.png" is rejected; the
            // first match in listing order wins.
            String regx = "^(logo.)((jpg)|(png))$";
            for (File logoFile : logoFiles) {
                if (logoFile.getName().matches(regx)) {
                    hasLogo = true;
                    path += logoFile.getName();
                    break;
                }
            }
        } else {
            // A missing folder is created for later starts, while this run uses the built-in
            // drawable.
            hasLogo = false;
            logoDir.mkdir();
        }
        if (!hasLogo) {
            ivSplash.setBackgroundResource(R.drawable.ic_water);
        } else {
            // Loads the custom logo from LOGO plus the matched file name.
            Drawable drawable = BitmapDrawable.createFromPath(path);
            ivSplash.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Synchronized because it can be reached from the direct permission check, the permission
     * callback or LazyLoading.
     */
    private synchronized void Init() {
        try {
            int mode = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + mode);
            // Mode 1 skips the login dialog; any other value shows it.
            if (mode == 1) {
                gotoMain();
            } else {
                DialogLogin loginDialog = new DialogLogin();
                loginDialog.setCallBack(new DialogLogin.DialogLoginCallBack() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String username, String password) {
                        // The device MAC is read on every attempt, but only the server check uses
                        // it.
                        String mac = Tools.getMacWithNetworkInterface();
                        if (CharUtils.isEmpty(username)) {
                            ToastUtil.showMsg("请输入用户名");
                        } else if (CharUtils.isEmpty(password)) {
                            ToastUtil.showMsg("请输入密码");
                        } else {
                            String defaultUserId = BaseApp.getInstance().getDefaultUserId();
                            String defaultUserName = BaseApp.getInstance().getDefaultUser();
                            String defaultPassword = BaseApp.getInstance().getDefaultPassword();
                            // The built-in account is matched locally against BaseApp's default
                            // credentials, with no network call, and gets the default user id.
                            if (username.equals(defaultUserName) && password.equals(defaultPassword)) {
                                UserModel userModel = new UserModel();
                                userModel.setUserId(defaultUserId);
                                userModel.setUserName(defaultUserName);
                                loginSuccess(userModel);
                            } else {
                                KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                                hud.setLabel("登录中...");
                                // Any other account is verified remotely, with the HUD shown
                                // during the request.
                                Login(username, password, mac, "deskey", hud);
                            }
                        }
                    }

                    @Override
                    public void setting() {
                        // Opens settings from the login dialog; this does not end the splash.
                        Intent intent = new Intent(SplashScreenActivity.this,SettingActivity.class);
                        startActivity(intent);
                    }
                });
                loginDialog.showDialog();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Init:" + ex.getMessage());
        }
    }

    private void loginSuccess(UserModel userModel) {
        String userId = userModel.getUserId();
        String userName = userModel.getUserName();

        //基本信息插入数据库
        UserDao dao = new UserDaoImpl();
        // The insert callback converts the same userModel into ContentValues for whatever position
        // it is asked for.
        SqlParam param = new SqlParam.Builder("UserModel").build();
        dao.insert(param, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return BaseDBHelper.getIntance().translateContentValues(userModel);
            }
        });
        // Logs the row count of the UserModel table after the insert.
        Log.i(TAG, "----" + dao.queryCount(param));

        // SysOperator is filled and saved before message 1 is sent, so the handler can read the
        // user name when it runs.
        SysOperator.init(userId);
        SysOperator.setRandomCode(userId);
        SysOperator.setUserName(userName);
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();
        Message message = new Message();
        message.what = 1;
        // Hands control to mHandler, which starts the main screen and ends the splash.
        mHandler.sendMessage(message);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void Login(final String user, String pwd, String mac, String deskey, final KProgressHUD hud) {
        hud.show();
        // Any account but the built-in one is checked by the upload server; only its result code
        // "0" logs the user in.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // The upload service is looked up in CanBus's registry under "SSM_UPLOAD"; if it is
        // absent, the HUD is dismissed and login stops with a toast.
        if (uploadServer == null) {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg("当前上传未打开，无法验证用户");
            return;
        }
        uploadServer.VerifyAppUser(user, pwd, mac, deskey, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                DialogUtils.dimissDialog(hud);
                // Gson returns null for empty input, and the null check below turns that into a
                // failure with an empty reason.
                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                if (resultBean != null && "0".equals(resultBean.getResultcode())) {
                    UserModel userModel = new UserModel();
                    // A server-verified user gets the entered user name as both id and name.
                    userModel.setUserId(user);
                    userModel.setUserName(user);
                    loginSuccess(userModel);
                } else {
                    ToastUtil.showMsg("登录失败:" + (resultBean == null ? "" : resultBean.getData()));
                }
            }

            @Override
            public void onError(String errorMsg) {
                DialogUtils.dimissDialog(hud);
                ToastUtil.showMsg("登录失败:" + errorMsg);
            }
        });
    }

    private void gotoMain() {
        // Shows a loading HUD for 3000 ms; the Timer task then dismisses it and sends message 1
        // through mHandler so the launch runs on the main thread.
        final KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
        hud.setLabel("加载中...");
        DialogUtils.showDialog(hud);
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        timer.schedule(task, 3000);
    }

}
