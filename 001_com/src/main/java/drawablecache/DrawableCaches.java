package drawablecache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Drawables kept across screens; emptied whenever the plugin resources are swapped, since they were
 * built from the old ones.
 */
public class DrawableCaches {

    public static final Map<Object, Object> cache = new ConcurrentHashMap<>();
}
