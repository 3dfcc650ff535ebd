/*
 * Opening the screen builds the list and runs one query, and the query and add buttons run it
 * again. Each query rebuilds the piles list and the adapter's row strings together, so row i
 * always shows piles.get(i); onItemClick relies on this when it maps a tap back to a model. The
 * screen registers with ActivityManager on create and leaves through endActivity on both the back
 * and the selection paths.
 */
package com.fenrania.watering.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.dialog.AddPileDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 桩库: lists the piles stored in the PilePointModel table (filtered by pile name) for a caller
 * that started it for a result. The tapped pile goes back with RESULT_OK as a Parcelable extra
 * keyed by this class's simple name; the back button ends it with RESULT_CANCELED. 添加 enters a
 * new pile (AddPileDialog), stored under a new UUID and listed with the others.
 */
public class PileLibraryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 最多列出的桩数; a narrower name filter reaches the others.
     */
    private static final int MAX_PILES = 100;

    /**
     * Filter text, read again on every query, so a change takes effect only when 查询 is pressed or
     * a pile is added.
     */
    private EditText etQuery;
    private ArrayAdapter<String> adapter;
    /**
     * Models in the same order as the adapter's rows; the two are refilled only together, in
     * query.
     */
    private final List<PilePointModel> piles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_library);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "桩库", false, false);
        initView();
        // query must come after initView, because it reads etQuery and writes adapter, and both
        // are null before initView runs.
        query();
    }

    private void initView() {
        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
        findViewById(R.id.btn_query_pileLibrary).setOnClickListener(this);
        findViewById(R.id.btn_add_pileLibrary).setOnClickListener(this);
        etQuery = findViewById(R.id.et_query_pileLibrary);
        ListView lvPile = findViewById(R.id.lv_pile_pileLibrary);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvPile.setAdapter(adapter);
        lvPile.setOnItemClickListener(this);
    }

    /**
     * 按桩号查询: piles whose name holds the typed text (all piles when empty), by pile name.
     */
    private void query() {
        // Trimming makes input of only spaces count as empty, so it lists every pile.
        String name = etQuery.getText().toString().trim();
        // For example, typing "A1" selects rows whose PileName contains A1, such as "A10" or
        // "BA1", sorted by name, with at most 100 rows returned.
        SqlParam.Builder builder = new SqlParam.Builder("PilePointModel")
                .orderBy("PileName")
                .limit(String.valueOf(MAX_PILES));
        if (!TextUtils.isEmpty(name)) {
            // The text goes in as a bound argument, so quotes in it cannot break the SQL; a % or _
            // the user types still acts as a LIKE wildcard.
            builder.selection("PileName LIKE ?", new String[]{"%" + name + "%"});
        }
        PilePointDao dao = new PilePointDaoImpl();
        // Both lists are cleared before refilling, so repeating a query replaces the earlier
        // result instead of appending to it.
        piles.clear();
        piles.addAll(dao.queryAll(builder.build()));

        adapter.clear();
        for (PilePointModel pile : piles) {
            // Coordinates are concatenated exactly as the getters return them, with no rounding.
            adapter.add(pile.getPileName() + "    X: " + pile.getDesignX() + "    Y: " + pile.getDesignY()
                    + "    H: " + pile.getDesignH());
        }
        if (piles.isEmpty()) {
            // The list has already been emptied, so the toast is the only sign that nothing
            // matched.
            ToastUtil.showMsg("没有找到桩点");
        }
    }

    private void addPile() {
        AddPileDialog dialog = new AddPileDialog();
        dialog.setCallBack(new AddPileDialog.DialogInputCallBack() {
            @Override
            public void confirm(PilePointModel pile, AddPileDialog depDialog) {
                // Each new pile gets a fresh UUID as its key before it is inserted.
                pile.setUUID(Tools.generateUUID());
                new PilePointDaoImpl().insertAll(new SqlParam.Builder("PilePointModel").build(), Strategy.IGNORE,
                        Collections.singletonList(pile));
                depDialog.dismissDialog();
                // Re-running the query shows the new pile, but only if it matches the current
                // filter and falls within the first 100 names.
                query();
            }

            @Override
            public void cancel(AddPileDialog depDialog) {
                depDialog.dismissDialog();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position indexes piles directly, which holds because the rows mirror piles. The
        // extra key is the literal "PileLibraryActivity", so the caller must read the result with
        // that same key.
        data.putExtra(PileLibraryActivity.class.getSimpleName(), piles.get(position));
        setResult(RESULT_OK, data);
        // setResult is called before the screen ends, because a result set after finishing is not
        // delivered to the caller.
        ActivityManager.getInstance().endActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query_pileLibrary:
                query();
                break;
            case R.id.btn_add_pileLibrary:
                addPile();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}
