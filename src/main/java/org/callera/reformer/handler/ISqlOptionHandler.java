/*
 * Declares the settings a SQL handler exposes: its own-rule flag, the data-rule column and values,
 * the database type and the filtered tables.
 */
package org.callera.reformer.handler;

import java.util.List;

public interface ISqlOptionHandler {
     Boolean itselfDataRule();

     String getDataRuleColumn();

     List<String> getDataRuleData();

     String getDbType();

     List<String> getFilterTables();
}
