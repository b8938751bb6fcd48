/*
 * Declares one lookup that returns the KeyValueStore entries for a book id.
 */
package lc;

import java.util.ArrayList;

public interface KeyValueProvider {

  public ArrayList<KeyValueStore> load(int bookId);

}
