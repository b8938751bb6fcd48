/*
 * A static facade that forwards each call to one shared DictionaryApi provider. initDict has to
 * run before pronounceWord or translateWord, because the provider's engine is built there.
 */
package com.torbedor.iReader.dict;

import dictionary2.DictionaryApi;

public class DictWrapper {
    /**
     * Shared by all static methods, so replacing it redirects every call.
     */
    public static DictionaryApi provider = new DictSearcher();

    /**
     * 申请发音
     */
    public static void pronounceWord(String word) {
        provider.saveWord(word);
    }

    /**
     * 申请查词
     */
    public static void translateWord(String word, TranslateWordListener listener) {
        provider.translateWord(word, listener);
    }

    /**
     * 金山词霸查词URL
     */
    public static String generateIcibaSearchUrl(String word) {
        return provider.getDefinition(word);
    }

    /**
     * 百科查词URL
     */
    public static String generateBaikeSearchUrl(String word) {
        return provider.generateBaikeSearchUrl(word);
    }

    /**
     * 用户接口初始化，dictPath为dict的父目录
     */
    public static void initDict(String dictPath, boolean reverseSort) {
        provider.searchWord(dictPath, reverseSort);
    }
}
