/*
 * Table it_bad, whose only column field is typed Object.
 */
package org.callera.tests.table.bad;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.Table;

@Table("it_bad")
public class Bad {
    @Column
    private Object thing;
}
