/*
 * Basic table listing entry: name, comment and creation date as text.
 */
package org.callera.reformer.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 表信息
 */
@Data
public class TableDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tableName;

    private String comment;

    /** 创建时间，格式yyyy-MM-dd */
    private String createTime;
}
