/*
 * Holds named integer values for one book together with its type, count and EBK3 or MAGIC format.
 * The map is created on the first put, and get returns -1 while nothing is stored.
 */
package lc;

import java.util.HashMap;
import java.util.Map;

public class KeyValueStore {
  public static final String KEY_MAGIC_ID = "magicId";

  public static enum Format {
    EBK3, MAGIC
  }

  public int bookId;

  public int type;

  public int count;

  public Map<String, Integer> values;

  public Format format;


  public void put(String key, Integer value) {
    if (values == null) {
      values = new HashMap<String, Integer>();
    }
    values.put(key, value);
  }

  public int get(String key) {
    return values != null && !values.isEmpty() ? values.get(key) : -1;
  }
}
