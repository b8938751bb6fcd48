package com.torbedor.iReader.dict;

/**
 * A word's entry from the dictionary engine: its pronunciations with their parts of speech and
 * meanings, its inflected forms, and for a Chinese character its strokes, radical and readings.
 */
public class DictParaphrasisInfo {
    public DictYbsInfo[] mYbsInfos;
    public DictBxInfo mBxInfo;
    public CCMeanInfo mCCInfo;

    /** One pronunciation: American, British and other phonetic symbols, and the meanings. */
    public class DictYbsInfo {
        public String mKkFy;
        public String mDjFy;
        public String mCoFy;
        public DictCxsInfo[] mCxsInfo;
    }

    /** One part of speech with its meanings. */
    public class DictCxsInfo {
        public String mCx;
        public String[] mJxs;
    }

    /** Inflected forms: past, -ing, past participle, third person, plural, comparative, superlative. */
    public class DictBxInfo {
        public String mPast;
        public String mIng;
        public String mDone;
        public String mThird;
        public String mPl;
        public String mEr;
        public String mEst;
    }

    /** A Chinese character: type, radical, composition, strokes, Wubi code, structure, readings. */
    public class CCMeanInfo {
        public int mType;
        public String mRadical;
        public String mCompose;
        public String mStrokes;
        public String mWord;
        public String mWubi;
        public String mStructure;
        public CCSpell[] mSpells;
    }

    /** One reading of a character with its meanings, words, synonyms, antonyms and usage. */
    public class CCSpell {
        public String mSpell;
        public String mPhrase;
        public String[] mMeans;
        public String mAntonym;
        public String mSynonym;
        public String[] mWords;
        public String mSentences;
        public String mUsage;
    }
}
