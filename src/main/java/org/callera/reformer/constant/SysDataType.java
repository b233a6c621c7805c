/*
 * Lists the three change kinds a SysDataLog annotation must name.
 */
package org.callera.reformer.constant;

public enum SysDataType {
    ADD, UPDATE, DELETE
}
