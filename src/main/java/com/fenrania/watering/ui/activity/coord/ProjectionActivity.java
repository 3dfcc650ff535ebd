/*
 * Edits the map projection parameters of the shared datum object that Convertor exposes. onCreate
 * takes that object, initView builds the spinners and fields with placeholder defaults, and
 * initData then overwrites them with the stored values. Choosing a projection type shows only the
 * parameter rows that type uses. Going back calls save, which compares the form against the datum,
 * writes every value into it, and persists it through Convertor.saveDam only when something
 * differed.
 */
package com.fenrania.watering.ui.activity.coord;

import ZHD.Coordlib.struct.ZHDDatumPar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.watering.R;
import com.fenrania.watering.app.ActivityManager;
import com.fenrania.watering.ui.activity.TitledActivity;
import com.fenrania.watering.ui.view.EditTextHelper;

import org.angmarch.views.NiceSpinner;

public class ProjectionActivity extends TitledActivity {

    private static final String TAG = "ProjectionActivity";

    /**
     * The belt-number, north and east spinners all use the state array, where index 0 maps to true
     * and index 1 to false in both initData and save.
     */
    private NiceSpinner sp_type, sp_beltsNum, sp_ordinateNorth, sp_crossEast;

    private EditTextHelper et_centerlmeridian, et_xconstant, et_yconstant, et_scale, et_planeAlt,
            et_centreLat, et_averageLat, et_firstLat, et_secondLat, et_directionAngle, et_corrective;

    private LinearLayout ll_planeAlt, ll_centreLat, ll_averageLat, ll_firstLat, ll_secondLat,
            ll_directionAngle, ll_corrective;

    /**
     * The positions in projections double as the projection model numbers held in datumPar.
     */
    private String[] projections, state;

    /**
     * This is a reference to Convertor.mDatumPar rather than a copy, so save changes the shared
     * object at once, even when saveDam is not called.
     */
    private ZHDDatumPar datumPar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projection);
        // It must be assigned before initData and save read it.
        datumPar = Convertor.mDatumPar;
        projections = getResources().getStringArray(R.array.coord_projection);
        state = getResources().getStringArray(R.array.coord_item_state);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "投影设置", false, false);
        // Order matters: initView sets the placeholders 500000, 0 and 1, and initData then
        // replaces them with stored values; swapping the calls would leave the placeholders
        // showing.
        initView();
        initData();
    }

    private void initData() {
        // The model number is used directly as the spinner index, so the order of the
        // coord_projection array must match the model numbers.
        sp_type.setSelectedIndex(datumPar.getProjModel());
        sp_beltsNum.setSelectedIndex(datumPar.PPs.getbAdd() ? 0 : 1);
        sp_ordinateNorth.setSelectedIndex(datumPar.PPs.getNorth() ? 0 : 1);
        sp_crossEast.setSelectedIndex(datumPar.PPs.getEath() ? 0 : 1);

        et_centerlmeridian.setDefaultText(String.valueOf(datumPar.PPs.getLo()));
        et_xconstant.setDefaultText(String.valueOf(datumPar.PPs.getNF()));
        et_yconstant.setDefaultText(String.valueOf(datumPar.PPs.getEF()));
        et_planeAlt.setDefaultText(String.valueOf(datumPar.PPs.getPH()));
        et_averageLat.setDefaultText(String.valueOf(datumPar.PPs.getBc()));
        et_centreLat.setDefaultText(String.valueOf(datumPar.PPs.getBo()));
        et_scale.setDefaultText(String.valueOf(datumPar.PPs.getKo()));
        et_firstLat.setDefaultText(String.valueOf(datumPar.PPs.getB1()));
        et_secondLat.setDefaultText(String.valueOf(datumPar.PPs.getB2()));
        // B1 and B2 hold the two standard latitudes for type 7, and the direction angle and
        // correction for types 9 and 10, so both pairs of fields load from the same two values.
        et_directionAngle.setDefaultText(String.valueOf(datumPar.PPs.getB1()));
        et_corrective.setDefaultText(String.valueOf(datumPar.PPs.getB2()));
    }

    private void initView() {
        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                ActivityManager.getInstance().endActivity(ProjectionActivity.this);
            }
        });
        sp_type = findViewById(R.id.sp_projection_projection_coord);
        et_centerlmeridian = new EditTextHelper((EditText) findViewById(R.id.et_centerlmeridian_projection_coord));
        // The central meridian is read back with getlongitude and the latitude-type fields with
        // getlatitude, matching these input types.
        et_centerlmeridian.setInput(EditTextHelper.InputType.longitude);
        et_yconstant = new EditTextHelper((EditText) findViewById(R.id.et_yconstant_projection_coord));
        et_yconstant.setInput(EditTextHelper.InputType.doubleNumber);
        et_yconstant.setDefaultText("500000");
        et_xconstant = new EditTextHelper((EditText) findViewById(R.id.et_xconstant_projection_coord));
        et_xconstant.setInput(EditTextHelper.InputType.doubleNumber);
        et_xconstant.setDefaultText("0");
        et_scale = new EditTextHelper((EditText) findViewById(R.id.et_scale_projection_coord));
        et_scale.setInput(EditTextHelper.InputType.doubleNumber);
        et_scale.setDefaultText("1");
        sp_beltsNum = findViewById(R.id.sp_beltsNum_projection_coord);
        sp_ordinateNorth = findViewById(R.id.sp_ordinateNorth_projection_coord);
        sp_crossEast = findViewById(R.id.sp_crossEast_projection_coord);
        et_planeAlt = new EditTextHelper((EditText) findViewById(R.id.et_planeAlt_projection_coord));
        et_planeAlt.setInput(EditTextHelper.InputType.doubleNumber);
        et_planeAlt.setDefaultText("0");
        et_centreLat = new EditTextHelper((EditText) findViewById(R.id.et_centreLat_projection_coord));
        et_centreLat.setInput(EditTextHelper.InputType.latEx);
        et_averageLat = new EditTextHelper((EditText) findViewById(R.id.et_averageLat_projection_coord));
        et_averageLat.setInput(EditTextHelper.InputType.latEx);
        et_firstLat = new EditTextHelper((EditText) findViewById(R.id.et_firstLat_projection_coord));
        et_firstLat.setInput(EditTextHelper.InputType.latEx);
        et_secondLat = new EditTextHelper((EditText) findViewById(R.id.et_secondLat_projection_coord));
        et_secondLat.setInput(EditTextHelper.InputType.latEx);
        et_directionAngle = new EditTextHelper((EditText) findViewById(R.id.et_directionAngle_projection_coord));
        et_directionAngle.setInput(EditTextHelper.InputType.latEx);
        et_corrective = new EditTextHelper((EditText) findViewById(R.id.et_corrective_projection_coord));
        // The direction angle and correction also use latEx input, because save reads them with
        // getlatitude into B1 and B2.
        et_corrective.setInput(EditTextHelper.InputType.latEx);

        ll_planeAlt = findViewById(R.id.ll_planeAlt_projection_coord);
        ll_centreLat = findViewById(R.id.ll_centreLat_projection_coord);
        ll_averageLat = findViewById(R.id.ll_averageLat_projection_coord);
        ll_firstLat = findViewById(R.id.ll_firstLat_projection_coord);
        ll_secondLat = findViewById(R.id.ll_secondLat_projection_coord);
        ll_directionAngle = findViewById(R.id.ll_directionAngle_projection_coord);
        ll_corrective = findViewById(R.id.ll_corrective_projection_coord);

        // show only the parameter rows used by the selected projection type
        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions group by parameter set: 0–2 show plane altitude and average latitude;
                // 3 also shows centre latitude; 4–5 show only average latitude; 6, 8, 11 and 12
                // show only centre latitude; 7 shows centre and both standard latitudes; 9–10 show
                // centre latitude, direction angle and correction; 13 hides all of them. Any other
                // position leaves visibility unchanged.
                switch (position) {
                    case 0:
                    case 1:
                    case 2: {
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        ll_planeAlt.setVisibility(View.VISIBLE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 4:
                    case 5: {
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.VISIBLE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    }
                    case 6:
                    case 8:
                    case 11:
                    case 12: {
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 7: {
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.VISIBLE);
                        ll_secondLat.setVisibility(View.VISIBLE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 9:
                    case 10: {
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.VISIBLE);
                        ll_directionAngle.setVisibility(View.VISIBLE);
                        ll_centreLat.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 13: {
                        ll_planeAlt.setVisibility(View.GONE);
                        ll_averageLat.setVisibility(View.GONE);
                        ll_firstLat.setVisibility(View.GONE);
                        ll_secondLat.setVisibility(View.GONE);
                        ll_corrective.setVisibility(View.GONE);
                        ll_directionAngle.setVisibility(View.GONE);
                        ll_centreLat.setVisibility(View.GONE);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The adapters are attached after the listener, so the listener already exists when
        // selections change.
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, projections);
        sp_type.setAdapter(typeAdapter);

        // The three yes/no spinners show the same state strings, but each gets its own adapter
        // instance.
        ArrayAdapter<String> beltsNumAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, state);
        sp_beltsNum.setAdapter(beltsNumAdapter);

        ArrayAdapter<String> ordinateNorthAdatpter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, state);
        sp_ordinateNorth.setAdapter(ordinateNorthAdatpter);

        ArrayAdapter<String> crossEasts = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, state);
        sp_crossEast.setAdapter(crossEasts);
    }

    private void save() {

        // This decides whether Convertor.saveDam runs at the end.
        boolean isModify = false;

        int type = sp_type.getSelectedIndex();
        // Index 0 is read as true, which mirrors the mapping initData uses when it sets these
        // spinners.
        boolean beltsNum = sp_beltsNum.getSelectedIndex() == 0 ? true : false;
        boolean ordinateNorth = sp_ordinateNorth.getSelectedIndex() == 0 ? true : false;
        boolean crossEast = sp_crossEast.getSelectedIndex() == 0 ? true : false;

        // The comparison must come before the setters below, since afterwards every value would
        // match. Equality is exact on doubles, so a stored 500000.0 matches a field reading
        // 500000, while any other difference counts as a change.
        if (datumPar.getProjModel() != type
                || datumPar.PPs.getbAdd() != beltsNum
                || datumPar.PPs.getNorth() != ordinateNorth
                || datumPar.PPs.getEath() != crossEast
                || datumPar.PPs.getLo() != et_centerlmeridian.getlongitude()
                || datumPar.PPs.getNF() != et_xconstant.getDoubleValue()
                || datumPar.PPs.getEF() != et_yconstant.getDoubleValue()
                || datumPar.PPs.getPH() != et_planeAlt.getDoubleValue()
                || datumPar.PPs.getBc() != et_averageLat.getlatitude()
                || datumPar.PPs.getBo() != et_centreLat.getlatitude()
                || datumPar.PPs.getKo() != et_scale.getDoubleValue()) {
            isModify = true;
        }

        // Every general parameter is written whatever rows are visible, so the text left in a
        // hidden field still replaces the stored value.
        datumPar.setProjModel(type);
        datumPar.PPs.setbAdd(beltsNum);
        datumPar.PPs.setNorth(ordinateNorth);
        datumPar.PPs.setEath(crossEast);
        datumPar.PPs.setLo(et_centerlmeridian.getlongitude());
        datumPar.PPs.setNF(et_xconstant.getDoubleValue());
        datumPar.PPs.setEF(et_yconstant.getDoubleValue());
        datumPar.PPs.setPH(et_planeAlt.getDoubleValue());
        datumPar.PPs.setBc(et_averageLat.getlatitude());
        datumPar.PPs.setBo(et_centreLat.getlatitude());
        datumPar.PPs.setKo(et_scale.getDoubleValue());
        // B1 and B2 are written only for types 7, 9 and 10; for other types they keep their
        // previous values.
        switch (type) {
            case 7: {
                // For example, with type 7 and only the first standard latitude edited, this test
                // sets isModify even though all the general parameters matched.
                if (datumPar.PPs.getB1() != et_firstLat.getlatitude()
                        || datumPar.PPs.getB2() != et_secondLat.getlatitude()) {
                    isModify = true;
                }
                datumPar.PPs.setB1(et_firstLat.getlatitude());
                datumPar.PPs.setB2(et_secondLat.getlatitude());
                break;
            }
            case 9:
            case 10: {
                if (datumPar.PPs.getB1() != et_directionAngle.getlatitude()
                        || datumPar.PPs.getB2() != et_corrective.getlatitude()) {
                    isModify = true;
                }
                datumPar.PPs.setB1(et_directionAngle.getlatitude());
                datumPar.PPs.setB2(et_corrective.getlatitude());
                break;
            }
            default:
                break;
        }

        // When nothing differed, the shared object already holds the same values, so skipping
        // persistence loses nothing.
        if (isModify) {
            Convertor.saveDam();
        }
    }

}
