/*
 * Paging query input: page number, page size, sort column and sort direction.
 */
package org.callera.reformer.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 分页查询条件
 */
@Data
public class PageDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 页码 */
    private int pageNum;

    /** 每页数量 */
    private int pageSize;

    /** 排序字段 */
    private String orderBy;

    /** 是否升序 */
    private Boolean asc = Boolean.TRUE;
}
