/*
 * Declares word search, definition lookup, saving, search URL building, and translation whose
 * result goes to a listener.
 */
package dictionary2;

import com.torbedor.iReader.dict.TranslateWordListener;

public interface DictionaryApi {

    void searchWord(String word, boolean isTranslate);

    String getDefinition(String word);

    void saveWord(String word);

    String generateBaikeSearchUrl(String word);

    void translateWord(String word, TranslateWordListener listener);
}
