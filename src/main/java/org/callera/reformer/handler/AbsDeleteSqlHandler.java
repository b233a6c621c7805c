/*
 * Delete-only handler base: doDeleteSql returns the delete statement re-rendered from its parse
 * tree, while every other hook and option getter returns null. A SELECT passed through
 * buildDataRule therefore comes back as null unless a subclass overrides the select hooks.
 */
package org.callera.reformer.handler;

import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlDeleteStatement;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsDeleteSqlHandler extends AbsBaseSqlHandler {

    private static final Logger log = LoggerFactory.getLogger(AbsDeleteSqlHandler.class);

    @Override
    protected String doDeleteSql(String sql, SQLStatement stmt) {
        // The cast accepts only a MySQL DELETE tree; the text follows Druid's formatting instead
        // of the caller's original spacing.
        MySqlDeleteStatement delete = (MySqlDeleteStatement) stmt;
        return delete.toString();
    }

    @Override
    protected String doUnionSelectSql(SQLUnionQuery unionQuery) {
        return null;
    }

    @Override
    protected String doSelectSql(MySqlSelectQueryBlock select) {
        return null;
    }

    @Override
    protected String doInsertSql(String sql, SQLStatement stmt, Object entity) {
        return null;
    }

    @Override
    protected String doUpdateSql(String sql, SQLStatement statement) {
        return null;
    }

    /**
     * With these getters left null, addOnlyTable flags no table, because a null filter set counts
     * as empty.
     */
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
