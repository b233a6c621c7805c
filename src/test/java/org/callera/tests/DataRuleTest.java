/*
 * Integration tests for data-rule SQL filtering. The current user's data rules are dept values
 * that become conditions on the dept column, while dual and it_rule_free are excluded by
 * configuration. RuleService methods are exercised through a user set in UserInfoContext.
 * ISqlHandler.buildDataRule is also called directly with rules placed in DataRuleContext, checking
 * the rewritten SQL text.
 */
package org.callera.tests;

import java.util.Arrays;
import java.util.List;

import org.callera.reformer.contexts.DataRuleContext;
import org.callera.reformer.contexts.UserInfoContext;
import org.callera.reformer.domain.UserInfo;
import org.callera.reformer.example.ReformerExampleApplication;
import org.callera.reformer.handler.ISqlHandler;
import org.callera.tests.rule.RuleService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.boot.test.context.SpringBootTest.WebEnvironment.RANDOM_PORT;

/**
 * Properties name the filtered column and the tables the rewrite leaves alone.
 */
@SpringBootTest(classes = {ReformerExampleApplication.class, RuleService.class}, webEnvironment = RANDOM_PORT, properties = {
        "reformer.gecko.sql.data-rule-column=dept", "reformer.gecko.sql.filter-tables=dual,it_rule_free"})
class DataRuleTest {

    @Autowired RuleService service;
    @Autowired ISqlHandler handler;

    @BeforeAll
    static void tables(@Autowired JdbcTemplate jdbc) {
        for (String table : new String[] {"it_rule_data", "it_rule_note", "it_rule_free"}) {
            jdbc.execute("DROP TABLE IF EXISTS " + table);
            jdbc.execute("CREATE TABLE " + table + " (name VARCHAR(10), dept VARCHAR(10))");
            jdbc.update("INSERT INTO " + table + " VALUES ('a1', 'd1'), ('a2', 'd2'), ('a3', 'd3')");
        }
    }

    @AfterEach
    void clear() {
        // Clears the thread's user so rules from one test cannot leak into the next.
        UserInfoContext.clear();
    }

    @Test
    void aUsersRulesFilterReadsInsideTheMethodOnly() {
        user("d1");
        // Rule d1 keeps only a1.
        assertThat(service.names()).containsExactly("a1");
        assertThat(service.nested()).containsExactly(List.of("a1"), List.of("a1"));
        user("d1", "d2");
        assertThat(service.names()).containsExactly("a1", "a2");
        // These expectations show rules applying per method: customized yields only a3 and unruled
        // returns all three rows.
        assertThat(service.customized()).containsExactly("a3");
        assertThat(service.unruled()).containsExactly("a1", "a2", "a3");
        // Rules exist only while a service method runs; afterwards the context is empty.
        assertThat(DataRuleContext.getDataRules()).isNull();
    }

    @Test
    void joinsAndUnionsAreFilteredOnEachSideAndFilterTablesAreNot() {
        user("d2");
        // With rule d2 each side of joins and unions is filtered, while it_rule_free returns every
        // row.
        assertThat(service.joinUnionFree()).containsExactly(List.of("a2"), List.of("a2", "a2"), List.of("a1", "a2", "a3"));
    }

    @Test
    void handlerRewritesSqlText() {
        DataRuleContext.setDataRules(List.of("d1"));
        // One rule becomes an equality qualified by the table name, or by the alias when one
        // exists.
        assertThat(rewrite("select name from t")).isEqualTo("SELECT name FROM t WHERE t.dept = 'd1'");
        assertThat(rewrite("select x.name from t x where x.id > 1")).isEqualTo("SELECT x.name FROM t x WHERE x.dept = 'd1' AND x.id > 1");
        // dual is in filter-tables, so the text comes back unconditioned.
        assertThat(rewrite("select 1 from dual")).isEqualTo("SELECT 1 FROM dual");
        DataRuleContext.setDataRules(List.of("d1", "d2"));
        // Several rules become an IN list.
        assertThat(rewrite("select name from t a")).isEqualTo("SELECT name FROM t a WHERE a.dept IN ('d1', 'd2')");
        // The condition goes inside the derived table on its base table, not on the outer alias.
        assertThat(rewrite("select s.name from (select name, dept from t) s"))
                .isEqualTo("SELECT s.name FROM ( SELECT name, dept FROM t WHERE t.dept IN ('d1', 'd2') ) s");
        assertThat(rewrite("select t.id, t.dept_name from (select s.id, s.name as dept_name from staff s) t"))
                .isEqualTo("SELECT t.id, t.dept_name FROM ( SELECT s.id, s.name AS dept_name FROM staff s WHERE s.dept IN ('d1', 'd2') ) t");
        // When the outer query selects dept from a derived table, the condition lands on the outer
        // alias instead.
        assertThat(rewrite("select t.dept from (select dept from s) t")).endsWith(") t WHERE t.dept IN ('d1', 'd2')");
        // Both the outer table and the IN subquery get their own condition.
        assertThat(rewrite("select name from t where id in (select id from u)"))
                .isEqualTo("SELECT name FROM t WHERE t.dept IN ('d1', 'd2') AND id IN ( SELECT id FROM u WHERE u.dept IN ('d1', 'd2') )");
        assertThat(rewrite("select (select max(id) from u) m from t"))
                .isEqualTo("SELECT ( SELECT max(id) FROM u WHERE u.dept IN ('d1', 'd2') ) AS m FROM t WHERE t.dept IN ('d1', 'd2')");
        // Only SELECT text is rewritten; an UPDATE is returned untouched.
        assertThat(rewrite("update t set name = 'x'")).isEqualTo("update t set name = 'x'");
        // Rules were set on the context directly, so they are cleared here as well.
        DataRuleContext.clear();
    }

    private String rewrite(String sql) {
        // Whitespace is collapsed so comparisons ignore the handler's line breaks and spacing.
        return handler.buildDataRule(sql).replaceAll("\\s+", " ");
    }

    private static void user(String... rules) {
        UserInfo user = new UserInfo();
        user.setDataRules(Arrays.asList(rules));
        UserInfoContext.setUser(user);
    }
}
