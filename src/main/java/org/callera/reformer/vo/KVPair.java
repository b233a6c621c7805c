/*
 * Key and value of any type; Lombok supplies accessors, equals, hashCode and both constructors.
 */
package org.callera.reformer.vo;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 枚举数据对：键与值
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class KVPair implements Serializable {

    private static final long serialVersionUID = 1L;

    private Object key;

    private Object value;
}
