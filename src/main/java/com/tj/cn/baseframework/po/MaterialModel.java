/*
 * Stores a material's id, name and int state, and converts it to and from a database row in that
 * field order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 材料模型
 */

public class MaterialModel extends DatabaseModel {
    private static final String TAG = "MaterialModel";

    private int MaterialID;// 材料ID
    private String MaterialName;// 材料名称
    private int MaterialState;// 材料状态

    /**
     * Returns the stored int unchanged; despite the is prefix, this is not a boolean.
     */
    public int isMaterialState() {
        return MaterialState;
    }

    public void setMaterialState(int materialState) {
        MaterialState = materialState;
    }

    public int getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(int materialID) {
        MaterialID = materialID;
    }

    public String getMaterialName() {
        return MaterialName;
    }

    public void setMaterialName(String materialName) {
        MaterialName = materialName;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // Unlike some models, the id is written too, so an insert carries the caller's MaterialID
        // into the row.
        cv.put("MaterialID",MaterialID);
        cv.put("MaterialName",MaterialName);
        cv.put("MaterialState",MaterialState);
        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Expects the columns in the order id, name, state at indexes 0 to 2.
        setMaterialID(cur.getInt(0));
        setMaterialName(cur.getString(1));
        setMaterialState(cur.getInt(2));
    }
}
