package app.bookshelf.dialog;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;

/** Events of a window's web view: 2 title received, 3 page finished, 4 load error. */
public interface WebEventListener {
    void onWebEvent(WindowWebView view, int type, Object data);
}
