package pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Turns a name into pinyin items, one per character: a Chinese character becomes a PINYIN item
 * with its syllable (tone marks removed), Latin letters and digits a LATIN item, anything else an
 * UNKNOWN item. The conversion is the ICU Han-Latin transliteration of the platform.
 */
public class PinyinConverter {
    public static final PinyinConverter instance = new PinyinConverter();
    public Transliterator transliterator;

    public static class PinyinItem {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** The character as written. */
        public String text;
        /** Its syllable, for a PINYIN item. */
        public String pinyin;

        public PinyinItem(int type, String text, String pinyin) {
            this.type = type;
            this.text = text;
            this.pinyin = pinyin;
        }
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    public final synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    public ArrayList<PinyinItem> toPinyin(String input) {
        ArrayList<PinyinItem> items = new ArrayList<>();
        if (input == null) {
            return items;
        }
        for (int i = 0; i < input.length(); ) {
            int cp = input.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            i += Character.charCount(cp);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                items.add(new PinyinItem(PinyinItem.PINYIN, ch, transliterator().transliterate(ch).trim()));
            } else if (cp < 128 && Character.isLetterOrDigit(cp)) {
                items.add(new PinyinItem(PinyinItem.LATIN, ch, null));
            } else {
                items.add(new PinyinItem(PinyinItem.UNKNOWN, ch, null));
            }
        }
        return items;
    }
}
