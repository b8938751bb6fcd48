/*
 * Minimal playback contract: play a chapter by ids, pause, stop, and query state and current
 * chapter.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public interface IPlayerController {

    void play(int bookId, int chapterId, int playType);

    void pause();

    void stop();

    int getPlayState();

    ChapterBean getCurPlayTasker();
}
