/*
 * Answers the metadata lookups with SQL on MySQL's information_schema, limited to the current
 * database through SELECT database(). BeanPropertyRowMapper fills TableDTO and ColumnDTO by
 * matching the column aliases to property names. For that reason each alias (tableName, comment,
 * createTime and so on) must keep matching a DTO property, and createTime arrives already
 * formatted as a yyyy-mm-dd string. The two list lookups use named parameters so that one list
 * value expands into an IN clause.
 */
package org.callera.reformer.dao;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.callera.reformer.dto.ColumnDTO;
import org.callera.reformer.dto.TableDTO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class TableInfoDao implements ITableInfoDao {

    @Autowired private JdbcTemplate jdbcTemplate;


    @Override
    public List<TableDTO> getAllTables() {

        // Newest tables come first.
        String sql = "SELECT table_name AS tableName, table_comment AS `comment`, DATE_FORMAT(create_time, " +
                "'%Y-%m-%d') AS createTime " +
                " FROM information_schema.tables "
                +  " WHERE table_schema = (SELECT database()) "
                +  " ORDER BY create_time DESC";

        return jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(TableDTO.class));
    }

    @Override
    public List<TableDTO> findTablesLikeTableName(String tableName) {

        String sql = "SELECT table_name AS tableName, table_comment AS `comment`, DATE_FORMAT(create_time, " +
                "'%Y-%m-%d') AS createTime "
                + " FROM information_schema.tables "
                +  " WHERE table_schema = (SELECT database()) "
                +  "   AND table_name LIKE CONCAT('%', ?, '%') ORDER BY create_time DESC";

        return jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(TableDTO.class), tableName);
    }

    @Override
    public List<TableDTO> queryTablesByTableName(List<String> tableNames) {

        // This wraps the injected jdbcTemplate so that :tableNames, bound to a list, expands to
        // one placeholder per element: ["a", "b"] becomes IN (?, ?).
        NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(jdbcTemplate);

        String sql = "SELECT table_name AS tableName, table_comment AS `comment`, " +
                "DATE_FORMAT( create_time, '%Y-%m-%d' ) AS createTime "
                + " FROM information_schema.TABLES " +
                "WHERE" +
                " table_schema = (SELECT DATABASE()) "
                +  "  AND table_name IN (:tableNames)";

        // Guava's concurrent map rejects null values, so a null list throws NullPointerException
        // on the put below.
        Map<String, Object> params = Maps.newConcurrentMap();

        params.put("tableNames", tableNames);

        // There is no ORDER BY here, so the tables come back in whatever order the database
        // returns them.
        return template.query(sql, params, new BeanPropertyRowMapper<>(TableDTO.class));
    }

    @Override
    public List<ColumnDTO> queryColumnsByTableName(List<String> tableNames) {

        NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(jdbcTemplate);

        String sql = "SELECT table_name AS tableName, column_name AS columnName, data_type AS dataType, " +
                "column_comment AS `comment`, column_key AS columnKey " +
                "FROM information_schema.COLUMNS "
                + " WHERE table_schema = (SELECT DATABASE ()) "
                + "  AND table_name IN (:tableNames) "
                + " ORDER BY ordinal_position";

        Map<String, Object> params = Maps.newConcurrentMap();

        params.put("tableNames", tableNames);

        return template.query(sql, params, new BeanPropertyRowMapper<>(ColumnDTO.class));
    }
}
