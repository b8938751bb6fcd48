package com.torbedor.iReader.read.ui;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.AnimateCircleImageView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import app.book.BaseBook;
import app.magazine.PageAdListener;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public long mTime;
    public String mTag;
    public boolean mFlag;
    public int mIndex = -1;

    public static class BookItemRemoveTask implements Runnable {
        public WeakReference<BookItem> book;

        public BookItemRemoveTask(BookItem item) {
            book = new WeakReference<>(item);
        }

        @Override
        public void run() {
            // The weak reference lets the BookItem be collected before the task runs. In that case
            // the task does nothing, so the deletion never keeps the book alive.
            if (book != null && book.get() != null) {
                // get() is called a second time here. It could return null if the item is
                // collected between the check and this call.
                BaseBook.deleteBookAll(book.get());
            }
        }
    }

    public class CancelCallback implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object obj) {
            // Cancelling the dialog sets load state 2 on the outer fragment before its book state
            // is cleared.
            setLoadState(RalvoLiaFragment.this, 2);
            clearBookState(RalvoLiaFragment.this);
        }
    }

    public static class ButtonBrightnessHelper {
        public static Field buttonBrightnessField;

        public static boolean loadButtonBrightnessField() {
            // Reflection runs once; after a lookup succeeds, the cached Field is reused. A failed
            // lookup leaves the field null, so the next call tries again.
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                // buttonBrightness is looked up by name through reflection, so a platform that
                // lacks this field returns false here instead of failing to link the class.
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                LOG.e(e);
                return false;
            } catch (NoSuchFieldException e2) {
                LOG.e(e2);
                return false;
            }
        }

        /**
         * This does nothing until loadButtonBrightnessField has succeeded. A reflection error is
         * logged and skipped, and layoutParams is left unchanged.
         */
        public static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float f) {
            if (buttonBrightnessField != null) {
                try {
                    buttonBrightnessField.setFloat(layoutParams, f);
                } catch (IllegalArgumentException e) {
                    LOG.e(e);
                } catch (IllegalAccessException e2) {
                    LOG.e(e2);
                }
            }
        }
    }

    public static class IdeaViewHolder {
        public ViewGroup mContainer;
        public TextView nameView;
        public TextView authorView;
        public AnimateCircleImageView imageView;
        public ImageView mIconView;
        public ImageView mImageView;
        public ImageView authorIcon;
        public ImageView actionView;
        public TextView tvGroupName;
        public TextView tvLevel;
        public TextView tvLevelName;
        public View divideLine;
        public TextView progressView;
        public String mAvatarPath;

        public IdeaViewHolder() {
        }
    }

    /**
     * This holder has every IdeaViewHolder view plus one extra text line.
     */
    public static class ExtendedViewHolder extends IdeaViewHolder {
        public TextView textView;

        public ExtendedViewHolder() {
            super();
        }
    }
}
