/*
 * Header cell of a dynamic table; subItems nest child headers, so the header forms a tree of any
 * depth.
 */
package org.callera.reformer.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 动态表格表头配置
 */
@Data
public class DynamicTableVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 表头文字 */
    private String label;

    /** 数据key */
    private String prop;

    /** 列顺序 */
    private int index;

    /** 子表头 */
    private List<DynamicTableVO> subItems;
}
