/*
 * Builds a bookshelf filter panel from four horizontal rows (source type, reading progress, book
 * status, category), each backed by its own FilterItemAdapter and ArrayList. Any selection
 * collects the current item of all four rows, logs them as one joined string through EventTracker
 * and passes their filterItemDes values to the OnFilterChangeListener. Choosing the local-book
 * type disables the status and category rows. The panel slides in and out by animating a negative
 * top padding between -panelOffset and 0 through PaddingTopWrapper while fading its alpha. Hiding
 * ends with the panel GONE and can reset every row to its first item. setCategories rebuilds the
 * category row and keeps its current choice when it can.
 */
package com.torbedor.iReader.bookshelf.ui.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickBookshelfFilterEventModel;

import java.util.ArrayList;
import java.util.List;

import pg.EventTracker;

/**
 * 筛选面板功能实现类
 * <p>
 * 功能：
 * 1. 管理筛选面板的显示/隐藏
 * 2. 管理四类筛选数据（类型、进度、状态、分类）
 * 3. 处理筛选变化事件
 */
public class FilterViewHelper {

    // ==================== 常量定义 ====================

    /**
     * 动画时长：300毫秒
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * 收起动画时长：300毫秒
     */
    public static final int HIDE_ANIMATION_DURATION = 300;

    /**
     * These constants are the filterItemDes values that the code compares and reports to the
     * listener and the tracker; the on-screen text comes from string resources instead.
     */
    public static final String TYPE_ALL_LABEL = "全部类型";
    public static final String TYPE_EBOOK_LABEL = "电子书";
    public static final String TYPE_LOCAL_LABEL = "本地书";

    public static final String PROGRESS_ALL_LABEL = "全部进度";
    public static final String PROGRESS_READING_LABEL = "阅读中";
    public static final String PROGRESS_FINISHED_LABEL = "已读完";

    public static final String STATUS_ALL_LABEL = "全部状态";
    public static final String STATUS_COMPLETED_LABEL = "完结";
    public static final String STATUS_ONGOING_LABEL = "连载";

    public static final String CATEGORY_ALL_LABEL = "全部分类";

    // ==================== RecyclerView ====================

    /**
     * 源类型筛选列表
     */
    public RecyclerView typeRecycler;
    /**
     * 阅读进度筛选列表
     */
    public RecyclerView progressRecycler;
    /**
     * 书籍状态筛选列表
     */
    public RecyclerView statusRecycler;
    /**
     * 书籍分类筛选列表
     */
    public RecyclerView categoryRecycler;

    // ==================== 数据列表 ====================

    /**
     * 类型筛选项列表
     */
    public ArrayList<FilterItem> typeItems;
    /**
     * 进度筛选项列表
     */
    public ArrayList<FilterItem> progressItems;
    /**
     * 状态筛选项列表
     */
    public ArrayList<FilterItem> statusItems;
    /**
     * 分类筛选项列表
     */
    public ArrayList<FilterItem> categoryItems;


    // ==================== Adapter ====================

    /**
     * 类型筛选项适配器
     */
    public FilterItemAdapter typeAdapter;
    /**
     * 进度筛选项适配器
     */
    public FilterItemAdapter progressAdapter;
    /**
     * 状态筛选项适配器
     */
    public FilterItemAdapter statusAdapter;
    /**
     * 分类筛选项适配器
     */
    public FilterItemAdapter categoryAdapter;


    // ==================== 回调接口 ====================

    public boolean visible = false;

    /**
     * 筛选变化监听器
     * 当用户选择任意筛选项时触发
     */
    public interface OnFilterChangeListener {
        void onFilterChanged(String type, String progress, String status, String category);
    }

    public OnFilterChangeListener listener;

    public LinearLayout panel;

    /**
     * Distance in pixels that the panel is pulled up by when hidden (109dp here); it is both the
     * start padding for show and the end padding for hide, and setPanelOffset replaces it.
     */
    public int panelOffset = Util.dipToPixel(APP.getAppContext(), 109);

    /**
     * 构造函数
     *
     * @param container 整个筛选面板
     */
    public FilterViewHelper(ViewGroup container) {
        // 找到各个 RecyclerView
        panel = container.findViewById(R.id.ll_shelf_filter_panel);
        typeRecycler = container.findViewById(R.id.rv_filter_src_type);
        progressRecycler = container.findViewById(R.id.rv_filter_progress);
        statusRecycler = container.findViewById(R.id.rv_filter_book_status);
        categoryRecycler = container.findViewById(R.id.rv_filter_category);
        // Hidden until the filter opens: slid up under the head, where show() and animateIn start it.
        panel.setPadding(panel.getPaddingLeft(), -panelOffset, panel.getPaddingRight(), panel.getPaddingBottom());

        // Layout managers and spacing are attached before initAdapters gives each row its adapter.
        setupRecycler(typeRecycler);
        setupRecycler(progressRecycler);
        setupRecycler(statusRecycler);
        setupRecycler(categoryRecycler);

        // 初始化数据和 Adapter
        initItems();
        // Must follow initItems: each adapter keeps a reference to its list, so later edits to
        // categoryItems change what categoryAdapter shows.
        initAdapters();
    }

    /**
     * 初始化筛选项数据
     * 创建每个筛选类型的默认选项
     */
    private void initItems() {
        // 源类型：全部、电子书、本地书
        typeItems = new ArrayList<>();
        // In each row only the first item starts flagged, which matches the adapter's default
        // selectedPosition of 0.
        typeItems.add(new FilterItem(0, TYPE_ALL_LABEL, APP.getString(R.string.shelf_filter_type_all), true));
        typeItems.add(new FilterItem(1, TYPE_EBOOK_LABEL, APP.getString(R.string.shelf_filter_type_ebooks), false));
        typeItems.add(new FilterItem(2, TYPE_LOCAL_LABEL, APP.getString(R.string.shelf_filter_type_local), false));

        // 阅读进度：全部、阅读中、已读完
        progressItems = new ArrayList<>();
        progressItems.add(new FilterItem(0, PROGRESS_ALL_LABEL, APP.getString(R.string.shelf_filter_progress_all), true));
        progressItems.add(new FilterItem(1, PROGRESS_READING_LABEL, APP.getString(R.string.shelf_filter_progress_reading), false));
        progressItems.add(new FilterItem(2, PROGRESS_FINISHED_LABEL, APP.getString(R.string.shelf_filter_progress_finished), false));

        // 书籍状态：全部、完结、连载
        statusItems = new ArrayList<>();
        statusItems.add(new FilterItem(0, STATUS_ALL_LABEL, APP.getString(R.string.shelf_filter_status_all), true));
        statusItems.add(new FilterItem(1, STATUS_COMPLETED_LABEL, APP.getString(R.string.shelf_filter_status_completed), false));
        statusItems.add(new FilterItem(2, STATUS_ONGOING_LABEL, APP.getString(R.string.shelf_filter_status_ongoing), false));

        // 书籍分类：全部（后续可动态添加具体分类）
        categoryItems = new ArrayList<>();
        categoryItems.add(new FilterItem(0, CATEGORY_ALL_LABEL, APP.getString(R.string.shelf_filter_category_all), true));

    }

    /**
     * 初始化筛选项适配器
     * 为每个 RecyclerView 设置对应的 Adapter 并监听点击事件
     */
    private void initAdapters() {
        // 源类型 Adapter
        typeAdapter = new FilterItemAdapter(panel.getContext(), typeItems);
        typeRecycler.setAdapter(typeAdapter);

        // 阅读进度 Adapter
        progressAdapter = new FilterItemAdapter(panel.getContext(), progressItems);
        progressRecycler.setAdapter(progressAdapter);

        // 书籍状态 Adapter
        statusAdapter = new FilterItemAdapter(panel.getContext(), statusItems);
        statusRecycler.setAdapter(statusAdapter);

        // 书籍分类 Adapter
        categoryAdapter = new FilterItemAdapter(panel.getContext(), categoryItems);
        categoryRecycler.setAdapter(categoryAdapter);

        // ==================== 设置点击监听 ====================
        // 当用户点击任意筛选项时，触发筛选变化回调

        typeAdapter.setItemSelectListener(new FilterItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Picking the local type turns the status and category rows off, and their
                // setEnabled moves their selection to item 0. Any other type turns them back on.
                // Both calls happen before triggerFilterChanged, so the listener already sees the
                // first items of those rows.
                boolean localBook = typeAdapter.getItem(position).filterItemDes.equals(TYPE_LOCAL_LABEL);
                statusAdapter.setEnabled(localBook == false);
                categoryAdapter.setEnabled(localBook == false);
                triggerFilterChanged();
            }
        });

        progressAdapter.setItemSelectListener(new FilterItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                triggerFilterChanged();
            }
        });

        statusAdapter.setItemSelectListener(new FilterItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                triggerFilterChanged();
            }
        });
        categoryAdapter.setItemSelectListener(new FilterItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                triggerFilterChanged();
            }
        });
    }

    /**
     * 触发筛选变化
     * 收集所有选中的筛选项并通知监听器
     */
    private void triggerFilterChanged() {
        // 获取各个筛选项当前选中的项
        FilterItem selectedType = typeAdapter.getSelectedItem();
        FilterItem selectedProgress = progressAdapter.getSelectedItem();
        FilterItem selectedStatus = statusAdapter.getSelectedItem();
        FilterItem selectedCategory = categoryAdapter.getSelectedItem();


        String itemsName;//格式：类型_进度_状态_分类

        // Local books log "none" for status and category, e.g. "本地书_已读完_none_none"; otherwise all
        // four are joined, e.g. ebook, all progress, completed and all categories give
        // "电子书_全部进度_完结_全部分类".
        if (TYPE_LOCAL_LABEL.equals(selectedType.filterItemDes)) {
            itemsName = selectedType.filterItemDes + "_" + selectedProgress.filterItemDes + "_" + "none" + "_" + "none";
        } else {
            itemsName = selectedType.filterItemDes + "_" + selectedProgress.filterItemDes + "_" + selectedStatus.filterItemDes + "_" + selectedCategory.filterItemDes;
        }
        EventTracker.trackEvent(new ClickBookshelfFilterEventModel(itemsName, "bookshelf_filter"));
        // The listener always gets all four values. After a local-type click, status and category
        // are their "all" labels, because disabling those rows selected item 0.
        if (null != listener) {
            listener.onFilterChanged(
                    selectedType.filterItemDes, selectedProgress.filterItemDes, selectedStatus.filterItemDes,
                    selectedCategory.filterItemDes);

        }
    }

    /**
     * 动态设置书籍分类
     * 调用此方法更新分类筛选列表
     *
     * @param categories 分类列表（不包含"全部"）
     */
    public void setCategories(List<String> categories) {
        // A null or empty list is ignored and the current category row is kept.
        if (categories == null || categories.isEmpty()) {
            return;
        }

        // Read before clearing, because categoryItems is the same list the adapter holds, so
        // afterwards this item would be gone.
        FilterItem categoryItem = categoryAdapter.getSelectedItem();
        // 清空现有分类
        categoryItems.clear();

        // 重新添加"全部"
        boolean selected = categoryItem.filterItemDes.equals(CATEGORY_ALL_LABEL);
        // The "all" item stays flagged only if it was the selected one; in that case no new
        // category is flagged.
        categoryItems.add(new FilterItem(0, CATEGORY_ALL_LABEL, APP.getString(R.string.shelf_filter_category_all), selected));

        // 添加其他分类
        int index = 0;
        for (String category : categories) {
            // Indices run from 1 after "all". Example: "B" was selected and the new list is [A, B]
            // gives flags false, false, true, so setItems selects 2. If "B" is no longer in the
            // list, nothing is flagged and setItems falls back to 0.
            categoryItems.add(new FilterItem(++index, category, category, selected ? false : categoryItem.filterItemDes.equals(category)));
        }

        // setItems moves the adapter's selectedPosition to the item now flagged as selected, or to
        // 0 when none is.
        categoryAdapter.setItems(categoryItems);
    }

    /**
     * 设置筛选变化监听器
     *
     * @param listener 监听器实例
     */
    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取当前选中的类型
     */
    public FilterItem getSelectedType() {
        return typeAdapter.getSelectedItem();
    }

    /**
     * 获取当前选中的进度
     */
    public FilterItem getSelectedProgress() {
        return progressAdapter.getSelectedItem();
    }

    /**
     * 获取当前选中的状态
     */
    public FilterItem getSelectedStatus() {
        return statusAdapter.getSelectedItem();
    }

    /**
     * 获取当前选中的分类
     */
    public FilterItem getSelectedCategory() {
        return categoryAdapter.getSelectedItem();
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // Each row scrolls sideways and keeps its items in natural order.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing is added only at the row's ends: the first cell gets dp_10 on its left
                // and the last cell gets dp_10 on its right. Because of the else-if, a one-item
                // row gets only the left gap.
                int position = parent.getChildAdapterPosition(view);
                outRect.left = outRect.right = 0;
                // 第一个子view左侧、最后一个子view右侧留出间距
                int value1 = (int) APP.getResources().getDimension(R.dimen.dp_10);
                if (position == 0) {
                    outRect.left = value1;
                } else if (parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = value1;
                }
            }
        });
    }

    public void setPanelOffset(int offset) {
        // The argument is in pixels and is taken from 167dp: with an offset of 0 the panel travels
        // the full 167dp, and a larger offset shortens the slide.
        this.panelOffset = Util.dipToPixel(APP.getAppContext(), 167) - offset;
    }

    public void show2(ValueAnimator.AnimatorUpdateListener updateAdapter, AnimatorListenerAdapter listenerAdapter) {
        // Plays the hide animation with keepLastSelection false, so the panel ends GONE and all
        // four rows go back to their first item.
        animateOut(false, updateAdapter, listenerAdapter);
    }

    public void show(ValueAnimator.AnimatorUpdateListener updateAdapter, AnimatorListenerAdapter listenerAdapter) {
        // Visibility, visible and the starting padding are set before animating, so the first
        // frame starts fully pulled up; visible turns true right away, while hiding clears it only
        // at the end.
        panel.setVisibility(View.VISIBLE);
        panel.setPadding(panel.getPaddingLeft(), -panelOffset, panel.getPaddingRight(), panel.getPaddingBottom());
        visible = true;
        animateIn(updateAdapter, listenerAdapter);
    }

    public void animateIn(ValueAnimator.AnimatorUpdateListener updateAdapter, AnimatorListenerAdapter listenerAdapter) {// 透明度和界面的变换
        // ObjectAnimator finds getPaddingTop/setPaddingTop on the wrapper by the "paddingTop" name
        // and moves the value from -panelOffset to 0 over 300ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTopWrapper(), "paddingTop", -panelOffset, 0).setDuration(ANIMATION_DURATION);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = animation.getAnimatedFraction();
                // Alpha rises from 0.2 to 1.0 with the animated fraction, e.g. 0.6 halfway
                // through.
                panel.setAlpha(0.2f + v * 0.8f);
                if (updateAdapter != null) {
                    // The caller's update and start/end listeners are forwarded after the panel's
                    // own work, so caller code sees the alpha already applied.
                    updateAdapter.onAnimationUpdate(animation);
                }
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listenerAdapter != null) {
                    listenerAdapter.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listenerAdapter != null) {
                    listenerAdapter.onAnimationStart(animation);
                }
            }
        });
        objectAnimator.start();
    }


    public void hide(boolean keepLastSelection, ValueAnimator.AnimatorUpdateListener updateAdapter, AnimatorListenerAdapter listenerAdapter) {// 透明度和界面的变换
        animateOut(keepLastSelection, updateAdapter, listenerAdapter);
    }

    public void animateOut(boolean keepLastSelection, ValueAnimator.AnimatorUpdateListener updateAdapter, AnimatorListenerAdapter listenerAdapter) {
        // Mirror of animateIn: the padding goes from 0 down to -panelOffset, so the hide always
        // starts from the fully shown position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(new PaddingTopWrapper(), "paddingTop", 0, -panelOffset).setDuration(HIDE_ANIMATION_DURATION);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listenerAdapter != null) {
                    listenerAdapter.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs only when the animation ends: the panel leaves layout, and isVisible turns
                // false only now.
                panel.setVisibility(View.GONE);
                visible = false;
                // Each reset selects item 0 without notifying the listener or the tracker, and it
                // turns status and category back on if local type had disabled them.
                if (keepLastSelection == false) {
                    typeAdapter.reset();
                    progressAdapter.reset();
                    statusAdapter.reset();
                    categoryAdapter.reset();
                }
                if (listenerAdapter != null) {
                    listenerAdapter.onAnimationEnd(animation);
                }

            }
        });
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // Alpha falls from 1.0 to 0.2 and then jumps to hidden when the view goes GONE at
                // the end.
                panel.setAlpha(1 - f * 0.8f);
                if (updateAdapter != null) {
                    updateAdapter.onAnimationUpdate(animation);
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * The accessor methods are reached only by reflection from the "paddingTop" property name, so
     * they must survive code shrinking.
     */
    @Keep
    public class PaddingTopWrapper {
        public int getPaddingTop() {
            if (panel == null) {
                return 0;
            }
            return panel.getPaddingTop();
        }

        public void setPaddingTop(final int value) {
            if (panel == null) {
                return;
            }
            // Each new value is posted to the view's message queue rather than set directly, so
            // every padding change is applied on the UI thread on a later pass.
            panel.post(new Runnable() {
                @Override
                public void run() {
                    panel.setPadding(panel.getPaddingLeft(), value, panel.getPaddingRight(), panel.getPaddingBottom());

                }
            });
        }
    }

    /**
     * True from the show() call until a hide animation finishes.
     */
    public boolean isVisible() {
        return visible;
    }
}
