/*
 * Maps table it_dup, the same table name that Two declares.
 */
package org.callera.tests.table.dup;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.Table;

@Table("it_dup")
public class One {
    @Column
    private String name;
}
