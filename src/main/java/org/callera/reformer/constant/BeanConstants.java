package org.callera.reformer.constant;

import cn.hutool.core.bean.copier.CopyOptions;

/**
 * 常规bean拷贝的通用拷贝规则
 */
public interface BeanConstants {


    /** 通用的拷贝规则 */
    CopyOptions defaultCopyOptions =  CopyOptions.create()
            .ignoreNullValue()
            .setIgnoreProperties(TableConstant.FixedColumn.getPropertyNames());
}
