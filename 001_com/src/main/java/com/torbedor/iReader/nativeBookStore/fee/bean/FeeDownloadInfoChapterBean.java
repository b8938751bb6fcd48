package com.torbedor.iReader.nativeBookStore.fee.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One chapter of a download_info block. The downloads use the block's url and chapter range, so
 * no field of a chapter entry is read.
 */
@Keep
public class FeeDownloadInfoChapterBean implements Serializable {
}
