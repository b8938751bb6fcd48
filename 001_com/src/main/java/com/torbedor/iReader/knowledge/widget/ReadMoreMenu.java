/*
 * Grid of reader menu entries, arranged as one or two rows. setMenuItems rebuilds two lists
 * (bookmark, share, search, forum and reward in the main row; the rest in the sub row), picks the
 * item width and total content width from the orientation, then calls refreshMenu. refreshMenu
 * creates a ReadMoreMenuItem for each entry and tags it with its MenuItem, whose mLine and
 * mLineIndex are used later by onLayout. onMeasure gives each child exactly itemWidth, and sets
 * the total size to contentWidth by one or two row heights. Clicks are passed to the listenerSite.
 */
package com.torbedor.iReader.knowledge.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.window.ListenerSite;

import java.util.ArrayList;

import app.knowledge.KnowledgeManager;

public class ReadMoreMenu extends ViewGroup {
    public ArrayList<MenuItem> mainMenuItems;
    public ArrayList<MenuItem> subMenuItems;
    public int itemWidth;
    public int horizontalPadding;
    /**
     * Bottom padding of 30dp, kept as space below the last row.
     */
    public int bottomPadding;
    /**
     * Captured once in initConfig; setMenuItems uses this value, so it is not re-read after a
     * rotation.
     */
    public int screenWidth;
    public int screenHeight;
    public int contentWidth;
    public ListenerSite listenerSite;
    /**
     * Copied from the current activity in setMenuItems, and read later by onLayout and onMeasure,
     * so all three agree on the arrangement.
     */
    public boolean portrait = true;

    /**
     * Kept so that addMenuItems can find the knowledge entry by matching its title text.
     */
    public String highlightLabel;

    public void setListenerSite(ListenerSite listenerSite) {
        this.listenerSite = listenerSite;
    }

    public ReadMoreMenu(Context context) {
        this(context, null);
    }

    public ReadMoreMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context);
    }

    public final void initConfig(Context context) {
        horizontalPadding = Util.dipToPixel(context, 15);
        bottomPadding = Util.dipToPixel(context, 30);
        screenWidth = DeviceInfor.DisplayWidth();
        screenHeight = DeviceInfor.DisplayHeight();
        setPadding(horizontalPadding, 0, horizontalPadding, bottomPadding);
        setClipChildren(false);
        // Turning clipping off lets the item badges, which are offset past the icon, draw outside
        // the child bounds and the padding.
        setClipToPadding(false);

        //高亮文字
        highlightLabel = APP.getString(R.string.high_line_knowledge);
    }

    /**
     * Must be called before the menu shows anything. Until itemWidth is set, onMeasure falls back
     * to ViewGroup's default and onLayout places nothing. Both lists are reused and cleared, so
     * repeated calls replace the items instead of adding to them.
     */
    public void setMenuItems(boolean showUpdateNotify, boolean updateNotifyOpen, boolean showSearch, boolean showIdea, boolean showShare, boolean showReward, boolean hasBookMarked, int bbsRedpointNum, boolean showKnowledge, boolean showBookDetail) {
        if (mainMenuItems == null) {
            mainMenuItems = new ArrayList<>();
        }
        mainMenuItems.clear();
        if (subMenuItems == null) {
            subMenuItems = new ArrayList<>();
        }
        subMenuItems.clear();
        itemWidth = 0;
        portrait = isPortraitScreen();

        //书签
        MenuItem item;
        // The bookmark entry is added unconditionally, so the main row is never empty after this
        // method.
        if (hasBookMarked) {
            item = new MenuItem(APP.getString(R.string.mark_delete), R.drawable.menu_more_mark_added, 28);
            item.mBgId = R.drawable.shape_read_more_menu_item_select;
        } else {
            item = new MenuItem(APP.getString(R.string.menu_more_read_mark), R.drawable.menu_more_mark, 21);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
        }
        mainMenuItems.add(item);

        // 分享
        if (showShare) {
            item = new MenuItem(APP.getString(R.string.weixin_share_text), R.drawable.menu_more_share, 19);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            mainMenuItems.add(item);
        }
        // Search
        if (showSearch) {
            item = new MenuItem(APP.getString(R.string.read_search), R.drawable.menu_more_search, 20);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            mainMenuItems.add(item);
        }

        // 论坛
        if (bbsRedpointNum > -1) {
            item = new MenuItem(APP.getString(R.string.read_bbs), R.drawable.menu_more_bbs, 32);
            item.mRedpointNum = bbsRedpointNum;
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            mainMenuItems.add(item);
        }

        // reward
        if (showReward) {
            item = new MenuItem(APP.getString(R.string.read_reward), R.drawable.menu_more_reward, 25);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            mainMenuItems.add(item);
        }

        //accept update
        if (showUpdateNotify) {
            String updateNotifyText = APP.getString(R.string.update_notify);
            item = new MenuItem(updateNotifyText,
                    updateNotifyOpen ? R.drawable.icon_update_notify_open : R.drawable.icon_update_notify,
                    24);
            item.mBgId = updateNotifyOpen ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
            subMenuItems.add(item);
        }

        // 随笔
        if (showIdea) {
            if (SPHelper.getInstance().isIdeaSwitchOn()) {
                item = new MenuItem(APP.getString(R.string.menu_more_open_idea), R.drawable.menu_more_idea_open, 26);
                item.mBgId = R.drawable.shape_read_more_menu_item_select;
                subMenuItems.add(item);
            } else {
                item = new MenuItem(APP.getString(R.string.menu_more_open_idea), R.drawable.menu_more_idea_close, 27);
                item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
                subMenuItems.add(item);
            }
        }

        // 百科词条
        if (showKnowledge) {
            // The 33 passed here is the value the click handler compares with mId to refresh this
            // entry's icon.
            boolean knowledgeEnabled = KnowledgeManager.getInstance().isEnabledForUser();
            item = new MenuItem(highlightLabel,
                    knowledgeEnabled ? R.drawable.menu_more_knowledge_open : R.drawable.menu_more_knowledge_close,
                    33);
            item.mBgId = knowledgeEnabled ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
            subMenuItems.add(item);
        }

        // 书籍详情
        if (showBookDetail) {
            item = new MenuItem(APP.getString(R.string.high_line_bookdetail), R.drawable.menu_more_detail, 16);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            subMenuItems.add(item);
        }

        //正版举报
        if (showShare) {
            item = new MenuItem(APP.getString(R.string.menu_more_report), R.drawable.menu_more_report, 30);
            item.mBgId = R.drawable.shape_read_more_menu_item_unselect;
            subMenuItems.add(item);
        }

        if (portrait) {
            //上下两行
            if (mainMenuItems.size() > 4 || subMenuItems.size() > 4) {
                itemWidth = (int) ((screenWidth - horizontalPadding * 2) / 4.3f);
                int max = Math.max(mainMenuItems.size(), subMenuItems.size());
                contentWidth = itemWidth * max + horizontalPadding * 2;
            } else {
                // With at most four items per row, (990 / 4) = 247px items fill exactly the screen
                // width.
                itemWidth = (int) ((screenWidth - horizontalPadding * 2) / 4f);
                contentWidth = screenWidth;
            }
        } else {
            //一行显示
            itemWidth = (int) ((screenWidth - horizontalPadding * 2) / 4f);
            // In landscape both lists share one row. For example, 3 + 4 items give 247*7 + 90 =
            // 1819px.
            int max = mainMenuItems.size() + subMenuItems.size();
            contentWidth = itemWidth * max + horizontalPadding * 2;
        }
        refreshMenu();
    }

    public final boolean isPortraitScreen() {
        // Falls back to portrait when the current activity is missing or is not an ActivityBase.
        if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
            return ((ActivityBase) APP.getCurrActivity()).isScreenPortrait();
        }
        return true;
    }

    public final void refreshMenu() {
        // When both lists are empty the existing child views are left as they are.
        if ((mainMenuItems == null || mainMenuItems.isEmpty()) && (subMenuItems == null || subMenuItems.isEmpty())) {
            return;
        }
        removeAllViews();
        // The main list is added before the sub list, so in landscape the child index runs across
        // both lists in that order.
        addMenuItems(mainMenuItems, 0);
        addMenuItems(subMenuItems, 1);
        requestLayout();
    }

    public final void addMenuItems(final ArrayList<MenuItem> menuItems, int mainIndex) {
        if (menuItems == null) {
            return;
        }
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItem menuItem = menuItems.get(i);
            menuItem.mLine = mainIndex;
            menuItem.mLineIndex = i;
            final ReadMoreMenuItem menuItemView = new ReadMoreMenuItem(getContext());
            menuItemView.setTag(menuItem);
            menuItemView.icon.setImageResource(menuItem.mImageId);
            menuItemView.title.setText(menuItem.mName);
            menuItemView.icon.setBackgroundResource(menuItem.mBgId);

            // The "new" badge appears on the first build after isFirstShow becomes true. The flag
            // is cleared right away, so later rebuilds show no badge.
            if (TextUtils.equals(menuItem.mName,highlightLabel) && KnowledgeManager.getInstance().isFirstShow()){
                menuItemView.newIcon.setVisibility(View.VISIBLE);
                KnowledgeManager.getInstance().setFirstShow(false);
            }else{
                menuItemView.newIcon.setVisibility(View.GONE);
            }
            if (menuItem.mRedpointNum > 0) {
                menuItemView.redPoint.setVisibility(View.VISIBLE);
                // Counts above 99 are capped as "99+".
                menuItemView.redPoint.setText(menuItem.mRedpointNum > 99 ? "99+" : String.valueOf(menuItem.mRedpointNum));
            } else {
                menuItemView.redPoint.setVisibility(View.GONE);
            }
            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItem != null) {
                        if (listenerSite != null) {
                            // The listener runs first, so the knowledge switch state read below
                            // already reflects what this click changed.
                            listenerSite.onSite(menuItem);
                        }

                        // knowledge item: refresh its icon from the current switch state
                        if (menuItem.mId == 33) {
                            menuItem.mImageId = KnowledgeManager.getInstance().isEnabledForUser() ? R.drawable.menu_more_knowledge_open : R.drawable.menu_more_knowledge_close;
                            menuItem.mBgId = KnowledgeManager.getInstance().isEnabledForUser() ? R.drawable.shape_read_more_menu_item_select : R.drawable.shape_read_more_menu_item_unselect;
                            menuItemView.icon.setImageResource(menuItem.mImageId);
                            menuItemView.icon.setBackgroundResource(menuItem.mBgId);
                        }
                    }
                }
            });
            addView(menuItemView);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is placed until setMenuItems has given a positive item width.
        if (itemWidth <= 0 || getChildCount() <= 0) {
            return;
        }
        int itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child takes the height of the first measured child, so all rows are the same
            // height.
            if (itemHeight <= 0) {
                itemHeight = child.getMeasuredHeight();
            }
            if (child.getTag() == null || !(child.getTag() instanceof MenuItem)) {
                continue;
            }
            MenuItem menuItem = (MenuItem) child.getTag();
            int childLeft, childTop;
            // For example, the sub-row item at index 2 with itemWidth 247 lands at left = 45 + 494
            // = 539, one item height down.
            if (portrait) {
                //竖屏，分两行
                childLeft = getPaddingLeft() + (menuItem.mLineIndex * itemWidth);
                // Child positions are in this view's local coordinates, so l and t are not
                // added.
                childTop = getPaddingTop() + (menuItem.mLine * itemHeight);
            } else {
                //横屏，跟第一行一样
                childLeft = getPaddingLeft() + (i * itemWidth);
                childTop = getPaddingTop();
            }
            child.layout(childLeft, childTop, childLeft + itemWidth, childTop + itemHeight);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemWidth <= 0 || getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
        // Children get an exact width and may choose any height up to the parent's available
        // height.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        //竖屏且有两行，否则一行
        boolean hasTwoLine = false;
        if (mainMenuItems != null && mainMenuItems.size() > 0
                && subMenuItems != null && subMenuItems.size() > 0 && (portrait)) {
            hasTwoLine = true;
        }
        int lineCount = hasTwoLine ? 2 : 1;

        // Only the first child's measured height is used, matching the single itemHeight in
        // onLayout. The width is contentWidth, not the incoming spec, which lets the scroller
        // scroll it.
        int height = getPaddingBottom() + getPaddingTop() + (lineCount * getChildAt(0).getMeasuredHeight());
        setMeasuredDimension(contentWidth, height);
    }

}
