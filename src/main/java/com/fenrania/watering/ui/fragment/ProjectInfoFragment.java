/*
 * Holds the project configuration screen, where the operator picks a site and a piling zone and
 * saves them. Two downloads feed it: one fetches the site list and shows DialogWorkSiteList, the
 * other fetches the piling zones of the chosen site and shows DialogInterval. Each selection
 * callback updates the shared fields currentSite, currentPilingZone and the id strings, and
 * refreshes the text views. On start, GetData reloads the saved site and zone from the local
 * database by the ids held in SysOperator. SaveData writes both models back with REPLACE and, if
 * that succeeds, copies the ids into SysOperator and saves its config.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDownSiteBySectBean2;
import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.watering.R;
import com.fenrania.watering.app.BaseApp;
import com.fenrania.watering.ui.dialog.DialogInterval;
import com.fenrania.watering.ui.dialog.DialogWorkSiteList;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目配置
 */

public class ProjectInfoFragment extends BaseSettingFragment implements View.OnClickListener {
    private final static  String TAG="ProjectInfoFragment";

    private View view;

    /**
     * Each of the three buttons is wired to onClick in initView, which branches on the view id.
     */
    private Button btnSaveCfg;
    private Button download_site;
    private Button download_pilingZone;

    /**
     * Created in initView and used by both download callbacks to parse the JSON response into its
     * bean class.
     */
    private Gson gson;
    /**
     * Looked up once from the CanBus service map under "SSM_UPLOAD". onInterval checks it for
     * null, but onWorkSite calls it directly and relies on the surrounding catch.
     */
    private UploadServer uploadServer;
    /**
     * Flat list of every site in every area from the last site download. It is cleared at the
     * start of each successful response so that repeated downloads do not pile up.
     */
    private List<SiteModel> mSiteModels=new ArrayList<>();

    /**
     * Set only on the first onAttach, and needed by initView to build the save progress HUD.
     */
    private Activity mActivity;
    /**
     * Progress display used only by SaveData. Each download click builds its own HUD instead.
     */
    private KProgressHUD hud;

    /**
     * Site fields, filled by initSiteView and blanked when no site is chosen.
     */
    private TextView etBdName;
    private TextView etSiteCode;
    private TextView etZoneCode;
    private TextView etAreaName;
    private TextView etSiteStartMile;//标段起始桩号
    private TextView etSiteEndMile;//标段结束桩号
    private TextView etSiteCenterMile;//标段中心桩号

    /**
     * Piling zone fields, filled by initPilingZoneView and blanked when no zone is chosen.
     */
    private TextView etZoneName;
    private TextView etStartMile;//打桩区开始桩号
    private TextView etStopMile;//打桩区结束桩号
    private TextView etLength;
    private TextView etPileType;
    private TextView etMinLength;
    private TextView etMaxLength;
    private TextView etVSpacing;
    private TextView etHSpacing;
    private TextView etMakeType;
    private TextView etPileDiameter;
    private TextView etDesignNum;

    /**
     * Site selected in the site dialog or loaded by GetData. SaveData needs it to be non-null.
     */
    private SiteModel currentSite;
    /**
     * Zone selected in the interval dialog or loaded by GetData. Choosing a new site resets it to
     * null.
     */
    private PilingZoneModel currentPilingZone;

    /**
     * Empty means the user has not logged in, so both download buttons refuse to run.
     */
    private String randomCode;//验证码
    /**
     * Kept in step with currentSite. The zone download and the save both require it to be
     * non-empty.
     */
    private String siteId;//工点id
    private String areaId;// 地区/片区ID
    /**
     * Set when a zone is picked and cleared when a different site is picked, so a save stays
     * blocked until a zone for the new site is chosen.
     */
    private String siteIntervalId;//打桩区ID

    @Override
    public String getSummary() {

        // Also stores the localized title in the inherited _strSummary field before returning it.
        _strSummary= BaseApp.activity.getApplication().getResources().getString(R.string.projectInfo);
        return _strSummary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept. A later attach to a different Activity does not
        // replace it.
        if (mActivity==null){
            mActivity=(Activity)context;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        view=inflater.inflate(R.layout.fragment_project_info,container,false);
        // The ids are read from SysOperator each time the view is created. Until a save succeeds,
        // these fields are the only place new selections live.
        randomCode= SysOperator.getRandomCode();
        siteId=SysOperator.getSiteId();
        areaId=SysOperator.getAreaId();
        siteIntervalId=SysOperator.getSiteIntervalId();
        // The order matters: views must be bound before clearAll blanks them, and clearAll runs
        // before GetData so that stale text never shows while the query runs.
        initView(view);
        clearAll();
        initData();
        return view;
    }


    private void initView(View view){
        // Builds the HUD from mActivity, so onAttach must have run first.
        hud=new KProgressHUD(mActivity);
        gson=new Gson();

        etBdName=view.findViewById(R.id.et_bdname_project);
        etSiteCode=view.findViewById(R.id.et_sitecode_project);
        etZoneCode=view.findViewById(R.id.et_zonecode_project);
        etAreaName=view.findViewById(R.id.et_areaname_project);
        etSiteStartMile=view.findViewById(R.id.et_sitestartmile_project);
        etSiteEndMile=view.findViewById(R.id.et_siteendmile_project);
        etSiteCenterMile=view.findViewById(R.id.et_sitecentermile_project);
        etZoneName=view.findViewById(R.id.et_zoneName_project);
        etStartMile=view.findViewById(R.id.et_startmile_project);
        etStopMile=view.findViewById(R.id.et_stopmile_project);
        etLength=view.findViewById(R.id.et_length_project);
        etPileType=view.findViewById(R.id.et_piletype_project);
        etMinLength=view.findViewById(R.id.et_minlength_project);
        etMaxLength=view.findViewById(R.id.et_maxlength_project);
        etVSpacing=view.findViewById(R.id.et_vspacing_project);
        etHSpacing=view.findViewById(R.id.et_hspacing_project);
        etMakeType=view.findViewById(R.id.et_maketype_project);
        etPileDiameter=view.findViewById(R.id.et_pilediameter_project);
        etDesignNum=view.findViewById(R.id.et_designnum_project);

        btnSaveCfg=view.findViewById(R.id.btn_save_cfg);
        download_site=view.findViewById(R.id.btn_download_site_project);
        download_pilingZone=view.findViewById(R.id.btn_download_pilingzone_project);


        btnSaveCfg.setOnClickListener(this);
        download_site.setOnClickListener(this);
        download_pilingZone.setOnClickListener(this);

        if(uploadServer==null){
            // The cast assumes that the entry under this key is an UploadServer. Any other type
            // would throw ClassCastException here.
            uploadServer=(UploadServer)CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }


    }

    @Override
    public void onClick(View v) {

        // The zone download requires login and a site. The site download requires only login. The
        // save requires both a site id and a zone id.
        switch (v.getId()){
            case R.id.btn_download_pilingzone_project:
                if(CharUtils.isEmpty(randomCode)){
                    ToastUtil.showMsg("请先登录");
                }else{
                    if(CharUtils.isEmpty(siteId)){
                        ToastUtil.showMsg("请先下载工点信息");
                    }else{
                        // A fresh HUD per click, handed to the download method, which shows it and
                        // dismisses it on every path.
                        KProgressHUD dialog=new KProgressHUD(getContext());
                        dialog.setLabel("请稍等...");
                        onInterval(randomCode,siteId,dialog);
                    }
                }
                break;
            case R.id.btn_download_site_project:
                if(CharUtils.isEmpty(randomCode)){
                    ToastUtil.showMsg("请先登录");
                }else{
                    KProgressHUD dialog=new KProgressHUD(getContext());
                    dialog.setLabel("请稍等...");
                    onWorkSite(randomCode,dialog);
                }
                break;
            case R.id.btn_save_cfg:
                if(CharUtils.isEmpty(siteId)){
                    ToastUtil.showMsg("请选择标段");
                }else{
                    if(CharUtils.isEmpty(siteIntervalId)){
                        ToastUtil.showMsg("请选择桩区");
                    }else{
                        // SaveData shows this HUD in onPreExecute and dismisses it in
                        // onPostExecute.
                        hud.setLabel("保存数据中....");
                        SaveData saveData=new SaveData(hud);
                       saveData.execute();
                    }
                }
            default:
                break;
        }

    }

    /**
     * Shows the HUD, then asks the server for the sites of the logged-in section. The parsed areas
     * are flattened into mSiteModels, and the list dialog opens with mWorkSiteCallBack as its
     * selection handler.
     */
    private void onWorkSite( String randomCode,final KProgressHUD dialog) {
        try{
            dialog.show();
            uploadServer.DownSiteBySectId(randomCode, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try{
                        mSiteModels.clear();
                        RespDownSiteBySectBean2 model=gson.fromJson(data,RespDownSiteBySectBean2.class);
                        if(model==null){
                            ToastUtil.showMsg("下载失败");
                            throw new Exception("response is null");
                        }
                        String resultCode=model.getResultcode();
                        // Each failure path shows a toast and then throws, so control jumps to the
                        // catch, which only logs. No dialog opens, and finally still closes the
                        // HUD.
                        if(resultCode==null||resultCode.equals("")){
                            ToastUtil.showMsg("状态码为空");
                            throw new Exception("resultCode is null");
                        }
                        // The result code takes the form "status:message". For example "0:ok"
                        // passes, while "2:no data" shows "no data" as a toast and aborts.
                        String[] code=resultCode.split(":");
                        if(!code[0].equals("0")){
                            ToastUtil.showMsg(code[1]);
                            throw new Exception(resultCode);
                        }

                        // The response carries one data object. It is wrapped in a one-element
                        // list so that the loop below walks it.
                        List<RespDownSiteBySectBean2.DataBean> dataBeans=new ArrayList<RespDownSiteBySectBean2.DataBean>();
                        dataBeans.add(model.getData());

                        for(int dataIndex=0;dataIndex<dataBeans.size();dataIndex++){
                            RespDownSiteBySectBean2.DataBean dataBean=dataBeans.get(dataIndex);
                            // Every site of every area becomes one SiteModel, which copies the
                            // section name and the area id, code and name. For example, two areas
                            // with 3 and 1 sites give 4 rows.
                            for(int i=0;i<dataBean.getAreaList().size();i++){
                                for(int j=0;j<dataBean.getAreaList().get(i).getSiteList().size();j++){
                                    SiteModel siteModel=new SiteModel();
                                    siteModel.setDbName(dataBean.getSectname());
                                    siteModel.setAreaId(dataBean.getAreaList().get(i).getAreaid());
                                    siteModel.setZoneCode(dataBean.getAreaList().get(i).getAreacode());
                                    siteModel.setAreaName(dataBean.getAreaList().get(i).getAreaname());
                                    siteModel.setSiteId(dataBean.getAreaList().get(i).getSiteList().get(j).getSiteid());
                                    siteModel.setSiteCode(dataBean.getAreaList().get(i).getSiteList().get(j).getSitecode());
                                    // The mileage values are stored as strings through
                                    // String.valueOf.
                                    siteModel.setSiteStartMile(String.valueOf(dataBean.getAreaList().get(i).getSiteList().get(j).getSitestartmile()));
                                    siteModel.setSiteEndMile(String.valueOf(dataBean.getAreaList().get(i).getSiteList().get(j).getSiteendmile()));
                                    siteModel.setSiteCenterMile(String.valueOf(dataBean.getAreaList().get(i).getSiteList().get(j).getSitecentermile()));
                                    mSiteModels.add(siteModel);
                                }
                            }
                        }

                        // Opened only after the whole list is built. Selecting a row calls
                        // mWorkSiteCallBack.onItemClick.
                        DialogWorkSiteList workSiteListCFG=new DialogWorkSiteList();
                        workSiteListCFG.setCallBack(mWorkSiteCallBack);
                        workSiteListCFG.setDataBeans(mSiteModels);
                        workSiteListCFG.show(BaseApp.activity.getSupportFragmentManager(),"dialog_pilelist_cfg");

                    }catch (Exception e){
                        LogToFile.e(TAG,e.getMessage()+"");

                    }finally {
                        DialogUtils.dimissDialog(dialog);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // A network failure closes the HUD and tells a timeout apart from other errors
                    // by searching the message text for the exception name.
                    LogToFile.e(TAG,"onWork onError:"+errorMsg);
                    dialog.dismiss();
                    if(errorMsg.contains("SocketTimeoutException")){
                        ToastUtil.showMsg("请求超时请重试");
                    }else{
                        ToastUtil.showMsg("请求失败请重试");
                    }
                }
            });


        }catch (Exception e){
            // This catches exceptions thrown while the request is being issued, such as a null
            // uploadServer. The HUD is closed only if it was actually shown.
            e.printStackTrace();
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            Log.e(TAG,"onWork Exception:"+e.getMessage());
        }
    }

    /**
     * Downloads the piling zones for the given site and lists them in DialogInterval. Picking one
     * calls mIntervalCallBack. The response is checked with the same "status:message" rule as the
     * site download.
     */
    private void onInterval(String randomCode, String siteid,final KProgressHUD dialog) {
        try{
            // With no upload service, only a toast appears and the HUD is never shown.
            if(uploadServer!=null){
                dialog.show();
                uploadServer.DownSiteInterval(randomCode, siteid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try{
                            RespIntervalSiteBean dataBean=gson.fromJson(data,RespIntervalSiteBean.class);
                            if(dataBean==null){
                                ToastUtil.showMsg("无内容返回");
                                throw new Exception("response is null");
                            }
                            String resultCode=dataBean.getResultcode();
                            if(resultCode==null||resultCode.equals("")){
                                ToastUtil.showMsg("状态码为空");
                                throw new Exception("resultCode is null");
                            }
                            String[] code=resultCode.split(":");
                            if(!code[0].equals("0")){
                                ToastUtil.showMsg(code[1]);
                                throw new Exception(resultCode);
                            }
                            DialogInterval dialogInterval=new DialogInterval();
                            dialogInterval.setCallBack(mIntervalCallBack);
                            // The zone list sits under data.siteintervallist. The selected
                            // PilingZoneModel arrives in setIntervalClick.
                            dialogInterval.setDataBeans(dataBean.getData().getSiteintervallist());
                            dialogInterval.show();

                        }catch (Exception e){
                            LogToFile.e(TAG,e.getMessage()+"");
                        }finally {
                            // Runs on success and on every early throw, so the HUD never stays
                            // open after a response.
                            dialog.dismiss();

                        }
                    }
                    @Override
                    public void onError(String errorMsg) {
                        LogToFile.e(TAG,"onInterval Error:"+errorMsg);
                        dialog.dismiss();
                        if(errorMsg.contains("SocketTimeoutException")){
                            ToastUtil.showMsg("请求超时请重试");
                        }else{
                            ToastUtil.showMsg("请求失败请重试");
                        }
                    }
                });

            }else {
                ToastUtil.showMsg(BaseApp.activity.getApplication().getResources().getString(R.string.toast_upload));
            }
        }catch (Exception e){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            Log.e(TAG,"onInterval Exception:"+e.getMessage());
        }

    }


    /**
     * Blanks both groups of views through their null branches and drops both current models.
     */
    private void clearAll(){
        currentSite=null;
        initSiteView(currentSite);
        currentPilingZone=null;
        initPilingZoneView(currentPilingZone);
    }

    private void initData(){

        // Reads the saved site and zone off the main thread, and fills the views in onPostExecute.
        GetData task=new GetData();
        task.execute();

    }

    /**
     * Inner AsyncTask, so it can read siteId and siteIntervalId and write currentSite and
     * currentPilingZone directly.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String,Void,Integer>{
        /**
         * QUERYOK is returned unless a query throws. An empty result still counts as QUERYOK, but
         * it leaves the model null.
         */
        private final int QUERYOK=1;
        private final int QUERYFAIL=0;
        private final int UNLOGIN=-1;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(String... strings) {
            Integer integer;
            try{
                //查询标段中标段信息
                SiteDao siteDao=new SiteDaoImpl();
                // Selects the SiteModel row whose SiteId matches the id loaded from SysOperator in
                // onCreateView.
                SqlParam siteSqlParam=new SqlParam.Builder("SiteModel")
                        .selection("SiteId = ?",new String[]{siteId})
                        .build();

                siteDao.query(siteSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel model=new SiteModel();
                        model.fromDdCursor(cursor);
                        // Assigned on the background thread and read in onPostExecute, which runs
                        // after doInBackground returns.
                        currentSite=model;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });
                //查询打桩区
                PilingZoneDao pilingZoneDao=new PilingZoneDaoImpl();
                // Selects the zone by the stored siteIntervalId in the same way as the site query
                // above.
                SqlParam pilingZoneSql=new SqlParam.Builder("PilingZoneModel")
                        .selection("SiteIntervalId = ?",new String[]{siteIntervalId})
                        .build();

                pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        currentPilingZone=new PilingZoneModel();
                        currentPilingZone.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

                integer=QUERYOK;
            }catch (Exception e){
                Log.e(TAG,"GetData:"+e.getMessage());
                integer=QUERYFAIL;
            }
            return integer;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success, only the models that were found are shown. The views stay blank from
            // clearAll for any model that was not found.
            switch (result){
                case QUERYOK:
                    if(currentSite!=null){
                        initSiteView(currentSite);
                    }
                    if(currentPilingZone!=null){
                        initPilingZoneView(currentPilingZone);
                    }
                    break;
                // Both a failure and UNLOGIN fall through to the same break, so nothing changes on
                // screen.
                case QUERYFAIL:

                case UNLOGIN:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null site blanks every site field. Otherwise each null getter value is shown as an empty
     * string.
     */
    private void initSiteView(SiteModel site){
        if(site==null){
            etBdName.setText("");
            etZoneCode.setText("");
            etAreaName.setText("");
            etSiteCode.setText("");
            etSiteStartMile.setText("");
            etSiteEndMile.setText("");
            etSiteCenterMile.setText("");
        }else{
            etBdName.setText(site.getDbName()==null?"":site.getDbName());
            etZoneCode.setText(site.getZoneCode()==null?"":site.getZoneCode());
            etAreaName.setText(site.getAreaName()==null?"":site.getAreaName());
            etSiteCode.setText(site.getSiteCode()==null?"":site.getSiteCode());
            etSiteStartMile.setText(site.getSiteStartMile()==null?"":site.getSiteStartMile());
            etSiteEndMile.setText(site.getSiteEndMile()==null?"":site.getSiteEndMile());
            etSiteCenterMile.setText(site.getSiteCenterMile()==null?"":site.getSiteCenterMile());
        }
    }

    private void initPilingZoneView(PilingZoneModel pilingZone){
        if(pilingZone==null){
            etZoneName.setText("");
            etStartMile.setText("");
            etStopMile.setText("");
            etLength.setText("");
            etPileType.setText("");
            etMinLength.setText("");
            etMaxLength.setText("");
            etVSpacing.setText("");
            etHSpacing.setText("");
            etMakeType.setText("");
            etPileDiameter.setText("");
            etDesignNum.setText("");
        }else{
            // Unlike the site view, these setters pass the getter values straight through without
            // null checks.
            etZoneName.setText(pilingZone.getPilingZoneName());
            etStartMile.setText(pilingZone.getStartMile());
            etStopMile.setText(pilingZone.getEndMile());
            etLength.setText(String.valueOf(pilingZone.getLength()));
            int pileType=pilingZone.getPileType();
            // The numeric pile type and make type are turned into display text through their
            // enums' fromInt.
            etPileType.setText(PilingZonePileTypeEnum.fromInt(pileType).getValue());
            etMinLength.setText(String.valueOf(pilingZone.getMinLength()));
            etMaxLength.setText(String.valueOf(pilingZone.getMaxLength()));
            etVSpacing.setText(String.valueOf(pilingZone.getVSpacing()));
            etHSpacing.setText(String.valueOf(pilingZone.getHSpacing()));
            int makeType=pilingZone.getMakeType();
            etMakeType.setText(PilingZoneMakeTypeEnum.fromInt(makeType).getValue());
            // The stored diameter is divided by 1000 and shown with three decimals. For example,
            // 600 displays as "0.600".
            etPileDiameter.setText(DecimalConvert.numberFormat(pilingZone.getPileDiameter()/1000f,"0.000"));
            etDesignNum.setText(String.valueOf(pilingZone.getDesignNum()));
        }

    }

    /**
     * Handles a row picked in the site dialog. It takes over the site, its id and its area id, and
     * shows them right away.
     */
    private DialogWorkSiteList.DialogWorkSiteCallBack mWorkSiteCallBack=new DialogWorkSiteList.DialogWorkSiteCallBack() {
        @Override
        public void onItemClick(int position, SiteModel siteModel) {
            currentSite=siteModel;
            siteId=siteModel.getSiteId();
            areaId=siteModel.getAreaId();
            initSiteView(siteModel);

            // The old zone belonged to the previous site, so it is dropped. Saving then stops at
            // the "choose zone" toast until a new zone is picked.
            siteIntervalId=null;
            currentPilingZone=null;
            initPilingZoneView(currentPilingZone);

        }
    };


    /**
     * Inner AsyncTask, so it reads the current models and ids at the moment it runs in the
     * background.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void,Void,Boolean>{
        private KProgressHUD hud;
        public SaveData(KProgressHUD hud) {
            this.hud=hud;
        }
        @Override
        protected void onPreExecute() {
            // Shows the HUD passed to the constructor. onPostExecute dismisses it in both
            // outcomes.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean b;
            try{
                // The save always takes at least one second before any work starts.
                Thread.sleep(1000);
                // Returns false, which produces the failure toast, unless both a site and a zone
                // are held. This covers a site chosen without a zone, or a partial load from
                // GetData.
                if(currentSite!=null&&currentPilingZone!=null){

                    //更新打桩区信息
                    TrackNode trackNode=CanBus.Instance().getTrack();
                    // If a track component and its data source exist, they are asked to load data
                    // for the newly chosen zone id. This call is skipped quietly when either one
                    // is missing.
                    TrackComponent component=trackNode.getComponent();
                    if(component!=null){
                        IDataSource dataSource=component.getDataSource();
                        if(dataSource!=null){
                            dataSource.asynLoadData(siteIntervalId);
                        }
                    }



                    PilingZoneDao pilingZoneDao=new PilingZoneDaoImpl();
                    // No selection clause is set. REPLACE inserts the row that insertReal returns,
                    // which is the chosen zone.
                    SqlParam pilingZoneSql=new SqlParam.Builder("PilingZoneModel")
                            .build();
                    pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {

                            return currentPilingZone.getContentValues();
                        }
                    });

                    //更新标段信息
                    SiteDao dao=new SiteDaoImpl();
                    SqlParam sqlParam=new SqlParam.Builder("SiteModel")
                            .build();
                    // The site row is written after the zone row with the same REPLACE strategy.
                    // An exception in either write makes the task return false.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return currentSite.getContentValues();
                        }
                    });
                    b=true;
                }else{
                    b=false;
                }
            }catch (Exception e){
                Log.e(TAG,"SaveData Exception:"+e.getMessage());
                b=false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The ids reach SysOperator and the saved config only after the database writes have
            // returned without an exception. The section name stored here is the site's section
            // (标段) name.
            if(aBoolean){
                SysOperator.setSiteId(siteId);
                SysOperator.setAreaId(areaId);
                SysOperator.setSiteIntervalId(siteIntervalId);
                String sectName=currentSite.getDbName();
                SysOperator.setSectName(sectName);
                SysOperator.saveConfig();
                ToastUtil.showMsg("保存成功");
            }else{
                ToastUtil.showMsg("保存失败");
            }
            // Closed after the toast, whichever way the save went.
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Handles a zone picked in the interval dialog. The zone takes the current siteId, becomes the
     * current zone, and provides siteIntervalId.
     */
    private DialogInterval.DialogIntervalCallBack mIntervalCallBack=new DialogInterval.DialogIntervalCallBack() {
        @Override
        public void setIntervalClick(int position, PilingZoneModel model) {
            // The zone is tagged with the site chosen at this moment, so the zone row saved by
            // SaveData refers to it.
            model.setSiteId(siteId);
            currentPilingZone=model;
            siteIntervalId=model.getSiteIntervalId();

            initPilingZoneView(model);
        }
    };
}
