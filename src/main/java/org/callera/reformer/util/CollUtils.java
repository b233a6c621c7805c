/*
 * Adds list helpers on top of Hutool's collection utilities: element type conversion by a JSON
 * round trip, and a check that treats a collection of only null or empty elements as empty.
 */
package org.callera.reformer.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 继承Hutool中的集合工具
 */
@SuppressWarnings("unchecked")
public class CollUtils extends CollUtil {

    private CollUtils() {}

    /**
     * @Description: 列表type转换方法(hutool下)
     * @Param:  List<? extends Serializable> list
     * @Return: java.util.List<T>
     */
    public static <T> List<T> convertListType(Collection<? extends Serializable> list, Class<T> elementType) {
        // A new empty list is returned for null or empty input; otherwise each element is
        // serialised to JSON and read back as elementType, so fields are matched by name.
        List<T> targetList = new ArrayList<>();
        if(CollUtils.isNotEmpty(list)){
            JSONArray jsonArray = JSONUtil.parseArray(list);
            targetList = JSONUtil.toList(jsonArray,elementType);
        }
        return targetList;
    }

    /**
     * 检测集合元素是否全空元素,true代表集合全是空值{[null,null,null,''],null}
     */
    public static boolean isEmptyList(Collection<?> col){
        // 普通的空集合判断
        if (isEmpty(col)){
            return true;
        }
        // 过滤掉null值和空字符串
        List<Object> notEmpty = new ArrayList<>();
        col.forEach(e -> {
            if (ObjectUtil.isNotNull(e) && ObjectUtil.isNotEmpty(e)){
                notEmpty.add(e);
            }
        });
        // ObjectUtil.isNotEmpty also drops empty strings and empty collections; for example,
        // [null, ""] gives true here while [null, "a"] gives false.
        return isEmpty(notEmpty);
    }

    public static boolean isNotEmptyList(Collection<?> col){
        return !isEmptyList(col);
    }


}
