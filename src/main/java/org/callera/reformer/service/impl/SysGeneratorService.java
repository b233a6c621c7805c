/*
 * Builds the whole generated code archive in memory. It checks that tables were chosen, loads
 * their metadata and columns, and groups the columns by table. For each table it builds a
 * GenConfig from the shared setting plus that table's name and comment, then has GenUtils write
 * its entries into the one shared ZipOutputStream. The streams are closed before the buffered
 * bytes are returned, so the caller gets a finished zip.
 */
package org.callera.reformer.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.IoUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.GenConfig;
import org.callera.reformer.dto.GeneratorSetting;
import org.callera.reformer.dto.TableDTO;
import org.callera.reformer.service.ISysGeneratorService;
import org.callera.reformer.service.ITableInfoService;
import org.callera.reformer.util.GenUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysGeneratorService implements ISysGeneratorService {

    @Autowired private ITableInfoService tableInfoService;


    @Override
    public byte[] generatorCode(GeneratorSetting setting) {

        // 创建字节数组输出流
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        // 创建ZipOutputStream对象
        ZipOutputStream zip = new ZipOutputStream(os);

        try {

            List<String> tableNames = setting.getTableNames();

            // A null or empty selection fails with a RuntimeException before any query runs.
            if (CollUtil.isEmpty(tableNames)) {
                throw new RuntimeException("必须选择要生成代码的表");
            }

            List<TableDTO> tables = tableInfoService.queryTable(tableNames);

            List<ColumnDTO> tableColumns = tableInfoService.queryColumns(tableNames);

            // Keys are table names. Each list keeps the query's ordinal_position order, so columns
            // reach GenUtils in declaration order.
            Map<String, List<ColumnDTO>> columnMap =
                    tableColumns.stream().collect(Collectors.groupingBy(ColumnDTO::getTableName));

            for (TableDTO table : tables) {
                GenConfig config = GenConfig.builder()
                        .author(setting.getAuthor())
                        .packageName(setting.getPackageName())
                        .moduleName(setting.getModuleName())
                        .tablePrefix(setting.getTablePre())
                        .tableName(table.getTableName())
                        .comment(table.getComment())
                        .build();

                // Every table writes into the same zip, so one archive holds the files for all the
                // selected tables.
                GenUtils.generatorCode(config, table, columnMap.get(table.getTableName()), zip);

            }

        } finally {

            // Closing the ByteArrayOutputStream first has no effect on it. Closing zip then
            // finishes the archive into os, and IoUtil.close swallows close errors.
            IoUtil.close(os);
            IoUtil.close(zip);
        }

        // This is read after the finally block, so it includes the data written when zip was
        // closed. It is reached only if the try block did not throw.
        return os.toByteArray();
    }
}
