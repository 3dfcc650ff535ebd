/*
 * Lets the user edit the colour legend for the all-flowmeter layer. The legend is a list of value
 * ranges, each with a colour, loaded from the Legend table and saved back to it. initColorList
 * fills listItem from the database and a ListViewAdapter shows it. Tapping a row loads its colour
 * into the colour circle and RGB bars and its bounds into the two edit boxes. The circle and the
 * bars keep each other in step through onColorChanged and onProgressChanged. The buttons in
 * onClick then alter, add, delete, restore defaults or save, all working on the shared listItem
 * and on the selectindex set by the last tap.
 */
package com.fenrania.watering.ui.view.colorselector;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.tile.TileComponent;
import com.tj.cn.baseframework.bus.tile.TileNode;
import com.tj.cn.baseframework.bus.tile.base.base.AllFlowmeterFieldHelper;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.fenrania.watering.R;
import com.fenrania.watering.ui.view.listview.ListItem;
import com.fenrania.watering.ui.view.listview.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the circle, the three bars and all five buttons, so every event
 * lands in this one object and works on its shared fields.
 */
public class TempColorView  extends RelativeLayout implements OnColorChangedListener, SeekBar.OnSeekBarChangeListener,View.OnClickListener
{

    private Context mContext;

    /**
     * Root returned by inflate; because the layout is attached to this view, it is this
     * RelativeLayout itself.
     */
    private View mView;
    //颜色拾取器
    private ColorCircle mColorCircle;

    //操作按钮
    private Button mBtnAlter,mBtnAdd,mBtnDelete,mBtnSave,mBtnDefault;

    /**
     * Start and end bound inputs: a row tap fills them, and Alter and Add parse them, Add reading
     * them as integers first.
     */
    private EditText metNum,metNumEnd;
    private TextView  mTextViewR,mTextViewG,mTextViewB,mTextViewTo,mTextViewRange,mTextViewFrom;

    private SeekBar mSeekBarR,mSeekBarG,mSeekBarB;

    private ListView lvColorList;
    private ListViewAdapter adapter;
    /**
     * Backing list of rows, shared with the adapter; every change must be followed by
     * notifyDataSetChanged, and Add and Save treat its order as ascending by start.
     */
    private ArrayList<ListItem> listItem = new ArrayList<ListItem>();

    //当前选中项
    private int selectindex=-1;

    //系统的12个颜色
    private int[] Colors = {Color.argb(255, 255, 148, 208), Color.argb(255, 245, 102, 102), Color.argb(255, 255, 0, 0), Color.argb(255, 185, 40, 71), Color.argb(255, 255, 0, 243),
            Color.argb(255, 72, 238, 217), Color.argb(255, 71, 195, 238), Color.argb(255, 72, 130, 238), Color.argb(255, 0, 0, 255), Color.argb(255, 38, 31, 130),
            Color.argb(255, 236, 248, 150), Color.argb(255, 133, 244, 133)};

    private static final String TAG="TempColorView";

    /**
     * Inflates the layout into this view and wires all controls; any exception, including a failed
     * bound parse in initColorList, is only logged and the view is still created.
     */
    public TempColorView(Context context)
    {
        super(context);
        try {
            mContext=context;
            // With attachToRoot true the returned view is this layout, so the white background
            // below covers the whole control.
            mView = LayoutInflater.from(context).inflate(R.layout.setting_tempcolor_view,this,true);
            mView.setBackgroundColor(Color.WHITE);
            InitViewControl(mView);
        }
        catch (Exception e)
        {

            e.printStackTrace();
            Log.e(TAG, "TempColorView: "+e.getMessage() );
        }

    }

    /**
     * Looks up every child view and registers this object as the listener for the bars, buttons
     * and circle. It then loads the list before creating the adapter, so the adapter starts with
     * the stored rows.
     */
    private void InitViewControl(View mView)
    {
         lvColorList = mView.findViewById(R.id.colorList);
        //红色滑动条
        mSeekBarR = mView.findViewById(R.id.seekBarR);
        mSeekBarR.setOnSeekBarChangeListener(this);

        //绿色滑动条
        mSeekBarG = mView.findViewById(R.id.seekBarG);
        mSeekBarG.setOnSeekBarChangeListener(this);

        //蓝色滑动条
        mSeekBarB = mView.findViewById(R.id.seekBarB);
        mSeekBarB.setOnSeekBarChangeListener(this);

        //RGB数值显示文本框
        mTextViewR = mView.findViewById(R.id.textViewR);

        mTextViewG = mView.findViewById(R.id.textViewG);

        mTextViewB = mView.findViewById(R.id.textViewB);
        mTextViewTo = mView.findViewById(R.id.textView2dao);
        mTextViewRange = mView.findViewById(R.id.textViewbian);
        mTextViewFrom = mView.findViewById(R.id.textView1cong);
        //操作按钮
        mBtnAlter = mView.findViewById(R.id.btnAlter);
        mBtnAdd = mView.findViewById(R.id.btnAdd);
        mBtnDelete = mView.findViewById(R.id.btnDelete);
        mBtnSave = mView.findViewById(R.id.btnSave);
        mBtnDefault= mView.findViewById(R.id.btnDefault);

        mBtnAlter.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnDefault.setOnClickListener(this);

        metNum = mView.findViewById(R.id.etNum);
        metNumEnd = mView.findViewById(R.id.etNumEnd);


        //颜色拾取器
        mColorCircle = mView.findViewById(R.id.colorCircle);
        //颜色拾取器  监听
        mColorCircle.addOnColorChangedListener(this);

        //初始化点击的颜色列表
        initColorList();

        //listview组件绑定数据适配器
        adapter = new ListViewAdapter(mContext, listItem);
        lvColorList.setAdapter(adapter);

        //颜色列表项点击事件
        lvColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // Remember the tapped row; Alter and Delete act on selectindex.
                    selectindex=position;

                    //获取颜色列表每个参数
                    ListView listview = (ListView) adapterView;
                    // Every entry added to listItem is built as a ThematicItem, by initColorList,
                    // Add or Default, so this cast holds.
                    ThematicItem item = (ThematicItem) listview.getItemAtPosition(position); // 直接取符合自定义对象

                    //获取颜色列表内的每个颜色
                    ThemeTitle tt = item.getItemInfo();

                    //获取:: 默认 当前颜色  int
                    int color = tt.getSyscolor();

                    //给颜色盘 加载颜色
                    mColorCircle.setColor(color);

                    //分别给 三色条 加载值  默认当前颜色值
                    mSeekBarR.setProgress(Color.red(color));
                    // Each setProgress that changes a value fires onProgressChanged, which updates
                    // that bar's label and sets the circle again from all three bars.
                    mSeekBarG.setProgress(Color.green(color));
                    mSeekBarB.setProgress(Color.blue(color));

                    //获取起始值终值：：
                    metNum.setText(String.valueOf((int)tt.getStartValue()));
                    // Bounds are shown truncated to int, so a stored 2.5 appears as 2, and a later
                    // Alter would store 2.
                    metNumEnd.setText(String.valueOf((int)tt.getEndValue()));


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化点击的颜色列表
     */
    private void initColorList() {

        //颜色列表初始化
        listItem.clear();

        // The legend table is read only when the base database component exists; otherwise the
        // list stays empty.
        BaseDbComponent db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        List<SectionColor> colorlist = new ArrayList<>();
        if (db != null) {
            LegendDao legendDao = new LegendDaoImpl();
            // Selects only the rows whose LegendType is the all-flowmeter index, the same filter
            // Save uses when it deletes before rewriting.
            SqlParam param = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                    .build();
            // Rows are used in the order the query returns them; no sorting happens here.
            List<LegendModel> modelList = legendDao.query(param);
            for (LegendModel legendModel : modelList){
                SectionColor sectionColor = new SectionColor();
                sectionColor.color = legendModel.getLegendColor();
                // Bounds are stored as strings; a non-numeric value throws NumberFormatException,
                // which is caught in the constructor.
                sectionColor.Start = Float.parseFloat(legendModel.getLegendStart());
                sectionColor.End = Float.parseFloat(legendModel.getLegendEnd());
                colorlist.add(sectionColor);
            }
        }

        // Each legend row becomes a ThemeTitle wrapped in a ThematicItem, one list row per legend
        // row.
        for (int i = 0; i < colorlist.size(); i++) {

            SectionColor sc = colorlist.get(i);

            ThemeTitle info = new ThemeTitle(sc.color, sc.Start, sc.End);

            ThematicItem item = new ThematicItem(info);

            listItem.add(item);

        }
    }

    /**
     * 分别初始化各个组件的状态
     * @param newColor
     */
    @Override
    public void onColorChanged(View view, int newColor) {

        // 将拾色器里返回的颜色值设置给RGB显示框
        mSeekBarR.setProgress(Color.red(newColor));
        // Moving the bars also runs onProgressChanged, which writes the same colour back to the
        // circle. The labels are set directly as well, because a bar whose value does not change
        // reports nothing.
        mSeekBarG.setProgress(Color.green(newColor));
        mSeekBarB.setProgress(Color.blue(newColor));
        mTextViewR.setText(Color.red(newColor) + "");
        mTextViewG.setText(Color.green(newColor) + "");
        mTextViewB.setText(Color.blue(newColor) + "");

    }

    /**
     * Left empty; only onColorChanged mirrors the circle into the bars.
     */
    @Override
    public void onColorPicked(View view, int newColor)
    {

    }
    /**
     * 滑动条 操作事件
     * @param seekBar
     * @param progress
     * @param fromUser
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {

        // Runs for both drags and programmatic setProgress calls, because fromUser is not checked.
        int viewId = seekBar.getId();

        // 取得r、g、b三个分量的值
        int red = mSeekBarR.getProgress();
        // All three bars are read every time so the circle gets the full colour; bars at 255, 0
        // and 0 give pure red.
        int green = mSeekBarG.getProgress();
        int blue = mSeekBarB.getProgress();
        // 分别设置r、g、b三个分量的值

        switch (viewId) {
            // Only the label of the bar that moved is refreshed here.
            case R.id.seekBarB:
                mTextViewB.setText(blue + "");
                break;
            case R.id.seekBarG:
                mTextViewG.setText(green + "");
                break;
            case R.id.seekBarR:
                mTextViewR.setText(red + "");
                break;
            default:
                break;
        }
        // The circle always follows the bars, whichever bar changed.
        mColorCircle.setColor(Color.rgb(red, green, blue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 点击操作事件
     * @param view
     */
    @Override
    public void onClick(View view) {

        // Buttons are told apart by view id. The early returns in Add and Save leave onClick
        // before the adapter refresh and the success toast.
        int id = view.getId();
        switch (id) {
            // Alter rewrites the selected row's colour from the circle and its bounds from the two
            // inputs.
            case R.id.btnAlter:
                try {

                    //判断是否选择了
                    if(selectindex<0) {
                        ToastUtil.showMsg("请选择要修改项");
                        // Inside the switch this break ends the click handling without changing
                        // anything.
                        break;
                    }

                    //指定选择时执行修改事件。
                    ThematicItem it=(ThematicItem) listItem.get(selectindex);

                    // The colour is written before the bounds are parsed, so an unparsable bound
                    // still leaves the new colour in place while the failure toast shows.
                    it.getItemInfo().setSyscolor(mColorCircle.getColor());

                    if(selectindex!=listItem.size()-1) {

                        //非最后一个区间
                        float ss = Float.parseFloat(metNum.getText().toString());
                        float es = Float.parseFloat(metNumEnd.getText().toString());

                        // The public start and end fields must be set too, because
                        // ThematicItem.getView draws its label from them and not from ThemeTitle.
                        it.start=ss;
                        it.end=es;

                        it.getItemInfo().setStartValue(ss);
                        it.getItemInfo().setEndValue(es);

                    }else
                    {
                        //最后一个区间
                        float ss = Float.parseFloat(metNum.getText().toString());
                        float es = Float.parseFloat(metNumEnd.getText().toString());
                        it.start=ss;
                        it.end=es;
                        it.getItemInfo().setStartValue(ss);
                        it.getItemInfo().setEndValue(es);
                    }

                    // Ranges are not checked against their neighbours here; Save's continuity
                    // check catches gaps and overlaps before anything is stored.
                    adapter.notifyDataSetChanged();

                }catch (Exception ex)
                {
                    Log.e(TAG, "btnAlter Exception:"+ex.getMessage() );
                    ToastUtil.showMsg("修改失败");
                }
                break;
            // Default replaces the list with the twelve built-in colours on ranges 0~1, 1~2 up to
            // 11~12. These follow on from each other and so pass Save, but nothing is stored until
            // Save is pressed.
            case R.id.btnDefault:

                listItem.clear();
                for (int  i=0;i<Colors.length;i++ )
                {
                    int color=Colors[i];
                    int ss=i;
                    int es=i+1;

                    ThemeTitle info = new ThemeTitle(color, ss, es);
                    ThematicItem it = new ThematicItem(info);
                    listItem.add(listItem.size(), it);
                }
                adapter.notifyDataSetChanged();
                ToastUtil.showMsg("还原成功");
                break;
            // Add inserts a range with the circle's colour, either before the first row whose
            // start is above the new start or at the end of the list.
            case R.id.btnAdd:
                try {

                    // Bounds are first read as integers, so text such as 2.5 or an empty box
                    // throws here and shows the add-failed toast.
                    if (Integer.parseInt(metNum.getText().toString()) > Integer.parseInt(metNumEnd.getText().toString())) {
                        ToastUtil.showMsg("结束数应大于等于起始数");
                        break;
                    }

                    //新值
                    float editStart = Float.parseFloat(metNum.getText().toString());
                    float editEnd = Float.parseFloat(metNumEnd.getText().toString());

                    boolean  binsert=false;

                    // The scan starts at index 1 because each candidate is checked against the
                    // previous row's end, so nothing can be placed before row 0. With 5~10 and
                    // 20~25 in the list, input 1~3 is compared with end 10 and rejected.
                    for (int i = 1; i < listItem.size(); i++)
                    {
                        ThematicItem it1 = (ThematicItem) listItem.get(i);
                        //当前值
                        float c = it1.getItemInfo().getStartValue();
                        float e = it1.getItemInfo().getEndValue();
                        //新值 小于 当前值 进行插入数据集
                        if (editStart < c) {

                            //取前一个数据：

                                ThematicItem it2 = (ThematicItem) listItem.get(i - 1);
                                //向前一个结束值
                                float d = it2.getItemInfo().getEndValue();

                                //校验，如果结果重复。
                                if (editEnd - d <= 0 || (editEnd>c)) {
                                    ToastUtil.showMsg("该数之间存在重复定义的数，请检查后重新定义");
                                    return;
                                }

                                float ss,es;

                                // A new start that overlaps the previous row is moved to that
                                // row's end, as Save needs. With 0~5 and 10~15 in the list, input
                                // 3~8 becomes 5~8. An input whose end is not above the previous end
                                // (5) or passes the next start (10) was already rejected above.
                                if ((editStart - d < 0) )
                                {
                                    // Ends beyond c were rejected above, so editEnd >= c here
                                    // means editEnd equals c, and both branches give the same end.
                                    if(editEnd>=c)
                                    {
                                        ss=d;
                                        es=c;
                                    }else
                                    {
                                        ss=d;
                                        es=editEnd;
                                    }


                                    ThemeTitle info = new ThemeTitle( mColorCircle.getColor(), ss, es);
                                    ThematicItem it = new ThematicItem(info);
                                    // Inserting at i puts the new row just before the first row
                                    // with a larger start, which keeps the list ascending.
                                    listItem.add(i, it);

                                } else
                                {
                                    // Here the start needs no clamping. With 0~5 and 10~15 in the
                                    // list, input 6~8 is inserted as 6~8 at index 1, and input
                                    // 6~10 as 6~10.
                                    if(editEnd>=c)
                                    {
                                        ss=editStart;
                                        es=c;
                                    }else
                                    {
                                        ss=editStart;
                                        es=editEnd;
                                    }

                                    ThemeTitle info = new ThemeTitle( mColorCircle.getColor(), ss, es);
                                    ThematicItem it = new ThematicItem(info);
                                    listItem.add(i, it);
                                }
                                binsert=true;
                                // Leaves the scan after the first insertion so only one row is
                                // added.
                                break;


                        }
                    }

                    // Append only if the new start is not below the last end. If the last row ends
                    // at 15, a start of 14 is rejected and 15 is accepted. An empty list accepts
                    // any range.
                    if(!binsert)
                    {
                        //如果已有数据项
                        if (listItem.size()>0) {
                            //原有的才进行比较判断
                            //取最后一个数据：
                            ThematicItem it2 = (ThematicItem) listItem.get(listItem.size() - 1);
                            //最后一个结束值
                            float d = it2.getItemInfo().getEndValue();

                            //如果输入的起始值小于最后一个结束值，或结束值不大于它，提示出错。
                            if (editStart -d < 0 || editEnd - d <= 0) {
                                ToastUtil.showMsg("该数之间存在重复定义的数，请检查后重新定义");
                                break;
                            }
                        }


                        ThemeTitle info = new ThemeTitle( mColorCircle.getColor(), editStart, editEnd);
                        ThematicItem it = new ThematicItem(info);
                        listItem.add(listItem.size(), it);

                    }

                    adapter.notifyDataSetChanged();

                    ToastUtil.showMsg("添加成功");

                }catch (Exception ex)
                {
                    Log.e(TAG, "btnAdd Exception:"+ex.getMessage() );
                    ToastUtil.showMsg("添加失败");
                }
                break;
            // Delete needs at least three rows, so that two remain, and removes the row at
            // selectindex. If no row was tapped, remove(-1) throws and the delete-failed toast
            // shows.
            case R.id.btnDelete:
                try {


                    //删除前进行判断：至少保留两个数据

                    if(listItem.size()<3)
                    {
                        ToastUtil.showMsg("请至少保留两个数据");
                    }else
                    {
                        //删除
                        mSeekBarR.setProgress(0);
                        // Zeroing the bars runs through onProgressChanged, which moves the circle
                        // towards black.
                        mSeekBarG.setProgress(0);
                        mSeekBarB.setProgress(0);

                        metNum.setText("");
                        metNumEnd.setText("");

                        listItem.remove(selectindex);
                        adapter.notifyDataSetChanged();

                        ToastUtil.showMsg("删除成功");
                    }

                }catch (Exception ex)
                {
                    Log.e(TAG, "btnDelete Exception:"+ex.getMessage() );
                    ToastUtil.showMsg("删除失败");
                }

                break;
            // Save first checks that the ranges follow on from each other, then replaces all
            // stored legend rows of this layer type.
            case R.id.btnSave:
                try {

                    // An empty list makes get(0) throw, which ends in the save-failed toast.
                    ThemeTitle ttstart =((ThematicItem) listItem.get(0)).getItemInfo();
                    ThemeTitle ttend =((ThematicItem) listItem.get(listItem.size()-1)).getItemInfo();

                    // d carries the previous row's end. A range must start exactly at d: 0~5 then
                    // 5~10 passes, but 0~5 then 6~10 fails as not continuous. A single value skips
                    // that check but must not equal d: 0~5 then 5 fails as a repeat, and 0~5 then
                    // 7 passes.
                    float d=ttstart.getEndValue();
                    for(int i=1;i<listItem.size();i++)
                    {
                        ThemeTitle tt=((ThematicItem) listItem.get(i)).getItemInfo();
                        float s=tt.getStartValue();
                        float e=tt.getEndValue();

                        if(s!=e)
                        {
                            if( s !=d)
                            {
                                ToastUtil.showMsg("当前不连续");
                                return;
                            }
                        }else
                        {
                            if( s ==d)
                            {
                                ToastUtil.showMsg("当前有重复");
                                return;
                            }
                        }

                        // d moves to this row's end, so after a single value 7 the next range must
                        // start at 7.
                        d=e;
                    }

                    // Without the base database component nothing is written and no toast appears.
                    BaseDbComponent db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");

                    if (db != null) {
                        LegendDao legendDao = new LegendDaoImpl();
                        SqlParam param = new SqlParam.Builder("Legend")
                                .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.ALLFLOWMETER.getIndex())})
                                .build();
                        // All existing rows of this type are deleted first, so rows removed from
                        // the list also disappear from the table.
                        legendDao.delete(param, null);

                        for (int i = 0; i < listItem.size(); i++) {
                            ThematicItem it = (ThematicItem) listItem.get(i);
                            ThemeTitle tt = it.getItemInfo();
                            // Bounds are stored as int strings, dropping any fraction: 2.5 is
                            // saved as "2".
                            String start = String.valueOf((int) tt.getStartValue());
                            String end = String.valueOf((int) tt.getEndValue());
                            int color = tt.getSyscolor();

                            LegendModel model = new LegendModel();
                            model.setLegendStart(start);
                            model.setLegendEnd(end);
                            model.setLegendColor(color);
                            model.setLegendType(LayerTypeEnum.ALLFLOWMETER.getIndex());
                            model.setLegendName(start + "-" + end);
                            // The callback ignores the index it receives and returns this row's
                            // content values, giving one insert per list row.
                            legendDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                                @Override
                                public ContentValues insertReal(int index) {
                                    return model.getContentValues();
                                }
                            });
                        }

                        // Any level of the tile chain may be null, and the field refresh runs only
                        // when all of them exist.
                        TileNode tileNode = CanBus.Instance().getTile();
                        if (tileNode != null) {
                            TileComponent component = tileNode.getComponent();
                            if (component != null) {
                                TMS tms = component.getTms();
                                if (tms != null) {
                                    tms.refreshFiled(0, new AllFlowmeterFieldHelper(-1));
                                }
                            }
                        }

                        ToastUtil.showMsg("保存成功");
                    }
                }catch (Exception ex)
                {
                    Log.e(TAG, "btnSave Exception:"+ex.getMessage() );
                    ToastUtil.showMsg("保存失败");
                }
                break;

            default:
                break;
        }

    }
}
