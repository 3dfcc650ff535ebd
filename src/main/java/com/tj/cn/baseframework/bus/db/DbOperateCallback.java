/*
 * Supplies the DbComponent that DbNode.manualOpenDb stores and opens for a new key.
 */
package com.tj.cn.baseframework.bus.db;

public interface DbOperateCallback {

    //返回DbComponent的实例化
    public DbComponent findOpenDb(String key, String dbPath, String dbName);

}
