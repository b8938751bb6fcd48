/*
 * Declares how a viewer pages through a set of images as bitmaps: fetch one by name, index, first,
 * last, next or previous, read the position and count, and save reading state.
 */
package com.vellelor.iReader.stream;

import android.graphics.Bitmap;

public interface ImageStreamable {

    Bitmap getImageStream(String fileName);

    Bitmap getImageStream(int nIndex);

    Bitmap getFirstImageStream();

    Bitmap getLastImageStream();

    Bitmap getNextImageStream(String fileName);

    Bitmap getPreImageStream(String fileName);

    boolean hasNextImage();

    boolean hasPreImage();

    void save(Object data, float pagePos, float pageCount, float sizeRate);

    int getImageCount();

    int getImageIndex();

    String getImageHintInfo();
}
