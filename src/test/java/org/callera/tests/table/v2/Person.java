package org.callera.tests.table.v2;

import org.callera.reformer.annotation.Column;
import org.callera.reformer.annotation.Index;
import org.callera.reformer.annotation.Table;
import org.callera.reformer.annotation.Unique;

/** v1 changed: name longer and indexed, age removed, email added with a unique key, a new comment. */
@Table(value = "it_person", comment = "person's v2")
public class Person {
    @Column(isKey = true, isAutoIncrement = true)
    private Long id;
    @Index
    @Column(length = 100, comment = "the name")
    private String name;
    @Column(defaultValue = "true", isNull = false)
    private Boolean active;
    @Unique
    @Column(comment = "it's unique")
    private String email;
}
