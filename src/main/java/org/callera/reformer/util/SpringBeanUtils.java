package org.callera.reformer.util;

import cn.hutool.extra.spring.SpringUtil;

import org.springframework.stereotype.Component;

/**
 * 继承hutool中的Spring工具，在非Spring创建的对象中获取Bean
 */
@Component
public class SpringBeanUtils extends SpringUtil {
}
