/*
 * Resolves table and column names for entity classes from annotations. The project's own Table and
 * Column annotations are checked first, then MyBatis-Plus, then JPA. When no name is found, the
 * snake case of the Java name is used, with the table prefix added only on that fallback.
 */
package org.callera.reformer.util;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Field;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.IgnoreTable;
import org.callera.reformer.annotation.Table;

/**
 * 自动建表：从实体注解中读取表名、字段名
 */
public final class TableUtils {

    private TableUtils() {
    }

    public static boolean hasIgnoreTableAnnotation(Class<?> clazz) {
        return AnnotationUtil.hasAnnotation(clazz, IgnoreTable.class);
    }

    /**
     * 表名：取Table、TableName或JPA Table注解中的名称；都未指定时取类名的下划线形式并加上表名前缀
     */
    public static String getTableName(Class<?> clazz, String tablePrefix) {
        Table table = clazz.getAnnotation(Table.class);
        TableName tableName = clazz.getAnnotation(TableName.class);
        javax.persistence.Table jpaTable = clazz.getAnnotation(javax.persistence.Table.class);
        // The first annotation present wins even with a blank name, e.g. @Table("") beside
        // @TableName("x") falls back to the class name rather than using x.
        String name = table != null ? table.value() : tableName != null ? tableName.value() : jpaTable != null ? jpaTable.name() : "";
        // Example: class SysUser with prefix t_ gives t_sys_user; a null prefix gives sys_user.
        return StrUtil.isNotBlank(name) ? name : StrUtil.nullToEmpty(tablePrefix) + StrUtil.toUnderlineCase(clazz.getSimpleName());
    }

    /**
     * 字段名：取Column、TableField、TableId或JPA Column注解中的名称，否则取属性名的下划线形式
     */
    public static String getColumnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        TableField tableField = field.getAnnotation(TableField.class);
        TableId tableId = field.getAnnotation(TableId.class);
        javax.persistence.Column jpaColumn = field.getAnnotation(javax.persistence.Column.class);
        // Same first-present rule as for tables, with TableField checked before TableId.
        String name = column != null ? column.value() : tableField != null ? tableField.value()
                : tableId != null ? tableId.value() : jpaColumn != null ? jpaColumn.name() : "";
        // Example: field createdAt with no named annotation gives created_at.
        return StrUtil.isNotBlank(name) ? name : StrUtil.toUnderlineCase(field.getName());
    }
}
