/*
 * Lets an enum expose its value as a single KVPair.
 */
package org.callera.reformer.constant;

import org.callera.reformer.vo.KVPair;

/**
 * 规范枚举类的数据对格式
 */
public interface IEnumFace {
    KVPair getPair();
}
