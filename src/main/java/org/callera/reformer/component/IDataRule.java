/*
 * Supplies custom data rule strings; instantiated reflectively through a no-argument constructor.
 */
package org.callera.reformer.component;

import java.util.List;

public interface IDataRule {
    /**
     * execute
     *
     * @return List<String>
     */
    List<String> execute();
}
