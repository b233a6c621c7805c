/*
 * Turns data into an easypoi Excel workbook and streams it to an HTTP response as a download. Bean
 * collections go through the baseExportExcel overloads, which fill in ExportParams and meet in one
 * method that reads columns from the first element's class. Map rows go through exportActiveSheet
 * with headers from the two builder methods. Both paths reject an empty workbook and end in
 * downLoadExcel, which sets headers and writes the file.
 */
package org.callera.reformer.util;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.afterturn.easypoi.excel.entity.params.ExcelExportEntity;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Workbook;
import org.callera.reformer.constant.PoiConstant;
import org.callera.reformer.exception.ExcelExportException;
import org.callera.reformer.vo.DynamicTableVO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel 导出工具类
 */
public class ExcelExportUtils {

    private static final Logger log = LoggerFactory.getLogger(ExcelExportUtils.class);

    /**
     * 导出Excel 表头仅单行
     *
     * @param fileName 导出文件名称
     * @param list     导出数据 bean对象必须使用@Excel注解
     * @param response HttpServletResponse
     */
    public static <T> void baseExportExcel(String fileName, Collection<T> list, HttpServletResponse response)
            throws ExcelExportException {
        ExportParams params = new ExportParams();
        baseExportExcel(params, fileName, list, response);
    }

    /**
     * 导出Excel 表头仅单行
     *
     * @param param    表格标题及 Sheet 名称
     * @param fileName 导出文件名称
     * @param list     导出数据 bean对象必须使用@Excel注解
     * @param response HttpServletResponse
     */
    public static <T> void baseExportExcel(String param, String fileName, Collection<T> list,
                                      HttpServletResponse response) throws ExcelExportException {
        // One string serves as both title and sheet name, so "Orders" gives a sheet called Orders
        // titled Orders.
        ExportParams params = new ExportParams(param, param);
        baseExportExcel(params, fileName, list, response);
    }

    /**
     * 导出Excel 表头仅单行
     *
     * @param params   导出参数
     * @param fileName 导出文件名称
     * @param list     导出数据 bean对象必须使用@Excel注解
     * @param response HttpServletResponse
     */
    public static <T> void baseExportExcel(ExportParams params,
                                           String fileName,
                                           Collection<T> list,
                                           HttpServletResponse response
    ) throws ExcelExportException {
        // Checked first because the column class is read from an element, and an empty or null
        // collection has none.
        if (CollectionUtil.isEmpty(list)) {
            throw new ExcelExportException(PoiConstant.EMPTY_DATA_LIST_MASSAGE);
        }
        // Columns come from the first element's runtime class and its @Excel annotations, so every
        // element is expected to share that class.
        Class<?> clazz = list.stream().findFirst().get().getClass();
        Workbook workbook = ExcelExportUtil.exportExcel(params, clazz, list);
        // An empty workbook stops the export before any header reaches the response.
        if (ObjectUtil.isEmpty(workbook)) {
            throw new ExcelExportException(PoiConstant.EMPTY_WORKBOOK_MASSAGE);
        }
        downLoadExcel(fileName, workbook, response);
    }

    /**
     * 按动态表头导出
     *
     * @param params   导出参数
     * @param fileName 导出文件名称
     * @param headList 表头
     * @param data     数据
     * @param response HttpServletResponse
     */
    public static void exportActiveSheet(ExportParams params,
                                         String fileName,
                                         List<ExcelExportEntity> headList,
                                         List<Map<String, Object>> data,
                                         HttpServletResponse response
    ) throws ExcelExportException {
        // Columns follow headList, and each row map supplies cell values under the column keys.
        Workbook workbook = ExcelExportUtil.exportExcel(params, headList, data);
        if (ObjectUtil.isEmpty(workbook)) {
            throw new ExcelExportException(PoiConstant.EMPTY_WORKBOOK_MASSAGE);
        }
        downLoadExcel(fileName, workbook, response);
    }

    /**
     * 构建表格头，只支持单行
     *
     * @param mapHeads 表格头属性集合
     * @return ExcelExportEntity list
     */
    public static List<ExcelExportEntity> buildBaseExcelExportEntityByMap(Map<String, String> mapHeads) throws ExcelExportException {
        // An empty or null header map is rejected rather than producing a sheet with no columns.
        if (CollectionUtil.isEmpty(mapHeads)) {
            throw new ExcelExportException(PoiConstant.EMPTY_WORKBOOK_HEAD_MASSAGE);
        }
        // Key becomes the column key and value the header label, so {"name": "Name"} gives a
        // column headed Name reading row key name; column order follows the map's iteration order.
        return mapHeads.entrySet().stream().map(es -> {
            ExcelExportEntity excelEntity = new ExcelExportEntity(es.getValue(), es.getKey());
            excelEntity.setNeedMerge(true);
            return excelEntity;
        }).collect(Collectors.toList());
    }

    /**
     * 根据动态表格配置构建表格头，子项递归构建为子表头
     *
     * @param dynamicTables 动态表格配置
     * @return ExcelExportEntity list
     */
    public static List<ExcelExportEntity> buildExcelExportEntityByDynamic(List<DynamicTableVO> dynamicTables) {
        // Each config becomes a column labelled by getLabel, keyed by getProp and ordered by
        // getIndex.
        return dynamicTables.stream().map(dy -> {
            ExcelExportEntity exportEntity = new ExcelExportEntity(dy.getLabel(), dy.getProp());
            exportEntity.setOrderNum(dy.getIndex());
            exportEntity.setNeedMerge(true);
            List<DynamicTableVO> subItems = dy.getSubItems();
            // Children become nested sub-columns by recursion; a null or empty subItems leaves a
            // plain column and ends the recursion.
            if (CollectionUtil.isNotEmpty(subItems)) {
                exportEntity.setList(buildExcelExportEntityByDynamic(subItems));
            }
            return exportEntity;
        }).collect(Collectors.toList());
    }

    /**
     * 处理 response 写入
     */
    private static void downLoadExcel(String fileName, Workbook workbook, HttpServletResponse response) throws ExcelExportException {
        try {
            // Charset and headers are set before writing, since they cannot change once the output
            // is committed.
            response.setCharacterEncoding(PoiConstant.UTF_8);
            response.setHeader(PoiConstant.CONTENT_TYPE, PoiConstant.MS_EXCEL);
            response.setHeader(PoiConstant.CONTENT_DISPOSITION, StrUtil.concat(true,
                    PoiConstant.ATTACHMENT, URLEncoder.encode(fileName, PoiConstant.UTF_8)));
            workbook.write(response.getOutputStream());
        } catch (IOException e) {
            log.error("导出excel异常：{}", e);
            // Only the message is kept, so callers see one exception type for write failures and
            // empty input alike.
            throw new ExcelExportException(e.getMessage());
        }
    }
}
