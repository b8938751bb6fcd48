/*
 * Keeps a process-wide, synchronized registry of task ids, each stored with DEFAULT_PRIORITY. Null
 * or empty ids are ignored by add and remove and make contains return false.
 */
package registry;

import java.util.LinkedHashMap;

import app.util2.StringUtil;

public class PluginTaskRegistry {

    public static final boolean ENABLED = true;
    public static final LinkedHashMap<String, Integer> entries = new LinkedHashMap<>();
    public static final int DEFAULT_PRIORITY = 6;

    /**
     * Registers the identifier with the default priority.
     * @param taskId task identifier
     */
    public static synchronized void add(String taskId) {
        if (!ENABLED) return;

        if (StringUtil.isEmpty(taskId)) return;
        // Re-adding an existing id keeps its original position in the LinkedHashMap's iteration
        // order.
        entries.put(taskId, DEFAULT_PRIORITY);
    }

    /**
     * Removes the identifier.
     * @param taskId task identifier
     */
    public static synchronized void remove(String taskId) {
        if (!ENABLED) return;

        if (StringUtil.isEmpty(taskId)) return;
        entries.remove(taskId);
    }

    public static synchronized boolean contains(String taskId) {
        if (!ENABLED) return false;

        if (StringUtil.isEmpty(taskId)) return false;
        Integer priority = entries.get(taskId);
        // add always stores DEFAULT_PRIORITY, so this matches a plain key check; the Integer is
        // unboxed only after the null test.
        return priority != null && priority == DEFAULT_PRIORITY;
    }
}
