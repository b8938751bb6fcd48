package dictionary;

/**
 * One offline dictionary laid out as files under a base path. "info" holds "key=value" lines
 * (name, version, type, chartype: 0 Latin or 1 CJK first chars, reference: 1 when "&" lines name
 * the word's other forms, enabled). "keys" lists the first word of each block and "index" the
 * block number of each key (4-byte ints); "lowerkeys"/"lowerindex" do the same for lower-case
 * forms. Block n is three files: its sorted words ("w{n}.key"), the UTF-16 explanation text
 * ("w{n}.txt") and each word's byte offset in it ("w{n}.off", 2-byte ints); lower-case blocks
 * use the prefix "p".
 */
public abstract class Dictionary {
    public String basePath;
    public String info = "";
    public String[] keys;
    public int[] indexValues;
    public String[] lowerKeys;
    public int[] lowerIndexValues;
    public String[] words;
    public Integer[] offsets;
    public char[] contents;
    public boolean indexLoaded;
    public boolean lowerIndexLoaded;
    public boolean entryLoaded;
    public int block = -1;
    public boolean lowerBlock;

    public Dictionary(String basePath) {
        this.basePath = basePath;
    }

    public abstract int loadWordIndex(int index);

    public abstract int loadPhraseIndex(int index);

    public String getBasePath() {
        return basePath;
    }

    public String getInfoPath() {
        return basePath + "info";
    }

    public String getKeysPath() {
        return basePath + "keys";
    }

    public String getIndexPath() {
        return basePath + "index";
    }

    public String getLowerKeysPath() {
        return basePath + "lowerkeys";
    }

    public String getLowerIndexPath() {
        return basePath + "lowerindex";
    }

    public String getWordsPath() {
        return basePath + "w" + block + ".key";
    }

    public String getWordContentPath() {
        return basePath + "w" + block + ".txt";
    }

    public String getWordOffsetsPath() {
        return basePath + "w" + block + ".off";
    }

    public String getPhrasesPath() {
        return basePath + "p" + block + ".key";
    }

    public String getPhraseContentPath() {
        return basePath + "p" + block + ".txt";
    }

    public String getPhraseOffsetsPath() {
        return basePath + "p" + block + ".off";
    }

    public void setInfo(String info) {
        this.info = info == null ? "" : info;
    }

    public String getInfoValue(String key) {
        for (String line : info.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                return line.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private int infoInt(String key, int fallback) {
        try {
            return Integer.parseInt(getInfoValue(key));
        } catch (Exception e) {
            return fallback;
        }
    }

    public String getName() {
        String name = getInfoValue("name");
        return name == null ? "" : name;
    }

    public int getVersion() {
        return infoInt("version", 0);
    }

    public int getType() {
        return infoInt("type", 0);
    }

    public int getFirstCharType() {
        return infoInt("chartype", 0);
    }

    public boolean isReferenceMode() {
        return infoInt("reference", 0) == 1;
    }

    public boolean isEnabled() {
        return infoInt("enabled", 1) == 1 && hasIndex();
    }

    public boolean hasIndex() {
        return indexLoaded;
    }

    public void setIndexLoaded(boolean loaded) {
        indexLoaded = loaded;
    }

    public void setLowerIndexLoaded(boolean loaded) {
        lowerIndexLoaded = loaded;
    }

    public void setEntryLoaded(boolean loaded) {
        entryLoaded = loaded;
    }

    /**
     * Loads the word block that key slot keySlot points at (if it is not the one loaded);
     * the block number, or negative when there is no such slot or the block cannot be read.
     */
    public int validateIndex(int keySlot) {
        if (!indexLoaded || indexValues == null || keySlot < 0 || keySlot >= indexValues.length) {
            return -1;
        }
        int target = indexValues[keySlot];
        if (target != block || lowerBlock || !entryLoaded) {
            block = target;
            lowerBlock = false;
            int result = loadWordIndex(target);
            if (result < 0) {
                block = -1;
                return result;
            }
        }
        return target;
    }

    /** As validateIndex, for the lower-case key slots and their blocks. */
    public int checkIndex(int lowerSlot) {
        if (!lowerIndexLoaded || lowerIndexValues == null || lowerSlot < 0 || lowerSlot >= lowerIndexValues.length) {
            return -1;
        }
        int target = lowerIndexValues[lowerSlot];
        if (target != block || !lowerBlock || !entryLoaded) {
            block = target;
            lowerBlock = true;
            int result = loadPhraseIndex(target);
            if (result < 0) {
                block = -1;
                return result;
            }
        }
        return target;
    }
}
