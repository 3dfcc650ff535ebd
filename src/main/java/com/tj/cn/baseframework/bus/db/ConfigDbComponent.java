/*
 * Database component that creates only the file when opened, since createBaseTable adds no tables;
 * tables come later through createTable.
 */
package com.tj.cn.baseframework.bus.db;

/**
 * 配置库 DB_CONFIG（AppEnvironment.getConfigDbPath() 下）：打开时只建库文件，没有固定表。
 */
public class ConfigDbComponent extends DbComponent {

    public ConfigDbComponent(String key, String path, String name) {
        super(key, path, name);
    }

    @Override
    public void createBaseTable() {

    }
}
