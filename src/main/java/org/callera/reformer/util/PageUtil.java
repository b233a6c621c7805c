/*
 * Builds MyBatis-Plus Page objects, either for database queries from a PageDTO or in memory from a
 * full list. getRecords does the in-memory slicing that both buildManualPage variants rely on, and
 * JSON round trips convert records to another element type.
 */
package org.callera.reformer.util;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlInjectionUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.callera.reformer.dto.PageDTO;
import org.springframework.beans.BeanUtils;

public class PageUtil {

    private PageUtil(){

    }

    /** 构建mybatis-plus分页条件 */
    public static <T> Page<T> buildPage(PageDTO dto) {
        int pageNum = dto.getPageNum();
        int pageSize = dto.getPageSize();
        String orderBy = dto.getOrderBy();
        Boolean asc = dto.getAsc();
        // 默认单页10条数据
        if (pageSize == 0) {
            pageSize = 10;
        }
        // 默认第一页
        if (pageNum <= 0) {
            pageNum = 1;
        }
        Page<T> page = new Page<T>(pageNum, pageSize);
        // 按指定字段排序
        if (StrUtil.isNotBlank(orderBy) && !SqlInjectionUtils.check(orderBy)) {
            OrderItem orderItem = asc ? OrderItem.asc(orderBy) : OrderItem.desc(orderBy);
            page.setOrders(Lists.newArrayList(orderItem));
        }

        return page;
    }

    /**
     * 手写分页获取分页数据
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @param data 全量数据
     */
    public static <T> List<T> getRecords(int pageNum, int pageSize, List<T> data){
        // 全量数据为null或空
        if(CollectionUtil.isEmpty(data)){
            return Collections.EMPTY_LIST;
        }
        // 单页为负数,不进行分页返回全量数据
        if(pageSize < 0){
            // A negative page size returns the given list itself, not a copy.
            return data;
        }
        // 默认单页10条数据
        if (pageSize == 0) {
            pageSize = 10;
        }
        // 默认第一页
        if (pageNum <= 0) {
            pageNum = 1;
        }

        // For example, with 25 items, page 3 and size 10, start is 20 and end is 30; Hutool's sub
        // clamps the end to the list size and returns items 20 to 24.
        int start = (pageNum-1) * pageSize;
        int end = pageNum * pageSize;
        // 手写分页(hutool下)
        return CollectionUtil.sub(data, start, end);

    }

    /**
     * 针对服务层无法直接使用Page分页对象手动构建分页对象
     * 针对内存分页
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @param data 全量数据
     */
    public static <T> Page<T> buildManualPage(int pageNum, int pageSize, List<T> data){
        List<T> records = getRecords(pageNum,pageSize,data);
        // 手动构建分页对象
        Page<T> page = new Page<>(pageNum,pageSize,data.size());
        page.setRecords(records);
        return page;
    }

    /**
     * 针对服务层无法直接使用Page分页对象手动构建分页对象
     * 针对内存分页
     * 存在数据类型转换的操作,可能会导致一定内存浪费和性能消耗
     * @param pageNum 页码
     * @param pageSize 每页数量
     * @param data 全量数据
     * @param elementType 目标元素类型
     */
    public static <T> Page<T> buildManualPage(int pageNum, int pageSize, List<?> data,Class<T> elementType){
        Page<T> page = new Page<>(pageNum,pageSize,data.size());
        List<?> pageData = getRecords(pageNum,pageSize,data);
        // Only the current slice is converted to elementType, so the cost of the JSON round trip
        // grows with the page size rather than with the whole list.
        JSONArray jsonArray = JSONUtil.parseArray(pageData);
        List<T> records = JSONUtil.toList(jsonArray, elementType);
        // 手动构建分页对象
        page.setRecords(records);
        return page;
    }
    /**
     * mybatis-plus分页类型转换
     * 行列表数据转换
     * @param page 源分页对象
     * @param elementType 目标元素类型
     */
    public static <T> Page<T> convertPageType(Page<?> page,Class<T> elementType){
        Page<T> targetPage = new Page<T>();
        // Copies paging fields such as total and current from the source, then replaces the
        // records with the JSON-converted list.
        BeanUtils.copyProperties(page,targetPage);
        List<?> sourceRecords = page.getRecords();
        JSONArray jsonArray = JSONUtil.parseArray(sourceRecords);
        List<T> targetRecords = JSONUtil.toList(jsonArray, elementType);
        targetPage.setRecords(targetRecords);
        return targetPage;
    }

}
