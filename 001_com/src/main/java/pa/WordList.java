package pa;

import dictionary.Dictionary;

import java.util.ArrayList;

/** The explanations found for one keyword, each with the dictionary it came from. */
public class WordList {
    private String keyword;
    private final ArrayList<Dictionary> dictionaries = new ArrayList<>();
    private final ArrayList<String> explanations = new ArrayList<>();

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void add(Dictionary dictionary, String explanation) {
        dictionaries.add(dictionary);
        explanations.add(explanation);
    }

    public int size() {
        return dictionaries.size();
    }

    public Dictionary get(int index) {
        return dictionaries.get(index);
    }

    public String getExplanation(int index) {
        return explanations.get(index);
    }

    public void remove(Dictionary dictionary) {
        int i = dictionaries.indexOf(dictionary);
        if (i >= 0) {
            dictionaries.remove(i);
            explanations.remove(i);
        }
    }
}
