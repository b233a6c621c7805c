/*
 * Gives AuditRow the BaseMapper CRUD methods without any hand-written SQL.
 */
package org.callera.tests.web;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

public interface AuditRowMapper extends BaseMapper<AuditRow> {
}
