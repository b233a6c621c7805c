/*
 * Holds a field's type name, length, decimal length and length count in a serializable bean;
 * Lombok generates its accessors, equality, toString and both constructors.
 */
package org.callera.reformer.command;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 字段的类型及长度信息
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TypeAndLength implements Serializable {

    /**
     * A fixed value lets serialized instances be read back after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5810503183943174031L;

    /**
     * 字段长度计数
     */
    private Integer lengthCount;
    /**
     * 字段长度
     */
    private Integer length;
    /**
     * 字段小数位长度
     */
    private Integer decimalLength;
    /**
     * 字段类型
     */
    private String type;


}
