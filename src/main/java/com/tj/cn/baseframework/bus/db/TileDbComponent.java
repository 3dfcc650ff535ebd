package com.tj.cn.baseframework.bus.db;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;

/**
 * 磁盘瓦片库
 */
public class TileDbComponent extends DbComponent{
    /**
     * %s is the table name filled in by createTable, in brackets so a numeric task id is a valid
     * name.
     */
    private final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS [%s] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[Gid] Integer,[Uuid] Text,[Type] Integer,[Row] Integer,[Col] Integer,[Len] Integer,[Property] Text);";

    public TileDbComponent(String key, String path, String name) {
        super(key, path, name);
    }

    /**
     * There are no fixed tables; each tile table is made through createTable.
     */
    @Override
    public void createBaseTable() {

    }

    @Override
    public void createTable(SqlParam sqlParam) {
        String sql = String.format(CREATE_TABLE, sqlParam.table());
        execSQL(sql);
    }
}
