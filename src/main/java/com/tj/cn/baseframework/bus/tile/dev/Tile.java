/*
 * A tile carries a layer's stored bytes and their decoded colours. fromDdCursor fills every stored
 * column, analysis derives colors through the layer, and getContentValues writes the stored
 * columns back. colors never reaches the database, so a change must go into pixels to persist.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 块(瓦片)：一个图层在一个块索引(Gid)上的栅格数据，对应瓦片表的一行
 * [Id],[Gid],[Uuid],[Type],[Row],[Col],[Len],[Property]（见 TileDbComponent）。
 * pixels 为图层按像素写入的原始字节（每像素 ILayer.getSize() 个字节），存于 Property 列
 * （TEXT 亲和性的列原样保存 BLOB）；colors 为每像素一个 ARGB 颜色，由图层解析得到，不入库。
 */
public class Tile extends DatabaseModel {

    private long gid;        //块索引
    private String uuid;     //图层(表)标识
    private int type;        //图层类型
    private int row;         //块行号
    private int col;         //块列号
    private int len;         //块边长(像素)
    private byte[] pixels;   //像素数据
    private int[] colors;    //像素颜色

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public byte[] getPixels() {
        return pixels;
    }

    public void setPixels(byte[] pixels) {
        this.pixels = pixels;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /**
     * 用图层解析像素数据得到颜色；图层解析失败(返回 null)时颜色全部置空(透明)，
     * 以便之后仍可按像素写入
     */
    public void analysis(ILayer layer) {
        // Parses whatever pixels holds at the time of the call, so it belongs after fromDdCursor
        // or setPixels.
        int[] parsed = layer.analysis(pixels);
        colors = parsed != null ? parsed : new int[RidUtil.width() * RidUtil.height()];
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Id is not put here, so these values carry no row id, and colors is left out as well.
        values.put("Gid", gid);
        values.put("Uuid", uuid);
        values.put("Type", type);
        values.put("Row", row);
        values.put("Col", col);
        values.put("Len", len);
        values.put("Property", pixels);
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cur) {
        // Columns are looked up by name, so a missing column throws IllegalArgumentException
        // instead of reading the wrong one; colors keeps its old value until analysis runs.
        gid = cur.getLong(cur.getColumnIndexOrThrow("Gid"));
        uuid = cur.getString(cur.getColumnIndexOrThrow("Uuid"));
        type = cur.getInt(cur.getColumnIndexOrThrow("Type"));
        row = cur.getInt(cur.getColumnIndexOrThrow("Row"));
        col = cur.getInt(cur.getColumnIndexOrThrow("Col"));
        len = cur.getInt(cur.getColumnIndexOrThrow("Len"));
        pixels = cur.getBlob(cur.getColumnIndexOrThrow("Property"));
    }
}
