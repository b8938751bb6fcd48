package com.torbedor.iReader.online.ui;

public class CustomWebView extends android.webkit.WebView {
}
