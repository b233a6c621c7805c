/*
 * Code-generation settings for one table; Lombok provides a builder plus no-arg and all-args
 * constructors, so instances can be built fluently or bound from data.
 */
package org.callera.reformer.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一个表的代码生成配置
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GenConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private String author;

    private String packageName;

    private String moduleName;

    private String tablePrefix;

    private String tableName;

    private String comment;
}
