/*
 * Turns TableConfig objects into MySQL DDL run through JdbcTemplate, and reads table, column and
 * index metadata from information_schema for the current database only. createTable and
 * modifyTableProperty build whole statements per table. The column, key and index changes go
 * through alter, which issues one ALTER TABLE per table with comma-joined clauses and skips tables
 * that yield no clauses. Shared helpers build the pieces: column definitions, table options,
 * default literals, quoted identifiers and parenthesised column lists.
 */
package org.callera.reformer.mapper.mysql;

import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.callera.reformer.command.mysql.SysMysqlColumns;
import org.callera.reformer.command.mysql.SysMysqlTable;
import org.callera.reformer.constant.Constants;
import org.callera.reformer.constant.mysql.MySqlConstants;
import org.callera.reformer.dto.TableConfig;
import org.callera.reformer.dto.TableIndexUniqueDTO;
import org.callera.reformer.mapper.ICreateTablesDao;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * <p>
 *  操作mysql数据库类：information_schema的查询以表名为参数，DDL中的标识符用反引号转义，注释和默认值按字符串字面量转义
 * </p>
 *
 */
@Repository
public class CreateMysqlTablesMapper implements ICreateTablesDao {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public void createTable(Map<String, TableConfig> tableMap) {
        // One CREATE TABLE per map value; map keys are not read. Clause order is columns in list
        // order, then PRIMARY KEY, plain indexes and unique indexes, with table options after the
        // closing parenthesis, e.g. CREATE TABLE t (<columns>, PRIMARY KEY (id), INDEX i (a))
        // COMMENT = ''.
        tableMap.values().forEach(c -> {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(escape(c.getTableName())).append(" (");
            sql.append(c.getColumns().stream().map(this::columnDefinition).collect(Collectors.joining(", ")));
            // A table with no primary-key columns gets no PRIMARY KEY clause, since columnList
            // would otherwise emit an empty "()".
            if (!c.primaryKeys().isEmpty()) {
                sql.append(", PRIMARY KEY ").append(columnList(c.primaryKeys()));
            }
            c.getIndexes().forEach((name, columns) -> sql.append(", INDEX ").append(escape(name)).append(' ').append(columnList(columns)));
            c.getUniques().forEach((name, columns) -> sql.append(", UNIQUE INDEX ").append(escape(name)).append(' ').append(columnList(columns)));
            jdbcTemplate.execute(sql.append(")").append(tableOptions(c)).toString());
        });
    }

    @Override
    public SysMysqlTable findTableByTableName(String tableName) {
        // Bound parameter and DATABASE() limit the lookup to the current schema, so same-named
        // tables elsewhere are not found; an empty result becomes null.
        List<SysMysqlTable> tables = jdbcTemplate.query("SELECT table_name, table_comment, table_collation, engine"
                + " FROM information_schema.tables WHERE table_schema = DATABASE() AND table_name = ?",
                new BeanPropertyRowMapper<>(SysMysqlTable.class), tableName);
        return tables.isEmpty() ? null : tables.get(0);
    }

    @Override
    public List<SysMysqlColumns> findTableColumnsByTableName(String tableName) {
        // BeanPropertyRowMapper fills SysMysqlColumns properties by matching these column names
        // (underscores to camel case), so this select list decides which properties get values.
        String columns = StrUtil.join(", ", MySqlConstants.COLUMN_NAME_KEY, MySqlConstants.COLUMN_DEFAULT_KEY,
                MySqlConstants.IS_NULLABLE_KEY, MySqlConstants.DATA_TYPE_KEY, MySqlConstants.NUMERIC_PRECISION_KEY,
                MySqlConstants.NUMERIC_SCALE_KEY, MySqlConstants.COLUMN_KEY_KEY, MySqlConstants.EXTRA_KEY, "column_type", "column_comment");
        // ORDER BY ordinal_position keeps the list in the table's column order.
        return jdbcTemplate.query("SELECT " + columns + " FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ? ORDER BY ordinal_position", new BeanPropertyRowMapper<>(SysMysqlColumns.class), tableName);
    }

    @Override
    public void addTableField(Map<String, Object> tableMap) {
        // Adds every column in the config's list in one statement, e.g. "ADD COLUMN a ..., ADD
        // COLUMN b ...".
        alter(tableMap, c -> c.getColumns().stream().map(col -> "ADD COLUMN " + columnDefinition(col)).collect(Collectors.joining(", ")));
    }

    @Override
    public void removeTableField(Map<String, Object> tableMap) {
        // An empty dropNames list gives an empty clause, so alter skips that table.
        alter(tableMap, c -> c.getDropNames().stream().map(n -> "DROP COLUMN " + escape(n)).collect(Collectors.joining(", ")));
    }

    @Override
    public void modifyTableProperty(Map<String, TableConfig> tableMap) {
        // tableOptions always ends with a COMMENT option, so this statement is never empty.
        tableMap.values().forEach(c -> jdbcTemplate.execute("ALTER TABLE " + escape(c.getTableName()) + tableOptions(c)));
    }

    @Override
    public void modifyTableField(Map<String, Object> tableMap) {
        // MODIFY COLUMN restates the whole definition, so type, nullability, default and comment
        // are all replaced from the config.
        alter(tableMap, c -> c.getColumns().stream().map(col -> "MODIFY COLUMN " + columnDefinition(col)).collect(Collectors.joining(", ")));
    }

    @Override
    public void dropKeyTableField(Map<String, Object> tableMap) {
        alter(tableMap, c -> {
            // Whether the old key is dropped depends only on dropNames being non-empty, not on
            // which names it holds.
            String drop = c.getDropNames().isEmpty() ? "" : "DROP PRIMARY KEY";
            String add = c.primaryKeys().isEmpty() ? "" : "ADD PRIMARY KEY " + columnList(c.primaryKeys());
            // The comma goes in only when both parts exist. Example: dropNames [id] and primary
            // keys [id, code] give "DROP PRIMARY KEY, ADD PRIMARY KEY (id, code)". With both parts
            // empty the result is blank and alter skips the table.
            return StrUtil.join(drop.isEmpty() || add.isEmpty() ? "" : ", ", drop, add);
        });
    }

    @Override
    public void dropTableByName(String tableName) {
        // IF EXISTS makes dropping a missing table a no-op rather than an error.
        jdbcTemplate.execute("DROP TABLE IF EXISTS " + escape(tableName));
    }

    @Override
    public Set<String> findTableIndexByTableName(TableIndexUniqueDTO dto) {
        // statistics holds one row per indexed column, so DISTINCT collapses multi-column indexes
        // to one name.
        List<String> names = jdbcTemplate.queryForList("SELECT DISTINCT index_name FROM information_schema.statistics"
                + " WHERE table_schema = DATABASE() AND table_name = ?", String.class, dto.getTableName());
        // Keeps only names starting with either prefix, so indexes such as PRIMARY are left out
        // unless they match.
        return names.stream().filter(n -> StrUtil.startWithAny(n, dto.getIndexPrefix(), dto.getUniquePrefix())).collect(Collectors.toSet());
    }

    @Override
    public void dropTableIndex(Map<String, Object> tableMap) {
        // Clauses are joined into one statement, so all listed indexes are dropped in a single
        // ALTER.
        alter(tableMap, c -> c.getDropNames().stream().map(n -> "DROP INDEX " + escape(n)).collect(Collectors.joining(", ")));
    }

    @Override
    public void addTableIndex(Map<String, Object> tableMap) {
        // Each map entry is index name to its column list, e.g. {idx_a=[a, b]} gives "ADD INDEX
        // idx_a (a, b)".
        alter(tableMap, c -> c.getIndexes().entrySet().stream()
                .map(e -> "ADD INDEX " + escape(e.getKey()) + " " + columnList(e.getValue())).collect(Collectors.joining(", ")));
    }

    @Override
    public void addTableUnique(Map<String, Object> tableMap) {
        alter(tableMap, c -> c.getUniques().entrySet().stream()
                .map(e -> "ADD UNIQUE INDEX " + escape(e.getKey()) + " " + columnList(e.getValue())).collect(Collectors.joining(", ")));
    }

    /**
     * 每个表一条ALTER TABLE语句，没有可执行的内容时跳过
     */
    private void alter(Map<String, Object> tableMap, Function<TableConfig, String> specification) {
        // A map value that is not a TableConfig fails here with ClassCastException.
        tableMap.values().forEach(o -> {
            TableConfig config = (TableConfig) o;
            String spec = specification.apply(config);
            // Blank clauses would make invalid SQL, so tables with nothing to change issue no
            // statement.
            if (StrUtil.isNotBlank(spec)) {
                jdbcTemplate.execute("ALTER TABLE " + escape(config.getTableName()) + " " + spec);
            }
        });
    }

    private String columnDefinition(TableConfig.ColumnConfig column) {
        // Definition order is name, type, NULL or NOT NULL, optional AUTO_INCREMENT, optional
        // DEFAULT, then COMMENT.
        StringBuilder sql = new StringBuilder(escape(column.getName())).append(' ').append(column.fullType());
        sql.append(column.isNullable() ? " NULL" : " NOT NULL");
        if (column.isAutoIncrement()) {
            sql.append(" AUTO_INCREMENT");
        }
        if (column.getDefaultValue() != null) {
            sql.append(" DEFAULT ").append(defaultLiteral(column));
        }
        // COMMENT is always written, and a null comment becomes '', so MODIFY clears an old
        // comment the config lacks.
        return sql.append(" COMMENT ").append(literal(StrUtil.nullToEmpty(column.getComment()))).toString();
    }

    private String tableOptions(TableConfig config) {
        StringBuilder sql = new StringBuilder();
        if (config.getEngine() != null) {
            // Engine is written bare, while charset and comment are quoted as string literals.
            sql.append(" ENGINE = ").append(config.getEngine());
        }
        if (config.getCharset() != null) {
            sql.append(" DEFAULT CHARSET = ").append(literal(config.getCharset()));
        }
        return sql.append(" COMMENT = ").append(literal(StrUtil.nullToEmpty(config.getComment()))).toString();
    }

    /**
     * NULL、CURRENT_TIMESTAMP和数值原样写入，bit类型的true/false写为b'1'/b'0'，其余按字符串字面量
     */
    private String defaultLiteral(TableConfig.ColumnConfig column) {
        String value = column.getDefaultValue();
        String type = column.getTypeAndLength().getType();
        // NULL and CURRENT_TIMESTAMP match in any case and are returned as given, unquoted.
        if (StrUtil.equalsAnyIgnoreCase(value, MySqlConstants.NULL, "CURRENT_TIMESTAMP")) {
            return value;
        }
        // Only these four spellings count as bit values; any other bit default falls through to
        // the numeric or quoted branches.
        if ("bit".equals(type) && StrUtil.equalsAnyIgnoreCase(value, "true", "1", "false", "0")) {
            return StrUtil.equalsAnyIgnoreCase(value, "true", "1") ? MySqlConstants.MYSQL_B_1 : MySqlConstants.MYSQL_B_0;
        }
        // Numbers stay bare except on varchar and char, e.g. default "10" on an int column gives
        // 10, but on varchar gives '10'.
        return NumberUtil.isNumber(value) && !"varchar".equals(type) && !"char".equals(type) ? value : literal(value);
    }

    private static String literal(String value) {
        // Backslashes are doubled and single quotes doubled, e.g. it's becomes 'it''s' and a\b
        // becomes 'a\\b'.
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    private static String escape(String identifier) {
        String e = Constants.SQL_ESCAPE_CHARACTER;
        // The escape character inside a name is doubled so it cannot close the quoting early.
        return e + identifier.replace(e, e + e) + e;
    }

    private static String columnList(List<String> columns) {
        // Example: [a, b] gives "(a, b)" with each name quoted; an empty list gives "()", so
        // callers check emptiness first.
        return columns.stream().map(CreateMysqlTablesMapper::escape).collect(Collectors.joining(", ", "(", ")"));
    }
}
