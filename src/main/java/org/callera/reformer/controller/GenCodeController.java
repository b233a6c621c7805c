/*
 * Web entry point of the generator: it renders a page listing the database's tables, re-renders
 * just the table list for a name search, and returns the generated code as a zip download. Because
 * of @Conditional(DevCondition.class), Spring registers this controller only when DevCondition
 * matches. The table lookups go to ITableInfoService, and the archive bytes come from
 * ISysGeneratorService.
 */
package org.callera.reformer.controller;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.StrUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.callera.reformer.dto.GeneratorSetting;
import org.callera.reformer.dto.TableDTO;
import org.callera.reformer.handler.DevCondition;
import org.callera.reformer.service.ISysGeneratorService;
import org.callera.reformer.service.ITableInfoService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@Conditional(DevCondition.class)
public class GenCodeController {

    @Autowired private ITableInfoService tableInfoService;
    @Autowired private ISysGeneratorService sysGeneratorService;

    @GetMapping("/gen")
    public String gen(Model model) {

        List<TableDTO> list = tableInfoService.getAllTables();

        model.addAttribute("tableList", list);

        return "web/generator";
    }

    @PostMapping("/gen/queryTableList")
    public String queryTableList(Model model,
                                 @RequestParam(value = "table_name", required = false) String tableName) {

        // table_name is optional, so a missing parameter reaches the service as null.
        List<TableDTO> list = tableInfoService.getTableListLikeTableName(tableName);

        model.addAttribute("tableList", list);

        // The part after :: names a fragment of the web/generator view, so only the table list
        // section is rendered for this request.
        return "web/generator::table_list";
    }

    @PostMapping("/gen/code")
    public void gen(@RequestBody GeneratorSetting setting, HttpServletResponse response)
            throws IORuntimeException, IOException {

        byte[] data = sysGeneratorService.generatorCode(setting);

        // Clears any headers or buffered output already set, so only the zip headers and bytes
        // below are sent.
        response.reset();

        // The download is named after the author field, URL-encoded so characters outside ASCII
        // fit in the header: author "tom" gives tom.zip.
        response.setHeader("Content-Disposition", String.format("attachment; filename=%s.zip",
                URLEncoder.encode(setting.getAuthor(), "utf-8")));
        response.addHeader("Content-Length", StrUtil.toString(data.length));
        response.setContentType("application/octet-stream;charset=UTF-8");

        // Boolean.TRUE makes IoUtil close the response stream once the bytes are written.
        IoUtil.write(response.getOutputStream(), Boolean.TRUE, data);
    }
}
