/*
 * Turns a flat list of bookstore section beans into RecyclerView rows. getItemViewType maps each
 * bean's mStyle string to a view-type int and hands unknown styles to StoreAdapterExtension.
 * onCreateViewHolder and onBindViewHolder handle the horizontal book list and the new-user block
 * themselves and delegate every other type to the same extension. items holds the server list with
 * headerItems prepended by setItems, and the header methods keep the two lists in step. Banners
 * registered through registerBanner autoplay only while channelKey equals this adapter's
 * channelId. Exposure and click events use the page and from-page params set through
 * setPageEventParam and setFromPageParam, which are also forwarded to the extension.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cb.StoreHomeCallback;

import buildinfo.BuildFlags;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.fragment.StoreChannelView;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookDownloadBean;
import com.torbedor.iReader.nativeBookStore.model.BookExt;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBookBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserSection;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.StoreCustomBean;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.nativeBookStore.model.StoreSectionCustomPDBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.iReader.nativeBookStore.ui.view.SingleCommentItemView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.adapter.StoreAdapterExtension;
import com.torbedor.read.kt.bookstore.decoration.StoreItemDecoration;
import com.torbedor.read.kt.bookstore.model.BookStoreItemRank;
import com.torbedor.read.kt.bookstore.model.BookStoreListModel;
import com.torbedor.read.kt.helper.LeftSnapHelper;
import com.torbedor.read.kt.statistic.model.BlockEventParam;
import com.torbedor.read.kt.statistic.model.BookStoreEventModelsKt;
import com.torbedor.read.kt.statistic.model.ClickFreqContent;
import com.torbedor.read.kt.statistic.model.ClickVipFreqContent;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.statistic.model.FromPageParam;
import com.torbedor.read.kt.statistic.model.PageEventParam;
import com.torbedor.read.kt.statistic.model.VipEventModelsKt;

import app.util.ClickGuard;

import hb.LikeRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jd.LanguageUtil;

import nb.ImageUtil;
import nb.StoreNavigator;
import nb.TagHelper;
import helper.LoginHelper;

import pg.EventTracker;

import router.DeepLinkRouter;

import app.util2.BitmapUtil;
import app.util2.StringUtil;


import w8.CartoonBookUtil;

/**
 * The handler given to the constructor goes to DownloadAbleAdapter as well. The book bind helpers
 * call its bindItem with a callback that posts a download message back on that same handler.
 */
public class StoreHomePageRVAdapter extends DownloadAbleAdapter {
    /**
     * getItemViewType returns the literal -1, the same value as this constant, when items is empty
     * or the position is out of range.
     */
    public final static int NO_TYPE = -1;
    /**
     * View-type ids must stay distinct, because RecyclerView keys its holder pools by type. The
     * extension may return other ids as well, such as 51 (checked in onBindViewHolder) and 52 (the
     * new-user block).
     */
    public final static int TYPE_BAR = 0;
    public final static int TYPE_HORIZON = 1;
    public final static int TYPE_SECTION_SINGLE = 2;
    public final static int TYPE_AD_TOP_IMAGE = 3;
    public final static int TYPE_DISCOUNT = 4;
    public final static int TYPE_CUSTOM_IMAGE = 5;
    public final static int TYPE_CUSTOM_TEXT = 6;
    public final static int TYPE_TITLE_BAR_IMAGE = 7;
    public final static int TYPE_TEXT = 8;
    public final static int TYPE_AD_SMALL_IMAGE = 9;
    public final static int TYPE_COMMENT = 11;
    public final static int TYPE_COMMENT_ITEM = 12;
    public final static int TYPE_COMMENT_REPLY = 13;
    public final static int TYPE_COMMENT_MORE_REPLY = 14;
    public final static int TYPE_COMMENT_BOTTOM = 15;
    public final static int TYPE_NEW_STYLE67 = 16;
    public final static int TYPE_NEW_STYLE66 = 17;
    public final static int TYPE_SPS_H1 = 18;
    public final static int TYPE_SPS_H2 = 19;
    public final static int TYPE_SPS_CONTENT = 20;
    public final static int TYPE_SPS_IMAGE = 21;
    public final static int TYPE_STYLE_15 = 22;
    public final static int TYPE_MENU = 23;
    public final static int TYPE_CUSTOM_SINGLE = 24;
    public final static int TYPE_CUSTOM_FOUR = 25;
    public final static int TYPE_CUSTOM_SIX = 26;
    public final static int TYPE_RESERVED = 27;
    public final static int TYPE_CUSTOM_BC = 28;
    public final static int TYPE_AD_BIG_IMAGE = 29;
    public final static int TYPE_CUSTOM_PD = 30;
    public final static int TYPE_CUSTOM_SIX_MAXCP = 31;
    public final static int TYPE_SINGLE_BOOK_COMMENT = 32;
    public final static int TYPE_SINGLE_BOOK_WEEKLY = 33;
    public final static int TYPE_KR_DESC = 34;
    public final static int TYPE_CUSTOM_MANY = 35;
    /**
     * Used to inflate layouts, build views in bindMenu, read dimensions and measure the display
     * for banners.
     */
    public FragmentActivity activity;
    /**
     * Null until setItems runs. setItems stores the caller's list itself rather than a copy, so
     * header insertions and removals here change that list too.
     */
    public List<BaseStoreItemBean> items;
    /**
     * Receives the download messages posted from the bindItem callbacks, and is passed on to each
     * StoreHorBookItemAdapter.
     */
    public Handler handler;
    /**
     * Compared with channelKey to decide banner autoplay. It is also embedded in the click event
     * names, as "home_1_" + channelId and "home_2_" + channelId.
     */
    public String channelId = "";
    /**
     * These pixel sizes are converted from dp once, at construction, using the application
     * context. The comment rows use them as padding and divider insets, and the menu rows use them
     * as icon size.
     */
    public int headerHeight = Util.dipToPixel(APP.getAppContext(), 54);
    public int smallMargin = Util.dipToPixel(APP.getAppContext(), 16);
    public int dividerPadding = Util.dipToPixel(APP.getAppContext(), 15);
    public int bottomGap = Util.dipToPixel(APP.getAppContext(), 9);
    public int smallGap = Util.dipToPixel(APP.getAppContext(), 5);
    public int labelIconSize = Util.dipToPixel(APP.getAppContext(), 42);
    /**
     * Set by setChannelView and read by the comment click handlers, which skip their action when
     * the referent has been collected. releaseChannelView sets the field itself back to null.
     */
    public WeakReference<StoreChannelView> channelViewRef;
    /**
     * Created lazily by registerBanner. Because it is a HashSet, registering the same BannerLayout
     * twice keeps only one entry.
     */
    public Set<BannerLayout> banners;
    /**
     * Key of the channel currently shown. Banners autoplay only when it equals channelId.
     */
    public String channelKey;
    /**
     * Rows that sit at the front of items. addHeaderItem and setItems rely on headers occupying
     * indexes 0 to size-1 of items.
     */
    public List<BaseStoreItemBean> headerItems = new ArrayList<>();
    /**
     * Passed to the extension in the constructor while it still holds this default value. It is
     * passed to every horizontal row adapter on bind.
     */
    public String storeTitle = "书城";
    public String subtitle = "";
    public FromPageParam fromPageParam;
    public boolean vipMode = false;
    /**
     * Weekday names read once from resources. buildUpdateDays expects index 0 to be Sunday and
     * indexes 1 to 6 to be Monday through Saturday.
     */
    public final String[] signDays = APP.getResources().getStringArray(R.array.sign_days);
    public PageEventParam pageEventParam;
    /**
     * When true, row 0 is tagged with store_item_hide_head_offset at bind time.
     */
    public boolean hideHeadOffset;

    /**
     * Handles every view type this class does not create or bind itself. It also receives the
     * items, event params and channel settings forwarded by the setters.
     */
    public StoreAdapterExtension extension;

    /**
     * Used by animateItem. Only rows beyond the highest position animated so far fade in, and
     * after the first fade ends, animationDone stops all further animation.
     */
    public int lastAnimatedPosition = -1;
    public boolean animationDone = false;
    /**
     * When true, each fade-in is delayed by 20 ms times its position.
     */
    public boolean staggerEnabled = false;
    /**
     * Copied into every BookDownloadBean and into each horizontal row adapter's data.
     */
    public boolean downloadEnabled;

    /**
     * The storeId becomes both channelId and the extension's source tag. The extension is created
     * here, before any setter, because the setters forward to it without a null check.
     */
    public StoreHomePageRVAdapter(FragmentActivity context, Handler handler, String storeId, boolean isDownload) {
        super(handler);

        activity = context;
        this.handler = handler;
        channelId = storeId;
        // The extension holds a reference back to this adapter, so it can read items and state
        // while binding the types it owns.
        extension = new StoreAdapterExtension(storeId, this);
        extension.setActivity(context);
        extension.setSourceTag(storeId);
        extension.setStoreName(storeTitle);
        downloadEnabled = isDownload;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is created or bound before setItems.
        return items == null ? 0 : items.size();
    }

    /**
     * Maps the row's mStyle string to a view-type id. Several strings can share an id:
     * "SECTION_STYLE_SINGLE_ROW_VERTICAL", "SECTION_STYLE_HORIZON" and "13" all give TYPE_HORIZON
     * (1), and "newUserSection" gives 52. Any string not listed is resolved by
     * extension.getItemViewType.
     */
    @Override
    public int getItemViewType(int position) {
        // Covers a null list, an empty list and a position past the end. bindItemBar relies on
        // this when it looks up position + 1 for the last row.
        if (items == null || isItemsEmpty() || position >= items.size())
            return -1;
        int type;

        switch (items.get(position).mStyle) {
            case "newUserSection":
                // 新用户区块
                type = 52;
                break;
            case "STYLE_KR_DESC":
                type = TYPE_KR_DESC;
                break;
            case "SECTION_STYLE_CUSTOM_MANY":
                type = TYPE_CUSTOM_MANY;
                break;
            case "SECTION_STYLE_SIGLE_BOOK_COMMENT":
                type = TYPE_SINGLE_BOOK_COMMENT;
                break;
            case "SECTION_STYLE_SIGLE_BOOK_WEEKLY":
                type = TYPE_SINGLE_BOOK_WEEKLY;
                break;
            case "SECTION_STYLE_CUSTOM_SIX_MAXCP":
                type = TYPE_CUSTOM_SIX_MAXCP;
                break;
            case "SECTION_STYLE_CUSTOM_PD":
                type = TYPE_CUSTOM_PD;
                break;
            case "STYLE_BAR":
                type = TYPE_BAR;
                break;
            case "AD_STYLE_SMALL_IMAGE":
                type = TYPE_AD_SMALL_IMAGE;
                break;
            case "AD_STYLE_TOP_IMAGE":
                type = TYPE_AD_TOP_IMAGE;
                break;
            case "AD_STYLE_BIG_IMG":
                type = TYPE_AD_BIG_IMAGE;
                break;
            case "SECTION_STYLE_CUSTOM_IMAGE":
                type = TYPE_CUSTOM_IMAGE;
                break;
            case "SECTION_STYLE_CUSTOM_TXT":
                type = TYPE_CUSTOM_TEXT;
                break;
            case "SECTION_STYLE_SINGLE_ROW_VERTICAL":
            case "SECTION_STYLE_HORIZON":
            // The style "13" is drawn with the same horizontal list as the two named styles above.
            case "13":
                type = TYPE_HORIZON;
                break;
            case "SECTION_STYLE_SINGLE":
                type = TYPE_SECTION_SINGLE;
                break;
            case "SECTION_STYLE_HORIZON_DISCOUNT":
                type = TYPE_DISCOUNT;
                break;
            case "SECTION_STYLE_TEXT":
                type = TYPE_TEXT;
                break;
            case "STYPE_TITLE_BAR_IMAGE":
                type = TYPE_TITLE_BAR_IMAGE;
                break;
            case "comment":
                type = TYPE_COMMENT;
                break;
            case "comment_item":
                type = TYPE_COMMENT_ITEM;
                break;
            case "comment_item_reply":
                type = TYPE_COMMENT_REPLY;
                break;
            case "comment_bottom":
                type = TYPE_COMMENT_BOTTOM;
                break;
            case "comment_item_more_reply":
                type = TYPE_COMMENT_MORE_REPLY;
                break;
            case "NEW_STYLE66":
                type = TYPE_NEW_STYLE66;
                break;
            case "NEW_STYLE67":
                type = TYPE_NEW_STYLE67;
                break;
            case "sps_h1":
                type = TYPE_SPS_H1;
                break;
            case "sps_h2":
                type = TYPE_SPS_H2;
                break;
            case "sps_content":
                type = TYPE_SPS_CONTENT;
                break;
            case "sps_image":
                type = TYPE_SPS_IMAGE;
                break;
            case "15":
                type = TYPE_STYLE_15;
                break;
            case "menu":
                type = TYPE_MENU;
                break;
            case "SECTION_STYLE_CUSTOM_SINGLE":
                type = TYPE_CUSTOM_SINGLE;
                break;
            case "SECTION_STYLE_CUSTOM_FOUR":
                type = TYPE_CUSTOM_FOUR;
                break;
            case "SECTION_STYLE_CUSTOM_SIX":
                type = TYPE_CUSTOM_SIX;
                break;
            case "SECTION_STYLE_CUSTOM_BC":
                type = TYPE_CUSTOM_BC;
                break;
            // Styles outside this switch, such as the ranking block type 51, are decided entirely
            // by the extension.
            default:
                type = extension.getItemViewType(position);
        }
        return type;
    }

    /**
     * Forwarded so the extension can hold the RecyclerView it binds into. It is skipped when the
     * extension is null.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (extension != null)
            extension.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Stops autoplay on every registered banner. setItems calls this right after a data refresh.
     */
    public void pauseBanners() {
        if (banners != null && !banners.isEmpty()) {
            for (BannerLayout banner : banners) {
                banner.setAutoPlay(false);
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * 拼接更新计划
     */
    private String buildUpdateDays(String weeklyUpDate) {
        int hasUpData = 0;
        StringBuilder updateDay = new StringBuilder();
        if (!StringUtil.isEmpty(weeklyUpDate)) {
            // The split does no trimming, so an entry such as " 1" is not treated as an update
            // day. Entries past the seventh match neither branch below and are ignored.
            String[] days = weeklyUpDate.split(",");
            for (int i = 0; i < days.length; i++) {
                if ("1".equals(days[i])) {
                    hasUpData = 1;
                    //后台数据从星期一到星期日，对应为0到6，做相应的转化
                    if (i == 6) {
                        updateDay.append("、").append(signDays[0]);
                    } else if (i < 6) {
                        updateDay.append("、").append(signDays[i + 1]);
                    }
                }
            }
        }
        // Stays "" unless at least one day was flagged, so the substring below always has a
        // leading separator to drop.
        String result = "";
        if (hasUpData == 1) {
            //去掉开头的"、"
            result = String.format(APP.getString(R.string.update_plan_pre), updateDay.toString().substring(1));
        }
        return result;
    }

    /**
     * Treats null and empty alike. onCreateViewHolder and onBindViewHolder use it as their guard.
     */
    public boolean isItemsEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BaseStoreItemBean> getHeaderItems() {
        return headerItems;
    }

    /**
     * Creates views for TYPE_HORIZON and type 52 here and leaves every other type to the
     * extension. While items is empty, every type gets a bare placeholder View.
     */
    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isItemsEmpty()) {
            return BaseRVHolder.create(activity, new View(activity));
        }
        switch (viewType) {
            case TYPE_HORIZON:
                RecyclerView recyclerView;
                ViewGroup horView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_item_book_horizon, parent, false);
                recyclerView = (RecyclerView) horView.findViewById(R.id.rv_store_item_single_row);
                // A horizontal layout manager makes the row scroll sideways. The LeftSnapHelper
                // attached below snaps cards to the left edge after a fling.
                recyclerView.setLayoutManager(new ExceptionLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                // 卡片view绑定到 recyclerView
                LeftSnapHelper snapHelper = new LeftSnapHelper();
                snapHelper.attachToRecyclerView(recyclerView);

                recyclerView.addItemDecoration(new StoreItemDecoration(5, 0, 5, 20, 10, 10));

                // Each holder gets its own inner adapter at creation. onBindViewHolder fetches it
                // back with getAdapter and feeds it new data, so recycled holders reuse it.
                StoreHorBookItemAdapter storeHorBookItemAdapter = new StoreHorBookItemAdapter(activity, handler, false, extension);

                recyclerView.setAdapter(storeHorBookItemAdapter);
                // The content description is set only when the build flag enables it.
                if (BuildFlags.contentDescEnabled) {
                    Util.setContentDesc(recyclerView, "bangdan_list");
                }
                return BaseRVHolder.create(activity, horView);
            // The new-user block, returned by getItemViewType for the "newUserSection" style.
            case 52:
                ViewGroup newUserView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.store_homepage_new_user_layout, parent, false);
                // Both tags are set to true on the new-user row so that code reading these tag ids
                // treats the row as needing no start or end offset.
                newUserView.setTag(R.id.book_store_view_tag_not_need_start_offset, true);
                newUserView.setTag(R.id.book_store_view_tag_not_need_end_offset, true);
                BaseRVHolder newUserHolder = BaseRVHolder.create(activity, newUserView);
                // The block adapter starts empty. bindNewUserBlock fills it with sections on each
                // bind.
                NewUserBlockAdapter newUserBlockAdapter = new NewUserBlockAdapter(activity);
                RecyclerView newUserRv = (RecyclerView) newUserView.findViewById(R.id.rl_new_user_block);
                StoreItemDecoration decoration = new StoreItemDecoration(10, 0, 0, 0, 15, 15);
                newUserRv.addItemDecoration(decoration);
                LeftSnapHelper helper = new LeftSnapHelper();
                helper.attachToRecyclerView(newUserRv);
                newUserRv.setLayoutManager(new LinearLayoutManager(APP.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
                newUserRv.setAdapter(newUserBlockAdapter);
                return newUserHolder;
            // The extension builds holders for every other type, including the -1 returned for
            // out-of-range positions.
            default:
                return extension.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Clears and drops the weak reference. The click handlers reach the channel view only through
     * this field.
     */
    public void releaseChannelView() {
        if (channelViewRef != null) {
            channelViewRef.clear();
            channelViewRef = null;
        }
    }

    /**
     * removeAll matches by equals, so any item in items equal to a header is removed as well.
     */
    public void removeHeaderItems() {
        if (items != null)
            items.removeAll(headerItems);
        headerItems.clear();
    }

    /**
     * Adds a header and inserts it into items right after the existing headers. For example, with
     * headers [A], adding B without removal gives headers [A, B] and inserts B at index 1. With
     * needRemove true, A is first removed from both lists, and B goes to index 0. If items is
     * still null, only headerItems changes, and setItems prepends the headers later.
     */
    public void addHeaderItem(BaseStoreItemBean itemBean, boolean needRemove) {
        if (needRemove) {
            if (items != null)
                items.removeAll(headerItems);
            headerItems.clear();
        }
        headerItems.add(itemBean);
        if (items != null && headerItems != null) {
            // headerItems.size() - 1 is the new header's index, which assumes the earlier headers
            // already sit at the front of items.
            items.add(headerItems.size() - 1, itemBean);
        }
    }

    /**
     * Binds one reply row beneath a comment. It adjusts the divider from the row that follows,
     * formats "name: content" or "name reply to other: content", shows delete for the user's own
     * reply, and opens a reply window on tap.
     */
    private void bindReplyItem(BaseRVHolder holder, final int position, StoreCommentTypeBean data) {
        final CommentReplyBean replyBean = data.mCommentReplyBean;
        final BottomLineLinearLayout replyLayout = (BottomLineLinearLayout) holder.itemView;

        // 下一项还是回复时，调整分割线和底部间距
        if (items.size() > position + 1 && ("comment_item_reply".equals(items.get(position + 1).mStyle)
                || "comment_item_more_reply".equals(items.get(position + 1).mStyle))) {
            replyLayout.setLinePaddingRight(smallMargin);
            if (replyLayout.getPaddingBottom() != 0) {
                replyLayout.setPadding(0, 0, 0, 0);
            }
        } else {
            replyLayout.setLinePaddingRight(0);
            if (replyLayout.getPaddingBottom() != dividerPadding) {
                replyLayout.setPadding(0, 0, 0, dividerPadding);
            }
        }

        String name = null;
        // A null parentId, or one equal to parentCommentId, means the reply targets the top
        // comment, so the two-argument format is used. Otherwise the reply answers another reply,
        // and the replied-to nickname is included.
        if (replyBean.parentId == null || replyBean.parentId.equals(replyBean.parentCommentId)) {
            name = String.format(APP.getString(R.string.comment_reply_name), replyBean.nickName,
                    replyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : replyBean.content);
        } else {
            name = String.format(APP.getString(R.string.comment_reply_other_name), replyBean.nickName,
                    replyBean.repliedNickName, replyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : replyBean.content);
        }

        TextView contentView = (TextView) holder.findView(R.id.reply_content_text);
        // The format strings can carry HTML markup, so the text is parsed rather than set
        // directly.
        contentView.setText(Html.fromHtml(name));

        ImageView delete = (ImageView) holder.findView(R.id.comment_reply_delete);
        // Delete is shown only for a reply that is not deleted and was written by the logged-in
        // account.
        if (!replyBean.isDeleted() && replyBean.userName != null &&
                replyBean.userName.equals(Account.getInstance().getUserName())) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                StoreChannelView view = channelViewRef.get();
                if (view != null) {
                    // The helper receives the reply id and this adapter position, so it can remove
                    // the matching row.
                    view.getCommentHelper().confirmDelete(replyBean.id, position);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }

        holder.findView(R.id.reply_comment_view_layout).setOnClickListener(v -> {
            // Tapping one's own reply does nothing.
            if (Account.getInstance().getUserName().equals(replyBean.userName)) {
                return;
            }

            // Walks upward to the owning "comment_item" row. For example, a reply at position 7
            // under a comment at position 4 stops at 4. If no comment row lies above, replyTo ends
            // at -1 and no window opens.
            int replyTo = position - 1;
            for (; replyTo >= 0; replyTo--) {
                if ("comment_item".equals(items.get(replyTo).mStyle)) {
                    break;
                }
            }

            if (replyTo >= 0) {
                StoreChannelView view = channelViewRef.get();
                // The reply window opens only after the login check passes. The title is built
                // from the replied user's nickname.
                if (view != null && LoginHelper.checkLogin(APP.getCurrActivity())) {
                    view.getCommentHelper().showReplyWindow(
                            String.format(APP.getString(R.string.comment_reply_window_title), replyBean.nickName),
                            replyBean.parentCommentId, replyBean.id, replyBean, replyTo);
                }
            }
        });
    }

    /**
     * Shows the like count and state, and on tap applies the like locally before sending the
     * request. If the book has no like info, no text or listener is set here.
     */
    private void bindLikeInfo(BaseRVHolder holder, SingleBookEntity bean) {
        final BookExt.UserLikeInfo info = bean.getExt().getUserLikeInfo();
        final TextView zanView = (TextView) holder.findView(R.id.tv_zan_num);
        if (info != null) {
            zanView.setText(String.valueOf(info.count));
            // A liked book shows the theme colour and the done icon, and the view is disabled so
            // it cannot be liked again.
            if (info.isLike) {
                zanView.setTextColor(APP.getColor(R.color.app_theme_color));
                zanView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_done, 0);
                zanView.setEnabled(false);
            } else {
                zanView.setTextColor(APP.getColor(R.color.font_gray_999));
                zanView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan, 0);
                zanView.setEnabled(true);
            }

            // The click mutates the shared info object, so a later rebind of this row shows the
            // liked state and the new count.
            zanView.setOnClickListener(view -> {
                if (info.isLike) {
                    return;
                } else {
                    info.isLike = true;
                    info.count++;
                    zanView.setText(String.valueOf(info.count));
                    zanView.setTextColor(APP.getColor(R.color.app_theme_color));
                    zanView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_zan_done, 0);
                    int value = 0;
                    try {
                        // A non-numeric book value falls back to 0 and the request is still sent.
                        value = Integer.parseInt(bean.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Inside a lambda, this is the adapter, so StoreHomeCallback is built around
                    // the adapter instance.
                    new LikeRequest().addBookLike(bean.getValueType(), value).enqueue(new StoreHomeCallback(this));
                }
            });
        }
    }

    /**
     * Removes the bean from both lists without notifying RecyclerView, so the caller must issue
     * the notify.
     */
    public void removeItem(BaseStoreItemBean bean) {
        if (items != null)
            items.remove(bean);
        headerItems.remove(bean);
    }

    public List<BaseStoreItemBean> getItems() {
        return items;
    }

    /**
     * Forwards the flag to the extension as setMustReload. vipMode then decides between VIP and
     * regular event tracing in onBindViewHolder and in the horizontal title clicks.
     */
    public void setVipMode(boolean enabled) {
        if (extension != null)
            extension.setMustReload(enabled);
        if (enabled) {
            this.vipMode = true;
        } else {
            this.vipMode = false;
        }
    }


    /**
     * Binds a single-book row that also shows a user comment. It sets tags for download and
     * position tracking, text, score and update plan, the comment author's avatar and the cover,
     * and the download and click handlers.
     */
    private void bindSingleBookItem(final BaseRVHolder holder, final int position, final SingleBookEntity bean) {
        final SingleCommentItemView itemView;
        itemView = (SingleCommentItemView) holder.itemView;
        itemView.setCartoon(CartoonBookUtil.isCartoonEntity(bean));
        // The tag set here is replaced below by the type-and-name tag whenever ext is non-null.
        itemView.setTag(TagHelper.buildTag(bean.getValue(), bean.getExt().getFullName()));
        itemView.setTag(R.id.store_download_object_type, bean);
        // Position-type tag value 5. bindRankBook uses 4, and bindCommonBookItem uses 0 or 1.
        itemView.setTag(R.id.store_home_page_position_type, 5);
        itemView.setTag(R.id.store_home_page_position, bean.getPosition());
        itemView.setBookID(bean.getValue());
        itemView.setBookNameText(bean.getText());
        // The chapter count is turned into text and placed into the update_to format.
        itemView.setUpdateCountText(String.format(APP.getString(R.string.update_to), bean.getChapterCount() + ""));
        itemView.setScore(bean.getScore());
        final BookExt ext = bean.getExt();
        if (ext != null) {
            // The separator is appended here, so the category and the update plan read as one
            // line.
            itemView.setCategoryName(ext.getCategoryName() + "  |  ");
            itemView.setUpdatePlanText(buildUpdateDays(ext.getWeeklyUpdate()));
            itemView.setCornerType(bean.getExt().getCornerType());

            CommentBean comment = ext.getComment();
            if (comment != null) {
                itemView.setUserNameText(comment.mUserNick);
                itemView.setCommentText(comment.mContent);
                itemView.setRatingNum(comment.mVote);
                if (!StringUtil.isEmpty(comment.mUserAvatar)) {
                    // The cache key is derived from the avatar URL. A valid cached bitmap is shown
                    // at once; otherwise loadAvatar resets the avatar and the image is fetched.
                    String comment_usr_icon = FileDownloadConfig.getDownloadFullIconPathHashCode(comment.mUserAvatar);
                    Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(comment_usr_icon);
                    // Records which avatar URL this view now wants. A response for an earlier bind
                    // of a recycled view fails the tag check below and is dropped.
                    itemView.setTag(R.id.store_volley_image_avatar_tag, comment.mUserAvatar);
                    if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                        itemView.setAvatarBitmap(bitmap);
                    } else {
                        itemView.loadAvatar();
                        VolleyLoader.getInstance().get(comment.mUserAvatar, comment_usr_icon, new ImageListener() {

                            @Override
                            public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                                Object tag = itemView.getTag(R.id.store_volley_image_avatar_tag);
                                if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                                        && tag != null
                                        && tag.equals(response.getRequestUrl())) {
                                    itemView.setAvatarBitmap(response.getBitmap());
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                //获取图片失败
                            }
                        });
                    }
                }
            }


            // The tag is built from the book type and full name and replaces the value-based tag
            // above. bindItem receives the same tag.
            String tag = TagHelper.buildTag(ext.getBookType() + "", ext.getFullName());
            itemView.setTag(tag);
            // bindItem gets a callback that posts message 1000001 with a BookDownloadBean for this
            // book, so the handler can start the download.
            bindItem(itemView, bean, ext.getBookType(), bean.isDownload(), tag, () -> {
                final Message msg = Message.obtain();
                msg.what = 1000001;
                msg.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0,
                        bean.getExt().getBookType(), bean.getExt().getFullName(), bean.getExt().getFeeUnit(), downloadEnabled);
                handler.sendMessage(msg);
            });
        }

        String comment_real_icon = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImage());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(comment_real_icon);
        itemView.setTag(R.id.store_volley_image_tag, bean.getImage());
        // A missing or recycled cached cover resets the cover and fetches it. A cache hit is shown
        // without the fade animation.
        if (bitmap == null || bitmap.isRecycled()) {
            itemView.resetCover();
            VolleyLoader.getInstance().get(bean.getImage(), comment_real_icon, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && itemView.getTag(R.id.store_volley_image_tag) != null
                            && itemView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                        itemView.setCover(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    //获取图片失败
                }
            });
        } else {
            itemView.setCoverNoAnimation(bitmap);
        }
        // PositionClickListener logs its "home_2_" event first, and onItemClick then logs
        // "home_1_" with the rank id and opens the section.
        itemView.setOnClickListener(new PositionClickListener(channelId, position) {

            @Override
            public void onItemClick(View v) {
                final String event = "home_1_" + StoreHomePageRVAdapter.this.channelId;
                BEvent.gaEvent("NativeStoreActivity", event, event + "_booklist_" + bean.mRankID, null);
                bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mRankID);
                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
            }
        });

        // The accessibility description is "name_" plus ebk3, epub or cartoon for book types 0, 1
        // and 2. Any other type leaves just the trailing underscore.
        if (BuildFlags.contentDescEnabled) {
            String contextDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contextDesc += "ebk3";
                        break;
                    case 1:
                        contextDesc += "epub";
                        break;
                    case 2:
                        contextDesc += "cartoon";
                        break;

                }
            }
            Util.setContentDesc(itemView, contextDesc);
        }
    }

    /**
     * Clears any earlier reference before wrapping the new view, so only one channel view is held
     * at a time.
     */
    public void setChannelView(StoreChannelView storeChannelView) {
        if (channelViewRef != null) {
            channelViewRef.clear();
        }
        channelViewRef = new WeakReference<>(storeChannelView);
    }

    /**
     * Tags the row, reports block exposure, then binds TYPE_HORIZON and type 52 here and passes
     * every other type to the extension. Nothing is bound while items is empty.
     */
    @Override
    public void onBindViewHolder(BaseRVHolder holder, final int position) {
        if (isItemsEmpty())
            return;
        // 最后一项打上标记（韩语环境除外）
        if (position == items.size() - 1 && !LanguageUtil.getLanguageTag().startsWith("ko-")) {
            holder.itemView.setTag(R.id.store_tag_last_view, 0);
        } else {
            holder.itemView.setTag(R.id.store_tag_last_view, null);
        }
        if (hideHeadOffset) {
            // Only row 0 is tagged, and the tag is only ever set to true here.
            if (position == 0) {
                holder.itemView.setTag(R.id.store_item_hide_head_offset, true);
            }
        }

        BaseStoreItemBean item = items.get(position);

        // The event type comes from the row's rank style and is reused in every BlockEventParam
        // for this bind.
        String eventType = BookStoreEventModelsKt.StyleTypeToEventType(item.mRankStyle);
        // 51 为排行榜区块
        if (getItemViewType(position) != 51) {
            // VIP exposure tracing is used only when VIP is enabled app-wide and this adapter is
            // in vipMode.
            if (APP.isVipEnabled() && vipMode) {
                VipEventModelsKt.traceExposeGetVipBlock(holder.itemView, pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, null, null, null);
            } else {
                BookStoreEventModelsKt.traceExposeGetFreqBlock(holder.itemView, pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, null, null, null);
            }
        } else {
            BookStoreListModel bookStoreListModel = (BookStoreListModel) item;
            String rankingId = "none";
            if (bookStoreListModel.getDatas().size() > 0) {
                rankingId = "" + ((BookStoreItemRank) bookStoreListModel.getDatas().get(0)).getRankingRuleId();
            }
            if (APP.isVipEnabled() && vipMode) {
                VipEventModelsKt.traceExposeGetVipBlock(holder.itemView, pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, item.mRankName, rankingId, "ranking");
            } else {
                BookStoreEventModelsKt.traceExposeGetFreqBlock(holder.itemView, pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, item.mRankName, rankingId, "ranking");
            }
        }

        switch (getItemViewType(position)) {
            case TYPE_HORIZON:
                StoreBookMulItemBean itemBean = (StoreBookMulItemBean) item;
                RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_store_item_single_row);
                // Reuses the inner adapter created in onCreateViewHolder. Titles and flags are set
                // before setData so the data bind can see them.
                StoreHorBookItemAdapter adapter = (StoreHorBookItemAdapter) recyclerView.getAdapter();
                adapter.setVipMode(vipMode);
                adapter.setStoreTitle(storeTitle);
                adapter.setSecondPageName(subtitle);
                // Scrolls back to the start, so a recycled row does not keep the previous
                // section's scroll offset.
                recyclerView.getLayoutManager().scrollToPosition(0);
                adapter.setData(itemBean, channelId, position, downloadEnabled);
                adapter.setFromPageParam(fromPageParam);
                adapter.setBlockEventParam(new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName));
                adapter.setPageEventParam(pageEventParam);
                View titleItem = holder.findView(R.id.store_item_title_bar_common);
                TextView tvBarName = (TextView) titleItem.findViewById(R.id.tv_store_item_bar);
                tvBarName.setText(StringUtil.trimText(itemBean.mRankName));
                // The title bar click is ignored when ClickGuard reports a fast repeat. Otherwise
                // it reports a "more" button click and navigates using the section's bar bean.
                titleItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.instance.isFastClick())
                            return;
                        if (APP.isVipEnabled() && vipMode) {
                            EventTracker.trackEvent(ClickVipFreqContent.Companion.getClickFreqContent(pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, new ContentParam("more", position, "more", "button")));
                        } else {
                            EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(pageEventParam, new BlockEventParam(item.mRankID, position, eventType, eventType + "-" + item.mRankName), fromPageParam, new ContentParam("more", position, "more", "button")));
                        }
                        StoreNavigator.navigateByType(channelId, "title_bar", itemBean.mBarBean);
                    }
                });
                break;
            case 52:
                bindNewUserBlock(holder, item, position);
                break;
            default:
                extension.onBindViewHolder(holder, position);
                break;
        }

    }

    /**
     * Binds a book row as either cover-plus-text (only for TYPE_SECTION_SINGLE, coverFlag 1) or
     * text-only (coverFlag 0). It also sets tags, texts, rating and hot count, click tracking, and
     * the download hook.
     */
    private void bindCommonBookItem(final BaseRVHolder holder, final int position, final SingleBookEntity bean) {
        final int coverFlag = getItemViewType(position) == TYPE_SECTION_SINGLE ? 1 : 0;

        final CommonItemView itemView;
        itemView = (CommonItemView) holder.itemView;
        itemView.setCartoon(CartoonBookUtil.isCartoonEntity(bean));
        itemView.setTag(TagHelper.buildTag(bean.getValue(), bean.getExt().getFullName()));
        itemView.setTag(R.id.store_download_object_type, bean);
        itemView.setTag(R.id.store_home_page_position_type, coverFlag);
        itemView.setTag(R.id.store_home_page_position, bean.getPosition());
        itemView.setBookID(bean.getValue());
        itemView.setAuthorNameText(bean.getExt().getAuthor());
        itemView.setBookNameText(bean.getText());
        itemView.setBookDescriptionText(bean.getExt().getDescription());
        // The cover area is visible only for the single-section style.
        itemView.setIsShowCover(coverFlag != 0);
        itemView.setCornerType(bean.getExt().getCornerType());
        itemView.setRatingNum(bean.getScore());
        // The hot count badge appears only when mPopularCountShow is exactly 1.
        itemView.setShowHot(bean.mPopularCountShow == 1);
        itemView.setHotCount(bean.getExt().getPopularCount());
        itemView.setOnClickListener(new PositionClickListener(channelId, position) {

            @Override
            public void onItemClick(View v) {
                final String event = "home_1_" + StoreHomePageRVAdapter.this.channelId;
                BEvent.gaEvent("NativeStoreActivity", event, event + "_booklist_" + bean.mRankID, null);
                // The page-info tag tells the two layouts apart: "onebook" for the cover layout
                // and "onebooktext" for the text-only one.
                if (coverFlag != 0) {
                    bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mRankID);
                } else {
                    bean.setPrePageInfo("pp:channel_pt:onebooktext_pi:" + bean.mRankID);
                }
                // The click event carries the book's name, position and id as content. It uses the
                // regular tracker even in vipMode.
                EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(pageEventParam, new BlockEventParam(bean.mRankID, position, bean.mRankType, ""), fromPageParam, new ContentParam(bean.getText(), position, bean.mBookID, "book")));

                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
            }
        });

        if (BuildFlags.contentDescEnabled) {
            String contextDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contextDesc += "ebk3";
                        break;
                    case 1:
                        contextDesc += "epub";
                        break;
                    case 2:
                        contextDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(itemView, contextDesc);
        }
        // 只有 TYPE_SECTION_SINGLE 样式显示封面
        if (coverFlag != 0) {
            String comment_real_icon = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImage());
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(comment_real_icon);
            itemView.setTag(R.id.store_volley_image_tag, bean.getImage());
            if (bitmap == null || bitmap.isRecycled()) {
                itemView.resetCover();
                VolleyLoader.getInstance().get(bean.getImage(), comment_real_icon, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                        if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                                && itemView.getTag(R.id.store_volley_image_tag) != null
                                && itemView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                            itemView.setCover(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }
                });
            } else {
                itemView.setCoverNoAnimation(bitmap);
            }
        } else {
            itemView.resetAnimation();
        }

        // The tag is built from the numeric book type and full name, and it replaces the
        // value-based tag set at the top.
        String tag = TagHelper.buildBookTypeTag(bean.getExt().getBookType(), bean.getExt().getFullName());
        itemView.setTag(tag);
        bindItem(itemView, bean, bean.getExt().getBookType(), bean.isDownload(), tag, () -> {
            final Message msg = Message.obtain();
            msg.what = 1000001;
            msg.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0,
                    bean.getExt().getBookType(), bean.getExt().getFullName(), bean.getExt().getFeeUnit(), downloadEnabled);
            handler.sendMessage(msg);
        });
    }

    /**
     * Fills the new-user block only when it has more than two sections. With zero to two sections,
     * the title and the inner adapter keep whatever they held before.
     */
    private void bindNewUserBlock(BaseRVHolder holder, BaseStoreItemBean bean, int position) {
        NewUserBean newUserBean = (NewUserBean) bean;
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rl_new_user_block);
        NewUserBlockAdapter adapter = (NewUserBlockAdapter) recyclerView.getAdapter();
        List<NewUserSection> sections = newUserBean.getNewUserSection();
        if (sections.size() > 2) {
            if (!TextUtils.isEmpty(newUserBean.getName())) {
                holder.setText2(R.id.id_new_user_title, newUserBean.getName());
            }
            // The section list and this row's position go to the inner adapter. The header gets
            // the block name and its id, or "" when the id is empty.
            adapter.setSections(sections, position);
            String id = "";
            if (!TextUtils.isEmpty(newUserBean.getId()))
                id = newUserBean.getId();
            adapter.setHeader(newUserBean.getName(), id);
        }
    }

    /**
     * Binds a trial-read book with cover, name, chapter count and like info. A tap opens a
     * trial-read deep link, and both the view and the click are reported through the extension's
     * legacy tracking with a 1-based index.
     */
    private void bindTrialBook(BaseRVHolder holder, SingleBookEntity bean) {
        ImageUtil.loadImage((ImageView) holder.findView(com.vellelor.iReader.R.id.iv_cover), bean.getCartoonImageUrl());
        holder.setText2(com.vellelor.iReader.R.id.tv_book_name, bean.getText());
        holder.setText2(R.id.tv_update_to, String.format(APP.getString(R.string.update_to), bean.getChapterCount() + ""));
        bindLikeInfo(holder, bean);
        holder.findView(R.id.v_click).setOnClickListener(v -> {
            String deepLink = null;
            try {
                deepLink = "native://trialread?id=" + bean.getValue() + "&bookName=" + URLEncoder.encode(bean.getText(), "utf-8") + "&bookType=" + bean.getExt().getBookType();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            DeepLinkRouter.openDeepLink(deepLink, "storeLink");
            extension.trackLegacyClick(bean.mRankType, bean.getRankStyle(), bean.mPopularCountShow, bean.mIndexInRank + 1, bean.getValue(), bean.getText());
        });
        // The view event is reported on every bind, so a row scrolled back into view is counted
        // again.
        extension.trackLegacyView(bean.mRankType, bean.getRankStyle(), bean.mPopularCountShow, bean.mIndexInRank + 1, bean.getValue(), bean.getText());
    }

    /**
     * Binds the "more replies" row below a comment's replies. The row has three states: loading
     * (only a progress bar), exhausted (a "no more" label), or loadable (a "show more" label). A
     * collapse link appears once pages beyond the first loaded page have been inserted.
     */
    private void bindMoreReply(BaseRVHolder holder, final int position, StoreCommentTypeBean data) {
        final CommentMoreReplyBean moreReplyBean = data.mCommentMoreReplyBean;

        TextView moreReply = (TextView) holder.findView(R.id.more_reply_text);
        TextView collapseReply = (TextView) holder.findView(R.id.collapse_text);
        FrameLayout mMoreLoadingLayout = (FrameLayout) holder.findView(R.id.comment_loading_layout);
        MaterialProgressBar mMoreLoadingBar = (MaterialProgressBar) holder.findView(R.id.comment_loading_bar);

        // While loading, both links are hidden and the more-replies click handler is removed, so a
        // second load cannot start.
        if (moreReplyBean.isLoadingMore) {
            moreReply.setVisibility(View.GONE);
            moreReply.setOnClickListener(null);
            collapseReply.setVisibility(View.GONE);

            mMoreLoadingLayout.setVisibility(View.VISIBLE);
            mMoreLoadingBar.setVisibility(View.VISIBLE);
        } else {
            moreReply.setVisibility(View.VISIBLE);
            mMoreLoadingLayout.setVisibility(View.GONE);
            mMoreLoadingBar.setVisibility(View.GONE);

            // A non-negative pageCount with page past it means every page is loaded; for example,
            // page 3 with pageCount 2 shows "no more". A negative pageCount never reads as
            // exhausted.
            if (moreReplyBean.pageCount >= 0 && moreReplyBean.page > moreReplyBean.pageCount) {
                moreReply.setText(R.string.comment_no_more_reply);
                moreReply.setOnClickListener(null);
            } else {
                moreReply.setText(R.string.comment_show_more_reply);
                // The bean rides on the view tag, so the listener acts on the bean bound last
                // rather than on a captured one.
                moreReply.setTag(moreReplyBean);
                moreReply.setOnClickListener(v -> {
                    CommentMoreReplyBean replyBean = (CommentMoreReplyBean) v.getTag();
                    // The bean is flagged as loading and the list refreshed, so this row switches
                    // to the progress bar before the request for the next page goes out with
                    // position - 1 as its anchor.
                    replyBean.isLoadingMore = true;
                    notifyDataSetChanged();
                    StoreChannelView view = channelViewRef.get();
                    if (view != null) {
                        view.getCommentHelper().loadCommentInfo(replyBean.parentId,
                                replyBean.page, replyBean.pageSize, position - 1);
                    }
                });
            }

            // 一次加载的回复
            if (moreReplyBean.page == 2) {
                collapseReply.setVisibility(View.INVISIBLE);
            } else {
                collapseReply.setVisibility(View.VISIBLE);
                collapseReply.setTag(moreReplyBean);
                collapseReply.setOnClickListener(v -> {
                    CommentMoreReplyBean bean = (CommentMoreReplyBean) v.getTag();
                    // The upward scan starts below the replies added by later pages. For example,
                    // position 20, page 4 and pageSize 5 start at 20 - 2×5 = 10, then walk up to
                    // the nearest "comment_item".
                    int replyPosition = position - 1;
                    if (bean.page > 2 && bean.pageSize > 0) {
                        replyPosition = position - (bean.page - 2) * bean.pageSize;
                    }
                    for (; replyPosition >= 0; replyPosition--) {
                        if ("comment_item".equals(items.get(replyPosition).mStyle))
                            break;
                    }
                    if (replyPosition >= 0) {
                        // Keeps the comment's first pageSize replies and deletes everything from
                        // the next row up to this row, by removing index start repeatedly. For
                        // example, a comment at 8 with pageSize 5 gives start 14, and rows 14 to
                        // position - 1 are removed.
                        int start = replyPosition + bean.pageSize + 1;
                        for (int i = start, count = position; i < count; ++i) {
                            items.remove(start);
                        }
                        // The bean returns to its initial paging state, and a full refresh redraws
                        // the shortened list.
                        bean.resetMoreReply();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * The stored subtitle is also handed to each horizontal row adapter as its second-page name on
     * bind.
     */
    public void setSubtitle(String title) {
        this.subtitle = title;
        // The subtitle is forwarded so rows bound by the extension use the same second-page name
        // (none yet while the store page's tabs load).
        extension.setSourceTag(this.subtitle == null ? "" : this.subtitle);
    }

    /**
     * Binds a ranked book row. setBookItem fills the view from the bean; the tags, click handler,
     * download hook and accessibility text are set here. The click navigates first and logs the
     * "home_1_" event afterwards.
     */
    private void bindRankBook(BaseRVHolder holder, final int position, final SingleBookEntity bean) {
        CommonItemView itemView = (CommonItemView) holder.itemView;

        itemView.setTag(R.id.store_download_object_type, bean);
        // Position-type tag value 4 marks a row bound by this method.
        itemView.setTag(R.id.store_home_page_position_type, 4);
        itemView.setTag(R.id.store_home_page_position, bean.getPosition());

        itemView.setBookItem(bean);
        itemView.setOnClickListener(new PositionClickListener(channelId, position) {

            @Override
            public void onItemClick(View v) {
                bean.setPrePageInfo("pp:channel_pt:onebook_pi:" + bean.mRankID);
                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
                final String event = "home_1_" + StoreHomePageRVAdapter.this.channelId;
                BEvent.gaEvent("NativeStoreActivity", event, event + "_booklist_" + bean.mRankID, null);
            }
        });

        String tag = TagHelper.buildBookTypeTag(bean.getExt().getBookType(), bean.getExt().getFullName());
        itemView.setTag(tag);
        bindItem(itemView, bean, bean.getExt().getBookType(), bean.isDownload(), tag, () -> {
            final Message msg = Message.obtain();
            msg.what = 1000001;
            msg.obj = new BookDownloadBean(String.valueOf(bean.getValue()), true, 0,
                    bean.getExt().getBookType(), bean.getExt().getFullName(), bean.getExt().getFeeUnit(), downloadEnabled);
            handler.sendMessage(msg);
        });

        if (BuildFlags.contentDescEnabled) {
            String contextDesc = bean.getText() + "_";
            if (bean.getExt() != null) {
                switch (bean.getExt().getBookType()) {
                    case 0:
                        contextDesc += "ebk3";
                        break;
                    case 1:
                        contextDesc += "epub";
                        break;
                    case 2:
                        contextDesc += "cartoon";
                        break;
                }
            }
            Util.setContentDesc(itemView, contextDesc);
        }
    }


    /**
     * Rebuilds the label strip on every bind by removing the old children first, so a recycled
     * holder never stacks labels. Each label gets weight 1 and zero width, so with four labels
     * each takes a quarter of the row.
     */
    private void bindMenu(BaseRVHolder holder, MenuItemsBean data) {
        LinearLayout mLabelLayout = (LinearLayout) holder.findView(R.id.label_content);

        mLabelLayout.removeAllViews();

        for (final BaseEntity entity : data.mLabels) {
            LinearLayout itemLayout = new LinearLayout(activity);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            itemLayout.setGravity(Gravity.CENTER);

            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            TextView name = new TextView(activity);
            name.setText(entity.getText());
            name.setGravity(Gravity.CENTER);

            // The icon is a square labelIconSize pixels wide and high, with the name text below
            // it.
            itemLayout.addView(image, labelIconSize, labelIconSize);
            itemLayout.addView(name);
            ImageUtil.loadImageWithPlaceholder(image, entity.getImage(), R.drawable.label_default_iv);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            mLabelLayout.addView(itemLayout, params);
            itemLayout.setOnClickListener(view -> {
                StoreNavigator.openPopularSection(channelId, entity);
            });
            // Each label gets a ripple background for touch feedback, and its click opens its own
            // entity.
            itemLayout.setBackground(activity.getResources().getDrawable(R.drawable.ripple_rect_bg));

        }
    }

    /**
     * Binds a plain text row whose HTML description opens its section on tap. Layout params with
     * 16 dp side margins are created only when the view has none, so params set elsewhere are
     * kept.
     */
    private void bindCustomText(BaseRVHolder holder, final int position, StoreCustomBean.ItemEntity bean) {
        TextView itemView = (TextView) holder.itemView;
        if (itemView.getLayoutParams() == null) {
            ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = Util.dipToPixel(activity, 16.0F);
            itemView.setLayoutParams(lp);
        }

        itemView.setPadding(Util.dipToPixel(activity, 15), Util.dipToPixel(activity, 15),
                Util.dipToPixel(activity, 15), Util.dipToPixel(activity, 10));
        itemView.setOnClickListener(new PositionClickListener(channelId, position) {

            @Override
            public void onItemClick(View v) {
                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
            }
        });

        // The description is parsed as HTML before display.
        itemView.setText(Html.fromHtml(bean.getExt().getDescription()));
    }

    public void setHideHeadOffset(boolean enabled) {
        hideHeadOffset = enabled;
    }

    /**
     * Storing the key also re-evaluates autoplay on every registered banner.
     */
    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
        updateBannerPlay(channelKey);
    }

    /**
     * Binds a top-level comment row with divider spacing, like button, texts, delete and reply
     * actions, and avatar.
     */
    private void bindCommentItem(final BaseRVHolder holder, final int position, final StoreCommentTypeBean data) {
        final CommentBean comment = data.mCommentBean;
        final BottomLineLinearLayout commentLayout = (BottomLineLinearLayout) holder.itemView;
        // When the next row is a reply, the divider is hidden and the bottom padding shrinks to
        // smallGap. Otherwise the line is shown and the padding is bottomGap. Only a
        // "comment_item_reply" row counts here, not a more-replies row.
        if (items.size() > position + 1 && "comment_item_reply".equals(items.get(position + 1).mStyle)) {
            // 评论含有回复时，去掉评论底部的分割线
            commentLayout.setLineEnable(false);
            if (commentLayout.getPaddingBottom() != smallGap) {
                commentLayout.setPadding(
                        commentLayout.getPaddingLeft(), commentLayout.getPaddingTop(),
                        commentLayout.getPaddingRight(), smallGap);
            }
        } else {
            commentLayout.setLineEnable(true);
            if (commentLayout.getPaddingBottom() != bottomGap) {
                commentLayout.setPadding(
                        commentLayout.getPaddingLeft(), commentLayout.getPaddingTop(),
                        commentLayout.getPaddingRight(), bottomGap);
            }
        }

        AgreeView agreeView = (AgreeView) holder.findView(R.id.comment_agreeview);
        TextView agreeNumView = (TextView) holder.findView(R.id.comment_zan);
        if (comment.mIsCanAgree) {
            // The click listener is installed only while the comment can still be liked. The views
            // are looked up again through the holder inside the handler.
            holder.findView(R.id.comment_agreeview).setOnClickListener(v -> {
                AgreeView _agreeView = (AgreeView) holder.findView(R.id.comment_agreeview);
                TextView _agreeNumView = (TextView) holder.findView(R.id.comment_zan);

                // The like is applied to the bean before the request, so rebinding shows the new
                // count and the disabled state. likeComment runs only while the channel view is
                // still alive.
                comment.mAgree += 1;
                comment.mIsCanAgree = false;
                _agreeView.setClickable(false);

                _agreeNumView.setText(String.valueOf(comment.mAgree));
                _agreeNumView.setTextColor(APP.getResources().getColor(R.color.md_text_color));
                _agreeView.startAgree();

                StoreChannelView view = channelViewRef.get();
                if (view != null) {
                    view.getCommentHelper().likeComment(comment.mId);
                }
            });
        }

        // Every bind resets the agree view and its clickability from mIsCanAgree, so a recycled
        // holder does not carry over the previous comment's state.
        agreeView.reset(comment.mIsCanAgree);
        agreeView.setClickable(comment.mIsCanAgree);
        agreeNumView.setTextColor(APP.getResources().getColor(
                comment.mIsCanAgree ? R.color.book_detail_comment_text_def : R.color.md_text_color));

        ((TextView) holder.findView(R.id.comment_user_name)).setText(comment.mUserNick);
        ((TextView) holder.findView(R.id.comment_status)).setText(Util.getMD(comment.mCreateTime));
        ((TextView) holder.findView(R.id.comment_text)).setText(comment.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : comment.mContent);
        agreeNumView.setText(String.valueOf(comment.mAgree));
        holder.findView(R.id.comment_ratingbar).setVisibility(View.GONE);

        VipAvatarCircleImageView icon = (VipAvatarCircleImageView) holder.findView(R.id.comment_icon);
        // The default avatar is set first, so a recycled row never shows the previous user's
        // picture while the new one loads.
        icon.setImageResource(R.drawable.comment_item_user_icon);
        TextView replyNumView = (TextView) holder.findView(R.id.comment_reply_text);
        replyNumView.setText(String.valueOf(comment.mReplyAll));

        View delete = holder.findView(R.id.comment_delete);
        if (!comment.isDeleted() && comment.mUserName != null &&
                comment.mUserName.equals(Account.getInstance().getUserName())) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> {
                StoreChannelView view = channelViewRef.get();
                if (view != null) {
                    view.getCommentHelper().confirmDelete(comment.mId, position);
                }
            });
        } else {
            delete.setVisibility(View.GONE);
        }

        LinearLayout replyButton = (LinearLayout) holder.findView(R.id.comment_reply);
        replyButton.setOnClickListener(v -> {
            StoreChannelView view = channelViewRef.get();
            if (view != null && LoginHelper.checkLogin(APP.getCurrActivity())) {
                // The reply window targets the comment itself: its id is passed as both parent and
                // reply target, with no reply bean, and with this row's position.
                view.getCommentHelper().showReplyWindow(
                        String.format(APP.getString(R.string.comment_reply_window_title), comment.mUserNick),
                        comment.mId, comment.mId, null, position);
            }
        });

        icon.setVip(comment.mIsVip);
        if (!TextUtils.isEmpty(comment.mUserAvatar)) {
            // The avatar's tag holds the cache key of the current bind. A response is applied only
            // when its cache key matches and the view's tag still ends the key, which drops
            // responses for an earlier bind of a recycled row.
            final String iconKey = FileDownloadConfig.getDownloadFullIconPathHashCode(comment.mUserAvatar);
            icon.setTag(iconKey);
            // The avatar is always requested through VolleyLoader, with no synchronous cache check
            // first.
            VolleyLoader.getInstance().get(comment.mUserAvatar, iconKey, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    VipAvatarCircleImageView _icon = (VipAvatarCircleImageView) holder.findView(R.id.comment_icon);
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey.equals(iconKey)
                            && iconKey.endsWith(((String) _icon.getTag()))) {
                        _icon.setImageBitmap(response.bitmap);
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    //获取图片失败
                }
            });
        }
    }

    /**
     * Shows a tappable custom picture. The placeholder is set first, then the cached bitmap or a
     * fetched one keyed by the image URL tag.
     */
    private void bindCustomPicture(final BaseRVHolder holder, final int position, final StoreCustomBean.ItemEntity bean) {
        final ImageView imageView = (ImageView) holder.itemView;
        imageView.setOnClickListener(new PositionClickListener(channelId, position) {

            @Override
            public void onItemClick(View v) {
                if (bean != null)
                    bean.setPrePageInfo("pp:channel_pt:picture_pi:" + (bean.getParentBean() == null ? "" : bean.getParentBean().mRankID));
                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
            }
        });
        imageView.setImageResource(R.drawable.img_store_default_custom);

        String image_file_name = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImage());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(image_file_name);
        imageView.setTag(R.id.store_volley_image_tag, bean.getImage());
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(bean.getImage(), image_file_name, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && imageView.getTag(R.id.store_volley_image_tag) != null
                            && imageView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                        imageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Binds a full-width image row whose height comes from the store_image_height dimension when
     * no layout params exist yet. The image is loaded from cache or network, guarded by the URL
     * tag.
     */
    private void bindImageItem(final BaseRVHolder holder, final int position, final StoreImageBean bean) {
        final ImageView imageView = (ImageView) holder.itemView;
        if (imageView.getLayoutParams() == null) {
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    (int) activity.getResources().getDimension(R.dimen.store_image_height));
            imageView.setLayoutParams(lp);
        }
        imageView.setOnClickListener(new PositionClickListener(channelId, position) {
            @Override
            public void onItemClick(View v) {
                if (bean != null)
                    bean.setPrePageInfo("pp:channel_pt:manybooks_pi:" + bean.getValue());
                StoreNavigator.openPopularSection(StoreHomePageRVAdapter.this.channelId, bean);
            }
        });

        String image_file_name = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getImageUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(image_file_name);
        imageView.setTag(R.id.store_volley_image_tag, bean.getImageUrl());
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(bean.getImageUrl(), image_file_name, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && imageView.getTag(R.id.store_volley_image_tag) != null
                            && imageView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                        imageView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {

                }
            });
        } else {
            imageView.setImageBitmap(bitmap);
        }


    }

    /**
     * Binds a section title bar. When it has a "more" action, the whole bar becomes clickable and
     * shows the tinted more link; otherwise the listener and background are cleared and the link
     * is hidden.
     */
    public void bindItemBar(BaseRVHolder holder, final int position, final StoreItemBarBean barBean) {
        holder.setText2(R.id.tv_store_item_bar, barBean.mRankName);
        if (barBean.isMore()) {
            holder.itemView.setOnClickListener(new PositionClickListener(channelId, position) {

                @Override
                public void onItemClick(View v) {
                    // Repeat taps caught by the double-click filter are ignored.
                    if (Util.doubleClickFilter(0L))
                        return;
                    // The page-info label depends on the style of the row after the bar. For
                    // example, a following TYPE_DISCOUNT row gives "manybooksdiacount". When the
                    // bar is the last row, getItemViewType returns -1, which falls to the default
                    // "manybooks".
                    int barType = 0;
                    if (position < items.size()) {
                        barType = StoreHomePageRVAdapter.this.getItemViewType(position + 1);
                    }
                    switch (barType) {
                        case TYPE_SECTION_SINGLE:
                            barBean.setPrePageInfo("pp:channel_pt:onebook_pi:" + barBean.mRankID);
                            break;
                        case TYPE_NEW_STYLE67:
                            barBean.setPrePageInfo("pp:channel_pt:imagetext_pi:" + barBean.mRankID);
                            break;
                        case TYPE_DISCOUNT:
                            barBean.setPrePageInfo("pp:channel_pt:manybooksdiacount_pi:" + barBean.mRankID);
                            break;
                        case TYPE_NEW_STYLE66:
                            barBean.setPrePageInfo("pp:channel_pt:imagetextlist_pi:" + barBean.mRankID);
                            break;
                        default:
                            barBean.setPrePageInfo("pp:channel_pt:manybooks_pi:" + barBean.mRankID);
                            break;
                    }

                    // The event position comes from the bar's mDataPosition, while the content
                    // param uses the adapter position.
                    EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(pageEventParam, new BlockEventParam(barBean.mRankID, barBean.mDataPosition, barBean.mRankType, ""), fromPageParam, new ContentParam("more", position, "more", "button")));

                    StoreNavigator.navigateByType(StoreHomePageRVAdapter.this.channelId, "title_bar", barBean);
                    // The extension's more-click tracking is skipped when the extension is null.
                    if (extension != null)
                        extension.trackMoreClick(barBean.mRankType, barBean.getRankStyle(), barBean.mPopularCountShow);
                }
            });
            holder.itemView.setBackgroundResource(R.drawable.bg_store_common_item);
            holder.findView(R.id.tv_store_item_more).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_store_item_more_img).setVisibility(View.VISIBLE);
            ImageView icMore = (ImageView) holder.findView(R.id.tv_store_item_more_img);
            icMore.setImageTintList(ColorStateList.valueOf(APP.getColor(R.color.app_theme_color)));
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setBackground(null);
            // INVISIBLE rather than GONE keeps the title's layout the same as in bars that have a
            // more link.
            holder.findView(R.id.tv_store_item_more).setVisibility(View.INVISIBLE);
            holder.findView(R.id.tv_store_item_more_img).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes and fills a banner row. Its height scales the design height by the screen width:
     * screenWidth × designHeight / defaultWidth, with integer division. For example, 1080 × 300 /
     * 1000 gives 324 pixels.
     */
    private void bindBanner(BaseRVHolder holder, int position, BaseStoreItemBean item) {
        final StoreADBean data = (StoreADBean) item;
        BannerLayout banner = (BannerLayout) holder.itemView;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        defaultDisplay.getSize(size);
        int oldHeight = (int) activity.getResources().getDimension(R.dimen.store_top_ad_height);
        // The big-image style shows the arc and uses the taller design height.
        if (getItemViewType(position) == TYPE_AD_BIG_IMAGE) {
            banner.setShowArc(true);
            oldHeight = (int) activity.getResources().getDimension(R.dimen.store_top_big_ad_height);
        }
        // Despite its name, width holds the computed row height.
        int width = (size.x * oldHeight) / (int) activity.getResources().getDimension(R.dimen.store_top_ad_default_width);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, width);
        lp.setMargins(0, 0, 0, Util.dipToPixel(activity, 3.5f));
        banner.setLayoutParams(lp);

        // A banner with no items is hidden, and its click listener is replaced by a no-op, so a
        // recycled view cannot open a stale item.
        if (data.getItems() != null && !data.getItems().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setDatas(data.getItems());
            // The clicked index is looked up in the bean's item list at click time, and null
            // entries are ignored.
            banner.setOnBannerItemClickListener(pos -> {
                final StoreImageBean d = data.getItems().get(pos);
                if (d != null) {
                    d.setPrePageInfo("pp:channel_pt:banner_pi:" + item.mRankID);
                    StoreNavigator.openPopularSection(channelId, d);
                }
            });
        } else {
            banner.setVisibility(View.GONE);
            banner.setOnBannerItemClickListener(pos -> {
            });
        }
        // Re-applies autoplay to the registered banners for the current channelKey.
        refreshBanners();
    }

    /**
     * Binds a custom PD entry with cover, title, optional description and view count, plus a click
     * that opens it. Any other bean type leaves the row as it was.
     */
    private void bindPdItem(BaseRVHolder holder, BaseStoreItemBean item) {
        if (item instanceof StoreSectionCustomPDBean.ItemEntity) {
            final StoreSectionCustomPDBean.ItemEntity bean = (StoreSectionCustomPDBean.ItemEntity) item;
            ImageUtil.loadImage((ImageView) holder.findView(com.vellelor.iReader.R.id.iv_cover), bean.getImage());
            holder.setText2(com.vellelor.iReader.R.id.tv_title, bean.getText());
            if (bean.getExt() != null) {
                holder.setText2(com.vellelor.iReader.R.id.tv_desc, bean.getExt().getDescription());
                // The view-count line is hidden when the count text is empty, and formatted into
                // view_num_browser otherwise.
                if (TextUtils.isEmpty(bean.getExt().getViewNum())) {
                    holder.findView(R.id.tv_browser_num).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.tv_browser_num).setVisibility(View.VISIBLE);
                    holder.setText2(R.id.tv_browser_num, activity.getString(R.string.view_num_browser, bean.getExt().getViewNum()));
                }
            }
            holder.itemView.setOnClickListener(v -> {
                StoreNavigator.openPopularSection(channelId, bean);
            });
        }
    }

    /**
     * Adopts the server list as items, puts the header rows at its front, shares it with the
     * extension, refreshes all rows and then stops banner autoplay. An exception thrown by the
     * refresh is caught and printed.
     */
    public void setItems(List<BaseStoreItemBean> response) {
        //服务器传过来的数据，在这里添加其它的数据
        items = response;
        //设置数据
        items.addAll(0, headerItems);
        // The extension receives the same list object as items, headers included, so both sides
        // see later insertions and removals.
        extension.setItems(response);
        try {
            //刷新数据
            notifyDataSetChanged();
            pauseBanners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades a row in from transparent, once per new highest position. With staggerEnabled,
     * position 3 waits 3 × 20 = 60 ms. The first fade to finish sets animationDone, after which no
     * row animates again.
     */
    private void animateItem(View itemView, int position) {
        if (animationDone) return;

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            itemView.setAlpha(0f);
            itemView
                    .animate()
                    .alpha(1f)
                    .setStartDelay(staggerEnabled ? (position * 20) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.8f))
                    .setDuration(350)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            itemView.setAlpha(1f);
                            animationDone = true;
                        }
                    }).start();
        }
    }

    /**
     * 注册 Banner，统一控制自动播放
     */
    public void registerBanner(BannerLayout bannerLayout) {

        if (banners == null)
            banners = new HashSet<>();
        banners.add(bannerLayout);

    }

    /**
     * Re-runs the autoplay decision using the stored channelKey.
     */
    public void refreshBanners() {
        updateBannerPlay(this.channelKey);
    }


    /**
     * Stores the key even when no banners are registered, so a later refreshBanners uses it. Each
     * banner plays when channelId equals the key and stops otherwise.
     */
    public void updateBannerPlay(String channelKey) {
        this.channelKey = channelKey;
        if (banners == null || banners.isEmpty())
            return;
        for (BannerLayout banner : banners) {
            if (channelId.equals(channelKey)) {
                banner.setAutoPlay(true);
                banner.startAutoPlay();
            } else {
                banner.setAutoPlay(false);
                banner.stopAutoPlay();
            }
        }
    }

    /**
     * Binds a book-review card with avatar, user name, comment, cover, title, author and score.
     * The score is halved for the star bar, so a score of 8 shows 4 stars, while the number label
     * shows the raw 8.
     */
    private void bindCommentBook(BaseRVHolder holder, CommentBookBean.CommentBookItemBean bean) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);

        // Fresh layout params, full width and content height, are applied on every bind.
        holder.itemView.setLayoutParams(params);
        final CircleImageView avatar = (CircleImageView) holder.findView(R.id.comment_book_avatar);
        TextView userName = (TextView) holder.findView(R.id.comment_book_username);
        TextView comment = (TextView) holder.findView(R.id.comment_book_comment);
        final ImageView cover = (ImageView) holder.findView(R.id.comment_book_cover);
        TextView bookName = (TextView) holder.findView(R.id.comment_book_bookname);
        TextView bookAuthor = (TextView) holder.findView(R.id.comment_book_author);
        RatingBar star = (RatingBar) holder.findView(R.id.comment_book_star);
        TextView starNum = (TextView) holder.findView(R.id.comment_book_num);

        String comment_usr_icon = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getUserPortrait());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(comment_usr_icon);
        avatar.setTag(R.id.store_comment_book_protrait, bean.getUserPortrait());
        // The placeholder is set before the cache check, so it shows until either the cached or
        // the fetched bitmap replaces it.
        avatar.setImageResource(R.drawable.profile_default_avatar);
        if (bitmap == null || bitmap.isRecycled()) {
            VolleyLoader.getInstance().get(bean.getUserPortrait(), comment_usr_icon, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && avatar.getTag(R.id.store_comment_book_protrait) != null
                            && avatar.getTag(R.id.store_comment_book_protrait).equals(response.getRequestUrl())) {
                        avatar.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    //获取图片失败
                }
            });
        } else {
            avatar.setImageBitmap(bitmap);
        }

        userName.setText(bean.getUserName());
        comment.setText(bean.getUserComment());

        String comment_real_icon = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getCover());
        bitmap = VolleyLoader.getInstance().getCachedBitmap(comment_real_icon);
        cover.setTag(R.id.store_comment_book_cover, bean.getCover());
        // The cover follows the same pattern as the avatar: placeholder, then cache hit or fetch,
        // with its own URL tag to reject stale responses.
        cover.setImageResource(R.drawable.store_item_book_default_cover);
        if (bitmap == null || bitmap.isRecycled()) {
            VolleyLoader.getInstance().get(bean.getCover(), comment_real_icon, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean istDefaultBitmap) {
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                            && cover.getTag(R.id.store_comment_book_cover) != null
                            && cover.getTag(R.id.store_comment_book_cover).equals(response.getRequestUrl())) {
                        cover.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    //获取图片失败
                }
            });
        } else {
            cover.setImageBitmap(bitmap);
        }

        bookName.setText(bean.getBookName());
        bookAuthor.setText(bean.getAuthor());
        star.setRating(bean.getScore() / 2.0F);
        starNum.setText(String.valueOf(bean.getScore()));
    }

    /**
     * Kept for this adapter's own events and passed to the extension for the rows it binds.
     */
    public void setPageEventParam(PageEventParam pageEventParam) {
        this.pageEventParam = pageEventParam;
        extension.setEventParam(pageEventParam);
    }

    /**
     * Kept for this adapter's own events and passed to the extension for the rows it binds.
     */
    public void setFromPageParam(FromPageParam fromPageParam) {
        this.fromPageParam = fromPageParam;
        extension.setFromPageParam(fromPageParam);
    }

    /**
     * Click listener that records its channel and position when the row is bound. Each click logs
     * a "home_2_" event with a 1-based position before running onItemClick; for example, channel
     * "7" at position 0 logs "home_2_7_1".
     */
    public static abstract class PositionClickListener implements View.OnClickListener {
        public int position = 0;
        public String channelId;

        public PositionClickListener(String channelId, int position) {
            this.position = position;
            this.channelId = channelId;
        }

        @Override
        public void onClick(View v) {
            final String event = "home_2_" + channelId;
            BEvent.gaEvent("NativeStoreActivity", event, event + "_" + (position + 1), null);
            onItemClick(v);
        }

        public abstract void onItemClick(View v);
    }

}
