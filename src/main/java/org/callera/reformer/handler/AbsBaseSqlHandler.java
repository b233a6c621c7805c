/*
 * Rewrites SELECT SQL with the Druid parser. buildDataRule parses the text as MySQL and sends a
 * union or a single query block to subclass hooks, returning their SQL; any other statement comes
 * back unchanged. Helpers build AND/OR nodes, test whether a WHERE tree already compares the data
 * rule column under an OR, and gather the tables a FROM clause reads into SourceFromInfo entries
 * flagged for an added condition. Column, dialect and filter tables come from getters that
 * subclasses supply.
 */
package org.callera.reformer.handler;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOperator;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSelectStatement;
import com.alibaba.druid.sql.ast.statement.SQLSubqueryTableSource;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;
import com.alibaba.druid.sql.parser.SQLParserUtils;
import com.alibaba.druid.sql.parser.SQLStatementParser;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.callera.reformer.vo.SourceFromInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class AbsBaseSqlHandler implements ISqlHandler, ISqlOptionHandler {

    private static final Logger log = LoggerFactory.getLogger(AbsBaseSqlHandler.class);

    @Override
    public String buildDataRule(String boundSql) {
        // Starting from the input means INSERT, UPDATE and DELETE text is returned as given.
        String sql = boundSql;
        log.info("change SQL start");
        try {
            SQLStatementParser sqlStatementParser = SQLParserUtils.createSQLStatementParser(boundSql, "mysql");

            SQLStatement statement = sqlStatementParser.parseStatement();

            if (statement instanceof SQLSelectStatement) {
                SQLSelect sqlSelect = ((SQLSelectStatement) statement).getSelect();

                // A union is handed over whole; any other query is taken as its single block and
                // cast to the MySQL block type.
                if (sqlSelect.getQuery() instanceof SQLUnionQuery) {
                    SQLUnionQuery unionQuery = (SQLUnionQuery) sqlSelect.getQuery();
                    sql = doUnionSelectSql(unionQuery);
                } else {
                    sql = doSelectSql((MySqlSelectQueryBlock) sqlSelect.getQueryBlock());
                }
            }
        } catch (Exception e) {
            log.error("deal self filter sql error {}", e);
            // A parse or rewrite failure reaches the caller wrapped in this exception, never as
            // the unchanged SQL.
            throw new IllegalStateException("deal self filter sql error", e);
        }
        log.info("change SQL end");
        return sql;
    }

    /**
     * Builds left AND right in the configured dialect, keeping operand order: a = 1 and dept = 'x'
     * give a = 1 AND dept = 'x'.
     */
    protected SQLBinaryOpExpr getAndCondition(SQLExpr left, SQLExpr right) {
        SQLBinaryOpExpr condition = new SQLBinaryOpExpr(getDbType());
        condition.setLeft(left);
        condition.setOperator(SQLBinaryOperator.BooleanAnd);
        condition.setRight(right);
        return condition;
    }

    protected SQLBinaryOpExpr getOrCondition(SQLExpr left, SQLExpr right) {
        SQLBinaryOpExpr condition = new SQLBinaryOpExpr(getDbType());
        condition.setLeft(left);
        condition.setOperator(SQLBinaryOperator.BooleanOr);
        condition.setRight(right);
        return condition;
    }

    /**
     * Parses one statement with the configured dialect and returns its select, or null when none
     * is parsed; the cast expects a SELECT.
     */
    protected SQLSelect getSqlSelectBySql(String sql) {
        SQLStatementParser sqlStatementParser = SQLParserUtils.createSQLStatementParser(sql, getDbType());

        SQLStatement statement = sqlStatementParser.parseStatement();
        if (ObjectUtil.isEmpty(statement)) {
            return null;
        }
        return ((SQLSelectStatement) statement).getSelect();
    }

    /**
     * True when any OR node in the tree has a direct child that is a simple comparison on the
     * column. With column dept, a = 1 OR dept = 'x' is true, but (a = 1 OR b = 2) AND dept = 'x'
     * is false: its OR node has no dept child.
     */
    protected boolean isDataRuleAndOrCondition(SQLExpr where) {
        if (!(where instanceof SQLBinaryOpExpr)) {
            return false;
        }
        SQLBinaryOpExpr binaryOpExpr = (SQLBinaryOpExpr) where;
        boolean flag = (isContainsDataRuleCondition(binaryOpExpr.getLeft()) || isContainsDataRuleCondition(binaryOpExpr.getRight())) && "BooleanOr".equals(String.valueOf(binaryOpExpr.getOperator()));
        if (flag) {
            return true;
        }
        return isDataRuleAndOrCondition(binaryOpExpr.getLeft()) || isDataRuleAndOrCondition(binaryOpExpr.getRight());
    }

    /**
     * Counts only a leaf comparison whose two sides are not binary nodes and one side's SQL text
     * equals the column. With column dept, dept = 'x' matches but t.dept = 'x' does not, since its
     * text is t.dept.
     */
    protected boolean isContainsDataRuleCondition(SQLExpr where) {
        if (!(where instanceof SQLBinaryOpExpr)) {
            return false;
        }
        SQLBinaryOpExpr binaryOpExpr = (SQLBinaryOpExpr) where;
        SQLExpr left = binaryOpExpr.getLeft();
        SQLExpr right = binaryOpExpr.getRight();
        return !(left instanceof SQLBinaryOpExpr || right instanceof SQLBinaryOpExpr) && (getDataRuleColumn().equals(String.valueOf(left)) || getDataRuleColumn().equals(String.valueOf(right)));
    }

    /**
     * The table source's text serves as its name, and a blank alias falls back to it. A table is
     * flagged only when the filter set is non-empty and lacks it: with filter {dual}, user is
     * flagged and dual is not.
     */
    protected void addOnlyTable(SQLTableSource tableSource, List<SourceFromInfo> tableNameList) {
        SourceFromInfo fromInfo = new SourceFromInfo();
        String tableName = String.valueOf(tableSource);
        fromInfo.setTableName(tableName);
        fromInfo.setAlias(StrUtil.blankToDefault(tableSource.getAlias(), tableName));

        if (CollectionUtil.isNotEmpty(getFilterTables()) && !getFilterTables().contains(tableName)) {
            fromInfo.setNeedAddCondition(true);
        }
        tableNameList.add(fromInfo);
    }

    /**
     * A subquery yields one entry, flagged when the select passed in has an item named as the
     * column; handleTableNames passes the subquery's own block. A join recurses into both sides,
     * and a plain table goes to addOnlyTable.
     */
    protected void getTableNames(MySqlSelectQueryBlock select, SQLTableSource tableSource, List<SourceFromInfo> tableNameList) {
        if (tableSource instanceof SQLSubqueryTableSource) {
            SQLSubqueryTableSource subQueryTableSource = (SQLSubqueryTableSource) tableSource;
            SourceFromInfo fromInfo = new SourceFromInfo();
            fromInfo.setSubQuery(true);
            String tableName = String.valueOf(tableSource);
            String alias = subQueryTableSource.getAlias();
            fromInfo.setTableName(tableName);
            fromInfo.setAlias(StrUtil.blankToDefault(alias, tableName));

            List<SQLSelectItem> selectList = select.getSelectList();
            // The Optional only guards a null or empty list; the return inside forEach ends one
            // item, so the loop runs on, and a flag once set stays set.
            Optional.ofNullable(selectList).filter(list -> !CollectionUtils.isEmpty(selectList)).map(list -> {
                list.forEach(item -> {
                    // The item's own name (its alias, else its column name) must be the column:
                    // with column dept, "t.dept_name" does not mark the subquery.
                    if (StringUtils.equals(item.computeAlias(), getDataRuleColumn())) {
                        fromInfo.setNeedAddCondition(true);
                        return;
                    }
                });
                return list;
            });
            
            // The entry is added whether or not it was flagged.
            tableNameList.add(fromInfo);
        } else if (tableSource instanceof SQLJoinTableSource) {
            SQLJoinTableSource joinSource = (SQLJoinTableSource) tableSource;
            SQLTableSource left = joinSource.getLeft();
            SQLTableSource right = joinSource.getRight();
            // The right side is visited before the left, so the entries of a join run right to
            // left.
            handleTableNames(right, tableNameList);
            handleTableNames(left, tableNameList);
        }
        // A separate check rather than else-if; subquery and join sources are other types, so only
        // plain tables reach it.
        if (tableSource instanceof SQLExprTableSource) {
            addOnlyTable(tableSource, tableNameList);
        }
    }

    /**
     * A subquery whose body is not a single MySQL block, such as a union, adds no entry. A nested
     * join is passed a null select, which the join path never reads.
     */
    private void handleTableNames(SQLTableSource tableSource, List<SourceFromInfo> tableNameList) {
        if (tableSource instanceof SQLSubqueryTableSource) {
            SQLSelectQuery query = ((SQLSubqueryTableSource) tableSource).getSelect().getQuery();
            if (query instanceof MySqlSelectQueryBlock) {
                getTableNames((MySqlSelectQueryBlock) query, tableSource, tableNameList);
            }
        } else if (tableSource instanceof SQLExprTableSource) {
            addOnlyTable(tableSource, tableNameList);
        } else if (tableSource instanceof SQLJoinTableSource) {
            getTableNames(null, tableSource, tableNameList);
        }
    }

    /**
     * buildDataRule returns this hook's result directly, null included.
     */
    protected abstract String doUnionSelectSql(SQLUnionQuery unionQuery);

    protected abstract String doSelectSql(MySqlSelectQueryBlock select);

    /**
     * buildDataRule does not call this hook or the two after it; each takes a statement that is
     * already parsed.
     */
    protected abstract String doInsertSql(String sql, SQLStatement stmt, Object entity);

    protected abstract String doUpdateSql(String sql, SQLStatement statement);

    protected abstract String doDeleteSql(String sql, SQLStatement statement);
}
