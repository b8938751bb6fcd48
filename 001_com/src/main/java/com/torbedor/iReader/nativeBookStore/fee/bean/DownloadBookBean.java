/*
 * Holds the download details that come with a fee result: the file URL and size, the DRM flags,
 * and either a batch URL with a chapter range or a per-chapter list.
 */
package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class DownloadBookBean implements Serializable {
    public String url;
    public int file_size;
    public int drm_version;
    public boolean is_need_drm;
    public boolean is_chapter_divided;
    public String batch_url;
    public int start_chapter_id;
    public int end_chapter_id;
    public List<FeeDownloadInfoChapterBean> chapters;
}
