/*
 * Lists the fields every entity carries, each with its property name and database column name.
 * BeanConstants passes getPropertyNames into its default copy options, so these fields are ignored
 * during bean copying.
 */
package org.callera.reformer.constant;

import java.util.Arrays;

/**
 * 表相关常量
 */
public interface TableConstant {


    /**
     * 在所有的实体中都必然存在的字段.
     */
    public enum FixedColumn {

        ID("id","id"),
        TENANT_ID("tenantId","tenant_id"),
        CREATE_TIME("createTime","create_time"),
        UPDATE_TIME("updateTime","update_time"),
        CREATE_USER("createUser","create_user"),
        UPDATE_USER("updateUser","update_user"),
        DEL_FLAG("delFlag","del_flag");

        private final String propertyName;
        private final String columnName;

        /**
         * Builds a new array on every call, in declaration order: id, tenantId, createTime and so
         * on through delFlag.
         */
        public static String[] getPropertyNames(){
            FixedColumn[] values = FixedColumn.values();
            return Arrays.stream(values).map(FixedColumn::getPropertyName).toArray(String[]::new);
        }

        public String getPropertyName() {
            return propertyName;
        }
        public String getColumnName() {
            return columnName;
        }

        private FixedColumn(final String propertyName,final String columnName) {
            this.propertyName = propertyName;
            this.columnName = columnName;
        }
    }

}
