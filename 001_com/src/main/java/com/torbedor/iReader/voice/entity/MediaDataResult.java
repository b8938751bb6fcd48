package com.torbedor.iReader.voice.entity;

import java.util.List;

/** A migrated audio book with its chapters, as DownloadDataMigrator holds it. */
public class MediaDataResult {
    public MediaBookItem book;
    public List<MediaChapterItem> chapters;
}
