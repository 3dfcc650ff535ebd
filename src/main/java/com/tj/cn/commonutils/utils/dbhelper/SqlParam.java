/*
 * Carries the pieces of one SQLite operation from a caller to the callbacks in this package. Those
 * callbacks pass the pieces to SQLiteDatabase.query, delete, update or a compiled INSERT. The
 * Builder gathers parts in any order, and build() copies them into final fields that the accessors
 * only return. Arrays are stored as given, not copied, so changing a columns or value array after
 * building changes what later operations use.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.text.TextUtils;

/**
 * 一次数据库操作的参数：表名、列、条件及其参数、分组、having、排序和 limit。
 * 由 {@link Builder} 创建，创建后不可修改；未设置的部分为 null（即 SQL 中省略该子句）。
 */
public class SqlParam {
    private final String table;
    private final String[] columns;
    private final String selection;
    /**
     * Holds the bind arguments for selection only. DeleteCallback and the insert callbacks never
     * read it.
     */
    private final String[] value;
    private final String groupBy;
    private final String having;
    private final String orderBy;
    private final String limit;

    private SqlParam(Builder builder) {
        this.table = builder.table;
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.value = builder.value;
        this.groupBy = builder.groupBy;
        this.having = builder.having;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String table() {
        return table;
    }

    /**
     * 查询返回的列或批量插入的列，顺序即 SQLiteStatement 的绑定序号（从 1 开始）；null 为全部列
     */
    public String[] columns() {
        return columns;
    }

    /**
     * WHERE 子句（不含 WHERE），参数用 ? 占位
     */
    public String selection() {
        return selection;
    }

    /**
     * selection 中 ? 依次对应的参数
     */
    public String[] value() {
        return value;
    }

    public String groupBy() {
        return groupBy;
    }

    public String having() {
        return having;
    }

    public String orderBy() {
        return orderBy;
    }

    /**
     * "n" 或 "offset,n"
     */
    public String limit() {
        return limit;
    }

    public static class Builder {
        private final String table;
        private String[] columns;
        private String selection;
        private String[] value;
        private String groupBy;
        private String having;
        private String orderBy;
        private String limit;

        /**
         * @param table 表名，不能为空
         */
        public Builder(String table) {
            // TextUtils.isEmpty rejects both null and an empty name, so every built SqlParam has a
            // table.
            if (TextUtils.isEmpty(table)) {
                throw new IllegalArgumentException("SqlParam needs a table name");
            }
            this.table = table;
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        /**
         * The clause and its arguments are set together, and each ? is bound to value in order,
         * e.g. "Rid=? AND Type=?" with {"12", "3"}.
         */
        public Builder selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder groupBy(String groupBy) {
            this.groupBy = groupBy;
            return this;
        }

        public Builder having(String having) {
            this.having = having;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Each call makes a new SqlParam from the builder's current settings, so one builder can
         * yield several variants.
         */
        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
