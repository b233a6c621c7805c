/*
 * Static guards that throw CustomException, with the caller's message and the default ERROR
 * status, when a value is null or empty or when an IAssert check returns false.
 */
package org.callera.reformer.util;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ArrayUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.callera.reformer.exception.CustomException;

/**
 * 断言工具类
 */
public class AssertUtil {

	private AssertUtil(){}

    /**
     * 通过obj参数为空 抛出自定义异常
     *
     * @param obj      可空的obj参数
     * @param message 结果提示信息
     */
    public static void isEmptyThrowException(final Object obj, final String message) {
        boolean isEmpty = false;
        // Null matches no branch below, since instanceof and ArrayUtil.isArray are false for it,
        // so this flag stands; any other non-null type, such as a number, is never treated as
        // empty.
        if (null == obj) {
            isEmpty = true;
        }
        if (obj instanceof CharSequence) {
            isEmpty = StrUtil.isEmpty((CharSequence) obj);
        } else if (obj instanceof Map) {
            isEmpty = MapUtil.isEmpty((Map<?, ?>) obj);
        } else if (obj instanceof Collection) {
            isEmpty = CollUtils.isEmptyList((Collection<?>) obj);
        } else if (obj instanceof Iterator) {
            isEmpty = IterUtil.isEmpty((Iterator<?>) obj);
        } else if (ArrayUtil.isArray(obj)) {
            isEmpty = ArrayUtil.isEmpty(obj);
        }
        // 为空则抛出异常
        if (isEmpty) {
            throw new CustomException(message);
        }
    }

    /**
     * 自定义断言，当断言为false时抛出异常
     *
     * @param message 结果提示信息
     * @param assertion 断言接口
     */
    public static void isCustomThrowException(final String message, final IAssert assertion) {
        // The check runs on each call; a null assertion throws NullPointerException instead of
        // CustomException.
        if (!assertion.execute()) {
            throw new CustomException(message);
        }
    }
}
