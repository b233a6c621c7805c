/*
 * Rewrites parsed MySQL SELECT trees so that each query block gains a data-rule predicate on a
 * configured column, such as t.dept = 'a' or t.dept IN ('a','b'). doSelectSql and doUnionSelectSql
 * walk the tree recursively into scalar subqueries in the select list, into subqueries, joins and
 * unions in FROM, and into an IN subquery that forms the whole WHERE. Table sources become
 * SourceFromInfo entries, and each entry flagged isNeedAddCondition gets a predicate built from
 * getDataRuleColumn and getDataRuleData. These predicates are ANDed together and placed in front
 * of the existing WHERE. The tree is changed in place, and the printed result is returned; the
 * insert, update and delete hooks return null.
 */
package org.callera.reformer.handler;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.druid.sql.SQLUtils;
import com.alibaba.druid.sql.ast.SQLExpr;
import com.alibaba.druid.sql.ast.SQLStatement;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOpExpr;
import com.alibaba.druid.sql.ast.expr.SQLBinaryOperator;
import com.alibaba.druid.sql.ast.expr.SQLCharExpr;
import com.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.alibaba.druid.sql.ast.expr.SQLInListExpr;
import com.alibaba.druid.sql.ast.expr.SQLInSubQueryExpr;
import com.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.alibaba.druid.sql.ast.expr.SQLQueryExpr;
import com.alibaba.druid.sql.ast.statement.SQLExprTableSource;
import com.alibaba.druid.sql.ast.statement.SQLJoinTableSource;
import com.alibaba.druid.sql.ast.statement.SQLSelect;
import com.alibaba.druid.sql.ast.statement.SQLSelectItem;
import com.alibaba.druid.sql.ast.statement.SQLSelectQuery;
import com.alibaba.druid.sql.ast.statement.SQLSubqueryTableSource;
import com.alibaba.druid.sql.ast.statement.SQLTableSource;
import com.alibaba.druid.sql.ast.statement.SQLUnionQuery;
import com.alibaba.druid.sql.ast.statement.SQLUnionQueryTableSource;
import com.alibaba.druid.sql.dialect.mysql.ast.statement.MySqlSelectQueryBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.callera.reformer.vo.SourceFromInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public abstract class AbsQuerySqlHandler extends AbsBaseSqlHandler {
    private static final Logger log = LoggerFactory.getLogger(AbsQuerySqlHandler.class);

    /**
     * Each side is rewritten in place by recursion, and nested unions descend further. Any side
     * that is not a union is cast to MySqlSelectQueryBlock, so another query type there raises
     * ClassCastException. The whole union is then printed with getDbType.
     */
    @Override
    public String doUnionSelectSql(SQLUnionQuery unionQuery) {
        SQLSelectQuery left = unionQuery.getLeft();
        SQLSelectQuery right = unionQuery.getRight();

        if (left instanceof SQLUnionQuery) {
            doUnionSelectSql((SQLUnionQuery) left);
        } else {
            doSelectSql((MySqlSelectQueryBlock) left);
        }

        if (right instanceof SQLUnionQuery) {
            doUnionSelectSql((SQLUnionQuery) right);
        } else {
            doSelectSql((MySqlSelectQueryBlock) right);
        }

        return SQLUtils.toSQLString(unionQuery, getDbType());
    }

    @Override
    public String doSelectSql(MySqlSelectQueryBlock select) {
        // The original WHERE is read once here, and every later rebuild in this method starts from
        // it rather than from any WHERE that a branch has left on select.
        SQLExpr where = select.getWhere();
        List<SQLSelectItem> selectList = select.getSelectList();
        // A scalar subquery in the select list is rewritten recursively, and its printed SQL is
        // parsed back into a fresh expression that replaces the item's expression.
        selectList.forEach(e -> {
            if (e.getExpr() instanceof SQLQueryExpr) {
                SQLQueryExpr expr = (SQLQueryExpr) e.getExpr();
                String newFieldSql = doSelectSql((MySqlSelectQueryBlock) expr.getSubQuery().getQueryBlock());
                SQLExpr subSelect = SQLUtils.toMySqlExpr(newFieldSql);
                e.setExpr(subSelect);
                log.info("sql select field have subQuery = {}", newFieldSql);
            }
        });
        SQLTableSource from = select.getFrom();
        if (from instanceof SQLSubqueryTableSource) {
            SQLSubqueryTableSource subQueryTableSource = (SQLSubqueryTableSource) from;
            //建立子查询
            String subQuery = doSelectSql((MySqlSelectQueryBlock) subQueryTableSource.getSelect().getQueryBlock());
            log.info("sql from have subQuery = {}", subQuery);
            // The rewritten subquery text is parsed again into a new SQLSelect, which replaces the
            // node on the table source.
            SQLSelect sqlSelectBySql = getSqlSelectBySql(subQuery);
            subQueryTableSource.setSelect(sqlSelectBySql);
            select.setWhere(getNewWhereCondition(select, where, from));
        } else if (from instanceof SQLJoinTableSource) {
            SQLJoinTableSource joinFrom = (SQLJoinTableSource) from;
            SQLTableSource left = joinFrom.getLeft();
            SQLTableSource right = joinFrom.getRight();
            // Each join side goes through setTableSourceNewSql, which recurses through nested
            // joins and adds predicates for plain tables to this select's WHERE.
            setTableSourceNewSql(select, left);
            setTableSourceNewSql(select, right);
        } else if (from instanceof SQLUnionQueryTableSource) {
            SQLUnionQuery union = ((SQLUnionQueryTableSource) from).getUnion();
            doUnionSelectSql(union);
        }
        // This WHERE is built from the one captured at the start and from the FROM source, and it
        // is what the block keeps when the method returns.
        select.setWhere(getNewWhereCondition(select, where, from));
        // The block is printed with toString, not with getDbType as the union path does.
        return select.toString();
    }

    /**
     * Returns null when no table needs a condition or when any one table yields no predicate, so
     * getExprTableNewWhereCondition keeps the existing WHERE unchanged in both cases.
     */
    protected SQLExpr getWhereConditionByTableList(List<SourceFromInfo> tableNameList) {
        tableNameList = tableNameList.stream().filter(fromInfo -> fromInfo.isNeedAddCondition()).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(tableNameList)) {
            return null;
        }
        SQLBinaryOpExpr allCondition = new SQLBinaryOpExpr(getDbType());
        // Folds the per-table predicates with AND. For tables A, B and C, i=0 puts A on the left,
        // i=1 turns the left into A AND B through getAndCondition, and i=2 sets operator AND with
        // C on the right, giving (A AND B) AND C. With two tables, i=0 sets the left and i=1
        // completes A AND B.
        for (int i = 0; i < tableNameList.size(); i++) {
            SourceFromInfo tableNameInfo = tableNameList.get(i);
            SQLExpr tableCondition = getDataRuleCondition(tableNameInfo);
            if (ObjectUtil.isNull(tableCondition)) {
                return null;
            }
            if (i > 0 && i == tableNameList.size() - 1) {
                allCondition.setOperator(SQLBinaryOperator.BooleanAnd);
                allCondition.setRight(tableCondition);
                break;
            }
            // With one table the predicate is used as it is, not wrapped: an equality replaces the
            // empty holder, and an IN list is returned directly.
            if (tableNameList.size() == 1) {
                if(tableCondition instanceof SQLBinaryOpExpr) {
                    allCondition = (SQLBinaryOpExpr) tableCondition;
                }else if(tableCondition instanceof SQLInListExpr){
                    return tableCondition;
                }
                break;
            }
            if (allCondition.getLeft() == null) {
                allCondition.setLeft(tableCondition);
            } else {
                SQLBinaryOpExpr condition = getAndCondition(allCondition.getLeft(), tableCondition);
                allCondition.setLeft(condition);
            }
        }
        return allCondition;
    }


    /**
     * The shape depends on how many rule values there are. An empty or null list gives null, one
     * value gives an equality, and more values give an IN list.
     */
    private SQLExpr getDataRuleCondition(SourceFromInfo tableNameInfo) {
        SQLExpr condition = null;
        List<String> dataRules = getDataRuleData();
        if (CollectionUtil.isNotEmpty(dataRules)) {
            if (dataRules.size() == 1) {
                condition = getEqDataRuleCondition(tableNameInfo, dataRules.get(0));
            } else {
                condition = getInDataRuleCondition(tableNameInfo, dataRules);
            }

        }
        return condition;
    }


    /**
     * The column is qualified with the alias when the table has one, as in t.dept = 'a', and is
     * otherwise bare, as in dept = 'a'. The value is always a string literal.
     */
    private SQLBinaryOpExpr getEqDataRuleCondition(SourceFromInfo tableNameInfo, String dataRule) {
        SQLBinaryOpExpr where = new SQLBinaryOpExpr(getDbType());
        String alias = tableNameInfo.getAlias();
        where.setLeft(StringUtils.isEmpty(alias) ?
                new SQLIdentifierExpr(getDataRuleColumn()) :
                new SQLPropertyExpr(alias, getDataRuleColumn()));
        where.setOperator(SQLBinaryOperator.Equality);
        where.setRight(new SQLCharExpr(dataRule));
        return where;
    }

    /**
     * Builds column = v1 OR column = v2 with the same fold as getWhereConditionByTableList. For
     * ['a','b'], i=0 sets the left to dept = 'a', and i=1 sets OR with dept = 'b' on the right. A
     * single column expression object serves as the left side of every equality.
     */
    private SQLBinaryOpExpr getOrDataRuleCondition(SourceFromInfo tableNameInfo, List<String> dataRules) {
        SQLBinaryOpExpr where = new SQLBinaryOpExpr(getDbType());
        String alias = tableNameInfo.getAlias();
        SQLExpr column = (StringUtils.isEmpty(alias) ?
                new SQLIdentifierExpr(getDataRuleColumn()) :
                new SQLPropertyExpr(alias, getDataRuleColumn()));
        for (int i = 0; i < dataRules.size(); i++) {
            SQLBinaryOpExpr equality = new SQLBinaryOpExpr(getDbType());
            equality.setLeft(column);
            equality.setOperator(SQLBinaryOperator.Equality);
            equality.setRight(new SQLCharExpr(dataRules.get(i)));
            if (i > 0 && i == dataRules.size() - 1) {
                where.setOperator(SQLBinaryOperator.BooleanOr);
                where.setRight(equality);
                break;
            }
            if (dataRules.size() == 1) {
                where = equality;
                break;
            }
            if (where.getLeft() == null) {
                where.setLeft(equality);
            } else {
                SQLBinaryOpExpr condition = getOrCondition(where.getLeft(), equality);
                where.setLeft(condition);
            }
        }
        return where;
    }

    /**
     * Produces a non-negated IN list such as t.dept IN ('a', 'b'), adding one string literal per
     * rule value in list order; duplicates are kept.
     */
    private SQLInListExpr getInDataRuleCondition(SourceFromInfo tableNameInfo, List<String> dataRules) {
        String alias = tableNameInfo.getAlias();
        SQLExpr column = (StringUtils.isEmpty(alias) ?
                new SQLIdentifierExpr(getDataRuleColumn()) :
                new SQLPropertyExpr(alias, getDataRuleColumn()));
        SQLInListExpr where = new SQLInListExpr(column, false);
        List<SQLExpr> targetList = where.getTargetList();
        dataRules.stream().forEach(dr->{
            targetList.add(new SQLCharExpr(dr));
        });
        where.setTargetList(targetList);
        return where;
    }

    /**
     * The rule value becomes the LIKE pattern unchanged, so any wildcards must already be part of
     * it.
     */
    private SQLBinaryOpExpr getLikeDataRuleCondition(SourceFromInfo tableNameInfo, String dataRule) {
        SQLBinaryOpExpr where = new SQLBinaryOpExpr(getDbType());
        String alias = tableNameInfo.getAlias();
        where.setLeft(StringUtils.isEmpty(alias) ?
                new SQLIdentifierExpr(getDataRuleColumn()) :
                new SQLPropertyExpr(alias, getDataRuleColumn()));
        where.setOperator(SQLBinaryOperator.Like);
        where.setRight(new SQLCharExpr(dataRule));
        return where;
    }

    /**
     * Subquery and union sources are rewritten in place and the strings returned for them are
     * dropped; only a plain table changes select itself.
     */
    protected void setTableSourceNewSql(MySqlSelectQueryBlock select, SQLTableSource tableSource) {
        if (tableSource instanceof SQLSubqueryTableSource) {
            SQLSubqueryTableSource subQueryTableSource = (SQLSubqueryTableSource) tableSource;
            SQLSelectQuery query = subQueryTableSource.getSelect().getQuery();
            if (query instanceof MySqlSelectQueryBlock) {
                doSelectSql((MySqlSelectQueryBlock) query);
            } else if (query instanceof SQLUnionQuery) {
                doUnionSelectSql((SQLUnionQuery) query);
            }
        } else if (tableSource instanceof SQLJoinTableSource) {
            SQLJoinTableSource joinFrom = (SQLJoinTableSource) tableSource;
            SQLTableSource left = joinFrom.getLeft();
            SQLTableSource right = joinFrom.getRight();
            setTableSourceNewSql(select, left);
            setTableSourceNewSql(select, right);
        } else if (tableSource instanceof SQLUnionQueryTableSource) {
            SQLUnionQuery union = ((SQLUnionQueryTableSource) tableSource).getUnion();
            doUnionSelectSql(union);
        } else if (tableSource instanceof SQLExprTableSource) {
            // The WHERE is read at this moment, so plain tables in one join build on each other.
            // For a JOIN b with WHERE w, a gives condA AND w, and b then gives condB AND (condA
            // AND w).
            SQLExpr where = select.getWhere();
            List<SourceFromInfo> tableList = new ArrayList<>();
            addOnlyTable(tableSource, tableList);
            SQLExpr newWhereCondition = getExprTableNewWhereCondition(tableList, where);
            select.setWhere(newWhereCondition);
        }
    }

    /**
     * Only an IN subquery that is the entire WHERE is descended into; one nested inside AND or OR
     * stays as it is. The subquery is rewritten, printed and parsed again into a new SQLSelect.
     */
    protected SQLExpr getNewWhereCondition(MySqlSelectQueryBlock select, SQLExpr where, SQLTableSource tableSource) {
        if (where instanceof SQLInSubQueryExpr) {
            SQLSelect subSelect = ((SQLInSubQueryExpr) where).getSubQuery();
            String newSubQuery = doSelectSql((MySqlSelectQueryBlock) subSelect.getQueryBlock());
            SQLSelect sqlSelectBySql = getSqlSelectBySql(newSubQuery);
            ((SQLInSubQueryExpr) where).setSubQuery(sqlSelectBySql);
        }
        List<SourceFromInfo> tableNameList = new ArrayList<>();
        getTableNames(select, tableSource, tableNameList);
        // When no table names are found there is nothing to restrict, so the WHERE passed in is
        // returned.
        if (CollectionUtils.isEmpty(tableNameList)) {
            return where;
        }
        return getExprTableNewWhereCondition(tableNameList, where);
    }

    /**
     * A null predicate keeps where, and a null where returns the predicate alone. Otherwise the
     * predicate goes on the left and a clone of where on the right, so dept = 'a' with WHERE
     * status = 1 becomes dept = 'a' AND status = 1. The combining node uses the fixed type
     * "mysql", not getDbType.
     */
    private SQLExpr getExprTableNewWhereCondition(List<SourceFromInfo> tableNameList, SQLExpr where) {
        SQLBinaryOpExpr binaryOpExprWhere = new SQLBinaryOpExpr("mysql");
        SQLExpr conditionByTableName = getWhereConditionByTableList(tableNameList);
        if (ObjectUtil.isNull(conditionByTableName)) {
            return where;
        }
        if (ObjectUtil.isNull(where)) {
            return conditionByTableName;
        }
        binaryOpExprWhere.setLeft(conditionByTableName);
        binaryOpExprWhere.setOperator(SQLBinaryOperator.BooleanAnd);
        binaryOpExprWhere.setRight(where.clone());
        return binaryOpExprWhere;
    }

    /**
     * Query handlers return null for insert, update and delete statements.
     */
    @Override
    protected String doInsertSql(String sql, SQLStatement stmt, Object entity) {
        return null;
    }

    @Override
    protected String doUpdateSql(String sql, SQLStatement stmt) {
        return null;
    }

    @Override
    protected String doDeleteSql(String sql, SQLStatement stmt) {
        return null;
    }

}
