package com.torbedor.iReader.ui.view;

public class AbsDownloadWebView extends com.torbedor.iReader.online.ui.CustomWebView {
}
