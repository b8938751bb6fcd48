/*
 * Drives a collapsing header from the ListView's scroll callbacks. onScrollChanged records the top
 * and height of the first visible child per adapter position in itemInfos. While position 0 is
 * still partly on screen, it also moves headerView, shrinks stretchView and computes a progress
 * from 0 to 1. setTitleProgress turns that progress into the toolbar background alpha, the toolbar
 * color filter, the status cover flag and the title alpha. bindTitleViews with a toolbar that has
 * a background, and setHeaderView, must both be called, or onScrollChanged returns before doing
 * anything. Theme colors are read at construction and reread by onThemeChanged.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.FloatRange;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import ui.statusbar.StatusBarUtil;

/**
 * ListView whose header collapses on scroll while the bound toolbar fades in.
 */

public class CustomListView extends ListView implements OnThemeChangedListener {
    public View headerView;
    public Paint paint;
    public View titleView;

    public ZYToolbar toolbar;   //Actionbar
    public View stretchView;   // scaled down together with the header
    public int themeColor;
    public Drawable themeDrawable;
    public Bitmap themeBitmap;
    public float progress = 0.F;  // title fade progress, 0..1
    public int statusBarColor;
    public int anchorPosition;

    public int titleColor;

    public TitleListener titleListener;

    public Drawable backgroundDrawable;
    /**
     * Geometry last seen for each adapter position when it was the first visible child; entries
     * are added or refreshed, never removed.
     */
    public ArrayMap<Integer,ItemInfo> itemInfos=new ArrayMap<>();
    /**
     * Entry for the position that was first visible at the previous scroll callback; it is null
     * until the first callback, which only records the item and resets the title.
     */
    public ItemInfo lastItem;
    public boolean titleOverlay;

    public float getProgress() {
        return progress;
    }

    public void setStatusBarColor(int statusColor) {
        this.statusBarColor = statusColor;
    }

    public void setStretchView(View v) {
        stretchView = v;
    }

    public void setHeaderView(View v){
        this.headerView=v;
    }

    public void setTitleListener(TitleListener listener){
        this.titleListener=listener;
    }

    public void setAnchorPosition(int positon){
        this.anchorPosition=positon;
    }

    public void setTitleOverlay(boolean overlay) {
        this.titleOverlay = overlay;
    }

    public CustomListView(Context context) {
        super(context);
        initResources();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();

    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Vertical distance between two recorded items; negative when the anchor lies below the other item.
     */
    public final int getDistance(ItemInfo anchorInfo, ItemInfo bindInfo) {
        // Positions are swapped so the loop always walks downward, and sign remembers the swap.
        // Example: anchor at 5 and bind at 2 gives up 2, down 5 and sign -1.
        int sign = 1;
        int up = anchorInfo.position;
        int down = bindInfo.position;
        if (up > down) {
            up = bindInfo.position;
            down = anchorInfo.position;
            sign = -1;
        }
        ItemInfo upItem = itemInfos.get(up);
        ItemInfo downItem=itemInfos.get(down);
        // Starts from the upper item's recorded bottom minus the lower item's recorded top, plus
        // one divider height.
        int dis = upItem.top +upItem.height- downItem.top + getDividerHeight();
        int pos = up + 1;
        // Adds height plus divider for each position strictly between the two; positions never
        // recorded are skipped and count as zero.
        while (pos < down) {
            ItemInfo item = itemInfos.get(pos);
            if (item != null) {
                dis += (item.height + getDividerHeight());
            }
            pos++;
        }
        return sign * dis;
    }


    public final void initResources() {
        paint = new Paint();
        // A ColorDrawable theme background is copied into a new ColorDrawable of the same color,
        // so the alpha set in setTitleProgress changes this view's own instance rather than the
        // one ThemeUtil returns. Other drawables are used as returned.
        if(ThemeUtil.getThemeBackground() instanceof ColorDrawable){
            backgroundDrawable=new ColorDrawable(((ColorDrawable) ThemeUtil.getThemeBackground()).getColor());
        }else{
            backgroundDrawable=ThemeUtil.getThemeBackground();
        }

        statusBarColor = ThemeManager.getInstance().getColor(R.color.theme_statusbar_background_color);
        // When StatusBarUtil.isModeAboveThree() is false, the theme status bar color is replaced
        // by a fixed color.
        statusBarColor = StatusBarUtil.isModeAboveThree() ? statusBarColor : Color.parseColor("#66000000");
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }

    public interface TitleListener{
        void onStatusCoverChanged(boolean isShow);
    }

    /**
     * Re-runs the scroll handling with the current scroll position.
     */
    public void notifyScrollChanged() {
        int scrollX = getScrollX();
        // Passing the same values as old and new reruns the header and title logic against the
        // current child layout, without implying any scroll delta.
        int scrollY = getScrollY();
        onScrollChanged(scrollX, scrollY, scrollX, scrollY);
    }

    /**
     * Applies the title fade.
     * @param progress 0 is fully transparent, 1 fully opaque
     */
    public void setTitleProgress(@FloatRange(from = 0f, to = 1.0f)float progress){
        LOG.I("resetTitle", " progress" + progress);
        // The toolbar part is skipped without a toolbar or toolbar background, but the title view
        // alpha is still applied. Example: progress 0.5 gives background alpha 127.
        if (toolbar != null && toolbar.getBackground() != null) {
            toolbar.getBackground().setAlpha((int) (progress * 255.0F));
            toolbar.setColorFilter(Util.getColor(progress, Color.WHITE,titleColor));
            // The status cover is drawn for any progress above zero. The listener receives that
            // same boolean on every call, not only when it changes.
            if(progress>0){
                toolbar.enableDrawStatusCover(true);
            }else{
                toolbar.enableDrawStatusCover(false);
            }
            if(titleListener!=null){
                titleListener.onStatusCoverChanged(progress > 0 );
            }
        }
        if(titleView!=null){
            titleView.setAlpha(progress);
        }
    }

    /**
     * Binds the toolbar and title view that fade in while scrolling.
     * @param actionbar
     * @param titleView
     */
    public void bindTitleViews(ZYToolbar actionbar,View titleView){
        this.toolbar=actionbar;
        this.titleView=titleView;
        // The toolbar takes backgroundDrawable so later setAlpha calls act on it, and progress 0
        // then makes it start fully transparent with no status cover.
        if(this.toolbar!=null){
            this.toolbar.setBackgroundDrawable(backgroundDrawable);
        }
        setTitleProgress(0.f);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a toolbar with a background and a header view there is nothing to animate, so
        // item tracking is skipped too and itemInfos stays untouched.
        if(toolbar==null||toolbar.getBackground()==null||headerView==null){
            return;
        }
        if(getChildCount()==0){
            return;
        }
        int pos= getFirstVisiblePosition();
        View view=getChildAt(0);
        if(view==null){
            return;
        }
        // When the same position is still first visible, lastItem's top moves to the new value and
        // its height is adjusted by the shift (top 0 moving to -40 adds 40) before the entry is
        // refreshed below.
        if(lastItem!=null&&pos==lastItem.position){
            int heightChanged=lastItem.top-view.getTop();
            lastItem.top=view.getTop();
            lastItem.height+=heightChanged;
        }
        // The map entry is reused or created, then overwritten with the child's measured height
        // and current top.
        ItemInfo info=itemInfos.get(pos);
        if(info==null){
            info=new ItemInfo();
            itemInfos.put(pos,info);
        }
        info.position=pos;
        info.height=view.getMeasuredHeight();
        info.top=view.getTop();
        if(lastItem==null){// first layout: only record the item
            lastItem=info;
            setTitleProgress(0);
            return;
        }
        if(pos!=lastItem.position){
            getDistance(info,lastItem);
            lastItem=info;
        }
        // Runs only while the header row is first visible and less than the header height has
        // scrolled off. Example: header 600, toolbar 150, top -225 gives scrollHeight 225 and
        // ratio 0.375. The header moves up by 202, stretchView is scaled to 0.625 and shifted by
        // -112 (integer halving), and progress is min(225/450, 1) = 0.5.
        if(pos==0){
            if(-info.top<headerView.getMeasuredHeight()){
                int scrollHeight=-info.top;
                int maxScrollHeight=headerView.getMeasuredHeight();
                float ratio = (float) (Math.abs(scrollHeight)) / (float) maxScrollHeight;

                headerView.setTranslationY((int) (-info.top*0.9F));
                if (stretchView != null) {
                    stretchView.setScaleX(1 - ratio);
                    stretchView.setScaleY(1 - ratio);
                    stretchView.setTranslationY(info.top/2);
                }
                // Progress reaches 1 when the scroll equals header height minus toolbar height,
                // and is capped there.
                progress=Math.min((float)scrollHeight/(headerView.getMeasuredHeight()-toolbar.getMeasuredHeight()),1.f);
                paint.setAlpha((int) (progress *255.0F));
                setTitleProgress(progress);
            }
        }
        // Past the header the title is fully shown, even when a fling skipped the last steps.
        if((pos!=0||-info.top>=headerView.getMeasuredHeight())&&progress<1.f){
            progress=1.f;
            paint.setAlpha(255);
            setTitleProgress(progress);
        }

    }


    /**
     * Snapshot of one row's geometry, keyed in itemInfos by its position.
     */
    public static class ItemInfo {
        public int position; // adapter position
        public int top; // item top
        public int height; // item height
    }


    @Override
    public void onThemeChanged(boolean isCleanTheme) {

        // Keeps the theme bitmap when the background is a BitmapDrawable, otherwise the theme
        // color. Paint alpha is then reapplied from the current progress, and titleColor is reread
        // for the next setTitleProgress call.
        Drawable drawable = ThemeUtil.getThemeBackground();
        themeDrawable = drawable;
        if (themeDrawable instanceof BitmapDrawable) {
            themeBitmap = ((BitmapDrawable) themeDrawable).getBitmap();
        } else {
            themeColor = ThemeManager.getInstance().getColor(R.color.theme_color);
        }
        if(paint!=null){
            paint.setAlpha((int) (progress*255.0F));
        }
        titleColor = ThemeManager.getInstance().getColor(R.color.theme_title_color);
    }
}
