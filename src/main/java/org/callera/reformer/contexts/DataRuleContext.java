package org.callera.reformer.contexts;

import java.util.List;

/**
 * Holds the data rule list for the current thread. DataRuleAspect sets it before annotated methods
 * and afterwards puts back the list set before them, or clears it.
 */
public class DataRuleContext {

    private static final ThreadLocal<List<String>> dataRules = new ThreadLocal<>();

    public static List<String> getDataRules() {
        // Null when nothing was set on this thread.
        return dataRules.get();
    }

    public static void setDataRules(List<String> dataRule) {
        dataRules.set(dataRule);
    }

    public static void clear() {
        dataRules.remove();
    }
}
