/*
 * Shows per-day totals of SysTrack rows and lets the user upload one day's not-yet-uploaded rows.
 * The query button runs the dailyStatistics task, which groups rows by local date into
 * statisticsResult and refreshes the adapter. Tapping a day asks for confirmation and then runs
 * SysTask4Http. That task sends the day's rows in pages of 500 through the rate server, registered
 * as "SSM_RATE", and then sets IsHistory to 0 on rows from pages the server accepted. The observer
 * it binds under TAG is unbound when the upload ends and again in onDestroyView.
 */
package com.fenrania.watering.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bean.RespSysTrackBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateObserver;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.adapter.StatisticsAdapter;
import com.fenrania.watering.ui.dialog.DialogTip;
import com.fenrania.watering.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.watering.ui.view.DialogUtils;
import com.fenrania.watering.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class StatisticsFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "StatisticsFragment";
    private View view;
    private Activity mActivity;
    private ListView lvStatistics;
    /**
     * This list is handed to the adapter when it is created. The query task later clears and
     * refills the same list object in place rather than assigning a new list.
     */
    private List<StatisticsModel> statisticsResult = new ArrayList<>();
    private StatisticsAdapter statisticsAdapter;
    /**
     * Being static, the value is shared by every instance of this fragment and outlives view
     * recreation. Only position 0 leads to a query.
     */
    private static int queryType = 0;//查询类型 0按天查询
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The first attached context is kept and cast to Activity. It is used later for the
        // adapter, the progress HUDs and the upload task.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return "数据统计";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        initViews(view);
        return view;
    }

    /**
     * Removes the observer that SysTask4Http binds under TAG. The server lookup is null when
     * nothing is registered as "SSM_RATE", and then there is nothing to unbind.
     */
    private void unBind() {
        RateServer server = (RateServer) CanBus.Instance().getSsm().get("SSM_RATE");
        if (server != null)
            server.unBindSubject(TAG);
    }

    @Override
    public void onDestroyView() {
        // Unbinding here also covers an upload whose task threw before reaching its own
        // unBindSubject call.
        unBind();
        super.onDestroyView();
    }

    /**
     * 初始化控件
     */
    private void initViews(View view) {
        // All wiring sits in one try block. A failure part way through is only logged, and the
        // widgets after the failing step stay unwired.
        try {
            lvStatistics = view.findViewById(R.id.lv_result_statistics);
            statisticsAdapter = new StatisticsAdapter(mActivity, statisticsResult);
            statisticsAdapter.setListener(new StatisticsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(StatisticsModel model) {
                    DialogTip tip = new DialogTip();
                    tip.setTitle("提示");
                    tip.setMessage("是否上传当前未同步数据");
                    // Confirming dismisses the dialog and starts an upload limited to the tapped
                    // day's StartTime and EndTime. Cancelling only dismisses it.
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tip.dismissDialog();
                            SysTask4Http sysTask = new SysTask4Http(mActivity, model);
                            sysTask.execute();
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvStatistics.setAdapter(statisticsAdapter);
            NiceSpinner ns_queryType = view.findViewById(R.id.ns_condition_statistics);
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position is stored as is. Any position other than 0 makes the
                    // query button show a not-supported toast.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            //查询按钮
            Button btn_query = view.findViewById(R.id.btn_query_statistics);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_statistics:
                // Only by-day statistics are implemented, so other query types end here.
                if (queryType == 0) {
                    dailyStatistics();
                } else {
                    ToastUtil.showMsg("暂时不支持");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 数据按日统计
     */
    private void dailyStatistics() {
        try {
            // A new HUD is created for each query. The task shows it in onPreExecute and dismisses
            // it in onPostExecute.
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("加载中...");
            dailyStatistics task = new dailyStatistics(hud);
            task.execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyStatistics extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<StatisticsModel> statistics = new ArrayList<>();

        dailyStatistics(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean result = false;
            try {
                Thread.sleep(500);
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                // When "DB_SYS" is not registered, the task still reports success with an empty
                // list, so the screen keeps its previous content.
                if (null != sysDbComponent) {
                    // Time holds epoch milliseconds, so it is divided by 1000 before SQLite
                    // converts it to a local date. Each date gives one row. StartTime and EndTime
                    // are that day's earliest and latest Time. HistoryCount counts IsHistory = 1
                    // (not yet uploaded), and UploadCount counts IsHistory = 0. For example, three
                    // rows on one day with IsHistory 1, 1 and 0 give HistoryCount 2 and
                    // UploadCount 1.
                    String sql = "Select min(Time) as StartTime,max(Time) as EndTime,Sum(Case When SysTrack.IsHistory= 1 Then 1 Else 0 End ) as HistoryCount,Sum(Case When SysTrack.IsHistory= 0 Then 1 Else 0 End ) as UploadCount from SysTrack group by date(Time / 1000, 'unixepoch', 'localtime') order by date(Time / 1000, 'unixepoch', 'localtime');";
                    statistics = sysDbComponent.query(sql, null, StatisticsModel.class);
                }
                result = true;
            } catch (Exception ex) {
                Log.e(TAG, "dailyStatistics Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The list the adapter shows changes only here, on the UI thread, next to the
                // notify. An empty result leaves the previous list on screen instead of clearing
                // it.
                if (statistics.size() != 0) {
                    statisticsResult.clear();
                    statisticsResult.addAll(statistics);
                }
                statisticsAdapter.notifyDataSetChanged();
            } else {
                // False is returned only when doInBackground threw.
                ToastUtil.showMsg("请输入正确页码");
            }
            // The HUD is dismissed on both paths.
            DialogUtils.dimissDialog(hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask extends AsyncTask<Void, Integer, Boolean> {
        private StatisticsModel model;
        private KProgressHUD dialog;
        private int count;
        private String msg;

        SysTask(Context context, StatisticsModel model) {
            this.model = model;
            this.dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean b = false;
            try {
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (null != sysDb) {
                    if (null != model) {
                        long start = model.getStartTime();
                        long end = model.getEndTime();
                        String sql = "Select * From SysTrack Where IsHistory = ? And Time Between ? And ? Order By ?";
                        String[] selectionArgs = new String[]{"1", String.valueOf(start), String.valueOf(end), "OrderNum"};
                        List<SysTrackModel> models = sysDb.query(sql, selectionArgs, SysTrackModel.class);
                        // count starts at the number of rows and drops by one for each row tried,
                        // accepted or not. The label therefore shows rows left, for example 3, 2,
                        // 1, 0.
                        count = models.size();
                        publishProgress(count);
                        SysServer sysServer = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
                        if (null != sysServer) {
                            List<SysTrackModel> successful = new ArrayList<>();
                            for (SysTrackModel trackModel : models) {
                                boolean result = sysServer.notifyOwnerTrack(trackModel);
                                if (result) {
                                    // Only accepted rows are changed and collected. Refused rows
                                    // keep IsHistory 1 and are not written back.
                                    trackModel.IsHistory = 0;
                                    successful.add(trackModel);
                                }
                                publishProgress(--count);
                                Thread.sleep(10);
                            }
                            // The order of these 36 columns must match the bind indexes in
                            // insertAllReal: 1 is ID, and 36 is IsHistory.
                            SqlParam sqlParam = new SqlParam.Builder("SysTrack")
                                    .columns(new String[]{"ID", "CoordX", "CoordY", "CoordH", "Latitude", "Longitude",
                                            "Elevation", "Time", "VehicleID", "Speed", "LayerID", "IsForward", "IsDynamic",
                                            "VibrateValue", "Frequency", "Amplitude", "Accelerometer", "Satellites",
                                            "Qualitylnd", "Material", "OrderNum", "Angle", "CoordLX", "CoordLY", "CoordRX",
                                            "CoordRY", "CoordH1", "CoordLX2", "CoordLY2", "CoordRX2", "CoordRY2", "CoordH2",
                                            "DepthLeft", "DepthRight", "SiteIntervalId", "IsHistory"})
                                    .build();
                            // The position range is 0 to successful.size(), so when no row was
                            // accepted the insert has nothing to write. Each accepted row is
                            // written again with its own ID under Strategy.REPLACE.
                            sysDb.insertAll(sqlParam, 0, successful.size(), Strategy.REPLACE, new InsertAllCallback() {
                                @Override
                                public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                                    // position indexes into successful. Every column is bound from
                                    // the model, including IsHistory, which is now 0.
                                    SysTrackModel model = successful.get(position);
                                    statement.bindLong(1, model.ID);
                                    statement.bindDouble(2, model.CoordX);
                                    statement.bindDouble(3, model.CoordY);
                                    statement.bindDouble(4, model.CoordH);
                                    statement.bindDouble(5, model.Latitude);
                                    statement.bindDouble(6, model.Longitude);
                                    statement.bindDouble(7, model.Elevation);
                                    statement.bindLong(8, model.Time);
                                    statement.bindString(9, model.VehicleID);
                                    statement.bindDouble(10, model.Speed);
                                    statement.bindLong(11, model.LayerID);
                                    statement.bindLong(12, model.IsForward);
                                    statement.bindLong(13, model.IsDynamic);
                                    statement.bindDouble(14, model.VibrateValue);
                                    statement.bindDouble(15, model.Frequency);
                                    statement.bindDouble(16, model.Amplitude);
                                    statement.bindDouble(17, model.Accelerometer);
                                    statement.bindLong(18, model.Satellites);
                                    statement.bindLong(19, model.Qualitylnd);
                                    statement.bindLong(20, model.Material);
                                    statement.bindLong(21, model.OrderNum);
                                    statement.bindDouble(22, model.Angle);
                                    statement.bindDouble(23, model.CoordLX);
                                    statement.bindDouble(24, model.CoordLY);
                                    statement.bindDouble(25, model.CoordRX);
                                    statement.bindDouble(26, model.CoordRY);
                                    statement.bindDouble(27, model.CoordH1);
                                    statement.bindDouble(28, model.CoordLX2);
                                    statement.bindDouble(29, model.CoordLY2);
                                    statement.bindDouble(30, model.CoordRX2);
                                    statement.bindDouble(31, model.CoordRY2);
                                    statement.bindDouble(32, model.CoordH2);
                                    statement.bindDouble(33, model.DepthLeft);
                                    statement.bindDouble(34, model.DepthRight);
                                    statement.bindString(35, model.SiteIntervalId);
                                    statement.bindLong(36, model.IsHistory);
                                    return statement;
                                }
                            });
                            // Success only means the loop finished. Rows the server refused do not
                            // make this false.
                            b = true;
                        } else {
                            msg = "当前同步驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("同步完成");
                // After a successful upload, the day totals are queried again so the counts shown
                // are refreshed.
                dailyStatistics();
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4Http extends AsyncTask<Void, Integer, Boolean> {
        private StatisticsModel model;
        private KProgressHUD dialog;
        private int count;
        private String msg;

        SysTask4Http(Context context, StatisticsModel model) {
            this.model = model;
            this.dialog = new KProgressHUD(context).setLabel("同步中");
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The label shows the remaining row count published by doInBackground and by the
            // observer.
            dialog.updateLabel("当前剩余:" + values[0]);
        }

        /**
         * The same value sets each page's LIMIT size and offset and the amount the observer
         * subtracts from count.
         */
        private int pageSize = 500;
        /**
         * Set by pullSuccess, which the rate server calls before request() returns.
         */
        private boolean pulled;

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean b = false;
            try {
                //测试
                long timestamp0 = System.currentTimeMillis();
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (null != sysDb) {
                    if (null != model) {
                        long start = model.getStartTime();
                        long end = model.getEndTime();
                        final RateServer rateServer = (RateServer) CanBus.Instance().getSsm().get("SSM_RATE");
                        if (null != rateServer) {
                            // pullSuccess reduces count by one page, clamped at 0. For example,
                            // 1200 rows show 1200, then 700, 200 and 0. pullFail only logs, so
                            // pulled stays false for that page.
                            rateServer.bindSubject(TAG, new RateObserver() {
                                @Override
                                public void pullSuccess(RespSysTrackBean data) {
                                    pulled = true;
                                    count -= pageSize;
                                    if (count < 0) {
                                        count = 0;
                                    }
                                    publishProgress(count);
                                }

                                @Override
                                public void pullFail(String msg) {
                                    Log.e(TAG, "pullFail:" + msg);
                                }
                            });
                            // Counts the day's rows not yet uploaded (IsHistory = 1), which
                            // matches the rows the page loop selects.
                            SqlParam sqlCountParam = new SqlParam.Builder("SysTrack")
                                    .selection("IsHistory = ? And Time Between ? And ?", new String[]{"1", String.valueOf(start), String.valueOf(end)})
                                    .build();
                            // count must be set before any request, because the observer
                            // decrements it.
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);
                            // count / pageSize is integer division before 0.5 is added. For 1200
                            // rows this is 2 + 0.5, which rounds to 3 pages. For 1000 rows it also
                            // gives 3, and the last page is empty. For 0 rows, round(0.5f) gives 1
                            // empty page.
                            int pages = Math.round(count / pageSize + 0.5f);
                            // Rows of accepted pages are marked uploaded only after the loop, so
                            // the pages' LIMIT windows stay put while it runs.
                            final List<SysTrackModel> synced = new ArrayList<>();
                            for (int i = 0; i < pages; i++) {
                                // Page i reads pageSize rows starting at offset pageSize * i, for
                                // example "1000,500" when i is 2. It uses the same filter as the
                                // count query, ordered by OrderNum.
                                SqlParam sqlParam = new SqlParam.Builder("SysTrack")
                                        .selection("IsHistory = ? And Time Between ? And ?", new String[]{"1", String.valueOf(start), String.valueOf(end)})
                                        .orderBy("OrderNum")
                                        .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize))
                                        .build();
                                final List<SysTrackModel> models = new ArrayList<>();
                                // queryReal builds one SysTrackModel from each cursor row.
                                // queryEmptyReal does nothing, so an empty page leaves models
                                // empty.
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrackModel model = new SysTrackModel();
                                        model.fromDdCursor(cursor);
                                        models.add(model);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String info) {
                                    }
                                });
                                //测试
                                long timestamp1 = System.currentTimeMillis();
                                Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));
                                // Empty pages send nothing, such as the extra page when count is
                                // an exact multiple of 500.
                                if (models.size() != 0) {
                                    HttpWrapper wrapper = new HttpWrapper(4);
                                    wrapper.setUrl("/reservoir/t1/datareload");
                                    Gson gson = GsonUtil.build();
                                    //测试
                                    long timestamp2 = System.currentTimeMillis();
                                    // The whole page is serialized as one JSON array and sent
                                    // under the single map key "JSON".
                                    String json = gson.toJson(models);
                                    //测试
                                    long timestamp3 = System.currentTimeMillis();
                                    Log.d(TAG, "gson转换时间:" + (timestamp3 - timestamp2));
                                    HashMap<String, String> maps = new HashMap<>();
                                    maps.put("JSON", json);
                                    wrapper.setMap(maps);
                                    // pulled is reset before every request so that an earlier
                                    // page's success is not counted for this one.
                                    pulled = false;
                                    rateServer.request(wrapper);
                                    if (pulled) {
                                        synced.addAll(models);
                                    } else {
                                        // After one page fails, later pages are still sent, and
                                        // their accepted rows are still marked as uploaded.
                                        msg = "同步失败";
                                    }
                                }
                            }
                            // One ContentValues object, holding only IsHistory = 0, is shared by
                            // every row's update.
                            final ContentValues uploaded = new ContentValues();
                            uploaded.put("IsHistory", 0);
                            for (SysTrackModel row : synced) {
                                SqlParam updateParam = new SqlParam.Builder("SysTrack")
                                        .selection("ID = ?", new String[]{String.valueOf(row.ID)})
                                        .build();
                                // Each update is limited by ID to one row, and the range 0 to 1
                                // makes updateReal run once, at position 0.
                                sysDb.update(updateParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int position) {
                                        return uploaded;
                                    }
                                });
                            }
                            //测试
                            long timestamp4 = System.currentTimeMillis();
                            Log.d(TAG, "总耗时:" + (timestamp4 - timestamp0));
                            // This is skipped if an exception was thrown above. In that case the
                            // observer stays bound until onDestroyView calls unBind.
                            rateServer.unBindSubject(TAG);
                            // Success here means the server accepted every page; a page it did not
                            // accept stays not uploaded and the toast says 同步失败.
                            b = msg == null;
                        } else {
                            msg = "当前同步驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                // Any exception ends the upload with false. The message is written to the log file
                // and shown in the toast. Rows of pages already accepted have not been updated yet
                // if the exception came before the update loop.
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Unlike SysTask, a successful upload here does not run dailyStatistics again, so the
            // day totals shown stay as they were until the next query.
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("同步完成");
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }
}
