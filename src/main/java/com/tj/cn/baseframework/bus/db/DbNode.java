/*
 * Keeps a thread-safe map from database key to DbComponent and registers each key as a component
 * under the DB node. The constructor seeds DB_CONFIG, DB_SYS and DB_BASE, while open and close
 * walk every entry in the map. The register, unregister and manual open and close methods add,
 * reopen or close single entries at run time. Entries leave the map only through removeDb, so a
 * closed database keeps its entry and open() reopens it.
 */
package com.tj.cn.baseframework.bus.db;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 运行时，打开，关闭数据库可以调用如下DB方法
 * manualOpenDb()、manualCloseDb()、unRegisterDb()、registerDb()
 */
@Node(use = true, value = "DB")
public class DbNode extends BusNode {

    private static final String TAG = "DbNode";

    /**
     * ConcurrentHashMap rejects null keys and values, so every key and component put here must be
     * non-null.
     */
    private ConcurrentHashMap<String, DbComponent> map = new ConcurrentHashMap<>();

    public DbComponent getDb(String component){
        return map.get(component);
    }

    public void addDb(String component, DbComponent dbComponent){
        map.put(component, dbComponent);
    }

    public DbComponent removeDb(String component){
       return map.remove(component);
    }

    /**
     * DB_SYS and DB_BASE share AppEnvironment.getDbPath() and differ only by name, while DB_CONFIG
     * uses the config path. None of them is opened here; open() does that.
     */
    public DbNode() {
        DbComponent configDb = new ConfigDbComponent("DB_CONFIG", AppEnvironment.getConfigDbPath(), "DB_CONFIG");
        registerComponent("DB", "DB_CONFIG");
        map.put("DB_CONFIG", configDb);

        DbComponent sysDb= new SysDbComponent("DB_SYS", AppEnvironment.getDbPath(), "DB_SYS");
        registerComponent("DB", "DB_SYS");
        map.put("DB_SYS", sysDb);

        DbComponent baseDb= new BaseDbComponent("DB_BASE", AppEnvironment.getDbPath(), "DB_BASE");
        registerComponent("DB", "DB_BASE");
        map.put("DB_BASE", baseDb);
    }

    //注册数据库
    public void registerDb(String component,DbComponent dbComponent){
        // Does nothing when the key is already mapped, so an existing component is never replaced.
        // A new one is opened, then stored and registered.
        DbComponent db =map.get(component);
        if (db==null){
            dbComponent.openDatabase();
            map.put(component, dbComponent);
            registerComponent("DB", component);
        }
    }

    //卸载数据库
    public void unRegisterDb(String component){
        // Closes the database and unregisters the key but keeps the map entry, so a later
        // registerDb with the same key is ignored.
        DbComponent db =map.get(component);
        if (db!=null){
            unRegisterComponent("DB", component);
            db.closeDatabase();
        }
    }

    /**
     * 首先判断map里是否包含key值，包含则再判断数据库是否已经打开
     * 如果不包含则通过回调新建立并打开数据库，如果已关闭则重新打开
     * @param key
     * @param dbPath
     * @param dbName
     * @return 不包含且无回调时为null
     */
    public DbComponent manualOpenDb(String key,String dbPath, String dbName, DbOperateCallback callback){
        DbComponent dbComponent = null;
        // For a new key, findOpenDb must return a non-null component, because addDb stores it in
        // the ConcurrentHashMap. The new component is stored and registered before it is opened.
        if (map.get(key)==null){
            if (null != callback){
                dbComponent = callback.findOpenDb(key,dbPath,dbName);
                addDb(key,dbComponent);
                registerComponent("DB", key);
                dbComponent.openDatabase();//打开对应数据库
            }
        }else{
            dbComponent = map.get(key);
            if (dbComponent.isOpen()){
                Log.d(TAG,"数据库"+key+"已打开");
            }else{
                Log.d(TAG,"数据库"+key+"关闭,重新已打开");
                dbComponent.openDatabase();//重新打开
            }
        }
        return dbComponent;
    }

    /**
     * 卸载当前数据库并关闭
     * @param key
     * @return
     */
    public boolean manualCloseDb(String key){
        // Returns true whenever the key is mapped, whether or not the database was still open; the
        // map entry stays in place.
        boolean hasRemove = false;
        if (map.get(key)!=null){
            DbComponent dbComponent = map.get(key);
            unRegisterComponent("DB", key);//卸载对应DB
            if (dbComponent.isClose()){
                Log.d(TAG,"数据库"+key+"已关闭");
            }else{
                Log.d(TAG,"数据库"+key+"打开,重新关闭");
                dbComponent.closeDatabase();//重新关闭
            }
            hasRemove = true;
        }
        return hasRemove;
    }

    @Override
    public void open() {
        for (DbComponent dbComponent : map.values()){
            dbComponent.openDatabase();
        }
    }



    @Override
    public void close() {
        for (DbComponent dbComponent : map.values()){
            dbComponent.closeDatabase();
        }
    }
}
