/*
 * Reads names from the rule tables in four query shapes, each sorted by name: a single table, a
 * join, a UNION ALL across two tables, and the free table.
 */
package org.callera.tests.rule;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/** A caller's MyBatis mapper over the data-rule tables. */
public interface RuleMapper {

    @Select("SELECT name FROM it_rule_data ORDER BY name")
    List<String> names();

    @Select("SELECT d.name FROM it_rule_data d JOIN it_rule_note n ON n.name = d.name ORDER BY d.name")
    List<String> joined();

    @Select("SELECT name FROM it_rule_data UNION ALL SELECT name FROM it_rule_note ORDER BY name")
    List<String> union();

    @Select("SELECT name FROM it_rule_free ORDER BY name")
    List<String> free();
}
