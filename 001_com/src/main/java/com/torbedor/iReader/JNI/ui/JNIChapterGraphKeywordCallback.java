package com.torbedor.iReader.JNI.ui;

import java.util.List;

/** Gives the engine the knowledge keywords to mark in a chapter. */
public interface JNIChapterGraphKeywordCallback {
    List<String> loadChapterGraphKeyword(int chapterIndex);
}
