/*
 * One FROM source of a parsed SQL statement, with its data-rule rewrite flags.
 */
package org.callera.reformer.vo;

import lombok.Data;

/**
 * sql中from的表信息
 */
@Data
public class SourceFromInfo {

    private String tableName;

    private String alias;

    /** 是否为子查询 */
    private boolean subQuery;

    /** 是否需要追加数据权限条件 */
    private boolean needAddCondition;
}
