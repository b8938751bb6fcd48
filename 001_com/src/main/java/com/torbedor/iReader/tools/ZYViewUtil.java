/*
 * Static view helpers: a fade-out that leaves the view GONE, several ways to precompute the pixel
 * height a list or grid needs for its rows, a baseline-scaling helper and thin wrappers around
 * View.measure. The height helpers build each row through the adapter's getView with no recycled
 * view and measure it off-screen, then add divider or gap spacing. fitListHeight writes one of
 * those results into the view's layout params. Resource lookups all go through APP.getResources().
 */
package com.torbedor.iReader.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;

import java.lang.ref.WeakReference;

public class ZYViewUtil {
    public @interface AnimTime {
    }
    /** 动画 */
    public static void fadeOutGone(@NonNull View v) {
        // Durations in this class are integer resource ids, not milliseconds; config_shortAnimTime
        // is resolved with getInteger in fadeOutGoneWithCallback.
        fadeOutGoneWithCallback(v, android.R.integer.config_shortAnimTime, null);
    }

    public static void fadeOutGone(@NonNull View v, @AnimTime int duration) {
        fadeOutGoneWithCallback(v, duration, null);
    }

    /**
     * Animates alpha from 1 to 0, then sets the view GONE and runs the callback if its Runnable is
     * still reachable; the weak reference lets the callback's owner be collected before the
     * animation ends, in which case nothing runs.
     */
    public static void fadeOutGoneWithCallback(@NonNull final View v, @AnimTime int duration, @Nullable final WeakReference<Runnable> callback) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        oa.setDuration(APP.getResources()
                .getInteger(duration));
        oa.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A cancelled animation still reaches onAnimationEnd, so the view ends GONE either
                // way.
                v.setVisibility(View.GONE);
                // get() is called once, so the referent cannot be collected between the check and
                // the call.
                Runnable runnable = callback != null ? callback.get() : null;
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        oa.start();
    }

    /**
     * 根据ListView子项的多少计算ListView的高度</br>
     * 假设子项都为wrap_content <br/>
     * 特别注意：Listview没有设置adapter时返回0；没有子项时返回verticalGap
     *
     * @param listView    ListView
     * @param verticalGap 网格view的纵向间隔
     * @param col         网格view的列数
     */
    /** Height of the first maxRows items of adapter laid out at the given width, with dividers. */
    public static int measureListHeight(ListView listView, ListAdapter adapter, int maxRows, int width) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // maxRows caps how many rows are measured; each row is laid out at exactly width with
        // unbounded height.
        int count = Math.min(adapter.getCount(), maxRows);
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: three rows of 50px with a 2px divider give 150 + 2*2 =
        // 154, and no rows give 0.
        return count > 0 ? height + listView.getDividerHeight() * (count - 1) : 0;
    }

    public static int measureListHeight(AbsListView listView, int col, int verticalGap) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        listView.measure(widthSpec, heightSpec);
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            //防止空指针异常
            return 0;
        }

        // Starting from verticalGap means an empty ListView or GridView returns verticalGap, not
        // 0; only a missing adapter or a view that is neither ListView nor GridView yields 0.
        int totalHeight = verticalGap;
        int count = listAdapter.getCount();

        // 如果为ListView
        if (listView instanceof ListView) {
            int itemsHeight = 0;
            for (int i = 0, len = count; i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(widthSpec, heightSpec);
                itemsHeight += listItem.getMeasuredHeight();
            }
            if (count != 0) {
                totalHeight = itemsHeight + ((ListView) listView).getDividerHeight() * (count - 1);
            }
        } else if (listView instanceof GridView) {  // 如果是网格view
            // Rows are rounded up and every row is taken to be as tall as item 0: 7 items in 3
            // columns give 2 + 1 = 3 rows, so 100px items with a 10px gap give 300 + 20 = 320. col
            // must be non-zero or the division throws.
            int lineNumber = count / col + (count % col > 0 ? 1 : 0);
            if (listAdapter.getCount() != 0) {
                View listItem = listAdapter.getView(0, null, listView);
                listItem.measure(widthSpec, heightSpec);
                totalHeight = listItem.getMeasuredHeight() * lineNumber + (verticalGap * (lineNumber - 1));
            }

        } else {
            totalHeight = 0;
        }
        return totalHeight;
    }
    public static int measureIdeaListHeight(ListView lv, RalvoLiaFragment.IdeaListAdapter adapter,int constHeight,int width) {
        if (adapter == null || lv == null) {
            return 0;
        }

        // constHeight acts as a cap on the row count, not as a pixel height.
        int dataSize = Math.min(adapter.getCount(), constHeight);

        if (dataSize > 0) {
            int height = 0;
            // Shifting left by one doubles the padding, so a 1080px width with 30px padding
            // measures content at exactly 1020px.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(width - (APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding) << 1), View.MeasureSpec.EXACTLY);
            for (int i = 0; i < dataSize; i++) {
                View itemView = adapter.getView(i, null, lv);
                View contentView = itemView.findViewById(R.id.tv_content);
                // When a row has a tv_content view with text, only that text is measured, and the
                // avatar, margin and px_1 dimensions are added from resources; tv_content must be
                // a TextView or the cast throws. Rows without it are measured whole.
                if (contentView != null && ((TextView) contentView).getText() != null) {
                    contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += contentView.getMeasuredHeight()
                            + APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_avatar_height)
                            + APP.getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin)
                            + APP.getResources().getDimensionPixelSize(R.dimen.item_idea_content_margin_avatar)
                            + APP.getResources().getDimensionPixelSize(R.dimen.px_1);
                } else {
                    itemView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    height += itemView.getMeasuredHeight();
                }
            }
            height += lv.getDividerHeight() * (dataSize - 1);

            return height;

        }
        return 0;
    }

    public static void measureUnspecified(View view) {
        if (view == null) {
            return;
        }
        // Both dimensions are unconstrained, so afterwards getMeasuredWidth and getMeasuredHeight
        // give the view's preferred size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }



    /**
     * 以基准的尺寸计算当前尺寸在不同屏幕下的实际尺寸
     *
     * @param screenWidth
     * @param screenHeight
     * @param pixel
     * @return 不同屏幕下的实际尺寸
     */
    public static int scaleToScreen(int screenWidth, int screenHeight, int pixel) {
        float fScaleW = 1.0f;
        float fScaleH = 1.0f;
        float fScale;
        try {
            fScaleW = screenWidth / 480f;
            fScaleH = screenHeight / 800f;
            // The scale is the smaller of width/480 and height/800, so a 720x1280 screen gives
            // min(1.5, 1.6) = 1.5 and 10px becomes 15px.
            fScale = Math.min(fScaleW, fScaleH);
        } catch (Exception e) {
            fScale = 1.0f;
        }

        return Math.round(pixel * fScale);
    }

    /**
     * 按测量出的高度设置ListView的高度
     *
     * @param listView
     * @param col
     */
    public static void fitListHeight(AbsListView listView, int col,int verticalGap) {
        int measureHeight = measureListHeight(listView, col, verticalGap);
        // Layout params must already exist and be MarginLayoutParams, otherwise this throws; all
        // margins are cleared and setLayoutParams requests a new layout at the measured height.
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = measureHeight;
        ViewGroup.MarginLayoutParams marginlp = (ViewGroup.MarginLayoutParams) lp;
        marginlp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(lp);
    }
    public static void measureExact(View view, int width, int height) {
        if (view == null) {
            return;
        }
        // width and height are passed straight through as MeasureSpecs, so callers must encode
        // them with MeasureSpec.makeMeasureSpec first.
        view.measure(width, height);
    }
}
