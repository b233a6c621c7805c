/*
 * Integration tests for automatic table sync against a live MySQL database. Each test sets the DDL
 * mode and scan package on AutoTableProperties, reruns StartUpHandler, and checks the outcome
 * through information_schema queries. The assertions expect entity package v2 to widen
 * it_person.name, add email and two indexes, drop age and change the comment, while v1 restores
 * the first shape. Only the first test is ordered, so the startup result is checked before other
 * tests change the schema.
 */
package org.callera.tests;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.callera.reformer.config.AutoTableProperties;
import org.callera.reformer.constant.DdlMode;
import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.manager.handler.StartUpHandler;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

/**
 * The context starts with update mode on v1, so the tables already exist when the first test runs.
 */
@SpringBootTest(classes = ReformerExampleApplication.class, webEnvironment = RANDOM_PORT, properties = {
        "reformer.gecko.auto-table.ddl-auto=update", "reformer.gecko.auto-table.scan-package=org.callera.tests.table.v1"})
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AutoTableTest {

    private static final String V1 = "org.callera.tests.table.v1";
    private static final String V2 = "org.callera.tests.table.v2";

    @Autowired StartUpHandler startUpHandler;
    @Autowired AutoTableProperties autoTableProperties;
    @Autowired JdbcTemplate jdbc;

    @Test
    @Order(1)
    void startUpCreatesTheScannedTables() {
        assertThat(columns("it_person")).containsEntry("id", "bigint(20)").containsEntry("name", "varchar(50)")
                .containsEntry("age", "int(11)").containsEntry("active", "bit(1)");
        assertThat(columns("it_mp_item")).containsEntry("title", "varchar(255)").containsEntry("price", "decimal(10,2)")
                .containsEntry("created_at", "datetime").doesNotContainKey("not_a_column");
        // Checks that a bit default is stored as a bit literal rather than a quoted string.
        assertThat(jdbc.queryForObject("SELECT column_default FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = 'it_person' AND column_name = 'active'", String.class)).isEqualTo("b'1'");
        // The comment is compared as stored text.
        assertThat(jdbc.queryForObject("SELECT column_comment FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = 'it_person' AND column_name = 'name'", String.class)).isEqualTo("the name");
    }

    @Test
    void updateBringsTheTableInLine() {
        // CREATE first gives a known starting table whatever earlier tests left.
        run(DdlMode.CREATE, V1);
        jdbc.update("INSERT INTO it_person (name, age) VALUES ('kept', 3)");
        run(DdlMode.UPDATE, V2);
        assertThat(columns("it_person")).containsEntry("name", "varchar(100)").containsEntry("email", "varchar(255)")
                .doesNotContainKey("age");
        assertThat(indexes("it_person")).contains("table_idx_name", "table_uni_email");
        // A comment with an apostrophe exercises string-literal escaping.
        assertThat(tableComment()).isEqualTo("person's v2");
        // The row must survive, showing that update alters the table instead of recreating it.
        assertThat(jdbc.queryForObject("SELECT name FROM it_person", String.class)).isEqualTo("kept");
        // A repeat run with nothing to change must succeed; switching back to v1 must then shrink
        // the table again.
        run(DdlMode.UPDATE, V2);
        run(DdlMode.UPDATE, V1);
        assertThat(columns("it_person")).containsEntry("name", "varchar(50)").containsKey("age").doesNotContainKey("email");
        assertThat(indexes("it_person")).doesNotContain("table_idx_name", "table_uni_email");
        assertThat(tableComment()).isEqualTo("person");
    }

    @Test
    void addOnlyAdds() {
        run(DdlMode.CREATE, V1);
        // ADD keeps name at 50 and keeps age and the old comment, but still adds the new column
        // and both indexes.
        run(DdlMode.ADD, V2);
        assertThat(columns("it_person")).containsEntry("name", "varchar(50)").containsKey("age").containsKey("email");
        assertThat(indexes("it_person")).contains("table_idx_name", "table_uni_email");
        assertThat(tableComment()).isEqualTo("person");
    }

    @Test
    void createRecreates() {
        run(DdlMode.UPDATE, V1);
        jdbc.update("INSERT INTO it_person (name, age) VALUES ('gone', 3)");
        // CREATE drops and rebuilds the table, so the inserted row is gone.
        run(DdlMode.CREATE, V1);
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM it_person", Integer.class)).isZero();
    }

    @Test
    void noneOrNoPackageDoNothingAndBadEntitiesStop() {
        jdbc.execute("DROP TABLE IF EXISTS it_person");
        // Neither NONE mode nor a blank package may create the dropped table.
        run(DdlMode.NONE, V1);
        run(DdlMode.UPDATE, " ");
        assertThat(columns("it_person")).isEmpty();
        // Duplicate table names and unsupported field types must stop the run with these messages.
        assertThatThrownBy(() -> run(DdlMode.UPDATE, "org.callera.tests.table.dup")).hasMessage("it_dup表名出现重复！");
        assertThatThrownBy(() -> run(DdlMode.UPDATE, "org.callera.tests.table.bad"))
                .hasMessage("实体属性：thing类型为：java.lang.Object，暂不支持转换到mysql类型！");
    }

    private void run(DdlMode mode, String scanPackage) {
        autoTableProperties.setDdlAuto(mode);
        autoTableProperties.setScanPackage(scanPackage);
        startUpHandler.execute();
    }

    private Map<String, String> columns(String table) {
        // Maps column name to column_type, the full type text with length, e.g. varchar(50).
        return jdbc.queryForList("SELECT column_name, column_type FROM information_schema.columns WHERE table_schema = DATABASE()"
                + " AND table_name = ?", table).stream().collect(Collectors.toMap(r -> (String) r.get("column_name"),
                r -> (String) r.get("column_type")));
    }

    private List<String> indexes(String table) {
        // statistics has one row per indexed column, so multi-column indexes repeat their name.
        return jdbc.queryForList("SELECT index_name FROM information_schema.statistics WHERE table_schema = DATABASE()"
                + " AND table_name = ?", String.class, table);
    }

    private String tableComment() {
        return jdbc.queryForObject("SELECT table_comment FROM information_schema.tables WHERE table_schema = DATABASE()"
                + " AND table_name = 'it_person'", String.class);
    }
}
