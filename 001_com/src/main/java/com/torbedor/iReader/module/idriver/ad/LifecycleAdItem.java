package com.torbedor.iReader.module.idriver.ad;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/** An ad item the reader inserts into the layout itself (between pages, at a chapter end). */
public class LifecycleAdItem extends JNIAdItem {
}
