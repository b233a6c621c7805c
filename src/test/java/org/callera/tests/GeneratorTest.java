/*
 * Exercises the code generator page and its zip download in the example application under the dev
 * profile, with hutool's OS name set to Windows in a static @BeforeAll. Each test starts from two
 * freshly created tables: one carries the it_ prefix and column comments, the other has neither.
 * The download test unzips the answer into a sorted map of path to text and checks the paths and
 * entity content. It then writes the Java sources to a temp directory and compiles them with the
 * JDK compiler against the test class path. Smaller tests cover the error for an empty selection
 * and GenUtils naming and type mapping, called directly.
 */
package org.callera.tests;

import cn.hutool.core.io.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.callera.reformer.dto.GenConfig;
import org.callera.reformer.dto.TableDTO;
import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.util.GenUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

/** The generator page runs under the dev profile on a host that hutool sees as Windows. */
@SpringBootTest(classes = ReformerExampleApplication.class, webEnvironment = RANDOM_PORT, properties = "spring.profiles.active=dev")
class GeneratorTest {

    @Autowired TestRestTemplate http;

    @BeforeAll
    static void windows() {
        // Set statically before any test method runs, so every request to the generator page sees
        // a Windows host.
        ReformerExampleApplication.hutoolOsName("Windows 10");
    }

    @BeforeEach
    void tables(@Autowired JdbcTemplate jdbc) {
        // Dropping before creating makes each test see exactly these two tables, whatever an
        // earlier test or run left behind.
        jdbc.execute("DROP TABLE IF EXISTS it_gen_user");
        jdbc.execute("DROP TABLE IF EXISTS gen_order");
        // The columns cover each type the entity check expects (BIGINT, VARCHAR, DECIMAL, INT,
        // BIT(1), DATETIME). The COMMENT clauses feed the field Javadoc and the table description.
        jdbc.execute("CREATE TABLE it_gen_user (id BIGINT PRIMARY KEY COMMENT 'user id', user_name VARCHAR(20) COMMENT 'name',"
                + " balance DECIMAL(10,2), age INT, active BIT(1), created_at DATETIME) COMMENT 'users'");
        jdbc.execute("CREATE TABLE gen_order (order_no VARCHAR(20) PRIMARY KEY, amount DOUBLE) COMMENT 'orders'");
    }

    @Test
    void pageListsAndSearchNarrows() {
        assertThat(http.getForObject("/gen", String.class)).contains("it_gen_user", "gen_order", "users", "<html");
        LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // The search posts a partial name as a form field and gets back an HTML fragment, not a
        // full page, listing only the matching tables.
        form.add("table_name", "gen_ord");
        String fragment = http.postForObject("/gen/queryTableList", form, String.class);
        assertThat(fragment).contains("gen_order").doesNotContain("it_gen_user").doesNotContain("<html");
    }

    @Test
    void downloadHoldsEveryFilePerTableAndTheJavaCompiles() throws Exception {
        // tablePre it_ is stripped from it_gen_user, giving GenUser. gen_order lacks that prefix
        // and keeps its whole name, giving GenOrder.
        ResponseEntity<byte[]> answer = post("{\"author\":\"dev\",\"packageName\":\"com.demo\",\"moduleName\":\"sys\","
                + "\"tablePre\":\"it_\",\"tableNames\":[\"it_gen_user\",\"gen_order\"]}", byte[].class);
        assertThat(answer.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("attachment; filename=dev.zip");
        Map<String, String> files = unzip(answer.getBody());
        // 22 entries for two tables means eleven files each: a menu SQL script, backend Java and
        // mapper XML under module sys, and front-end API and view files.
        assertThat(files).hasSize(22).containsKeys("genuser_menu.sql", "genorder_menu.sql",
                "sys/back/src/main/java/com/demo/sys/controller/GenUserController.java",
                "sys/back/src/main/java/com/demo/sys/service/impl/GenOrderServiceImpl.java",
                "sys/back/src/main/resources/mapper/GenUserMapper.xml", "sys/front/src/api/sys/genuser.js",
                "sys/front/src/views/sys/genorder/genorder.vue");
        // The menu SQL points at module/lowercased class/lowercased class, the same path under
        // which the .vue view is written.
        assertThat(files.get("genorder_menu.sql")).contains("'sys/genorder/genorder'");
        // Snake-case columns become camelCase fields (user_name to userName, created_at to
        // createdAt). SQL types become wrapper or fully qualified types, and the id column comment
        // becomes its Javadoc.
        assertThat(files.get("sys/back/src/main/java/com/demo/sys/entity/GenUser.java")).contains("@TableName(\"it_gen_user\")",
                "@TableId(\"id\")", "private Long id;", "private String userName;", "private java.math.BigDecimal balance;",
                "private Integer age;", "private Boolean active;", "private java.util.Date createdAt;", "/** user id */", "users");

        // Each .java entry is written under its zip path inside a temp directory, and the
        // resulting file paths are collected as compiler arguments.
        File dir = Files.createTempDirectory("gen").toFile();
        List<String> sources = files.entrySet().stream().filter(e -> e.getKey().endsWith(".java")).map(e ->
                FileUtil.writeUtf8String(e.getValue(), new File(dir, e.getKey())).getPath()).collect(Collectors.toList());
        // The options are inserted at index 0 in reverse order, so the final arguments read -cp,
        // the class path, -proc:none, then the sources. The -proc:none option turns off annotation
        // processing.
        sources.add(0, "-proc:none");
        sources.add(0, System.getProperty("java.class.path"));
        sources.add(0, "-cp");
        // Null streams make the compiler use the standard ones. Exit code zero means every
        // generated class compiled against the test class path.
        assertThat(ToolProvider.getSystemJavaCompiler().run(null, null, null, sources.toArray(new String[0]))).isZero();
    }

    @Test
    void anEmptySelectionAnswersTheServiceError() {
        // An empty tableNames list makes the generator service fail. TestRestTemplate does not
        // throw on this, so the 500 status and message can be inspected.
        ResponseEntity<String> answer = post("{\"author\":\"dev\",\"tableNames\":[]}", String.class);
        assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.INTERNAL_SERVER_ERROR);
        assertThat(answer.getBody()).contains("必须选择要生成代码的表");
    }

    @Test
    void namingTypesAndMissingColumns() throws Exception {
        // The prefix is removed before camel-casing. With a null prefix, the upper-case SYS_ROLE
        // still becomes SysRole, so letter case is normalised.
        assertThat(GenUtils.getClassName("it_gen_user", "it_")).isEqualTo("GenUser");
        assertThat(GenUtils.getClassName("SYS_ROLE", null)).isEqualTo("SysRole");
        // Database types outside the known set, such as json, fall back to String.
        assertThat(List.of("bigint", "int", "decimal", "datetime", "bit", "varchar", "json").stream().map(GenUtils::getJavaType))
                .containsExactly("Long", "Integer", "java.math.BigDecimal", "java.util.Date", "Boolean", "String", "String");
        // A table with only a name, no columns and null as the third argument must still yield an
        // empty entity that holds just serialVersionUID.
        TableDTO table = new TableDTO();
        table.setTableName("t_empty");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // The archive is complete only once the ZipOutputStream is closed, which is why out is
            // read after the try block.
            GenUtils.generatorCode(GenConfig.builder().packageName("p").moduleName("m").tablePrefix("t_").build(), table, null, zip);
        }
        assertThat(unzip(out.toByteArray()).get("m/back/src/main/java/p/m/entity/Empty.java"))
                .contains("public class Empty implements Serializable", "serialVersionUID = 1L;\n}");
    }

    /**
     * Posts a raw JSON string to /gen/code. Errors come back as a ResponseEntity rather than an
     * exception, so callers can check the status of failing requests.
     */
    private <T> ResponseEntity<T> post(String json, Class<T> type) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return http.postForEntity("/gen/code", new HttpEntity<>(json, headers), type);
    }

    /**
     * Reads every entry into a TreeMap keyed by entry name, so keys are sorted and a repeated name
     * keeps the last content. readAllBytes stops at the end of the current entry. An IOException
     * is rethrown unchecked so callers need no throws clause.
     */
    private static Map<String, String> unzip(byte[] zip) {
        Map<String, String> files = new java.util.TreeMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                files.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return files;
    }
}
