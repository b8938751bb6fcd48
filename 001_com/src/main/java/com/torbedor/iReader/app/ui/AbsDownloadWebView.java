package com.torbedor.iReader.app.ui;

public class AbsDownloadWebView extends com.torbedor.iReader.online.ui.CustomWebView {
}
