/*
 * Holds one web window and its web view, tracks whether the window is showing and loaded, and
 * decides what a back press does. handleBack first walks back through the web view's history and
 * only then asks WebWindowManager to move a visible window to the closed state; canGoBackOrShown
 * answers the same question without acting. release detaches the window from its parent, clears
 * all state and unhooks every listener.
 */
package fa;

import android.view.ViewGroup;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookCityWindow.CommonWindow;
import com.torbedor.iReader.bookCityWindow.WindowWebView;

import webwindow.WebWindowCallback;
import webwindow.WebWindowManager;
import webwindow.WebWindowStateListener;

public class WebWindowController {

  public class Keys {
    public static final String KEY_LOCATION = "location";
    public static final String KEY_BEFORE_CLOSE = "before_close";
    public static final String KEY_DATA = "data";
    public static final String KEY_CALLBACK = "callback";
  }

  public static final int DEFAULT_COUNT = 30;
  /**
   * The key includes the version code, so the run counter starts again for each installed version.
   */
  public static final String KEY_RUN_TIMES = "RunTimes" + Device.VERSION_CODE;

  public static final String KEY_OLD_USER_FLAG = "oduf";
  public static final String KEY_OLD_USER_FIRST_SHOW = "oldUsrAndFirstShow";

  /**
   * State codes passed to WebWindowManager.changeState; of these, only the closed code is used
   * here.
   */
  public static final int STATE_CLOSED = 3;
  public static final int STATE_SHOWN = 1;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_HIDDEN = 0;

  public CommonWindow window;
  public WindowWebView webView;
  public boolean showing;
  public boolean hasLoaded;

  public WebWindowCallback listener;

  private void release() {
    if (window != null) {
      ViewGroup parent = (ViewGroup) window.getParent();
      if (parent != null) {
        parent.removeView(window);
      }
    }
    window = null;
    showing = false;
    hasLoaded = false;
    if (webView != null) {
      webView.setmIWbViewProgListener(null);
    }
    webView = null;
    if (listener != null) {
      // The listener is told about the release before it is removed, so it still receives this
      // last callback.
      listener.onRelease();
      setListener(null);
    }
    WebWindowManager.getInstance().setStateListener((WebWindowStateListener) null);
  }


  public boolean canGoBackOrShown() {
    boolean tag;
    if (webView != null && webView.canGoBack()) {
      tag = true;
    } else {
      tag = window != null && window.isShown();
    }
    return tag;
  }

  public boolean handleBack() {
    boolean tag = false;
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      tag = true;
    } else if (window != null && window.isShown()) {
      WebWindowManager.getInstance().changeState(STATE_CLOSED, window);
      tag = true;
    }
    return tag;
  }

  public void setListener(WebWindowCallback listener) {
    this.listener = listener;
  }
}
