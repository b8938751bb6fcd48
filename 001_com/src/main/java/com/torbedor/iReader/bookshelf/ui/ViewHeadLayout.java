/*
 * A FrameLayout holding the bookshelf header: either a recommended-video view or a top sign view,
 * chosen by whether BookshelfVideoRec reports valid current data, plus an optional theme
 * decoration strip. init fixes headerHeight and then calls rebuildHeader. rebuildHeader tears down
 * the current children, builds one of the two header views and lets refreshHeaderDecoration add or
 * drop the decoration. translateHeader then slides every present child together by a fraction of
 * headerHeight. The video and touch methods forward to recVideoView only when it exists.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.rec.library.PullToRefreshViewPager;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.listener.BookshelfVideoRec;

public class ViewHeadLayout extends FrameLayout {
    
    /**
     * Set in init by casting the constructor's context, so constructing with a context that is not
     * an ActivityBase throws ClassCastException.
     */
    public ActivityBase activity;
    
    /**
     * Full slide distance in pixels for translateHeader; computed once in init and not updated
     * afterwards.
     */
    public int headerHeight;
    
    public BookShelfTopView topView;
    public PullToRefreshViewPager pullRefreshViewPager;
    public ShelfRecVideoParentView recVideoView;
    
    public int decorationOffset;//装饰view比正常的切换translation多出一部分距离
    public View decorationView;
    
    public enum Status {
        STATUS_DEFAULT,
        STATUS_BOOK,
    }
    
    /**
     * Starts as STATUS_BOOK; this class only writes it through the two setters and never reads it
     * itself.
     */
    public Status status = Status.STATUS_BOOK;
    /**
     * When true, onInterceptTouchEvent takes every touch away from the children.
     */
    public boolean interceptTouch;
    public boolean useThemeDecoration;

    // 缓存书架顶部视图高度（含状态栏）
    public int headerHeightCache;

    public ViewHeadLayout(Context context) {
        super(context);
        init(context);
    }
    
    public ViewHeadLayout(Context context, AttributeSet attrs) {
        super(context);
        init(context);
    }

    // 有推荐视频时取其高度，否则取缓存高度，缓存无效时取默认高度
    public int getHeadHeight() {
        if (BookshelfVideoRec.hasValidCurrentData()) {
            return BookshelfVideoRec.getTotalHeight();
        }
        // headerHeightCache is written only in the non-video branch of rebuildHeader, so until
        // that branch has run the cache is 0 and the sign_layout_height dimension is returned.
        return headerHeightCache > 0 ? headerHeightCache : APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height);
    }

    public void updateRecVideoOffset(float offset) {
        if (recVideoView != null) {
            recVideoView.updateOffset(offset);
        }
    }

    public void refreshHeaderDecoration() {
        if (ThemeManager.getInstance().getBoolean(R.bool.has_shelf_header_decoration)) {
            // Rebuilt when never created or detached, for example by removeAllViews in
            // rebuildHeader. The start translation matches translateHeader at y = 1: headerHeight
            // 200 and offset 30 give 170.
            if (decorationView == null || decorationView.getParent() == null) {
                decorationView = new View(getContext());
                decorationOffset = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_top);
                FrameLayout.LayoutParams decorationParams = new FrameLayout.LayoutParams(
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                decorationParams.gravity = Gravity.CENTER_HORIZONTAL;
                addView(decorationView, decorationParams);
                decorationView.setTranslationY(headerHeight - decorationOffset);
            }
            // Same drawable id, taken from the theme loader or from the app's own resources.
            if (useThemeDecoration) {
                decorationView.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.theme_shelf_header_decoration));
            } else {
                decorationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_shelf_header_decoration));
            }
        } else {
            // Dropping the reference also makes translateHeader skip the decoration.
            if (decorationView != null && decorationView.getParent() != null) {
                removeView(decorationView);
                decorationView = null;
            }
        }
    }
    
    public final void init(Context context) {
        activity = (ActivityBase) context;
        if (activity.isTransparentStatusBarAble()) {
            // Example: title bar 48, top padding 8 and status bar 24 give 80 px; without a
            // transparent status bar it is 56.
            headerHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height) + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding)
                    + Util.getStatusBarHeight();
        } else {
            headerHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_titlebar_height) + getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
        }
        rebuildHeader(context);
    }

    public void translateHeader(float y) {

        // Only the upper end is clamped, so a negative y moves the children upward. With
        // headerHeight 200 and y 0.5 each child moves 100 px, and the int cast truncates
        // fractions.
        if (y > 1) {
            y = 1;
        }
        if (topView != null) {
            topView.setTranslationY((int) (headerHeight * y));
        }
        if (pullRefreshViewPager != null) {
            pullRefreshViewPager.setTranslationY((int) (headerHeight * y));
        }
        if (recVideoView != null) {
            recVideoView.setTranslationY((int) (headerHeight * y));
        }
        if (decorationView != null) {
            decorationView.setTranslationY((int) (headerHeight * y) - decorationOffset);
        }

    }
    
    public void onHeaderScroll(float y) {
        
    }
    
    public final void setStatusDefault() {
        status = Status.STATUS_DEFAULT;
    }
    
    public Status getStatus() {
        return status;
    }
    
    public void setStatusBook() {
        status = Status.STATUS_BOOK;
    }
    
    public void onHeaderIdle() {
        
    }

    /**
     * True when the present header no longer matches the data: a video view exists but the data is
     * gone, or the data exists but no video view was built. rebuildHeader would then build the
     * other header.
     */
    public boolean isRecLayoutStale() {
        return recVideoView != null && !BookshelfVideoRec.hasValidCurrentData()
                || recVideoView == null && BookshelfVideoRec.hasValidCurrentData();
    }

    public void pauseRecVideo() {
        if (recVideoView != null) {
            recVideoView.pauseVideo();
        }
    }

    public void resumeRecVideo() {
        if (recVideoView != null) {
            recVideoView.resumeVideo();
        }
    }

    public void destroyRecVideo() {
        if (recVideoView != null) {
            recVideoView.destroyVideo();
        }
    }

    public void releaseRecVideo() {
        if (recVideoView != null) {
            recVideoView.releaseVideo();
        }
    }

    public void notifyRecVideoRefresh() {
        if (recVideoView != null) {
            recVideoView.refreshVideo();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Mirrors the flag into the video view; rebuildHeader also passes it to a freshly created one.
     */
    public void setTouchIntercept(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        if (recVideoView != null) {
            recVideoView.setTouchIntercept(interceptTouch);
        }
    }

    public void setRecVideoFlag(boolean hasBookShelfRec) {
        if (recVideoView != null) {
            recVideoView.setRecFlag(hasBookShelfRec);
        }
    }

    public void rebuildHeader(Context context) {
        // Releases the old views' resources before removeAllViews detaches them.
        if (topView != null) {
            topView.destroyAd();
        }
        if (recVideoView != null) {
            recVideoView.recycle();
        }
        // This also detaches the decoration, which is why it is nulled here and re-added by
        // refreshHeaderDecoration at the end.
        removeAllViews();
        recVideoView = null;
        pullRefreshViewPager = null;
        decorationView = null;
        topView = null;
        // Afterwards exactly one of recVideoView and topView is non-null.
        boolean useRecVideo = BookshelfVideoRec.hasValidCurrentData();
        if (useRecVideo) {
            int padding = APP.getResources().getDimensionPixelSize(R.dimen.shelf_rec_margin_hor);
            recVideoView = new ShelfRecVideoParentView(context);
            recVideoView.setTouchIntercept(interceptTouch);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = padding;
            params.rightMargin = padding;
            addView(recVideoView, params);
        } else {
            topView = new BookShelfTopView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, topView.getAdHeight());
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            topView.setId(R.id.bookshelf_sign);
            addView(topView, layoutParams);
            // 更新头部高度缓存
            headerHeightCache = topView.getAdHeight() + Util.getStatusBarHeight();
        }
        refreshHeaderDecoration();
    }

    /**
     * Takes effect on the next refreshHeaderDecoration call.
     */
    public void setUseThemeDecoration(boolean useThemeDecoration) {
            this.useThemeDecoration = useThemeDecoration;
    }
    

    
}
