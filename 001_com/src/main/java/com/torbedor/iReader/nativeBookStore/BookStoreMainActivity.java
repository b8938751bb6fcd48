/*
 * Hosts the native book store pages in one container, picking the first page from the launching
 * Intent. onCreate reads flags and an optional bundle from the Intent and adds the flags to the
 * bundle. It then either instantiates a Fragment class passed under KEY_FRAGMENT_CLASS or hands
 * the type number to BookStoreFragmentManager. Messages and key presses this activity does not
 * handle go to that singleton, and both finish methods clear its pages for this activity. The
 * static windowOffsetY is written after layout from the decor view's position on screen.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import buildinfo.BuildFlags;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.model.BookDownloadBean;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.jalmefen.AccountInfo;

import java.io.Serializable;

import app.bookopen.BookOpener;

public class BookStoreMainActivity extends FragmentActivityBase {

    /**
     * Static, so it holds whatever the most recent instance measured, not a per-activity value.
     */
    public static int windowOffsetY;

    public static boolean sHasFlag = false;

    /**
     * Read from the Intent and forwarded to the first page in its bundle.
     */
    public boolean isBookShelfStore;

    /**
     * Setting this alone changes nothing on screen; refreshGuesture must run afterwards to apply
     * it.
     */
    public boolean guestureDisabled;

    /**
     * Builds the page through its no-argument constructor; an object that is not a Fragment is
     * ignored, and IllegalAccessException or InstantiationException is only printed.
     */
    private void openFragment(Class fragmentClass, Bundle bundle) {
        try {
            Object object = fragmentClass.newInstance();
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                fragment.setArguments(bundle);
                // Adding to the back stack lets back navigation return to the replaced page;
                // commitAllowingStateLoss lets the commit go ahead even after instance state has
                // been saved.
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.fragment_container, fragment, fragment.getTag()).commitAllowingStateLoss();
                // Pages opened by class are recorded in the manager's list just as pages opened by
                // type are.
                BookStoreFragmentManager.getInstance().fragments.add(fragment);
            }
        } catch (IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 布局完成后记录 DecorView 在屏幕上的纵向偏移
     */
    private void recordDecorOffset() {
        // The read is deferred by two handler passes, so it runs after onCreate and after work
        // queued in the meantime; loc[1] is the y of the decor view's top edge on screen.
        mHandler.post(() -> {
            mHandler.post(() -> {
                int[] loc = new int[2];
                getWindow().getDecorView().getLocationOnScreen(loc);
                windowOffsetY = loc[1];
            });
        });
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        // Both the animated and the no-animation finish let go of this screen's pages.
        BookStoreFragmentManager.getInstance().clear(this);
    }

    @Override
    public void finishNoAnim() {
        super.finish();
        // Passing 0 for both animations asks for no exit transition.
        Util.overridePendingTransition(this, 0, 0);
        BookStoreFragmentManager.getInstance().clear(this);
    }

    public void setGuestureDisabled(boolean guestureDisabled) {
        this.guestureDisabled = guestureDisabled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees it during its own setup; the status bar
        // is then set up through SystemBarUtil.initMainStatusBar.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        SystemBarUtil.initMainStatusBar(this);
        setContentView(R.layout.book_store_container);

        final Intent intent = getIntent();
        isBookShelfStore = intent.getBooleanExtra("isBookShelfStore", false);
        boolean isSinglePage = intent.getBooleanExtra("isSinglePage", false);
        String tabSelect = intent.getStringExtra("tabPosition");

        int type = intent.getIntExtra("type", -1);
        String pageName = BookStoreFragmentManager.getFragmentClassName(type);
        // When the type maps to no name, whether null or empty, the report task is given
        // "BookStoreMainActivity" instead.
        BookStoreFragmentManager.getInstance().runReportTask(TextUtils.isEmpty(pageName) ? "BookStoreMainActivity" : pageName);

        Bundle bundle = intent.getBundleExtra("bundle");

        // A bundle is built from loose book extras only when the build flag is on and no bundle
        // was passed; without a non-empty mBookId, no bundle is built here.
        if (BuildFlags.readBookExtras && bundle == null) {
            String bookId = intent.getStringExtra("mBookId");
            String bookName = intent.getStringExtra("mBookName");
            String author = intent.getStringExtra("mAuthor");
            if (!TextUtils.isEmpty(bookId)) {
                bundle = new Bundle();
                bundle.putString("mBookId", bookId);
                if (!TextUtils.isEmpty("mBookName")) {
                    bundle.putSerializable("mBookName", bookName);
                }
                if (!TextUtils.isEmpty("mAuthor")) {
                    bundle.putSerializable("mAuthor", author);
                }
            }
        }

        // From this point the bundle is never null, so the values below always have somewhere to
        // go.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (isBookShelfStore) {
            bundle.putBoolean("isBookShelfStore", true);
        }
        if (!TextUtils.isEmpty(tabSelect)) {
            bundle.putString("tabPosition", tabSelect);
        }
        // Unlike the two flags above, which are added only when set, isSinglePage is always
        // written, even when false.
        bundle.putBoolean("isSinglePage", isSinglePage);
        Serializable o = intent.getSerializableExtra("KEY_FRAGMENT_CLASS");
        // A Class extra takes priority; if the extra is missing or is not a Class, the manager
        // picks the page by type, which defaults to -1.
        if (o instanceof Class) {
            openFragment((Class) o, bundle);
        } else {
            BookStoreFragmentManager.getInstance().addFragmentToActivity(this, type, bundle);
        }
        // Called after the page is added, so the posted count can include it.
        refreshGuesture();
        recordDecorOffset();
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            // If the activity is not stopped, the fee screen opens for result with request code
            // 4096. Otherwise AccountInfo records a pending mark, which onResume flushes.
            case 600: {
                APP.hideProgressDialog();
                if (!isStoped()) {
                    Intent _i = new Intent(this, ActivityFee.class);
                    startActivityForResult(_i, 4096);
                    Util.overridePendingTransition(BookStoreMainActivity.this, R.anim.slide_in_bottom_500, 0);
                } else {
                    AccountInfo.getInstance().markPending();
                }
            }
            break;
            case 1000001: {
                BookDownloadBean bean = (BookDownloadBean) msg.obj;
                // Book type 0 gets the .ebk3 extension and any other type gets .epub, appended to
                // the book directory and full name.
                String bookName = PATH.getBookDir() + bean.mFullName + (bean.mBookType == 0 ? ".ebk3" : ".epub");
                // Download type is 3 for book type 1 or fee unit 10, and 1 otherwise; type 0 with
                // fee unit 10 gives 3.
                int downType = bean.mBookType == 1 ? 3 : 1;
                if (bean.mFeeUnit == 10) {
                    downType = 3;
                }
                BookOpener.getInstance().openChapter(this, bean.mFeeUnit, bean.mBookId, bookName, downType, String.valueOf(bean.mChapterId), bean.mBookType);
            }
            break;

            default:
                BookStoreFragmentManager.getInstance().handleMessage(msg);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mHandler.hasMessages(3)) {
            //返回键取消等待中的进度框
            mHandler.removeMessages(3);
            cancelProgressDialog();
            return true;
        }
        // If the back key was not used for the progress dialog, the fragment manager may consume
        // the key; the base class acts only when neither did.
        if (BookStoreFragmentManager.getInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with markPending in the handling of message 600, which runs while the activity is
        // stopped.
        AccountInfo.getInstance().flushPending();
    }

    @Override
    public void refreshGuesture() {
        if (guestureDisabled) {
            setGuestureEnable(false);
        } else {
            // The count is read in a posted task so fragment transactions committed just before
            // can run first; gestures stay on only while at most one page is counted.
            APP.post(() -> {
                if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
                    setGuestureEnable(true);
                } else {
                    setGuestureEnable(false);
                }
            });
        }
    }
}
