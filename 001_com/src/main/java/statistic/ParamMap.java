package statistic;

import java.util.HashMap;
import java.util.Map;

/** The parameters of a statistics event, given as key, value, key, value... */
public class ParamMap {
    public static Map<String, String> of(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
