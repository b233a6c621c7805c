/*
 * Rewrites INSERT and UPDATE statements so that they carry audit columns. doInsertSql appends
 * whichever of id, create_user, create_time, update_time and update_user the column list lacks,
 * and adds one ? placeholder per appended column to every VALUES row. doUpdateSql appends SET
 * items for update_user and update_time. The select, delete and data-rule option hooks return
 * null.
 */
package org.callera.reformer.handler;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLCharExpr;
import com.alibaba.druid.sql.ast.expr.SQLTimestampExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLVariantRefExpr;
import com.alibaba.druid.sql.ast.statement.SQLInsertStatement;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.ast.statement.SQLUpdateSetItem;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlUpdateStatement;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import org.callera.reformer.util.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsUpdateSqlHandler extends AbsBaseSqlHandler {
    private static final Logger log = LoggerFactory.getLogger(AbsUpdateSqlHandler.class);
    /**
     * Names are compared against the column names exactly, after backticks are stripped, so case
     * must match.
     */
    private static final List<String> DEFAULT_TABLE_COLUMN_LIST = Lists.newArrayList("id", "create_user", "create_time", "update_time", "update_user");
    
    @Override
    protected String doInsertSql(String sql, SQLStatement stmt, Object entity) {
        SQLInsertStatement insert = (SQLInsertStatement) stmt;
        // Rows from a SELECT have no VALUES to take the placeholders, so such an INSERT is left as it is.
        if (insert.getQuery() != null) {
            return insert.toString();
        }
        List<SQLExpr> columns = insert.getColumns();
        List<SQLInsertStatement.ValuesClause> valuesList = insert.getValuesList();
        List<String> columnNames = columns.stream().map(c -> c.toString().replace("`", "")).collect(Collectors.toList());
        List<String> notExists = CollectionUtil.subtractToList(DEFAULT_TABLE_COLUMN_LIST, columnNames);
        notExists.stream().forEach(c->
                insert.addColumn(new SQLIdentifierExpr(c))
        );
        // Every row gets its placeholders in the same order as the appended columns. INSERT INTO t
        // (`id`, name) VALUES (?, ?) gains create_user, create_time, update_time and update_user,
        // plus four more ? per row that the caller must bind.
        valuesList.stream().forEach(v->{
            List<SQLExpr> sqlExprValues = v.getValues();
            notExists.stream().forEach(c->
                    sqlExprValues.add(new SQLVariantRefExpr("?"))
            );
        });
        return insert.toString();
    }

    @Override
    protected String doUpdateSql(String sql, SQLStatement stmt) {

        // These items are appended after the existing SET list, with update_user first and
        // update_time second.
        MySqlUpdateStatement update = (MySqlUpdateStatement) stmt;
        SQLUpdateSetItem time = new SQLUpdateSetItem();
        time.setColumn(new SQLIdentifierExpr("update_time"));
        // The timestamp is taken when this method runs, formatted by DateUtils with the pattern
        // shown, and written as a literal.
        time.setValue(new SQLTimestampExpr(DateUtils.getNowDateStr("yyyy-MM-dd HH:mm:ss")));


        SQLUpdateSetItem user = new SQLUpdateSetItem();
        user.setColumn(new SQLIdentifierExpr("update_user"));
        user.setValue(new SQLCharExpr("123"));

        update.addItem(user);
        update.addItem(time);


        return update.toString();
    }

    /**
     * In this handler the select-side and option hooks return null.
     */
    @Override
    protected String doUnionSelectSql(SQLUnionQuery unionQuery) {
        return null;
    }

    @Override
    protected String doSelectSql(MySqlSelectQueryBlock select) {
        return null;
    }

    @Override
    protected String doDeleteSql(String sql, SQLStatement stmt) {
        return null;
    }

    @Override
    public String getDataRuleColumn() {
        return null;
    }

    @Override
    public List<String> getDataRuleData() {
        return null;
    }

    @Override
    public String getDbType() {
        return null;
    }

    @Override
    public List<String> getFilterTables() {
        return null;
    }
}
