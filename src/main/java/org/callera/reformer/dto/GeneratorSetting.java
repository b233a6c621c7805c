/*
 * Settings submitted from the code-generation page: author, package and module names, a table-name
 * prefix and the selected tables.
 */
package org.callera.reformer.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 代码生成页面提交的设置
 */
@Data
public class GeneratorSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    private String author;

    private String packageName;

    private String moduleName;

    /** 表名前缀，生成类名时去掉 */
    private String tablePre;

    /** 选中的表 */
    private List<String> tableNames;
}
