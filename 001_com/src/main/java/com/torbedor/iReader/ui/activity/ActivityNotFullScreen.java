/*
 * Hosts one fragment in a transparent window anchored to the bottom of the screen, below a title
 * bar that has a close button. beforeOnCreate picks the fragment from the launching intent: a book
 * list detail when a "bookListId" extra is present, otherwise a routed page for the "url" extra,
 * with a web fragment as the fallback. Web fragments then get non-fullscreen argument defaults.
 * onCreate attaches the fragment, sets the title bar's top margin from the screen size, and copies
 * web page titles into the title bar. finish hands the book list's counts back as the result, and
 * onNewIntent pushes further fragments built the same way.
 */
package com.torbedor.iReader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.OnWebViewEventListener;
import com.torbedor.iReader.online.ui.booklist.detail.BookListDetailFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.util2.StringUtil;

import app.navigation.PageRouter;

public class ActivityNotFullScreen extends ActivityBase {

    /**
     * The fragment built in beforeOnCreate and started in onCreate. onNewIntent swaps it only for
     * a moment, so it keeps pointing at this first fragment.
     */
    BaseFragment currentFragment;

    TextView titleNameView;

    View titleBar;
    ViewGroup fragmentContainer;

    /**
     * Set by createFragment from the intent, so it is ready before onCreate writes it into
     * titleNameView. Later web page titles change the view text but not this field.
     */
    String title;

    @Override
    public void beforeOnCreate() {
        // This must come before onCreate, because createFragment also fills in title, which
        // onCreate then shows.
        currentFragment = createFragment(getIntent());
        applyFragmentArguments();
        if (currentFragment == null) {
            // createFragment returns null for a null intent, and such an activity closes at once.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_fullscreen);
        findViewById(R.ViewId.root_view).setBackgroundColor(getResources().getColor(R.color.transparent));
        titleBar = findViewById(R.ViewId.rl_title);
        titleNameView = (TextView) findViewById(R.ViewId.rl_title_name);
        titleNameView.setText(title);
        fragmentContainer = (ViewGroup) findViewById(R.ViewId.view_container);
        try {
            // Failures while attaching the fragment are passed to CrashHandler.throwCustomCrash
            // instead of being ignored.
            getCoverFragmentManager().startFragment(currentFragment, fragmentContainer);
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
        }
        findViewById(R.ViewId.rl_title_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passing false is enough here because the layout params are changed in place before the
        // first layout pass. After a multi-window change the method is called again with true.
        updateTopMargin(false);
        bindWebViewTitle();

        // The window fills the screen and is anchored to the bottom. Because
        // setFinishOnTouchOutside is false, touches outside the content do not close it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        setFinishOnTouchOutside(false);
    }

    /**
     * In multi-window mode the margin is a fixed 100 dip. Otherwise it is a quarter of the longer
     * screen side. At 1080x1920 the smaller side equals the width, so the margin is 1920/4 = 480.
     * At 1920x1080 the smaller side is not the width, so it is 1920/4 = 480. A square 1080x1080
     * screen gives 270.
     */
    private void updateTopMargin(boolean requestLayout) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
        if (APP.isInMultiWindowMode) {
            lp.topMargin = Util.dipToPixel2(this, 100);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            lp.topMargin = (widthPixels < heightPixels ? widthPixels : heightPixels) == widthPixels ? heightPixels / 4
                    : widthPixels / 4;

        }
        // setLayoutParams is needed only once the view has been laid out, so that the changed
        // margin is applied.
        if (requestLayout) {
            titleBar.setLayoutParams(lp);
        }
    }

    /**
     * All intent extras are copied into the fragment bundle. A "bookListId" extra wins over any
     * url. With no extras, an empty bundle is used.
     */
    private BaseFragment createFragment(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        this.title = intent.getStringExtra("BUNDLE_KEY_NOT_FULLSCREEN_TITLE");
        String bookListId = intent.getStringExtra("bookListId");

        if (StringUtil.isEmpty(bookListId)) {
            String url = intent.getStringExtra("url");
            // Web-style pages always get "hideRightIcon" set to true, while "url" and "rightStr"
            // are copied over from the intent.
            bundle.putString("url", url);
            bundle.putString("rightStr", intent.getStringExtra("rightStr"));
            bundle.putBoolean("hideRightIcon", true);
            // PageRouter gets the first chance to map the url to a page. A plain WebFragment is
            // used only when the router returns null.
            BaseFragment fragment = PageRouter.createFragment(url, bundle);
            if (fragment == null) {
                fragment = WebFragment.newInstance(bundle);
            }
            return fragment;
        }
        return BookListDetailFragment.newInstance(bookListId);
    }

    /**
     * Applies only to WebFragment instances. isShowTitle and isEnablePull default to false only
     * when the caller did not supply them. needHandleImmersive is always forced to false, since
     * this window is not full screen. Nothing changes when the arguments are null.
     */
    private void applyFragmentArguments() {
        if (currentFragment == null) {
            return;
        }
        if (currentFragment instanceof WebFragment) {
            WebFragment webFragment = (WebFragment) currentFragment;
            webFragment.fullScreen = false;
            Bundle arguments = currentFragment.getArguments();

            if (arguments != null) {
                if (!arguments.containsKey("isShowTitle")) {
                    arguments.putBoolean("isShowTitle", false);
                }
                if (!arguments.containsKey("isEnablePull")) {
                    arguments.putBoolean("isEnablePull", false);
                }
                arguments.putBoolean("needHandleImmersive", false);
            }
        }
    }

    /**
     * Page title events replace the title bar text. An empty title, or one containing
     * ".reader.example", is ignored and the previous text stays.
     */
    private void bindWebViewTitle() {
        if ((currentFragment == null) || !(currentFragment instanceof WebFragment)) {
            return;
        }
        ((WebFragment) currentFragment).getWebView().init(new OnWebViewEventListener() {

            @Override
            public void onWebViewEvent(CustomWebView view, int what, Object why) {
                switch (what) {
                    // page title received
                    case 4: {
                        String title = (String) why;
                        if (!TextUtils.isEmpty(title) && !title.contains(".reader.example")) {
                            if (titleNameView != null) {
                                titleNameView.setText(title);
                            }
                        }

                    }
                    break;
                }
            }
        });
    }


    @Override
    public void finish() {

        // The result is set only when the bottom fragment (index 0) is a book list detail with a
        // loaded book list. It carries favNum as "collect" and likeCount as "doLike". Otherwise no
        // result is set here.
        if (getCoverFragmentManager().getFragmentByIndex(0) instanceof BookListDetailFragment) {
            BookListDetailFragment detailFragment = (BookListDetailFragment) getCoverFragmentManager().getFragmentByIndex(0);
            if (detailFragment != null && detailFragment.getBookList() != null) {
                Intent intent = new Intent();
                intent.putExtra("collect", detailFragment.getBookList().favNum);
                intent.putExtra("doLike", detailFragment.getBookList().likeCount);
                setResult(Activity.RESULT_OK, intent);
            }
        }

        // Anything thrown while finishing or while setting the slide-out-bottom transition is
        // logged rather than passed on.
        try {
            super.finish();
            Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom_500);
        } catch (Throwable e) {
            LOG.e(e);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseFragment fragment = createFragment(intent);
        // The new fragment is patched the same way, then currentFragment is restored.
        BaseFragment previous = currentFragment;
        currentFragment = fragment;
        applyFragmentArguments();
        currentFragment = previous;
        // A null fragment, which comes from a null intent, starts nothing.
        if (fragment == null) {
            return;
        }
        try {
            // Started without a container argument, unlike the first fragment in onCreate.
            getCoverFragmentManager().startFragment(fragment);
        } catch (Exception e) {
            CrashHandler.throwCustomCrash(e);
        }
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return true;
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public boolean isSupportNight() {
        return false;
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isMultiWindow) {
        super.onCustomMultiWindowChanged(isMultiWindow);
        // The bar has already been laid out, so the new margin must be applied explicitly.
        updateTopMargin(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandleSuccess = false;
        switch (msg.what) {
            // This message code closes the screen. All other codes go to the base class.
            case 920009:
                finish();
                isHandleSuccess = true;
                break;
            default:
                break;
        }
        return isHandleSuccess || super.handleMessage(msg);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mControl gets the key first. The base dispatch runs only if it is null or declines the
        // key.
        if ((null != this.mControl && this.mControl.dispathKey(event)) || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isFullScreenStyle() {
        // Full-screen styling applies only while the app is in multi-window mode.
        return APP.isInMultiWindowMode;
    }
}
