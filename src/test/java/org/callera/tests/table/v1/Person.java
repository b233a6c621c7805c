/*
 * First shape of table it_person: an auto-increment id key, a name of up to 50 characters, age,
 * and a non-null active defaulting to true.
 */
package org.callera.tests.table.v1;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.Table;

@Table(value = "it_person", comment = "person")
public class Person {
    @Column(isKey = true, isAutoIncrement = true)
    private Long id;
    @Column(length = 50, comment = "the name")
    private String name;
    @Column
    private Integer age;
    @Column(defaultValue = "true", isNull = false)
    private Boolean active;
}
