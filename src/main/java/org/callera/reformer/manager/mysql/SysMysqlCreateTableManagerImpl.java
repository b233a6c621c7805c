/*
 * Brings MySQL tables in line with annotated entity classes. buildTableDTOData turns one class
 * into a TableConfig and compares it with information_schema: table properties, columns, primary
 * key and prefixed indexes. It files each kind of difference into its own CreateTableDTO map keyed
 * by table name. createOrModifyTableConstruct then runs the mapper statements for all collected
 * maps in a fixed order, and its isAdd flag limits the run to additions. Type mapping,
 * default-value checks and change detection are private helpers used while building and comparing.
 */
package org.callera.reformer.manager.mysql;

import cn.hutool.core.annotation.AnnotationUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.Index;
import org.callera.reformer.annotation.Table;
import org.callera.reformer.annotation.Unique;
import org.callera.reformer.command.TypeAndLength;
import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.command.mysql.SysMysqlTable;
import org.callera.reformer.constant.Constants;
import org.callera.reformer.constant.EngineConstant;
import org.callera.reformer.constant.mysql.MySqlConstants;
import org.callera.reformer.dto.CreateTableDTO;
import org.callera.reformer.dto.TableConfig;
import org.callera.reformer.dto.TableConfig.ColumnConfig;
import org.callera.reformer.dto.TableIndexUniqueDTO;
import org.callera.reformer.mapper.mysql.CreateMysqlTablesMapper;
import org.callera.reformer.util.TableUtils;
import org.springframework.stereotype.Service;

import static org.callera.reformer.constant.MessageConstants.FIELD_NO_ANNOTATION_ERROR_MESSAGE;
import static org.callera.reformer.constant.MessageConstants.FIELD_TYPE_TO_MYSQL_ERROR_MESSAGE;
import static org.callera.reformer.constant.MessageConstants.TABLE_INIT_FIELD_ERROR_MESSAGE;
import static org.callera.reformer.constant.MessageConstants.TIME_FORMAT_ERROR_MESSAGE;

/**
 * <p>
 *  根据注解建表实现类（MySql）：比较实体与information_schema，收集要建、改、删的内容后统一执行
 * </p>
 */
@Service("sysMysqlCreateTableManager")
public class SysMysqlCreateTableManagerImpl extends AbsSysMysqlCreateTableManager {

    /**
     * Accepted as a time-column default without being parsed as a date.
     */
    private static final String CURRENT_TIMESTAMP = "CURRENT_TIMESTAMP";

    @Resource
    private CreateMysqlTablesMapper createMysqlTablesMapper;

    @Override
    protected List<SysMysqlColumns> findTableColumnsByTableName(String tableName) {
        // These rows drive both the column diff and the detection of the current primary key.
        return createMysqlTablesMapper.findTableColumnsByTableName(tableName);
    }

    @Override
    protected Set<String> findTableIndexAndUniqueByTableName(TableIndexUniqueDTO dto) {
        return createMysqlTablesMapper.findTableIndexByTableName(dto);
    }

    @Override
    protected void buildTableDTOData(Class<?> clazz, CreateTableDTO dataDto, boolean isCreate) {
        // The desired config is built first, so an entity with no columns or an unmappable field
        // fails before any database comparison.
        TableConfig config = buildTableConfig(clazz);
        String name = config.getTableName();
        SysMysqlTable table = createMysqlTablesMapper.findTableByTableName(name);
        // In create mode, or when the table does not exist, the whole config goes to newTableMap
        // and no column or index diff is made, because those tables are dropped and recreated.
        if (isCreate || table == null) {
            dataDto.getNewTableMap().put(name, config);
            return;
        }
        if (isTablePropertyChanged(table, config)) {
            dataDto.getModifyTablePropertyMap().put(name, config);
        }
        List<SysMysqlColumns> existing = findTableColumnsByTableName(name);
        // Existing columns are keyed by lower-cased name, so a difference only in letter case is
        // not seen as a new column.
        Map<String, SysMysqlColumns> existingByName = existing.stream()
                .collect(Collectors.toMap(c -> c.getColumnName().toLowerCase(), Function.identity()));
        TableConfig add = config.part();
        TableConfig modify = config.part();
        for (ColumnConfig column : config.getColumns()) {
            // remove() takes each matched column out of the map, so what is left afterwards are
            // columns the entity no longer has. Example: existing id, name, age and entity id,
            // name, email give add email, drop age, and modify name only if its definition
            // differs.
            SysMysqlColumns old = existingByName.remove(column.getName().toLowerCase());
            if (old == null) {
                add.getColumns().add(column);
            } else if (isColumnChanged(old, column)) {
                modify.getColumns().add(column);
            }
        }
        // Each operation gets its own partial config and is filed only when it has content, so no
        // empty entry is put into a map.
        putIfAny(dataDto.getAddTableMap(), add, !add.getColumns().isEmpty());
        putIfAny(dataDto.getModifyTableMap(), modify, !modify.getColumns().isEmpty());
        TableConfig remove = config.part();
        existingByName.values().forEach(c -> remove.getDropNames().add(c.getColumnName()));
        putIfAny(dataDto.getRemoveTableMap(), remove, !remove.getDropNames().isEmpty());

        // A key change is found by comparing ordered name lists: PRI columns in the order the
        // mapper returns them against key columns in entity field order, so a different order
        // alone also counts as a change.
        List<String> oldKeys = existing.stream().filter(c -> MySqlConstants.MYSQL_PRI.equalsIgnoreCase(c.getColumnKey()))
                .map(SysMysqlColumns::getColumnName).collect(Collectors.toList());
        if (!oldKeys.equals(config.primaryKeys())) {
            TableConfig key = config.part();
            // The key config carries all columns so the key can be rebuilt, and PRI is added to
            // dropNames only when the table already had a primary key.
            key.setColumns(config.getColumns());
            if (!oldKeys.isEmpty()) {
                key.getDropNames().add(MySqlConstants.MYSQL_PRI);
            }
            dataDto.getDropKeyTableMap().put(name, key);
        }

        Set<String> oldIndexes = findTableIndexAndUniqueByTableName(TableIndexUniqueDTO.builder().tableName(name)
                .indexPrefix(autoTableProperties.getIndexPrefix()).uniquePrefix(autoTableProperties.getUniquePrefix()).build());
        TableConfig dropIndex = config.part();
        // Indexes are compared by full name only: an existing prefixed index named in neither the
        // entity's indexes nor its uniques is dropped, while one whose name is kept is left as it
        // is even if its columns differ.
        oldIndexes.stream().filter(i -> !config.getIndexes().containsKey(i) && !config.getUniques().containsKey(i))
                .forEach(dropIndex.getDropNames()::add);
        putIfAny(dataDto.getDropIndexAndUniqueTableMap(), dropIndex, !dropIndex.getDropNames().isEmpty());
        TableConfig addIndex = config.part();
        // A normal index is new when its full name, prefix plus annotation value or column name,
        // is absent from the database.
        config.getIndexes().forEach((k, v) -> { if (!oldIndexes.contains(k)) addIndex.getIndexes().put(k, v); });
        putIfAny(dataDto.getAddIndexTableMap(), addIndex, !addIndex.getIndexes().isEmpty());
        TableConfig addUnique = config.part();
        config.getUniques().forEach((k, v) -> { if (!oldIndexes.contains(k)) addUnique.getUniques().put(k, v); });
        putIfAny(dataDto.getAddUniqueTableMap(), addUnique, !addUnique.getUniques().isEmpty());
    }

    @Override
    protected void createOrModifyTableConstruct(CreateTableDTO dataDto, boolean isAdd) {
        CreateMysqlTablesMapper mapper = createMysqlTablesMapper;
        // Every table in newTableMap is dropped before being created, so in create mode the
        // existing rows of those tables are lost.
        dataDto.getNewTableMap().keySet().forEach(mapper::dropTableByName);
        mapper.createTable(dataDto.getNewTableMap());
        // ADD只新增，不修改、不删除
        if (!isAdd) {
            // Order of steps: property changes, index drops and column removals, then column adds,
            // column changes and key rebuild, and new indexes and unique indexes last so they can
            // reference columns added in this run.
            mapper.modifyTableProperty(dataDto.getModifyTablePropertyMap());
            // Each map is passed as a HashMap copy, so the mapper gets a separate map from the
            // DTO's own.
            mapper.dropTableIndex(new HashMap<>(dataDto.getDropIndexAndUniqueTableMap()));
            mapper.removeTableField(new HashMap<>(dataDto.getRemoveTableMap()));
        }
        mapper.addTableField(new HashMap<>(dataDto.getAddTableMap()));
        // In ADD mode column changes and key rebuilds are skipped, so existing columns keep their
        // current definitions.
        if (!isAdd) {
            mapper.modifyTableField(new HashMap<>(dataDto.getModifyTableMap()));
            mapper.dropKeyTableField(new HashMap<>(dataDto.getDropKeyTableMap()));
        }
        mapper.addTableIndex(new HashMap<>(dataDto.getAddIndexTableMap()));
        mapper.addTableUnique(new HashMap<>(dataDto.getAddUniqueTableMap()));
    }

    private static void putIfAny(Map<String, TableConfig> map, TableConfig config, boolean any) {
        if (any) {
            map.put(config.getTableName(), config);
        }
    }

    /**
     * 从实体类构建表信息
     */
    protected TableConfig buildTableConfig(Class<?> clazz) {
        TableConfig config = new TableConfig();
        // The table name uses the configured prefix, the same rule checkTableName applies when
        // looking for duplicates.
        config.setTableName(TableUtils.getTableName(clazz, autoTableProperties.getTablePrefix()));
        Table table = clazz.getAnnotation(Table.class);
        if (table != null) {
            config.setComment(table.comment());
            config.setCharset(StrUtil.emptyToNull(table.charset()));
            // EngineConstant.DEFAULT maps to null and an empty charset becomes null; null means
            // the option is neither set on the table nor compared.
            config.setEngine(table.engine() == EngineConstant.DEFAULT ? null : table.engine().name());
        }
        // MyBatis-Plus实体的每个属性都是字段，其他实体的属性需要字段注解
        boolean allFields = AnnotationUtil.hasAnnotation(clazz, TableName.class);
        for (Field field : ReflectUtil.getFields(clazz)) {
            TableField tableField = field.getAnnotation(TableField.class);
            // Skipped fields: static, transient, serialVersionUID, TableField with exist = false,
            // and JPA Transient; they never become columns and never reach the missing-annotation
            // check.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
                    || Constants.SERIAL_VERSION_UID.equals(field.getName()) || (tableField != null && !tableField.exist())
                    || field.isAnnotationPresent(javax.persistence.Transient.class)) {
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            TableId tableId = field.getAnnotation(TableId.class);
            // Outside TableName entities, a field with none of Column, TableField, TableId, JPA
            // Column or JPA Id aborts the whole run instead of being skipped.
            if (!allFields && column == null && tableField == null && tableId == null
                    && !field.isAnnotationPresent(javax.persistence.Column.class) && !field.isAnnotationPresent(javax.persistence.Id.class)) {
                throw new RuntimeException(StrUtil.format(FIELD_NO_ANNOTATION_ERROR_MESSAGE, clazz.getName() + "." + field.getName()));
            }
            ColumnConfig columnConfig = new ColumnConfig();
            columnConfig.setName(TableUtils.getColumnName(field));
            columnConfig.setTypeAndLength(getTypeAndLength(field, column));
            // A column is a key if Column.isKey, TableId or JPA Id says so; auto-increment comes
            // from Column.isAutoIncrement or from TableId with IdType.AUTO.
            columnConfig.setKey((column != null && column.isKey()) || tableId != null || field.isAnnotationPresent(javax.persistence.Id.class));
            columnConfig.setAutoIncrement((column != null && column.isAutoIncrement()) || (tableId != null && tableId.type() == IdType.AUTO));
            // Key columns are always NOT NULL whatever Column.isNull says; without a Column
            // annotation other fields are nullable.
            columnConfig.setNullable(!columnConfig.isKey() && (column == null || column.isNull()));
            // Comment and default come only from Column, so other annotations leave both null.
            if (column != null) {
                columnConfig.setComment(column.comment());
                columnConfig.setDefaultValue(checkDefaultValue(StrUtil.emptyToNull(column.defaultValue()), columnConfig));
            }
            config.getColumns().add(columnConfig);
            String indexPrefix = autoTableProperties.getIndexPrefix();
            Index index = field.getAnnotation(Index.class);
            if (index != null) {
                // Fields sharing an index name append to one list, giving a composite index in
                // field order. Example: with prefix P, fields a and b both annotated Index("ab")
                // give P + ab mapped to [a, b]. A blank value uses the column name instead.
                config.getIndexes().computeIfAbsent(indexPrefix + StrUtil.blankToDefault(index.value(), columnConfig.getName()),
                        k -> new ArrayList<>()).add(columnConfig.getName());
            }
            Unique unique = field.getAnnotation(Unique.class);
            if (unique != null) {
                config.getUniques().computeIfAbsent(autoTableProperties.getUniquePrefix() + StrUtil.blankToDefault(unique.value(),
                        columnConfig.getName()), k -> new ArrayList<>()).add(columnConfig.getName());
            }
        }
        // An entity that yields no columns is rejected, because a table needs at least one column.
        if (config.getColumns().isEmpty()) {
            throw new RuntimeException(StrUtil.format(TABLE_INIT_FIELD_ERROR_MESSAGE, config.getTableName()));
        }
        return config;
    }

    /**
     * java类型转换为mysql类型及默认长度，Column注解中的类型、长度优先
     */
    protected TypeAndLength getTypeAndLength(Field field, Column column) {
        TypeAndLength t;
        // The switch keys on Class.toString(), which is "class " plus the name for classes and the
        // bare name such as int for primitives, so the Constants cases have to use that form.
        switch (field.getType().toString()) {
            case Constants.CLASS_STRING:
                t = new TypeAndLength(1, Constants.LENGTH_255, null, "varchar");
                break;
            case Constants.CLASS_BOOLEAN:
            case Constants.BOOLEAN:
                t = new TypeAndLength(1, 1, null, "bit");
                break;
            case Constants.CLASS_LONG:
            case Constants.LONG:
            case Constants.BIG_INTEGER:
                t = new TypeAndLength(1, 20, null, "bigint");
                break;
            case Constants.CLASS_INTEGER:
            case Constants.INT:
                t = new TypeAndLength(1, 11, null, "int");
                break;
            case Constants.CLASS_SHORT:
            case Constants.SHORT:
                t = new TypeAndLength(1, 6, null, "smallint");
                break;
            case Constants.CHAR:
                t = new TypeAndLength(1, 1, null, "char");
                break;
            case Constants.CLASS_FLOAT:
            case Constants.FLOAT:
                t = new TypeAndLength(2, 10, 2, "float");
                break;
            case Constants.CLASS_DOUBLE:
            case Constants.DOUBLE:
                t = new TypeAndLength(2, 10, 2, "double");
                break;
            case Constants.BIG_DECIMAL:
                t = new TypeAndLength(2, 10, 2, "decimal");
                break;
            case Constants.SQL_DATE:
            case Constants.LOCAL_DATE:
                // Date and time types carry no length, so lengthCount 0 yields the bare type name.
                t = new TypeAndLength(0, null, null, "date");
                break;
            case Constants.TIME:
            case Constants.LOCAL_TIME:
                t = new TypeAndLength(0, null, null, "time");
                break;
            case Constants.UTIL_DATE:
            case Constants.TIMESTAMP:
            case Constants.LOCAL_DATE_TIME:
                t = new TypeAndLength(0, null, null, "datetime");
                break;
            default:
                // An unmapped Java type needs an explicit Column.type, otherwise the run stops,
                // naming the field and its type.
                if (column == null || StrUtil.isBlank(column.type())) {
                    throw new RuntimeException(StrUtil.format(FIELD_TYPE_TO_MYSQL_ERROR_MESSAGE, field.getName(), field.getType().getName()));
                }
                t = new TypeAndLength(0, null, null, column.type());
        }
        if (column != null) {
            // A different Column.type replaces the default entirely, including its lengths, while
            // the same type in any letter case keeps them. Example: a String field with type text
            // becomes bare text, while type VARCHAR stays varchar with its default length.
            if (StrUtil.isNotBlank(column.type()) && !column.type().equalsIgnoreCase(t.getType())) {
                t = new TypeAndLength(0, null, null, column.type().toLowerCase());
            }
            // A length not below LENGTH_0 overrides the default and raises lengthCount to at least
            // 1, so a bare type gains a single length value.
            if (column.length() >= Constants.LENGTH_0) {
                t.setLength(column.length());
                t.setLengthCount(Math.max(1, t.getLengthCount()));
            }
            if (column.decimalLength() >= Constants.LENGTH_0) {
                t.setDecimalLength(column.decimalLength());
                // A decimal length always makes the type two-valued, even when the length itself
                // was left at its default.
                t.setLengthCount(2);
            }
        }
        return t;
    }

    /**
     * 时间类型的默认值只能是CURRENT_TIMESTAMP、NULL或可解析的时间
     */
    private String checkDefaultValue(String defaultValue, ColumnConfig column) {
        String type = column.getTypeAndLength().getType();
        // Only date, time and datetime defaults are checked; CURRENT_TIMESTAMP and NULL in any
        // case pass, and anything else has to parse with DateUtil.parse or the run stops.
        if (defaultValue != null && StrUtil.equalsAny(type, "date", "time", "datetime")
                && !StrUtil.equalsAnyIgnoreCase(defaultValue, CURRENT_TIMESTAMP, MySqlConstants.NULL)) {
            try {
                DateUtil.parse(defaultValue);
            } catch (Exception e) {
                throw new RuntimeException(StrUtil.format(TIME_FORMAT_ERROR_MESSAGE, defaultValue), e);
            }
        }
        return defaultValue;
    }

    private boolean isTablePropertyChanged(SysMysqlTable table, TableConfig config) {
        // The charset is the collation text before the first underscore, for example
        // utf8mb4_general_ci gives utf8mb4.
        String charset = StrUtil.subBefore(table.getTableCollation(), "_", false);
        // Comments are always compared, with null treated as empty; charset and engine are
        // compared case-insensitively only when the entity sets them.
        return !StrUtil.equals(StrUtil.nullToEmpty(table.getTableComment()), StrUtil.nullToEmpty(config.getComment()))
                || (config.getCharset() != null && !config.getCharset().equalsIgnoreCase(charset))
                || (config.getEngine() != null && !config.getEngine().equalsIgnoreCase(table.getEngine()));
    }

    private boolean isColumnChanged(SysMysqlColumns old, ColumnConfig column) {
        // Any difference in full type, nullability, auto-increment flag, comment or normalized
        // default causes a MODIFY of the whole column. Example: entity varchar(255) against stored
        // varchar(100) differs, while VARCHAR(255) against varchar(255) does not.
        return !column.fullType().equalsIgnoreCase(old.getColumnType())
                || column.isNullable() != "YES".equalsIgnoreCase(old.getIsNullable())
                || column.isAutoIncrement() != StrUtil.containsIgnoreCase(old.getExtra(), MySqlConstants.MYSQL_AUTO_INCREMENT)
                || !StrUtil.equals(StrUtil.nullToEmpty(column.getComment()), StrUtil.nullToEmpty(old.getColumnComment()))
                || !Objects.equals(normalizeDefault(column.getDefaultValue()), normalizeDefault(old.getColumnDefault()));
    }

    /**
     * information_schema中的默认值带引号（如'a'、current_timestamp()），统一后比较
     */
    private static String normalizeDefault(String value) {
        // A Java null and the text NULL in any case both mean no default.
        if (value == null || MySqlConstants.NULL.equalsIgnoreCase(value)) {
            return null;
        }
        // Surrounding single quotes are stripped and doubled quotes unescaped, so 'it''s' becomes
        // it's.
        String v = StrUtil.unWrap(value, '\'', '\'').replace("''", "'");
        // Boolean spellings fold to 1 or 0, so an entity default of true matches the bit literal
        // form stored by MySQL.
        if (StrUtil.equalsAnyIgnoreCase(v, "true", MySqlConstants.MYSQL_B_1)) {
            return "1";
        }
        if (StrUtil.equalsAnyIgnoreCase(v, "false", MySqlConstants.MYSQL_B_0)) {
            return "0";
        }
        // Upper-casing and dropping a trailing () lets current_timestamp() match
        // CURRENT_TIMESTAMP.
        return StrUtil.removeSuffix(v.toUpperCase(), "()");
    }
}
