/*
 * Renders code-generation templates for one table into a zip stream. A static initializer builds
 * one shared Velocity engine that loads templates from the classpath as UTF-8. generatorCode
 * builds a single model map from the config, table and columns, merges it with the template of
 * each GeneratorFileEnum constant, and writes each result as its own zip entry. getClassName and
 * getJavaType supply the Java class name and field types that the model carries.
 */
package org.callera.reformer.util;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.callera.reformer.constant.GeneratorFileEnum;
import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.GenConfig;
import org.callera.reformer.dto.TableDTO;

/**
 * 代码生成：按GeneratorFileEnum逐个渲染vm/下的Velocity模板写入zip
 */
public final class GenUtils {

    /**
     * Template file names from the enum are resolved under this classpath folder.
     */
    private static final String TEMPLATE_PATH = "vm/";

    /**
     * MySQL's column_key value for primary-key columns.
     */
    private static final String PRI = "PRI";

    private static final VelocityEngine ENGINE;

    static {
        Properties properties = new Properties();
        properties.setProperty(RuntimeConstants.RESOURCE_LOADERS, "class");
        // The property key embeds the loader name "class" registered on the line above; the two
        // must match.
        properties.setProperty("resource.loader.class.class", ClasspathResourceLoader.class.getName());
        properties.setProperty(RuntimeConstants.INPUT_ENCODING, StandardCharsets.UTF_8.name());
        ENGINE = new VelocityEngine(properties);
        // Initialised once at class load; every generatorCode call shares this engine.
        ENGINE.init();
    }

    private GenUtils() {
    }

    /**
     * 生成一个表的全部文件；columns为null（未查到字段）时按没有字段生成
     */
    public static void generatorCode(GenConfig config, TableDTO table, List<ColumnDTO> columns, ZipOutputStream zip) {
        String className = getClassName(table.getTableName(), config.getTablePrefix());
        // One context serves all templates, so every generated file sees the same model values.
        VelocityContext context = new VelocityContext(buildModel(config, table, className, columns));
        for (GeneratorFileEnum file : GeneratorFileEnum.values()) {
            StringWriter writer = new StringWriter();
            Template template = ENGINE.getTemplate(TEMPLATE_PATH + file.getTplFileName(), StandardCharsets.UTF_8.name());
            template.merge(context, writer);
            // 没有项目名，以模块名作为项目目录
            String path = file.filePath(config.getModuleName(), config.getPackageName(), config.getModuleName());
            // A null path puts the entry at the zip root; otherwise it sits under the module,
            // package and project directories.
            String name = path == null ? file.fileName(className) : path + File.separator + file.fileName(className);
            try {
                // The stream is not closed here, so several tables can be written into the same
                // zip.
                zip.putNextEntry(new ZipEntry(name));
                zip.write(writer.toString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                // The unchecked wrapper stops the loop, so the table's remaining templates are not
                // written.
                throw new IORuntimeException("渲染模板失败，表名：" + table.getTableName(), e);
            }
        }
    }

    /**
     * 表名去掉前缀后转为大驼峰，如t_sys_user去掉t_为SysUser
     */
    public static String getClassName(String tableName, String tablePrefix) {
        // A blank prefix keeps the full name; a prefix that does not match leaves the name
        // unchanged.
        String name = StrUtil.isBlank(tablePrefix) ? tableName : StrUtil.removePrefix(tableName, tablePrefix);
        // Lower-casing first makes T_SYS_USER and t_sys_user both end as SysUser.
        return StrUtil.upperFirst(StrUtil.toCamelCase(name.toLowerCase()));
    }

    /**
     * mysql数据类型转java类型，未知类型为String
     */
    public static String getJavaType(String dataType) {
        // Null becomes "" and falls to the String default; lower-casing lets BIGINT map to Long.
        switch (StrUtil.nullToEmpty(dataType).toLowerCase()) {
            case "tinyint":
            case "smallint":
            case "mediumint":
            case "int":
            case "integer":
                return "Integer";
            case "bigint":
                return "Long";
            case "float":
                return "Float";
            case "double":
                return "Double";
            case "decimal":
                return "java.math.BigDecimal";
            case "bit":
                return "Boolean";
            case "date":
            case "datetime":
            case "timestamp":
            case "time":
                return "java.util.Date";
            default:
                return "String";
        }
    }

    private static Map<String, Object> buildModel(GenConfig config, TableDTO table, String className, List<ColumnDTO> columns) {
        List<Map<String, Object>> fields = new ArrayList<>();
        Map<String, Object> pk = null;
        // Null columns are treated as an empty list, giving a model with no fields and no pk.
        for (ColumnDTO column : columns == null ? new ArrayList<ColumnDTO>() : columns) {
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("columnName", column.getColumnName());
            // Example: USER_NAME becomes user_name, then userName.
            field.put("fieldName", StrUtil.toCamelCase(column.getColumnName().toLowerCase()));
            field.put("javaType", getJavaType(column.getDataType()));
            // A blank column comment falls back to the column name.
            field.put("comment", StrUtil.blankToDefault(column.getComment(), column.getColumnName()));
            field.put("pk", PRI.equalsIgnoreCase(column.getColumnKey()));
            // Only the first primary-key column becomes the model pk; later key columns are just
            // flagged pk=true.
            if (pk == null && PRI.equalsIgnoreCase(column.getColumnKey())) {
                pk = field;
            }
            fields.add(field);
        }
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("tableName", table.getTableName());
        model.put("comment", StrUtil.blankToDefault(config.getComment(), table.getTableName()));
        model.put("className", className);
        // Lower-first form for variable names, e.g. SysUser gives sysUser.
        model.put("classname", StrUtil.lowerFirst(className));
        model.put("author", config.getAuthor());
        model.put("packageName", config.getPackageName());
        model.put("moduleName", config.getModuleName());
        // Example: package org.x with module sys gives org.x.sys.
        model.put("package", StrUtil.join(".", config.getPackageName(), config.getModuleName()));
        model.put("datetime", DateUtil.now());
        model.put("columns", fields);
        model.put("pk", pk);
        // Without a primary key the templates get String as the key type.
        model.put("pkType", pk == null ? "String" : pk.get("javaType"));
        return model;
    }
}
