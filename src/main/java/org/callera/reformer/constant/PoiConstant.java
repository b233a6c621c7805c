/*
 * Shared strings for Excel export: the UTF-8 charset, HTTP header names and values for an
 * attachment download, and messages for empty input.
 */
package org.callera.reformer.constant;

/**
 * Poi 常量配置信息
 */
public interface PoiConstant {

    String UTF_8 = "UTF-8";

    String CONTENT_TYPE = "content-Type";

    String MS_EXCEL = "application/vnd.ms-excel";

    String CONTENT_DISPOSITION = "Content-Disposition";

    String ATTACHMENT = "attachment;filename=";

    String EMPTY_DATA_LIST_MASSAGE = "导出数据为空，请检查";

    String EMPTY_WORKBOOK_MASSAGE = "workbook构建为空，请检查";

    String EMPTY_WORKBOOK_HEAD_MASSAGE = "构建表头为空，请检查";
}
