package com.torbedor.iReader.JNI.engine;

import java.util.ArrayList;
import java.util.List;

/** An image gallery of a book page: image paths with their main and sub titles. */
public class JNIGalleryImageInfo {
    public List<String> images = new ArrayList<>();
    public List<String> mainTitles = new ArrayList<>();
    public List<String> subTitles = new ArrayList<>();

    public List<String> getGalleryImages() {
        return images;
    }

    public List<String> getGalleryMainTitles() {
        return mainTitles;
    }

    public List<String> getGallerySubTitles() {
        return subTitles;
    }
}
