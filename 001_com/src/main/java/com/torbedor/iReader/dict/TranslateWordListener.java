package com.torbedor.iReader.dict;

/** The answer to a word lookup: the entry found, or that there is none. */
public interface TranslateWordListener {
    void TranslateOk(DictParaphrasisInfo info);

    void TranslateError();
}
