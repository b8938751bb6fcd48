/*
 * Shows an HTML book inside the reader. The page is loaded into an HtmlWebView through
 * HtmlContentProvider URIs, while the FileStream held in shared data tracks chapters, bookmarks,
 * charset and reading position. onCreate checks the stream, builds the web view and its floating
 * seek, progress and search bars, then loads the intent's URL. onResume and onPause apply
 * settings, save zoom and position, and pause or resume auto-scroll. A Handler made in the
 * constructor brings numbered messages back onto the UI thread. Gestures, keys, the context menu
 * and the option menu all lead to the same on...Menu helpers. Saved scroll positions travel as
 * "LastX"/"LastY" extras on the activity's own intent until the page has laid out enough to apply
 * them.
 */
package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chapter.AbsChapter;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.HtmlSettings;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.listener.OnFloatControlListener;
import com.vellelor.iReader.stream.FileStream;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.thread.AutoScrollTimerTask;
import com.vellelor.iReader.ui.dialog.BookmarkD;
import com.vellelor.iReader.ui.dialog.OptionMenuD;
import com.vellelor.iReader.ui.dialog.SearchDialog;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.ui.extension.adapter.ArrayAdapterEx;
import com.vellelor.iReader.ui.extension.control.AbsFloatControl;
import com.vellelor.iReader.ui.extension.control.FloatProgressBar;
import com.vellelor.iReader.ui.extension.control.FloatSearchBar;
import com.vellelor.iReader.ui.extension.control.FloatSeekBar;
import com.vellelor.iReader.ui.extension.control.FloatVerticalSeekBar;
import com.vellelor.iReader.ui.extension.web.HtmlChromeClient;
import com.vellelor.iReader.ui.extension.web.HtmlWebClient;
import com.vellelor.iReader.ui.extension.web.HtmlWebView;
import com.vellelor.iReader.ui.preference.HtmlPreferenceA;
import com.vellelor.iReader.ui.provider.HtmlContentProvider;
import com.vellelor.iReader.utility.Utility;

import java.io.File;
import java.util.Timer;

/**
 * Implements SearchDialog.OnSearchListener so the search dialog created in onSearchMenu hands its
 * text back through onSearch.
 */
public class HtmlBrowserA extends AbsActivity implements
        SearchDialog.OnSearchListener {

    WebSettings mWebSettings;

    HtmlWebView mWebView;

    HtmlChromeClient mChromeClient;

    HtmlWebClient mWebClient;

    LinearLayout mLayout;

    /**
     * Current search term, reused by the search bar's back and forward buttons; reset to "" when
     * the bar's stop button is pressed.
     */
    String mSearchText;

    HtmlSettings mHtmlSettings;

    FloatProgressBar mFloatProgressBar;

    FloatVerticalSeekBar mFloatVSeekBar;

    FloatSeekBar mFloatSeekBar;

    FloatSearchBar mFloatSearchBar;

    ProgressDialog mProgressDlg;

    Bundle mBundleState;

    /**
     * Set only by gesture 24 just before performLongClick, and read-and-cleared by CheckLongClick,
     * so only that gesture lets the long click through to the context menu.
     */
    boolean mIsShowContextMenu;

    /**
     * When true, the next screen-on schedules message 500 and clears the flag, so brightness is
     * reapplied once per set.
     */
    boolean mIsSetBrightness;

    /**
     * Whether auto-scroll is meant to be running; onPause cancels the task but leaves this set, so
     * onResume can restart scrolling.
     */
    boolean mStartAutoScroll;

    FileStream mHtmlStream;

    /**
     * One Timer is kept across start and stop; only the task is cancelled in between, and the
     * timer itself is cancelled in onDestroy.
     */
    Timer mAutoScrollTimer;

    BookmarkD mBookmarkListDlg;

    SearchDialog mSearchDlg;

    Toast mToast;

    AutoScrollTimerTask mAutoScrollTimerTask;

    /**
     * Built in the constructor so it exists before any lifecycle callback or web client posts to
     * it; every numbered message is dispatched in newHandler.
     */
    Handler mHandler;

    protected class WebViewState {
        float mScrollXPercent;

        float mScrollYPercent;

        String mURL;
    }

    WebViewState mWebViewState;

    /**
     * The four menu entries below are captured when the option menu is first built, so later calls
     * to showOptionMenu can update them in place.
     */
    OptionMenuD.MenuInfo mAutoScrollMenu;

    OptionMenuD.MenuInfo mPreChapterMenu;

    OptionMenuD.MenuInfo mNextChapterMenu;

    OptionMenuD.MenuInfo mBookmarkMenu;

    /**
     * Runs before onCreate: sets the inherited mIsSupport... flags and creates the handler, so
     * both are ready before the base class's onCreate runs.
     */
    public HtmlBrowserA() {
        newHandler();
        mIsSupportTimeTick = true;
        mIsSupportFullScreen = true;
        mIsSupportScreenAlwaysOn = true;
        mIsSupportScreenBrightness = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String fileName = intent.getStringExtra("FileName");
        // Without a stream already open for the "FileName" extra there is nothing to display, so
        // the activity closes before building any views.
        if ((mData.mStream == null) || !(mData.mStream.isOpen(fileName))) {
            finish();
            return;
        }
        mData.loadData(this, false);
        mHtmlSettings = mData.mHtmlSettings;
        mHtmlStream = (FileStream) mData.mStream;

        // Later steps read the zoom scale, charset, type and bookmarks from mBookItem, so a stream
        // without one also ends the activity.
        if (null == mHtmlStream.mBookItem) {
            finish();
            return;
        }
        // Android requires window features to be requested before setContentView, so this line
        // must stay ahead of the layout call.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.htmlbrowser);

        // The web view is created in code and appended to main_layout rather than being inflated
        // from the layout.
        mWebView = new HtmlWebView(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mWebView.setLayoutParams(lp);

        mLayout = (LinearLayout) findViewById(R.id.main_layout);
        mLayout.setBackgroundColor(android.graphics.Color.GRAY);
        mLayout.addView(mWebView);

        mBundleState = savedInstanceState;
        // The seek and search bars are anchored to mWebView, so they are built only after it
        // exists; the progress bar is built inside initWebView.
        initSeekBar();
        initSearch();
        initWebView();

        // The "URL" extra is a path in the book that getURI turns into a content-provider URI; the
        // same conversion is used for bookmarks.
        String intent_url = HtmlContentProvider.getURI(intent
                .getStringExtra("URL"));

        mWebView.loadUrl(intent_url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reapplied on every resume so changes made in HtmlPreferenceA take effect
        // when the user returns from it.
        mWebSettings.setMinimumLogicalFontSize(mHtmlSettings.mFontSize);
        mWebSettings.setBuiltInZoomControls(mHtmlSettings.mZoomEnable);

        // Open-progress codes 0 and 30 are the same codes the handler routes to
        // onProcessTextParseSuccess; only then is a reload deferred by a charset change carried
        // out here.
        int state = mHtmlStream.getOpenProgress();
        if (((0 == state) || (30 == state)) && (mHtmlStream.mNeedReload)) {
            mHtmlStream.mNeedReload = false;
            mWebView.reload();
        }
        // Paired with unRegisterReceiver in onPause, so the screen-on receiver is registered only
        // while the activity is in the foreground.
        registerReceiver();
        if (mStartAutoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Floating controls are hidden so they do not stay on screen over a paused window.
        mFloatProgressBar.hide();
        mFloatSeekBar.hide();
        mFloatVSeekBar.hide();

        // Zoom is stored as a whole percentage, e.g. a scale of 1.5 is saved as 150; initWebView
        // passes it back through setInitialScale.
        mHtmlStream.mBookItem.setZoomScale((int) (100 * mWebView.getScale()));
        // Only the task is cancelled and dropped, and purge removes it from the timer's queue;
        // mStartAutoScroll keeps its value so onResume can schedule a new task.
        if ((mAutoScrollTimerTask != null) && (mAutoScrollTimer != null)) {
            mAutoScrollTimerTask.cancel();
            mAutoScrollTimerTask = null;
            mAutoScrollTimer.purge();
        }
        // Open dialogs are dismissed and dropped so they are not left attached to a paused window;
        // the bookmark dialog is rebuilt on next use.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }

        if (mBookmarkListDlg != null) {
            mBookmarkListDlg.dismiss();
            mBookmarkListDlg = null;
        }

        // Saves the current page and both scroll fractions through the stream so the reading
        // position survives leaving the activity.
        mHtmlStream.save(mWebView, mWebView
                .getScrollXPercent(), mWebView
                .getScrollYPercent());
        unRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer ends its background thread; it is done here and not in onPause
        // because the timer is reused across pauses.
        if (mAutoScrollTimer != null) {
            mAutoScrollTimer.cancel();
            mAutoScrollTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        // Result codes 1 and 2 are passed on to this activity's caller and close it too; code 4
        // carries a bookmark whose URL and position are opened here.
        switch (resultCode) {
        case 1:
            setResult(resultCode);
            finish();
            break;
        case 2:
            setResult(resultCode);
            finish();
            break;
        case 4:
            onBrowseBookmark(intent);
            break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Web view history and its rendered picture go into the bundle; the picture is also
        // written to a fixed cache file under the user data directory.
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
        File cacheFile = new File(UserData.gDataDir + "/cache/__icache");
        mWebView.savePicture(outState, cacheFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores in the reverse order of saving: the picture from the same cache file first,
        // then the web view's history state.
        super.onRestoreInstanceState(savedInstanceState);
        File cacheFile = new File(UserData.gDataDir + "/cache/__icache");
        mWebView.restorePicture(savedInstanceState, cacheFile);
        mWebView.restoreState(savedInstanceState);
    }

    private final void initWebView() {

        // Long clicks must be enabled and the view registered for a context menu, so that gesture
        // 24 can open the menu through performLongClick.
        mWebView.setLongClickable(true);
        registerForContextMenu(mWebView);
        mWebView.setVerticalScrollbarOverlay(true);
        mChromeClient = new HtmlChromeClient(this);
        mWebView.setWebChromeClient(mChromeClient);
        mWebClient = new HtmlWebClient(this);
        mWebView.setWebViewClient(mWebClient);

        mWebSettings = mWebView.getSettings();
        // JavaScript can run in pages but cannot open new windows on its own.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Caching is turned off and cleared below, so each load is fetched again from the content
        // provider; this lets a charset change take effect on reload.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setLoadsImagesAutomatically(true);

        // Uses the zoom percentage saved by onPause, e.g. 150 for a scale of 1.5.
        mWebView.setInitialScale(mHtmlStream.mBookItem.getZoomScale());

        mFloatProgressBar = new FloatProgressBar(this, mWebView);
        mWebView.clearCache(true);
        mWebView.setHapticFeedbackEnabled(false);

        // With no charset stored on the book item, the web view keeps its default text encoding.
        if (mHtmlStream.mBookItem.mCharset != null) {
            mWebSettings.setDefaultTextEncodingName(mHtmlStream.mBookItem.mCharset);
        }
        
        // Both listeners intercept input before the web view handles it: one decides when long
        // clicks reach the context menu, the other sends keys to the activity's key mapping.
        mWebView.setOnLongClickListener(new CheckLongClick());
        mWebView.setOnKeyListener(new CheckKeyEvent());
    }

    /**
     * Returning true consumes the long click and suppresses the context menu. It returns false
     * only once after gesture 24 set the flag, and clearing the flag means the next plain long
     * press is consumed again.
     */
    private class CheckLongClick implements View.OnLongClickListener {
        public boolean onLongClick(View v) {
            boolean status = !mIsShowContextMenu;
            mIsShowContextMenu = false;
            return status;
            
        }
    }

    /**
     * Sends the web view's key events to the activity's own onKeyDown and onKeyUp, so the key
     * settings apply while the web view has focus; actions other than down and up are consumed.
     */
    private class CheckKeyEvent implements View.OnKeyListener {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean status = true;
            int action = event.getAction();
            if (KeyEvent.ACTION_DOWN == action) {
                status = onKeyDown(keyCode, event);
            } else if (KeyEvent.ACTION_UP ==action ) {
                status = onKeyUp(keyCode, event);
            }
            return status;
        }
    }

    private final void initSeekBar() {
        mFloatSeekBar = new FloatSeekBar(this, mWebView);
        // getSeekMax is a last index, so the bar gets a count of seekMax + 1; for example, with
        // seekMax 9 the bar has 10 positions, starting at getCurrentSeek(0).
        mFloatSeekBar
                .setSeekStatus(mHtmlStream.getSeekMax() + 1, mHtmlStream
                        .getCurrentSeek(0));
        mFloatVSeekBar = new FloatVerticalSeekBar(this, mWebView);
    }

    private final void initSearch() {
        mFloatSearchBar = new FloatSearchBar(this, mWebView);
        mSearchText = "";
        // Back and forward both run findAll first, so matches are highlighted for the current
        // mSearchText before moving; false searches backward and true forward.
        mFloatSearchBar.setBackListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebView.findAll(mSearchText);
                mWebView.findNext(false);
            }
        });

        mFloatSearchBar.setForwardListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebView.findAll(mSearchText);
                mWebView.findNext(true);
            }
        });

        // Stopping clears both the stored term and the highlights, so a later back or forward
        // press searches for the empty string.
        mFloatSearchBar.setStopListener(new View.OnClickListener() {
            public void onClick(View v) {
                mSearchText = "";
                mWebView.clearMatches();
                mFloatSearchBar.hide();
            }
        });

    }

    /**
     * Listens only for ACTION_SCREEN_ON and passes it to notifyScreenOn, which reapplies
     * brightness and the keep-screen-on flag.
     */
    private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (android.content.Intent.ACTION_SCREEN_ON.equals(action)) {
                notifyScreenOn();
            }
        }
    };

    private final void registerReceiver() {
        IntentFilter filter = new IntentFilter(
                android.content.Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenOnReceiver, filter);
    }

    /**
     * Android's unregisterReceiver throws if the receiver is not registered, so this must stay
     * balanced with registerReceiver in onResume.
     */
    private final void unRegisterReceiver() {
        unregisterReceiver(mScreenOnReceiver);
    }

    private void notifyScreenOn() {
        if ((mData != null) && (mHandler != null) && (mIsSetBrightness)) {
            final int DELAY_SETBRIGHTNESS = 500;
            // message 500 restores the screen brightness
            mHandler.sendEmptyMessageDelayed(500,
                    DELAY_SETBRIGHTNESS);
            mIsSetBrightness = false;
        }
        // Reapplies or clears the keep-screen-on window flag from the general settings each time
        // the screen turns on.
        Window win = getWindow();
        if (mData.mGeneralSettings.mEnableScreenOn) {
            win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void notifyTimeTick() {
        // Each time tick restarts the inherited screen-off timer, but only while keep-screen-on is
        // enabled.
        if (mData.mGeneralSettings.mEnableScreenOn) {
            notifyScreenOffTimer();
        }
    }

    private final void showQuickSeek(boolean isVertical, int location) {
        // The current vertical position becomes a whole percentage, truncated, e.g. a scroll
        // fraction of 0.375 gives 37.
        int progress = (int) (mWebView.getScrollYPercent() * 100);
        if (isVertical) {
            // The bar is hidden before its listener and range are replaced, because the same bar
            // is shared with the brightness control and only one role is active at a time.
            mFloatVSeekBar.setVisible(false);
            mFloatVSeekBar.setListener(mQuickSeekListener);
            mFloatVSeekBar.setSeekRange(0, 100);
            mFloatVSeekBar.setSeekProgress(progress);
            mFloatVSeekBar.show(location);
            mFloatVSeekBar.showInfo(String.format("%d%%", progress));
        } else {
            mFloatSeekBar.setVisible(false);
            mFloatSeekBar.setListener(mQuickSeekListener);
            mFloatSeekBar.setSeekRange(0, 100);
            mFloatSeekBar.setSeekProgress(progress);
            mFloatSeekBar.show(location);
            mFloatSeekBar.showInfo(String.format("%d%%", progress));
        }
    }

    private OnFloatControlListener mQuickSeekListener = new OnFloatControlListener() {
        public void onProgressChanged(AbsFloatControl control, int progress,
                boolean fromUser) {
            // While dragging, the label shows the value plus the control's minimum and the hide
            // timer restarts, but the page is not moved until the finger lifts.
            control.showInfo(String.format("%d%%", progress + control.getMin()));
            control.postDelayHide();
        }

        public void onStartTrackingTouch(AbsFloatControl control) {
            control.postDelayHide();
        }

        public void onStopTrackingTouch(AbsFloatControl control) {
            // On release, progress is turned into a fraction of the maximum, e.g. 40 of 100 gives
            // 0.4; the horizontal position is always reset to 0.
            int progress = control.getProgress();
            int max = control.getMax();
            float yPercent = (float) progress / max;
            mWebView.scrollXY(0, yPercent);
            control.postDelayHide();
        }
    };

    private OnFloatControlListener mBrightnessSeekListener = new OnFloatControlListener() {
        public void onProgressChanged(AbsFloatControl control, int progress,
                boolean fromUser) {

            // Brightness changes live while dragging, but only values from 0 to 100 inclusive are
            // applied; the label is shown whatever the value.
            final int MIN_BRIGHTNESS = 0;
            final int MAX_BRIGHTNESS = 100;
            if (progress < (MAX_BRIGHTNESS + 1) && progress >= MIN_BRIGHTNESS) {
                adjustBrightness(progress);
            }
            String result = getString(R.string.brightness_toast);
            control.showInfo(String.format(result, progress));
            control.postDelayHide();
        }

        public void onStartTrackingTouch(AbsFloatControl control) {
            control.postDelayHide();
        }

        public void onStopTrackingTouch(AbsFloatControl control) {
            int progress = control.getProgress();

            // Only here, on release, is the value written to the general settings, so dragging
            // alone does not change the stored brightness.
            final int MIN_BRIGHTNESS = 0;
            final int MAX_BRIGHTNESS = 100;
            if (progress < (MAX_BRIGHTNESS + 1) && progress >= MIN_BRIGHTNESS) {
                adjustBrightness(progress);
                mData.mGeneralSettings.mScreenBrightness = progress;
            }
            control.postDelayHide();
        }
    };

    private void showBrightnessSeek(boolean isVertical, int location) {
        // brightness_toast is used as a format string taking the brightness value, e.g. 60 is put
        // into the text shown on the bar.
        String result = getString(R.string.brightness_toast);
        if (isVertical) {
            mFloatVSeekBar.setVisible(false);
            mFloatVSeekBar.setListener(mBrightnessSeekListener);
            mFloatVSeekBar.setSeekRange(0, 100);
            mFloatVSeekBar
                    .setSeekProgress(mData.mGeneralSettings.mScreenBrightness);
            mFloatVSeekBar.show(location);
            mFloatVSeekBar.showInfo(String.format(result,
                    mData.mGeneralSettings.mScreenBrightness));

        } else {
            mFloatSeekBar.setVisible(false);
            mFloatSeekBar.setListener(mBrightnessSeekListener);
            mFloatSeekBar.setSeekRange(0, 100);
            mFloatSeekBar
                    .setSeekProgress(mData.mGeneralSettings.mScreenBrightness);
            mFloatSeekBar.show(location);
            mFloatSeekBar.showInfo(String.format(result,
                    mData.mGeneralSettings.mScreenBrightness));
        }
    }

    /**
     * Maps a gesture's function code to an action and returns false for codes it does not handle,
     * so the caller can deal with them. isVertical and gravity only choose which seek bar opens
     * and where.
     */
    public boolean handleGestures(int function, boolean isLongClick, boolean isSlide,
            boolean isVertical, int gravity) {
        switch (function) {
        case 23:
            showOptionMenu();
            break;
        case 24:
            mIsShowContextMenu = true;
            mWebView.performLongClick();
            break;
        case 7:
            mWebView.zoomIn();
            break;
        case 8:
            mWebView.zoomOut();
            break;
        case 9:
            // Zoom controls are switched on just long enough to open the zoom picker, then set
            // back to the user's zoom setting.
            mWebSettings.setBuiltInZoomControls(true);
            mWebView.invokeZoomPicker();
            mWebSettings.setBuiltInZoomControls(mHtmlSettings.mZoomEnable);
            break;
        case 14:
            onSearchMenu();
            break;
        case 18:
            onAutoScrollMenu();
            break;
        case 11:
            showQuickSeek(isVertical, gravity);
            break;
        case 22:
            showBrightnessSeek(isVertical, gravity);
            break;
        case 20:
            // Gestures 20 and 21 raise or lower brightness by the configured step through the
            // inherited setBrightness.
            setBrightness(mData.mGeneralSettings.mScreenBrightnessStep);
            break;
        case 21:
            setBrightness(-mData.mGeneralSettings.mScreenBrightnessStep);
            break;
        case 2:
            mWebView.pageDown(false);
            break;
        case 1:
            mWebView.pageUp(false);
            break;
        case 3:
            onPreChapterMenu();
            break;
        case 4:
            onNextChapterMenu();
            break;
        case 12:
            onCharsetMenu();
            break;
        case 15:
            onSetSettingsMenu();
            break;
        case 17:
            onBookmarkMenu();
            break;
        case 13:
            onContentMenu();
            break;
        case 16:
            onAddBookmarkMenu();
            break;
        default:
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key is taken over only when its setting is on; otherwise, and for any key not
        // listed, the event goes to the superclass, which leaves default handling such as volume
        // in place.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        {
                // With the back-key setting off, back closes the viewer with result 6; with it on,
                // back only moves back in web history and is consumed even when there is no
                // history.
                if (mHtmlSettings.mBackKeyEnable == false) {
                    setResult(6);
                    finish();
                } else {
                    onGoBackMenu();
                }
                return true;
            }
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (mHtmlSettings.mTrackballKeyEnable) {
                onPageNext();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mHtmlSettings.mTrackballKeyEnable) {
                onPagePre();
                return true;
            }
            break;
        // Up and down act here only at the top or bottom edge; in the middle of the page they fall
        // through so the web view scrolls normally.
        case KeyEvent.KEYCODE_DPAD_UP:
            if (mHtmlSettings.mTrackballKeyEnable) {
                if (mWebView.isTopScroll() == true) {
                    onPagePre();
                    return true;
                }
            }
            break;
        // Camera, centre and volume keys scroll one screen at a time and only ask for the next or
        // previous page once the view is already at that edge.
        case KeyEvent.KEYCODE_CAMERA:
            if (mHtmlSettings.mCameraKeyEnable) {
                if (mWebView.isBottomScroll() != true) {
                    mWebView.pageDown(false);
                } else {
                    onPageNext();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (mHtmlSettings.mTrackballKeyEnable) {
                if (mWebView.isBottomScroll() == true) {
                    onPageNext();
                    return true;
                }
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (mHtmlSettings.mTrackballKeyEnable) {
                if (mWebView.isBottomScroll() != true) {
                    mWebView.pageDown(false);
                } else {
                    onPageNext();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (mHtmlSettings.mVolumeKeyEnable) {
                if (mWebView.isTopScroll() != true) {
                    mWebView.pageUp(false);
                } else {
                    onPagePre();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (mHtmlSettings.mVolumeKeyEnable) {
                if (mWebView.isBottomScroll() != true) {
                    mWebView.pageDown(false);
                } else {
                    onPageNext();
                }
                return true;
            }
            break;
        case KeyEvent.KEYCODE_SPACE:
            if (mHtmlSettings.mSpaceKeyEnable) {
                // pageDown returns false when it could not scroll, and only then is onPageNext
                // called.
                if (!mWebView.pageDown(false))
                    onPageNext();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_SEARCH:
            onSearchMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Swallows the up events that match down events taken over above, so the system does not
        // act on them; keys such as camera, centre and space are not listed and their up events
        // pass through.
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (mHtmlSettings.mTrackballKeyEnable) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (mHtmlSettings.mTrackballKeyEnable) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (mHtmlSettings.mVolumeKeyEnable) {
                return true;
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (mHtmlSettings.mVolumeKeyEnable) {
                return true;
            }
            break;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void onAutoScroll() {
        // mAutoScrollSize is a percentage of a step, e.g. 50 gives 0.5; a tick is skipped while a
        // page is loading or the web view cannot take focus.
        int speed = mHtmlSettings.mAutoScrollSize;
        if (mChromeClient.isLoading() != true && mWebView.isFocusable()) {
            mWebView.autoScrollY(speed / 100f);
        }
    }

    private void stopAutoScroll() {
        // A cancelled java.util.TimerTask cannot be scheduled again, so it is dropped here and
        // startAutoScroll builds a new one; the timer itself stays alive.
        if (mAutoScrollTimerTask != null) {
            mAutoScrollTimerTask.cancel();
            mAutoScrollTimerTask = null;
        }
        mStartAutoScroll = false;
    }

    private void startAutoScroll() {
        // Relies on the task being null whenever scrolling starts, because java.util.Timer refuses
        // to schedule the same task twice; stopAutoScroll and onPause clear it for that reason.
        if (mAutoScrollTimer == null) {
            mAutoScrollTimer = new Timer();
        }
        if (mAutoScrollTimerTask == null) {
            mAutoScrollTimerTask = new AutoScrollTimerTask(mHandler,
                    mAutoScrollTimer);
        }
        mStartAutoScroll = true;
        // The interval is in seconds and is used for both the first delay and the period, e.g. 3
        // becomes 3000 ms.
        int interval = mHtmlSettings.mAutoScrollInterval;
        mAutoScrollTimer.schedule(mAutoScrollTimerTask, interval * 1000,
                interval * 1000);
    }

    /**
     * Runs for handler message 21 and restores a saved scroll position after a page load; unlike
     * onPageFinished it always waits 100 ms before retrying and shows no page status.
     */
    protected void onPageScroll() {
        Intent intent = getIntent();
        float lastX = intent.getFloatExtra("LastX", 0);
        float lastY = intent.getFloatExtra("LastY", 0);
        // Values at or below 0.001 on both axes mean there is no saved position, so nothing is
        // done.
        if (lastX > 0.001 || lastY > 0.001) {
            int state = mWebView.getContentHeight();
            // A content height of 0 means the page has not laid out yet, so another attempt is
            // posted as message 20.
            if (state <= 0) {
                mHandler.sendEmptyMessageDelayed(20, 100);
                return;
            } else {
                mWebView.scrollXY(lastX, lastY);
                // If the height changed while scrolling, layout is still growing and the fraction
                // may point to the wrong place, so it is retried after 100 ms.
                if (state != mWebView.getContentHeight()) {
                    mHandler.sendEmptyMessageDelayed(20,
                            100);
                    return;
                } else {
                    // The extras are zeroed only once the position holds, so later loads of other
                    // pages do not jump to this position.
                    intent.putExtra("LastX", 0.0f);
                    intent.putExtra("LastY", 0.0f);
                }
            }
        }
    }

    /**
     * Copies the bookmark's scroll fractions onto this activity's own intent before loading, so
     * onPageFinished applies them once the page has rendered.
     */
    protected void onBrowseBookmark(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("URL");
            if (url != null && url.length() > 0) {
                Intent myIntent = getIntent();
                myIntent.putExtra("LastX", intent.getFloatExtra("LastX", 0));
                myIntent.putExtra("LastY", intent.getFloatExtra("LastY", 0));

                mWebView.loadUrl(HtmlContentProvider.getURI(url));
            }
        }
    }

    /**
     * Reached through handler messages 0 and 30. It closes the progress dialog and carries out a
     * reload that onCharsetMenu deferred while the stream was still busy.
     */
    protected void onProcessTextParseSuccess() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        if (mHtmlStream.mNeedReload) {
            mHtmlStream.mNeedReload = false;
            mWebView.reload();
        }
    }

    /**
     * Also reached through handler message 20 for its own retries. When the height is still 0 it
     * retries at once, and when the height changed it waits 100 ms. The page status is shown only
     * after any saved position has been applied.
     */
    public void onPageFinished() {
        Intent intent = getIntent();
        float lastX = intent.getFloatExtra("LastX", 0);
        float lastY = intent.getFloatExtra("LastY", 0);
        if (lastX > 0.001 || lastY > 0.001) {
            int state = mWebView.getContentHeight();
            if (state <= 0) {
                mHandler.sendEmptyMessage(20);
                return;
            } else {
                mWebView.scrollXY(lastX, lastY);
                if (state != mWebView.getContentHeight()) {
                    mHandler.sendEmptyMessageDelayed(20,
                            100);
                    return;
                } else {
                    intent.putExtra("LastX", 0.0f);
                    intent.putExtra("LastY", 0.0f);
                }
            }
        }        
        showPageStatus();
    }

    private void newHandler() {
        // The no-argument Handler is bound to the thread that builds the activity, so every
        // message below runs on the UI thread, e.g. message 22 runs onAutoScroll and 31 shows the
        // reading progress dialog.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                case 500:
                    setBrightness(0);
                    break;
                case 20:
                    onPageFinished();
                    break;
                case 22:
                    onAutoScroll();
                    break;
                case 21:
                    onPageScroll();
                    break;
                    
                case 0:
                case 30:
                    onProcessTextParseSuccess();
                    break;
                    
                case 31:
                    showProgressDlg(R.string.read_book_status);
                    break;
                }
            }
        };
    }

    /**
     * Shows the floating search bar, stores the term for its back and forward buttons, highlights
     * every match and jumps to the next one.
     */
    public void onSearch(String text) {
        mFloatSearchBar.show();
        mSearchText = text;
        mWebView.findAll(mSearchText);
        mWebView.findNext(true);
    }

    public final FloatProgressBar getProgressBar() {
        return mFloatProgressBar;
    }


    protected void showPageStatus() {
        // The hint text is always fetched, but it is shown only when the book item allows the hint
        // window; showHintInfo also checks the global hint setting.
        String pageStatus = mHtmlStream.getPageHintInfo(this, 0);
        if (mHtmlStream.mBookItem.mEnableSetting.enableHintWin()) {
            showHintInfo(pageStatus);
        }
        int seekMax = mHtmlStream.getSeekMax();
        int seekValue = mHtmlStream.getCurrentSeek(0);
        int type = mHtmlStream.mBookItem.getType();
        mFloatSeekBar.setSeekValue(seekMax, seekValue);
        // Book types 1 and 3 get a fixed "0%" hint; other types show a 1-based position, e.g.
        // seekValue 4 with seekMax 9 gives "5/10".
        if (1 == type || 3 == type) {
            mFloatSeekBar.setSeekHintInfo("0%");
        } else {
            mFloatSeekBar
                    .setSeekHintInfo((seekValue + 1) + "/" + (seekMax + 1));
        }
    }

    protected void showHintInfo(String info) {
        if (info != null && mHtmlSettings.mHintWinEnable) {
            // One Toast is reused, so quick successive hints replace the text instead of queuing
            // several toasts.
            if (mToast == null) {
                mToast = Toast.makeText(this, info,
                        Toast.LENGTH_SHORT);
            } else {
                mToast.setText(info);
                mToast.setDuration(Toast.LENGTH_SHORT);
            }
            int location = Utility.getHintWinGravity(mHtmlSettings.mHintWinPos);
            // With no configured position, the hint goes to the bottom centre, lifted 50 pixels;
            // otherwise the configured gravity is used with no offset.
            if (Gravity.NO_GRAVITY == location) {
                mToast.setGravity(
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        50);
            } else {
                mToast.setGravity(location, 0, 0);
            }
            mToast.show();
        }
    }

    public final String getOpenPageStatus() {
        return getString(R.string.open_page_status) + " "
                + getString(R.string.please_wait_status);
    }

    protected final void showProgressDlg(int resid) {
        String info = getResources().getString(resid);
        if (mProgressDlg == null) {
            // The dialog is determinate and can be cancelled by the user; if one is already open,
            // only its message is replaced.
            mProgressDlg = ProgressDialog.show(this, null, info, false, true);
        } else {
            mProgressDlg.setMessage(info);
        }
    }

    /**
     * Takes a percentage and scales it to the window progress range of 0 to 10000, e.g. 45 becomes
     * 4500; the bar appears at 0 and hides at 100 or more.
     */
    public final void setLoadingProgress(int progress) {
        if (progress == 0) {
            setProgressBarVisibility(true);
        }
        setProgress(progress * 100);
        if (progress >= 100) {
            setProgressBarVisibility(false);
        }
    }

    protected void onFullScreen() {

        // Toggles full screen and saves the new value through the settings object, then applies or
        // clears the window flag to match.
        mData.mGeneralSettings.setFullScreenEnable(mData,
                !mData.mGeneralSettings.mEnableFullScreen);
        Window win = getWindow();
        if (mData.mGeneralSettings.mEnableFullScreen) {
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is rebuilt each time it opens, so the checked items and the edge-dependent
        // entries reflect the current settings and scroll position; item ids match
        // onContextItemSelected.
        MenuItem it = menu.add(0, 66, 0,
                R.string.full_screen_menu);
        it.setCheckable(true);
        it.setChecked(mData.mGeneralSettings.mEnableFullScreen);

        it = menu.add(0, 1, 0, R.string.enable_zoom_menu);
        it.setCheckable(true);
        it.setChecked(mWebSettings.getBuiltInZoomControls());

        menu.add(0, 3, 0, R.string.zoom_in_menu);
        menu.add(0, 4, 0, R.string.zoom_out_menu);
        menu.add(0, 14, 0, R.string.flip_screen_menu);

        // Go back depends only on the stream, while go forward needs both the stream and the web
        // view's history to allow it.
        if (mHtmlStream.canBack()) {
            menu.add(0, 38, 0, R.string.go_back_menu);
        }
        if (mHtmlStream.canForward() && mWebView.canGoForward()) {
            menu.add(0, 39, 0, R.string.go_forward_menu);
        }

        // Screen up and go top are offered only when not already at the top, and screen down and
        // go bottom only when not at the bottom.
        if (mWebView.isTopScroll() == false) {
            menu.add(0, 40, 0, R.string.screen_up_menu);
        }
        if (mWebView.isBottomScroll() == false) {
            menu.add(0, 41, 0, R.string.screen_down_menu);
        }
        
        if (mWebView.isTopScroll() == false) {
            menu.add(0, 42, 0, R.string.go_top_menu);
        }
        if (mWebView.isBottomScroll() == false) {
            menu.add(0, 43, 0, R.string.go_bottom_menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 45:
            onPagePre();
            break;
        case 46:
            onPageNext();
            break;
        case 66:
            onFullScreen();
            break;
        case 1: {
            // Toggling zoom controls here is also saved to the HTML settings, so onResume and
            // gesture 9 restore the new value.
            boolean status = !(mWebSettings.getBuiltInZoomControls());
            mWebSettings.setBuiltInZoomControls(status);
            item.setChecked(status);
            mHtmlSettings.setZoomEnable(mData, status);
            break;
        }
        case 3:
            mWebView.zoomIn();
            mWebView.invalidate();
            break;
        case 4:
            mWebView.zoomOut();
            mWebView.invalidate();
            break;
        case 38:
            // When the web view has no history to go back to, choosing go back closes the viewer
            // instead.
            if (onGoBackMenu() != true) {
                finish();
            }
            break;
        case 39:
            onGoForwardMenu();
            break;
        case 40:
            mWebView.pageUp(false);
            break;
        case 41:
            mWebView.pageDown(false);
            break;
        case 42:
            // Passing true scrolls all the way to the top or bottom, while false moves one screen.
            mWebView.pageUp(true);
            break;
        case 43:
            mWebView.pageDown(true);
            break;
        case 14:
            onScreenOrientationMenu();
            break;
        default:
            return false;
        }
        return true;
    }

    private void onScreenOrientationMenu() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);

        // The adapter is given the current orientation index so the list can mark the active
        // choice.
        ArrayAdapterEx<CharSequence> adapter = ArrayAdapterEx
                .createFromResource(this, R.array.screen_ori_menu,
                        R.layout.contextmenudlg,
                        mData.mGeneralSettings.mScreenOrientation);

        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The chosen index is saved first and then applied to this activity, so the second
                // call acts on the updated value.
                mData.mGeneralSettings.setScreenOrientation(mData, whichButton);
                mData.mGeneralSettings.setScreenOrientation(HtmlBrowserA.this);
            }
        });
        b.setCancelable(true);
        b.setIcon(R.drawable.ic_dlg);
        b.show().setCanceledOnTouchOutside(true);
    }

    private void onContentMenu() {
        
        // Ignores a null chapter; the chapter dialog is closed before the chosen chapter is opened
        // in the web view.
        OnChapterClickListener chapterListener = new OnChapterClickListener() {
            
            public void onClick(AbsChapter chapter, int index) {
                if (chapter != null) {
                    mHtmlStream.closeChapterDialog();
                    mHtmlStream.openChapter(chapter, mWebView);
                }
            }
        };
        mHtmlStream.showChapterDialog(this, mWebView, chapterListener);
    }

    private void onSearchMenu() {
        // The search dialog is created once and reused, with this activity as its listener.
        if (mSearchDlg == null) {
            mSearchDlg = new SearchDialog(this);
            mSearchDlg.setSearchListener(this);
        }
        mSearchDlg.show(false);
    }

    /**
     * Returns whether the web view actually went back, so callers can close the viewer when there
     * is no history.
     */
    private boolean onGoBackMenu() {
        boolean status = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            status = true;
        }
        return status;
    }

    private boolean onGoForwardMenu() {
        boolean status = false;
        if (mWebView.canGoForward()) {
            mWebView.goForward();
            status = true;
        }
        return status;
    }

    private void onBookmarkMenu() {
        // The dialog is created lazily, and its click listener is set again on every open so it
        // refers to the current dialog field.
        if (mBookmarkListDlg == null) {
            mBookmarkListDlg = new BookmarkD(this);
        }
        mBookmarkListDlg
                .setItemClickListener(new BookmarkD.OnBookmarkClickListener() {
                    public void onClick(BookmarkItem bookmark, int index) {
                        if ((bookmark != null) && (bookmark.mPath != null)) {
                            if (mBookmarkListDlg != null) {
                                mBookmarkListDlg.hide();
                            }
                            // A chosen bookmark's stored path goes through the stream and the
                            // content provider, and its scroll fractions are put on the intent for
                            // onPageFinished to apply.
                            String url = HtmlContentProvider
                                    .getURI(mHtmlStream
                                            .getPath(bookmark.mPath));
                            Intent intent = getIntent();
                            intent.putExtra("LastX", bookmark.mLastX);
                            intent.putExtra("LastY", bookmark.mLastY);
                            mWebView.loadUrl(url);
                        }
                    }
                });

        // Bookmarks are loaded after the dialog is shown, so the list is refreshed on every open.
        mBookmarkListDlg.show();
        mBookmarkListDlg.loadBookmarks();
    }

    private void onAddBookmarkMenu() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View myView = factory.inflate(R.layout.bookmarkdlg, null);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(myView);
        final EditText edit = (EditText) myView.findViewById(R.id.edit);
        // The proposed name is built by the stream from the page title and the current vertical
        // scroll fraction, and the user can edit it.
        edit.setText(mHtmlStream.getBookmarkName(mWebView.getTitle(), 
                                                 mWebView.getScrollYPercent()),
                     TextView.BufferType.EDITABLE);

        b.setTitle(R.string.bookmark_add_title);
        b.setNegativeButton(R.string.cancel_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        final AlertDialog dlg = b.create();
        dlg.setIcon(R.drawable.ic_dlg);
        // An empty Message only makes the dialog create a positive button; its real click handling
        // is attached after show(), once the button exists.
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_button), new Message());
        
        dlg.show();
        // replaces the default handler so the dialog stays open on errors
        dlg.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String tmpname = ((SpannableStringBuilder) edit.getText()).toString();
                        // Surrounding whitespace is removed, so a name made only of spaces counts
                        // as empty and raises the error alert instead of saving.
                        tmpname = tmpname.trim();
                        if (tmpname != null && tmpname.length() > 0) {
                            // When the stream refuses the bookmark, a toast reports it and the
                            // dialog stays open so the name can be changed; only success dismisses
                            // it.
                            if (!mHtmlStream.addBookmark(tmpname, 
                                                mWebView.getScrollXPercent(),
                                                mWebView.getScrollYPercent())) {
                                Toast t = Toast.makeText(HtmlBrowserA.this,
                                        getString(R.string.add_bookmark_error),
                                        Toast.LENGTH_SHORT);
                                t.show();
                            } else {
                                dlg.dismiss();
                            }
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    HtmlBrowserA.this).create();
                            alertDialog
                                    .setTitle(getString(R.string.bookmark_add_title));
                            alertDialog.setIcon(R.drawable.ic_dlg);
                            alertDialog
                                    .setMessage(getString(R.string.null_bookmark_error));
                            alertDialog.setButton(getString(R.string.ok_button),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            return;
                                        }
                                    });
                            alertDialog.show();
                        }

            }
        });
    }

    private void onSetSettingsMenu() {
        // Opens the HTML preferences with "SetAsDefault"; result codes from it are handled in
        // onActivityResult, and onResume applies the changed font and zoom settings.
        Intent intent = new Intent(this, HtmlPreferenceA.class);
        intent.putExtra("SetAsDefault", true);
        startActivityForResult(intent, 0);
    }

    private void onQuitMenu() {
        // Result 2 is the code onActivityResult also passes on, so a quit closes every viewer
        // activity above the caller in turn.
        setResult(2);
        finish();
    }

    private void onCharsetMenu() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        // The list is preselected at the position of the book's current charset within
        // charset_value.
        ArrayAdapterEx<CharSequence> adapter = ArrayAdapterEx
                .createFromResource(
                        this,
                        R.array.charset_array,
                        R.layout.charsetdlg,
                        Utility.getResArrayIndex(this, R.array.charset_value,
                                mHtmlStream.mBookItem.mCharset));

        b.setTitle(R.string.charset_dialog_title);
        b.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int resid = R.array.charset_value;

                // Stream type 4 reads its value from umd_charset_value at the same position as the
                // selected entry.
                if (4 == mHtmlStream.getType()) {
                    resid = R.array.umd_charset_value;
                }
                String name = mHtmlStream.setCharset(mHandler,Utility.getResArrayValue(HtmlBrowserA.this,resid, whichButton));
                // Nothing happens when the returned name matches the current encoding. Otherwise
                // the page reloads now if the stream has finished opening (codes 0 or 30); if not,
                // mNeedReload defers it to onResume or onProcessTextParseSuccess.
                if (!mWebSettings.getDefaultTextEncodingName().equals(name)) {
                    mWebSettings.setDefaultTextEncodingName(name);
                    int state = mHtmlStream.getOpenProgress();
                    if ((0 == state) || (30 == state)) {
                        mWebView.reload();
                    } else {
                        mHtmlStream.mNeedReload = true;
                    }
                }
            }
        });
        b.setCancelable(true);
        b.setIcon(R.drawable.ic_dlg);
        b.show().setCanceledOnTouchOutside(true);
    }

    public boolean onPagePre() {
        return false;
    }

    public boolean onPageNext() {
        return false;
    }

    private void onViewAsTextMenu() {
        // Records the new view mode on the book item before closing this viewer.
        mHtmlStream.mBookItem.setViewAs(1);
        finish();
    }

    private final void onAutoScrollMenu() {
        if (mStartAutoScroll) {
            stopAutoScroll();
        } else {
            startAutoScroll();
        }
    }

    private final void onPreChapterMenu() {
        mHtmlStream.openPreChapter(mWebView);
    }

    private final void onNextChapterMenu() {
        mHtmlStream.openNextChapter(mWebView);
    }

    @Override
    protected boolean showOptionMenu() {
        // The chapter navigation state is read on every call and decoded by Stream.hasPreChapter
        // and hasNextChapter to enable or disable the chapter entries.
        int state = mHtmlStream.getChapterNavigation(mWebView);
        // The first call builds the whole menu; the text-view entry is added only then, so
        // canViewAsText is checked once for the menu's lifetime.
        if (mOptionMenuD == null) {
            mOptionMenuD = new OptionMenuD(this, this);
            mOptionMenuD.addMenu(16, mData.mContentId,
                    getString(R.string.content_menu));
            mOptionMenuD.addMenu(44, mData.mTextEncodingId,
                    getString(R.string.charset_menu));
            mOptionMenuD.addMenu(48, mData.mSearchId,
                    getString(R.string.search_menu));
            mOptionMenuD.addMenu(17, mData.mScreenId,
                    getString(R.string.screen_menu));
            mPreChapterMenu = mOptionMenuD.addMenu(72,
                    mData.mPreId, getString(R.string.pre_chapter_menu),
                    Stream.hasPreChapter(state));
            mNextChapterMenu = mOptionMenuD.addMenu(73,
                    mData.mNextId, getString(R.string.next_chapter_menu),
                    Stream.hasNextChapter(state));
            mAutoScrollMenu = mOptionMenuD.addMenu(69,
                    mData.mPlayId, getString(R.string.start_autoscroll_menu));
            mOptionMenuD.addMenu(47, mData.mAddBookmarkId,
                    getString(R.string.add_bookmark_menu));
            mBookmarkMenu = mOptionMenuD.addMenu(27,
                    mData.mBookmarkId, getString(R.string.bookmark_menu),
                    mHtmlStream.mBookItem.hasBookmark());
            mOptionMenuD.addMenu(9,
                    mData.mSettingsId, getString(R.string.setting_menu));

            if (mHtmlStream.canViewAsText()) {
                mOptionMenuD.addMenu(49, mData.mTxtViewId,
                        getString(R.string.textview_menu));
            }

            mOptionMenuD.addMenu(10, mData.mCloseWinId,
                    getString(R.string.close_menu));
            mOptionMenuD.addMenu(50, mData.mQuitId,
                    getString(R.string.quit_menu));
        } else {
            // Later calls only refresh the bookmark entry, switch the auto-scroll entry between
            // start and stop labels and icons, and re-enable the chapter entries, then apply the
            // changes.
            mBookmarkMenu.set(27, mData.mBookmarkId,
                    mHtmlStream.mBookItem.hasBookmark());
            int id = mData.mPlayId;
            int name = R.string.start_autoscroll_menu;
            if (mStartAutoScroll) {
                name = R.string.stop_autoscroll_menu;
                id = mData.mStopId;
            }
            mAutoScrollMenu.set(69, id, getString(name),
                    true);
            mPreChapterMenu.enable(Stream.hasPreChapter(state));
            mNextChapterMenu.enable(Stream.hasNextChapter(state));
            mOptionMenuD.applyChanges();
        }
        mOptionMenuD.show();
        return true;
    }

    @Override
    public boolean onOptionMenuSelected(int index) {
        boolean status = true;
        switch (index) {
        case 9:
            onSetSettingsMenu();
            break;
        case 16:
            onContentMenu();
            break;
        case 44:
            onCharsetMenu();
            break;
        case 48:
            onSearchMenu();
            break;
        case 69:
            onAutoScrollMenu();
            break;
        case 47:
            onAddBookmarkMenu();
            break;
        case 27:
            onBookmarkMenu();
            break;
        case 72:
            onPreChapterMenu();
            break;
        case 73:
            onNextChapterMenu();
            break;
        case 45:
            onPagePre();
            break;
        case 46:
            onPageNext();
            break;
        case 50:
            onQuitMenu();
            break;
        case 49:
            onViewAsTextMenu();
            break;
        case 10:
            setResult(6);
            finish();
            break;
        case 11:
            setResult(1);
            finish();
            break;
        case 17:
            onScreenOrientationMenu();
            break;
        default:
            status = false;
            break;
        }
        return status;
    }
}
