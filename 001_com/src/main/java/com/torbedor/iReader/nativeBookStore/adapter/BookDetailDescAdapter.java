/*
 * Drives a RecyclerView that shows a book's detail page as a vertical list of typed rows: cover,
 * preview strip, description, tags, a catalogue button, hot comments with their replies, related
 * and volume books, and book-info lines. Each row is a BookDescTypeBean whose int type serves as
 * both the view type and the sort key, so the TYPE_ constants fix where insertSorted and
 * insertAllSorted place rows. onCreateViewHolder builds each row's view tree in code or from a
 * layout. onBindViewHolder fills it, usually only once, by checking whether the view already holds
 * text, children, an adapter or the same bean tag. Comment, reply and more-reply rows look at
 * neighbouring entries in items to choose divider lines, padding and which comment a click opens.
 * Row clicks are passed to the BookDetailPresenter, the CommentPresenter and the host
 * BookDetailFragment given to the constructor.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.model.BookDescTypeBean;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.BookKrVolumesBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.ItemSpaceDecor;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.nativeBookStore.ui.view.DescriptionTextView;
import com.torbedor.iReader.nativeBookStore.ui.view.GuessLikeView;
import com.torbedor.iReader.nativeBookStore.ui.view.RelativeBookItem;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreHorRecycleView;
import com.torbedor.iReader.nativeBookStore.ui.view.ZYHorizontalScrollView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import presenter.BookDetailPresenter;
import ib.CommentPresenter;

import java.util.ArrayList;
import java.util.List;

import app.comment.CommentItemViewFactory;

import helper.LoginHelper;

import app.util2.BitmapUtil;

import image.ForbidCoverUtil;

/**
 * The TYPE_ values run from 0 to 19 without gaps, and each one has its own case in
 * onCreateViewHolder. A new type needs such a case, because an unmatched type leaves the item view
 * null, and RecyclerView.ViewHolder rejects a null view with an IllegalArgumentException. Since
 * the values are also sort keys, renumbering them moves rows on the page.
 */
public class BookDetailDescAdapter extends RecyclerView.Adapter<BookDetailDescAdapter.ViewHolder> {
    /**
     * 封面
     */
    public static final int TYPE_COVER = 0;
    /**
     * 漫画横向滚动图
     */
    public static final int TYPE_CARTOON = 1;
    /**
     * 文字简介
     */
    public static final int TYPE_DESCRIPTION = 2;
    /**
     * 标签
     */
    public static final int TYPE_TAGS = 3;
    /**
     * 查看全部
     */
    public static final int TYPE_DETAIL_BUTTON = 4;
    /**
     * 分割线
     */
    public static final int TYPE_DIVIDER = 5;
    /**
     * 热门评论标题
     */
    public static final int TYPE_HOT_COMMENT_HEADER = 6;
    /**
     * 热门评论
     */
    public static final int TYPE_COMMENT = 7;
    /**
     * 对评论的回复
     */
    public static final int TYPE_REPLY = 8;
    /**
     * 更多回复
     */
    public static final int TYPE_MORE_REPLY = 9;
    /**
     * 查看所有评论
     */
    public static final int TYPE_ALL_COMMENT = 10;
    /**
     * 空白
     */
    public static final int TYPE_SPACE = 11;
    /**
     * 相关书籍集合
     */
    public static final int TYPE_RELATED = 12;
    /**
     * 卷册书籍
     */
    public static final int TYPE_VOLUMES = 13;
    /**
     * 书籍信息bar
     */
    public static final int TYPE_BOOK_INFO_TITLE = 14;
    /**
     * 书籍信息行
     */
    public static final int TYPE_INFO_LINE_1 = 15;
    /**
     * 书籍信息行
     */
    public static final int TYPE_INFO_LINE_2 = 16;
    /**
     * 书籍信息行
     */
    public static final int TYPE_INFO_LINE_3 = 17;
    /**
     * 书籍信息行
     */
    public static final int TYPE_INFO_LINE_4 = 18;
    /**
     * 书籍信息行（最后一行）
     */
    public static final int TYPE_INFO_LINE_5 = 19;

    /**
     * Receives the catalogue, all-comments and open-one-comment requests made by row clicks. Only
     * some of those clicks check it for null before calling.
     */
    public BookDetailPresenter presenter;
    /**
     * Handles comment input, likes, the reply window and delete confirmation, all triggered from
     * the hot-comment header and from comment and reply rows.
     */
    public CommentPresenter commentListener;
    /**
     * Supplies the activity for LoginHelper login checks, and the context used to inflate the
     * more-reply layout and to build volume items in bindRelatedBooks.
     */
    public BookDetailFragment fragment;
    /**
     * 16dp converted to pixels once, from the application context. bindReplyItem insets a reply's
     * bottom line from the right by this amount when another reply follows it.
     */
    public int replyIndent = Util.dipToPixel(APP.getAppContext(), 16);
    /**
     * 15dp in pixels. It is the bottom padding given to the last reply of a group, which separates
     * that group from the next row.
     */
    public int replyPaddingBottom = Util.dipToPixel(APP.getAppContext(), 15);
    /**
     * Backing list, in which an index equals the adapter position. It is public and also returned
     * by getItems, so edits made directly on it bypass the notify calls that the insert and remove
     * helpers make.
     */
    public List<BookDescTypeBean> items = new ArrayList<>();

    /**
     * Only stores the three collaborators. The list starts empty and is filled through addItem,
     * insertSorted or insertAllSorted.
     */
    public BookDetailDescAdapter(BookDetailFragment fragment, CommentPresenter commentListener, BookDetailPresenter presenter) {
        super();
        this.fragment = fragment;
        this.commentListener = commentListener;
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's type unchanged. This gives one view type per TYPE_ constant, so a
        // recycled view is only ever rebound to a row of the same type, which the casts in
        // onBindViewHolder depend on.
        return items.get(position).type;
    }

    /**
     * Appends at the end, keeping no type order and sending no notification. A row added this way
     * after the list is on screen needs a separate notify call before the RecyclerView shows it.
     */
    public void addItem(BookDescTypeBean item) {
        items.add(item);
    }


    /**
     * Builds a fresh view tree for a view type. Sizes are given in dp and converted with
     * Util.dipToPixel, and most rows match the parent's width. Views are left without data here;
     * onBindViewHolder fills them.
     */
    @Override
    public BookDetailDescAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = null;
        System.currentTimeMillis();
        switch (viewType) {
            case TYPE_COVER: {
                FrameLayout coverLayout = new FrameLayout(context);
                itemView = coverLayout;
                int coverHeight = Util.dipToPixel(context, 337);
                // On API 19 and above, the cover row is made taller by IMenu.MENU_HEAD_HEI pixels.
                // Below that it is 337dp only. Nothing is bound into this row later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    coverHeight += IMenu.MENU_HEAD_HEI;
                }

                coverLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, coverHeight));
                break;
            }
            case TYPE_CARTOON: {
                // Fixed at 142dp with a 10dp top inset and a horizontal layout manager. No adapter
                // is attached here; onBindViewHolder attaches one the first time the row is bound.
                StoreHorRecycleView recycleView = new StoreHorRecycleView(context);
                itemView = recycleView;
                int height = Util.dipToPixel(context, 142);
                recycleView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
                recycleView.setHeight(height);
                int padding = Util.dipToPixel(context, 10);
                recycleView.setPadding(0, padding, 0, 0);
                recycleView.setLayoutManager(new ExceptionLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                recycleView.addItemDecoration(new ItemSpaceDecor());    //漫画图item间距
                break;
            }
            case TYPE_DESCRIPTION: {
                DescriptionTextView descriptionTextView = new DescriptionTextView(context);
                itemView = descriptionTextView;
                descriptionTextView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                int padding = Util.dipToPixel(context, 16);
                descriptionTextView.setPadding(padding, padding, padding, Util.dipToPixel(context, 10));
                descriptionTextView.setBackgroundResource(R.drawable.online_btn_bg_selector);
                // A click toggles the expanded state of the clicked DescriptionTextView itself.
                // The bound text stays, because onBindViewHolder sets text only while the view's
                // text field is null.
                descriptionTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DescriptionTextView descriptionTextView = (DescriptionTextView) v;
                        descriptionTextView.toggleExpand();
                    }
                });
                break;
            }
            case TYPE_TAGS: {
                ZYHorizontalScrollView tagsScrollView = new ZYHorizontalScrollView(context);
                itemView = tagsScrollView;
                tagsScrollView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                tagsScrollView.setHorizontalScrollBarEnabled(false);
                tagsScrollView.setVerticalScrollBarEnabled(false);
                int padding = Util.dipToPixel(context, 16);
                tagsScrollView.setPadding(padding, 0, padding, 0);

                // This LinearLayout must stay the scroll view's only child, since onBindViewHolder
                // reaches it with getChildAt(0) and fills it with one TextView per tag.
                LinearLayout tagsLeaf = new LinearLayout(context);
                FrameLayout.LayoutParams leafParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                tagsLeaf.setLayoutParams(leafParams);
                tagsLeaf.setOrientation(LinearLayout.HORIZONTAL);
                padding = Util.dipToPixel(context, 5);
                tagsLeaf.setPadding(0, padding, 0, padding);
                tagsScrollView.addView(tagsLeaf);
                break;
            }
            case TYPE_DETAIL_BUTTON: {
                // Created without text. onBindViewHolder sets it once from the row's String data,
                // and a click asks the presenter to show the catalogue.
                TextView textView = new TextView(context);
                itemView = textView;
                int height = Util.dipToPixel(context, 50);
                textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#222222"));
                textView.setTextSize(13);
                textView.setBackgroundResource(R.drawable.online_btn_bg_selector);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.showCatalog();
                        }
                    }
                });
                break;
            }
            case TYPE_DIVIDER: {
                View view = new View(context);
                itemView = view;
                // One raw pixel high, not 1dp, so the line keeps the same physical thickness on
                // every screen density.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
            }
            case TYPE_ALL_COMMENT: {
                // Starts with the default all-comments string. onBindViewHolder replaces it with
                // the row's String and recolours it when the two differ.
                TextView textView = new TextView(context);
                itemView = textView;
                int height = Util.dipToPixel(context, 50);
                textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height));
                textView.setGravity(Gravity.CENTER);

                textView.setTextSize(13);
                textView.setTextColor(Color.parseColor("#222222"));
                textView.setText(R.string.book_detail_all_comment);
                textView.setBackgroundResource(R.drawable.online_btn_bg_selector);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            presenter.openComments();
                        }
                    }
                });
                break;
            }
            case TYPE_HOT_COMMENT_HEADER: {
                LinearLayout hotRow = new LinearLayout(context);
                itemView = hotRow;
                hotRow.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                int padding = Util.dipToPixel(context, 16);
                hotRow.setPadding(padding, padding, 0, Util.dipToPixel(context, 10));
                hotRow.setOrientation(LinearLayout.HORIZONTAL);
                hotRow.setGravity(Gravity.CENTER_VERTICAL);

                TextView hotCommentText = new TextView(context);
                LinearLayout.LayoutParams hotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the title take all spare width, which pushes the comment button to
                // the right end of the row.
                hotParams.weight = 1;
                hotCommentText.setLayoutParams(hotParams);
                hotCommentText.setTextSize(15);
                hotCommentText.setTextColor(Color.parseColor("#222222"));
                hotCommentText.setText(R.string.book_detail_hot_comment);
                hotRow.addView(hotCommentText);

                TextView moreCommentText = new TextView(context);
                LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                moreParams.rightMargin = Util.dipToPixel(context, 10);
                moreCommentText.setLayoutParams(moreParams);
                padding = Util.dipToPixel(context, 3);
                int hPadding = Util.dipToPixel(context, 6);
                moreCommentText.setPadding(hPadding, padding, hPadding, padding);
                moreCommentText.setTextColor(Color.parseColor("#999999"));
                moreCommentText.setTextSize(12);
                moreCommentText.setText(R.string.book_detail_comment);
                moreCommentText.setBackgroundResource(R.drawable.online_btn_bg_selector);
                hotRow.addView(moreCommentText);
                moreCommentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentListener != null) {
                            // The comment input opens only when LoginHelper.checkLogin passes for
                            // the fragment's activity. Otherwise nothing further happens here.
                            if (LoginHelper.checkLogin(fragment.getActivity())) {
                                commentListener.showCommentInput();
                            }
                        }
                    }
                });
                break;
            }
            case TYPE_COMMENT: {
                CommentItemViewFactory itemNewComment = new CommentItemViewFactory();
                // The factory's view is cast to BottomLineLinearLayout here, and onBindViewHolder
                // casts the holder's view the same way, so the factory must keep returning that
                // type.
                itemView = (BottomLineLinearLayout) itemNewComment.createView(context);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                break;
            }
            case TYPE_MORE_REPLY: {
                // Inflated with a null parent, so any layout params from the XML root are dropped.
                // The next line therefore sets RecyclerView params explicitly.
                itemView = View.inflate(fragment.getContext(), R.layout.comment_more_reply_item, null);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                TextView moreReplyText = (TextView) itemView.findViewById(R.id.more_reply_text);
                // The CommentBean comes from the view's tag, which onBindViewHolder sets from the
                // nearest preceding comment row. The click opens that comment through the
                // presenter.
                moreReplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentBean comment = (CommentBean) v.getTag();
                        presenter.openComment(comment);
                    }
                });
                break;
            }
            case TYPE_REPLY: {
                // The layout's root must be a BottomLineLinearLayout, because onBindViewHolder
                // casts the item view to that type for reply rows.
                itemView = View.inflate(context, R.layout.book_detail_comment_reply_item, null);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                break;
            }
            case TYPE_SPACE: {
                View emptyView = new View(context);
                itemView = emptyView;
                emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 1));
                emptyView.setBackgroundColor(Color.parseColor("#eeeeee"));
                break;
            }
            case TYPE_RELATED: {
                // Children are added in a fixed order: title (0), GuessLikeView (1), swap button
                // (2). onBindViewHolder reaches the last two by those indexes, so the order must
                // not change.
                BottomLineLinearLayout relatedLayout = new BottomLineLinearLayout(context);
                itemView = relatedLayout;
                relatedLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                relatedLayout.setOrientation(LinearLayout.VERTICAL);
                relatedLayout.setLineEnable(true);
                relatedLayout.setLineColor(Color.parseColor("#eeeeee"));
                relatedLayout.setLineHeight(1);

                TextView relatedText = new TextView(context);
                LinearLayout.LayoutParams hotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin = Util.dipToPixel(context, 16);
                hotParams.leftMargin = margin;
                hotParams.bottomMargin = margin;
                hotParams.topMargin = margin;
                relatedText.setLayoutParams(hotParams);
                relatedText.setTextSize(15);
                relatedText.setTextColor(Color.parseColor("#222222"));
                relatedText.setText(R.string.book_detail_related);
                relatedLayout.addView(relatedText);

                GuessLikeView guessLikeView = new GuessLikeView(context);
                LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                margin = Util.dipToPixel(context, 8);
                viewParams.leftMargin = margin;
                viewParams.rightMargin = margin;
                viewParams.bottomMargin = margin;
                guessLikeView.setLayoutParams(viewParams);
                relatedLayout.addView(guessLikeView);

                TextView moreCommentText = new TextView(context);
                LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 50));
                moreCommentText.setLayoutParams(moreParams);
                moreCommentText.setBackgroundResource(R.drawable.online_btn_bg_selector);
                moreCommentText.setGravity(Gravity.CENTER);
                moreCommentText.setTextColor(Color.parseColor("#222222"));
                moreCommentText.setTextSize(13);
                moreCommentText.setText(R.string.book_detail_guess_like_next);
                relatedLayout.addView(moreCommentText);
                moreCommentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //换批
                        guessLikeView.startSlide();
                        //换批埋点
                        BEvent.gaEvent("NativeStoreActivity", "bookdetail_maylike", "bookdetail_maylike_change", null);
                    }
                });
                break;
            }
            case TYPE_VOLUMES: {
                // Child 0 is the title and child 1 the 155dp horizontal scroll view, whose single
                // LinearLayout child receives the volume items. onBindViewHolder walks exactly
                // this path.
                BottomLineLinearLayout volumesRootLayout = new BottomLineLinearLayout(context);
                itemView = volumesRootLayout;
                volumesRootLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                volumesRootLayout.setLineEnable(true);
                volumesRootLayout.setLineColor(Color.parseColor("#eeeeee"));
                volumesRootLayout.setLineHeight(1);
                volumesRootLayout.setOrientation(LinearLayout.VERTICAL);

                TextView volumesTitleText = new TextView(context);
                LinearLayout.LayoutParams familyWaresTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int bookDetailTextMargin = Util.dipToPixel(context, 16);
                familyWaresTitleParams.leftMargin = bookDetailTextMargin;
                familyWaresTitleParams.topMargin = bookDetailTextMargin;
                familyWaresTitleParams.bottomMargin = bookDetailTextMargin;
                volumesTitleText.setLayoutParams(familyWaresTitleParams);
                volumesTitleText.setTextColor(Color.parseColor("#222222"));
                volumesTitleText.setTextSize(15);
                volumesTitleText.setText(R.string.kr_book_volumes_list_title);
                volumesRootLayout.addView(volumesTitleText);

                ZYHorizontalScrollView zyHorizontalScrollView = new ZYHorizontalScrollView(context);
                zyHorizontalScrollView.setHorizontalScrollBarEnabled(false);
                zyHorizontalScrollView.setVerticalScrollBarEnabled(false);
                LinearLayout.LayoutParams zyHorizontalScrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 155));
                zyHorizontalScrollViewParams.bottomMargin = Util.dipToPixel(context, 8);
                zyHorizontalScrollView.setLayoutParams(zyHorizontalScrollViewParams);
                volumesRootLayout.addView(zyHorizontalScrollView);

                LinearLayout relatedLeaf = new LinearLayout(context);
                // WRAP_CONTENT width lets the row of volume items grow wider than the screen, so
                // the scroll view can scroll it horizontally.
                FrameLayout.LayoutParams leafParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                relatedLeaf.setLayoutParams(leafParams);
                relatedLeaf.setOrientation(LinearLayout.HORIZONTAL);
                zyHorizontalScrollView.addView(relatedLeaf);
                break;
            }
            case TYPE_BOOK_INFO_TITLE: {
                TextView infoTitleText = new TextView(context);
                itemView = infoTitleText;
                infoTitleText.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                int padding = Util.dipToPixel(context, 16);
                infoTitleText.setPadding(padding, padding, 0, Util.dipToPixel(context, 8));
                infoTitleText.setGravity(Gravity.CENTER_VERTICAL);
                infoTitleText.setTextColor(Color.parseColor("#222222"));
                infoTitleText.setTextSize(15);
                infoTitleText.setText(R.string.book_detail_bookinfo);
                break;
            }
            case TYPE_INFO_LINE_1:
                TextView infoText1 = new TextView(context);
                itemView = infoText1;
                infoText1.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                infoText1.setPadding(Util.dipToPixel(context, 16), Util.dipToPixel(context, 7), 0, 0);
                infoText1.setGravity(Gravity.CENTER);
                infoText1.setTextColor(Color.parseColor("#999999"));
                infoText1.setTextSize(14);
                break;
            case TYPE_INFO_LINE_2: {
                TextView infoText2 = new TextView(context);
                itemView = infoText2;
                infoText2.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                infoText2.setPadding(Util.dipToPixel(context, 16), Util.dipToPixel(context, 7), 0, 0);
                infoText2.setGravity(Gravity.CENTER);

                infoText2.setTextColor(Color.parseColor("#999999"));
                infoText2.setTextSize(14);
                break;
            }
            case TYPE_INFO_LINE_3: {
                TextView infoText3 = new TextView(context);
                itemView = infoText3;
                infoText3.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                infoText3.setPadding(Util.dipToPixel(context, 16), Util.dipToPixel(context, 7), 0, 0);
                infoText3.setGravity(Gravity.CENTER);
                infoText3.setTextColor(Color.parseColor("#999999"));
                infoText3.setTextSize(14);
                break;
            }
            case TYPE_INFO_LINE_4: {
                TextView infoText4 = new TextView(context);
                itemView = infoText4;
                infoText4.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                infoText4.setPadding(Util.dipToPixel(context, 16), Util.dipToPixel(context, 7), 0, 0);
                infoText4.setGravity(Gravity.CENTER);
                infoText4.setTextColor(Color.parseColor("#999999"));
                infoText4.setTextSize(14);
                break;
            }
            case TYPE_INFO_LINE_5: {
                TextView infoText5 = new TextView(context);
                itemView = infoText5;
                infoText5.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // The fifth and last info line adds 60dp of bottom padding, which leaves space
                // below the final row of the list.
                infoText5.setPadding(Util.dipToPixel(context, 16), Util.dipToPixel(context, 7), 0, Util.dipToPixel(context, 60));
                infoText5.setGravity(Gravity.CENTER);
                infoText5.setTextColor(Color.parseColor("#999999"));
                infoText5.setTextSize(14);
                break;
            }
        }

        return new ViewHolder(itemView);
    }

    /**
     * Removes every row of the given type and notifies each removal at its own index. The i--
     * re-checks the slot that the next row shifts into. For types [5,7,7,8], removing 7 deletes
     * index 1, re-checks index 1 (now the second 7), deletes it, and ends with [5,8].
     */
    public void removeByType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                items.remove(i);
                notifyItemRemoved(i);
                i--;
            }
        }
    }

    /**
     * Linear scan in list order that returns the first row of the type, or null when no row has
     * it.
     */
    public BookDescTypeBean findByType(int type) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type)
                return items.get(i);
        }
        return null;
    }

    /**
     * 按照顺序取插入一批(升序)
     */
    public void insertAllSorted(List<BookDescTypeBean> insertList) {
        // Inserts the whole batch as one block at a position chosen from its first element alone,
        // so the batch should already be in ascending type order and belong together in a single
        // spot. A null or empty batch does nothing.
        if (insertList == null || insertList.size() == 0) {
            return;
        }
        //取批的第几个元素
        int index = 0;
        BookDescTypeBean insertItem = insertList.get(index);
        boolean insert = false;
        // Inserts before the first existing row with a greater type. For types [0,2,5] and a batch
        // [3,4], the scan stops at index 2 (type 5), giving [0,2,3,4,5]. A type already present is
        // not filtered out here, unlike in insertSorted.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type > insertItem.type) {
                insert = true;
                items.addAll(i, insertList);
                notifyItemRangeInserted(i, insertList.size());
                break;
            }
        }
        if (!insert) {
            // 追加到末尾
            int size = items.size();
            // The append happens only when the list is non-empty and its last type is strictly
            // smaller than the batch's first. An empty list, or a last row of equal type, leaves
            // the batch out. For [0,2,5] and a batch [6,7], the result is [0,2,5,6,7].
            if (size > 0 && items.get(size - 1).type < insertItem.type) {
                items.addAll(insertList);
                notifyItemRangeInserted(size, insertList.size());
            }
        }
    }


    /**
     * Matches by reference (==), not equals, so only the very bean stored in items is found. Any
     * other bean gives -1.
     */
    public int indexOfBean(BookDescTypeBean bean) {
        for (int i = 0; i < items.size(); i++) {
            if (bean == items.get(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Scans from the end for the last row with a smaller type and inserts just after it. An
     * existing row of the same type stops the scan, so a type is never added twice. Nothing is
     * inserted when the list is empty or the item would go first.
     */
    public void insertSorted(BookDescTypeBean insertItem) {
        // Example: with types [0,2,5], inserting 3 skips index 2 (type 5), finds type 2 at index
        // 1, and places the new row at index 2, giving [0,2,3,5].
        for (int i = items.size() - 1; i >= 0; i--) {
            //如果已经有了，就不重复插
            if (items.get(i).type == insertItem.type)
                break;
            if (items.get(i).type < insertItem.type) {
                items.add(i + 1, insertItem);
                notifyItemInserted(i + 1);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<BookDescTypeBean> getItems() {
        return items;
    }

    /**
     * Fills a row's view from its bean's data. Most branches write only into a view that is still
     * empty, or into one bound to a different bean, so rebinding an already filled view keeps its
     * state. The branches that return on null data leave the view untouched.
     */
    @Override
    public void onBindViewHolder(final BookDetailDescAdapter.ViewHolder holder, final int position) {
        Object data = items.get(position).data;
        System.currentTimeMillis();
        switch (getItemViewType(position)) {
            case TYPE_COVER:
                break;
            case TYPE_CARTOON: {
                StoreHorRecycleView recyclerView = (StoreHorRecycleView) holder.itemView;
                // The preview adapter is attached once per view. A recycled strip keeps the
                // adapter built from the BookDetailBean it was first bound with.
                if (recyclerView.getAdapter() == null) {
                    BookDetailBean bookInfo = (BookDetailBean) items.get(position).data;
                    recyclerView.setAdapter(new BookDetailCartoonPicAdapter(fragment, bookInfo.mPreviews));
                }
                break;
            }
            case TYPE_DESCRIPTION: {
                DescriptionTextView descriptionTextView = (DescriptionTextView) holder.itemView;
                // Text is set only while the DescriptionTextView's text field is null. Rebinding
                // therefore neither replaces the text nor resets the expand state.
                if (descriptionTextView.text == null) {
                    descriptionTextView.setText((String) items.get(position).data);
                }
                break;
            }
            case TYPE_TAGS: {
                LinearLayout tagsLeaf = (LinearLayout) ((ViewGroup) holder.itemView).getChildAt(0);
                String[] tags = (String[]) items.get(position).data;
                // Chips are rebuilt only when the chip count differs from the tag count. A null
                // array, or a view already holding as many chips as there are tags, is left as it
                // is.
                if (tags != null && tagsLeaf.getChildCount() != tags.length) {
                    tagsLeaf.removeAllViews();
                    int paddingXS = Util.dipToPixel(APP.getAppContext(), 10);
                    int paddingXS2 = Util.dipToPixel(APP.getAppContext(), 5);
                    int marginS = Util.dipToPixel(APP.getAppContext(), 8);
                    int color = APP.getAppContext().getResources().getColor(R.color.book_detail_text_999999);
                    int len = tags.length;
                    for (int i = 0; i < len; i++) {
                        final String tagText = tags[i];
                        TextView textView = new TextView(APP.getAppContext());
                        textView.setTextSize(12);
                        textView.setTextColor(color);
                        textView.setPadding(paddingXS, paddingXS2, paddingXS, paddingXS2);
                        textView.setBackgroundResource(R.drawable.book_detail_tag_bg);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = marginS;
                        textView.setText(tagText);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // The clicked tag is trimmed, or replaced by an empty string when
                                // empty, and passed as MoreListFragment.KEYWORD_ARG to
                                // BookStoreFragmentManager.startFragment with the fixed id 7.
                                String b = TextUtils.isEmpty(tagText) ? "" : tagText.trim();
                                bundle.putString(MoreListFragment.KEYWORD_ARG, b);
                                BookStoreFragmentManager.getInstance().startFragment(7, bundle);
                            }
                        });
                        tagsLeaf.addView(textView, layoutParams);
                    }
                }
                break;
            }
            case TYPE_DETAIL_BUTTON: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                // The button text is written only while the view's text is empty, so the first
                // String bound into this view stays.
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
            case TYPE_COMMENT: {
                BottomLineLinearLayout hotCommentView = (BottomLineLinearLayout) holder.itemView;
                if (data == null) return;
                CommentTypeBean comment = (CommentTypeBean) data;
                CommentTypeBean prev = null;
                // prev is filled from the row after this one, and only when that row's data is a
                // CommentTypeBean. bindCommentItem uses it to decide whether a bottom line
                // separates this comment from the next.
                if (position + 1 < items.size() && items.get(position + 1).data instanceof CommentTypeBean) {
                    prev = (CommentTypeBean) items.get(position + 1).data;
                }
                bindCommentItem(hotCommentView, comment, prev);
                break;
            }
            case TYPE_MORE_REPLY: {
                if (data == null) return;
                CommentBean comment = null;
                // Walks back over consecutive comment rows to the nearest one with mType 0 and
                // takes its CommentBean. For a top-level comment at 10, replies at 11 and 12, and
                // this row at 13, the walk checks 12 and 11 and stops at 10. A non-comment row
                // ends the walk and leaves comment null.
                int i = position - 1;
                while (i >= 0) {
                    Object itemData = items.get(i).data;
                    if (itemData instanceof CommentTypeBean) {
                        CommentTypeBean commentTypeBean = (CommentTypeBean) itemData;
                        if (commentTypeBean.mType == 0) {
                            comment = commentTypeBean.mCommentBean;
                            break;
                        }
                    } else {
                        break;
                    }
                    i--;
                }
                TextView moreReplyText = (TextView) holder.itemView.findViewById(R.id.more_reply_text);
                // The tag carries the comment to the click listener attached in
                // onCreateViewHolder, so a recycled view always opens the comment of its current
                // position.
                moreReplyText.setTag(comment);
                break;
            }
            case TYPE_REPLY: {
                BottomLineLinearLayout replyView = (BottomLineLinearLayout) holder.itemView;
                if (data == null) return;
                CommentTypeBean reply = (CommentTypeBean) data;
                CommentTypeBean prev = null;
                if (position + 1 < items.size() && items.get(position + 1).data instanceof CommentTypeBean) {
                    prev = (CommentTypeBean) items.get(position + 1).data;
                }
                bindReplyItem(replyView, reply, prev);
                break;
            }
            case TYPE_SPACE:
                break;
            case TYPE_ALL_COMMENT: {
                TextView textView = (TextView) holder.itemView;
                if (data == null) return;
                String str = (String) data;
                // The view is updated only when the text changed. The no-comment string is shown
                // in grey, and any other text uses the read_setting_toplayout colour.
                if (!str.equals(textView.getText().toString())) {
                    textView.setText(str);
                    if (str.equals(APP.getString(R.string.book_detail_no_comment))) {
                        textView.setTextColor(APP.getResources().getColor(R.color.book_detail_text_999999));
                    } else {
                        textView.setTextColor(APP.getResources().getColor(R.color.read_setting_toplayout));
                    }
                }
                break;
            }
            case TYPE_RELATED: {
                if (data == null) {
                    return;
                }
                ArrayList<BookDetailBean> bookList = (ArrayList<BookDetailBean>) data;

                ViewGroup relatedRootLayout = (ViewGroup) holder.itemView;
                // 2 ===>>  换一批是否需要隐藏
                View moreCommentText = relatedRootLayout.getChildAt(2);

                GuessLikeView guessLikeView = (GuessLikeView) relatedRootLayout.getChildAt(1);
                // The list is handed over only while the GuessLikeView has no data, so a recycled
                // view keeps its first list. A list of three books hides the swap button, and a
                // list of four shows it.
                if (guessLikeView.getData() == null || guessLikeView.getData().size() == 0) {
                    if (bookList.size() <= 3) {
                        moreCommentText.setVisibility(View.GONE);
                    } else {
                        moreCommentText.setVisibility(View.VISIBLE);
                    }
                    guessLikeView.setData(bookList);
                }

                break;
            }
            case TYPE_VOLUMES: {
                if (data == null) return;
                BookKrVolumesBean krVolumesBean = (BookKrVolumesBean) data;
                // Child 1 of the root is the horizontal scroll view, and its child 0 is the
                // LinearLayout that holds the volume items.
                ViewGroup zyLayout = (ViewGroup) ((ViewGroup) holder.itemView).getChildAt(1);

                LinearLayout relatedLeaf = (LinearLayout) zyLayout.getChildAt(0);
                // Volume items are built only while the row is empty, so rebinding never adds a
                // second set.
                if (relatedLeaf.getChildCount() == 0) {
                    bindRelatedBooks(relatedLeaf, krVolumesBean.bookVolumesList);
                }
                break;
            }
            case TYPE_INFO_LINE_1: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
            case TYPE_INFO_LINE_2: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
            case TYPE_INFO_LINE_3: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
            case TYPE_INFO_LINE_4: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
            case TYPE_INFO_LINE_5: {
                if (data == null) return;
                TextView textView = (TextView) holder.itemView;
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    textView.setText((String) data);
                }
                break;
            }
        }
    }

    /**
     * Binds one top-level comment into a comment row. The deleted state is applied before the tag
     * check so that it shows even on a rebind of the same bean. After that, a view already tagged
     * with this bean is skipped; otherwise texts, rating, avatar, like, reply and delete handlers
     * are set.
     */
    private void bindCommentItem(final BottomLineLinearLayout view, final CommentTypeBean current, CommentTypeBean prev) {
        final CommentBean comment = current.mCommentBean;
        // Handled ahead of the early return below, so a comment flagged as deleted after its first
        // bind still gets the deleted text and a hidden delete button.
        if (comment.mIsBookDetailDeleted) {
            TextView textView = (TextView) view.findViewById(R.id.comment_text);
            textView.setText(R.string.comment_is_deleted_text);

            TextView deleteIcon = (TextView) view.findViewById(R.id.comment_delete);
            deleteIcon.setVisibility(View.GONE);
        }
        Object oldTag = view.getTag();
        // A reference comparison: rebinding the identical bean returns here and keeps the
        // listeners and avatar already in place.
        if (oldTag == current) {
            return; //没有更新就直接返回
        }
        view.setTag(current);
        // The bottom line is enabled only when the next row is another mType 0 comment.
        if (prev != null && prev.mType == 0) {
            view.setLineEnable(true);
        }

        final VipAvatarCircleImageView avatarImg = (VipAvatarCircleImageView) view.findViewById(R.id.comment_icon);
        TextView userNameText = (TextView) view.findViewById(R.id.comment_user_name);
        TextView statusText = (TextView) view.findViewById(R.id.comment_status);
        TextView textText = (TextView) view.findViewById(R.id.comment_text);
        final TextView zanText = (TextView) view.findViewById(R.id.comment_zan);
        RatingBar ratingbar = (RatingBar) view.findViewById(R.id.comment_ratingbar);
        TextView deleteIcon = (TextView) view.findViewById(R.id.comment_delete);
        final AgreeView agreeView = (AgreeView) view.findViewById(R.id.comment_agreeview);
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree view is made unclickable, so a second tap sends nothing. The count
                // shows mAgree + 1 at once, before likeComment reports back. For mAgree 12, the
                // text becomes 13.
                agreeView.setClickable(false);
                zanText.setText(String.valueOf(comment.mAgree + 1));
                zanText.setTextColor(APP.getResources().getColor(R.color.md_text_color));
                agreeView.startAgree();
                if (commentListener != null) {
                    commentListener.likeComment(comment.mId);
                }
            }
        });

        TextView replyText = (TextView) view.findViewById(R.id.comment_reply_text);
        replyText.setText(String.valueOf(comment.mReplyAll));

        LinearLayout replyLayout = (LinearLayout) view.findViewById(R.id.comment_reply);
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replying requires login. The window title is built from the
                // comment_reply_window_title format with the commenter's nickname, and the comment
                // id is passed twice with null and -1.
                if (LoginHelper.checkLogin(fragment.getActivity())) {
                    commentListener.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), comment.mUserNick), comment.mId, comment.mId, null, -1);
                }
            }
        });
        //删除
        if (comment.mIsBookDetailDeleted || comment.isDeleted() || comment.mUserName == null || !comment.mUserName.equals(Account.getInstance().getUserName())) {
            // The delete button shows only for the signed-in user's own comment that is not
            // flagged deleted. A null user name also hides it.
            deleteIcon.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListener.confirmDelete(comment.mId, -1);
                }
            });
        }

        // Falls back to the user name when the nickname is empty.
        userNameText.setText(TextUtils.isEmpty(comment.mUserNick) ? comment.mUserName : comment.mUserNick);
        statusText.setText(Util.getMD(comment.mCreateTime));
        textText.setText(comment.mIsBookDetailDeleted || comment.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : comment.mContent);
        zanText.setText(String.valueOf(comment.mAgree));
        ratingbar.setRating(comment.mVote);

        avatarImg.setVip(comment.mIsVip);
        // The expected URL is stored on the view before any request, even when the URL is empty.
        // This replaces whatever URL a previous bind left there, so a late reply for that URL is
        // ignored.
        avatarImg.setTag(R.id.store_volley_image_tag, comment.mUserAvatar);
        if (!TextUtils.isEmpty(comment.mUserAvatar)) {
            // The cache key is derived from the avatar URL, so the same URL maps to the same
            // cached image.
            final String iconKey = FileDownloadConfig.getDownloadFullIconPathHashCode(comment.mUserAvatar);
            VolleyLoader.getInstance().get(comment.mUserAvatar, iconKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    // Invalid bitmaps are dropped, and onErrorResponse does nothing, so on failure
                    // the view keeps whatever image it already shows.
                    if (BitmapUtil.isBitmapInvalid(response.bitmap)) {
                        return;
                    }
                    // The view tag check drops a response meant for a different avatar.
                    if (!comment.mUserAvatar.equals(avatarImg.getTag(R.id.store_volley_image_tag))) {
                        return;
                    }

                    avatarImg.setImageBitmap(response.bitmap);
                    avatarImg.invalidate();
                }
            });
        }
    }

    /**
     * Binds one reply row: the deleted-state text, then an identity tag check, then line inset,
     * padding, delete button and the formatted reply text. The next row decides whether this reply
     * closes its group.
     */
    private void bindReplyItem(final View view, CommentTypeBean current, CommentTypeBean prev) {
        final CommentReplyBean reply = current.mCommentReplyBean;
        if (reply.mIsBookDetailDeleted) {
            TextView contentText = (TextView) view.findViewById(R.id.reply_content_text);
            String title;
            // A parentId that is null or equal to parentCommentId uses the two-argument name
            // format. Otherwise the replied-to nickname is added as a middle argument.
            if (reply.parentId == null || reply.parentId.equals(reply.parentCommentId)) {
                title = String.format(APP.getString(R.string.comment_reply_name), reply.nickName, APP.getString(R.string.comment_is_deleted_text));
            } else {
                //如果parentId与parentCommentId不相同，表示在回复的回复下面回复，要显示对方的名字
                title = String.format(APP.getString(R.string.comment_reply_other_name), reply.nickName, reply.repliedNickName, APP.getString(R.string.comment_is_deleted_text));
            }
            contentText.setText(Html.fromHtml(title));

            ImageView deleteIcon = (ImageView) view.findViewById(R.id.comment_reply_delete);
            deleteIcon.setVisibility(View.GONE);
        }

        Object oldTag = view.getTag();
        // Same identity shortcut as for comments: the identical bean is not rebound.
        if (oldTag == current) {
            return; //没有更新就直接返回
        }
        view.setTag(current);

        BottomLineLinearLayout rootLayout = (BottomLineLinearLayout) view.findViewById(R.id.reply_comment_root_layout);
        TextView contentText = (TextView) view.findViewById(R.id.reply_content_text);
        ImageView deleteIcon = (ImageView) view.findViewById(R.id.comment_reply_delete);
        // When another reply follows, the bottom line is inset by replyIndent and the bottom
        // padding removed. When none follows, the line runs full width and replyPaddingBottom
        // closes the group.
        if (prev != null && prev.mType != 0) { //下一项仍是回复
            rootLayout.setLinePaddingRight(replyIndent);
            // Padding is applied only when the current bottom padding differs from the target, so
            // an already correct view is left alone.
            if (rootLayout.getPaddingBottom() != 0) {
                rootLayout.setPadding(0, 0, 0, 0);
            }
        } else {
            rootLayout.setLinePaddingRight(0);
            if (rootLayout.getPaddingBottom() != replyPaddingBottom) {
                rootLayout.setPadding(0, 0, 0, replyPaddingBottom);
            }
        }

        //删除
        if (reply.mIsBookDetailDeleted || reply.isDeleted() || reply.userName == null || !reply.userName.equals(Account.getInstance().getUserName())) {
            // The delete button shows only for the signed-in user's own reply that is not flagged
            // deleted, and confirmDelete receives the reply's id with -1.
            deleteIcon.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentListener.confirmDelete(reply.id, -1);
                }
            });
        }

        String title;
        if (reply.parentId == null || reply.parentId.equals(reply.parentCommentId)) {
            // Deleted replies show the deleted-comment string in place of their content, within
            // the same name format chosen for live replies.
            String contentDisplay = reply.mIsBookDetailDeleted || reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : reply.content;
            title = String.format(APP.getString(R.string.comment_reply_name), reply.nickName, contentDisplay);
        } else {
            //如果parentId与parentCommentId不相同，表示在回复的回复下面回复，要显示对方的名字
            String contentDisplay = reply.mIsBookDetailDeleted || reply.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : reply.content;
            title = String.format(APP.getString(R.string.comment_reply_other_name), reply.nickName, reply.repliedNickName, contentDisplay);
        }
        // The formatted string is parsed with Html.fromHtml, so markup in the format resources is
        // rendered, not shown as literal text.
        contentText.setText(Html.fromHtml(title));
    }

    /**
     * 绑定卷册书籍数据
     *
     * @param relatedLeaf 卷册书籍布局
     * @param bookList    卷册书籍数据
     */
    private void bindRelatedBooks(LinearLayout relatedLeaf, List<BookDetailBean> bookList) {
        // Nothing is built when the fragment has no context.
        Context context = fragment.getContext();
        if (context == null) return;
        int mBookTotalWidth = APP.getResources().getDimensionPixelOffset(R.dimen.relative_book_item_width);
        // Spaces items so that three items and four equal gaps fill the display width. With a
        // 1080px display and 300px items, each gap is (1080 - 900) / 4 = 45px. Every item gets
        // this right margin, and the first one also gets it on the left.
        int mItemSpace = (DeviceInfor.DisplayWidth() - mBookTotalWidth * 3) / 4;
        for (int i = 0; i < bookList.size(); i++) {
            final BookDetailBean bean = bookList.get(i);
            final RelativeBookItem item = new RelativeBookItem(context);

            FrameLayout itemLayout = new FrameLayout(context);
            // The item sits inside a FrameLayout whose foreground is the store item drawable.
            // setAddStatesFromChildren lets pressed states of the child show through that
            // foreground.
            itemLayout.setForeground(context.getResources().getDrawable(R.drawable.bg_store_common_item));
            itemLayout.setAddStatesFromChildren(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(item.getItemWidth(), item.getItemHeight());
            layoutParams.rightMargin = mItemSpace;
            if (i == 0) {
                layoutParams.leftMargin = mItemSpace;
            }
            itemLayout.setLayoutParams(layoutParams);
            // The bean is stored as the tag, and the click reads it back to open that book's
            // detail with its id, cover cache key, name, author and isKrForbid flag, then logs a
            // click event.
            itemLayout.setTag(bean);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BookDetailBean tag = (BookDetailBean) v.getTag();
                    String fullIconPathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(tag.mCover);
                    BookStoreFragmentManager.getInstance().openBookDetail(tag.mId, fullIconPathHashCode, tag.mName, tag.mAuthor, tag.mIsKrForbid, v);
                    BEvent.gaEvent("KORdetails", "KORdetails_clickbooks", null, null);
                }
            });
            itemLayout.addView(item, new FrameLayout.LayoutParams(item.getItemWidth(), item.getItemHeight()));
            item.setBookName(bean.mName);
            item.setAuthor(bean.mAuthor);
            final String iconKey = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.mCover);
            // A cached, unrecycled cover is shown at once without animation, and no request is
            // made. Otherwise the cover is reset, the isKrForbid flag applied, and the image
            // requested by URL.
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconKey);
            item.setTag(R.id.store_volley_image_tag, bean.mCover);
            if (bitmap != null && !bitmap.isRecycled()) {
                item.setCoverNoAnimation(bitmap);
            } else {
                item.resetCover();
                item.setTag(R.id.store_volley_image_tag, bean.mCover);
                item.setKrForbid(bean.mIsKrForbid);
                VolleyLoader.getInstance().get(bean.mCover, iconKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Invalid bitmaps are ignored, and errors are ignored too, so a failed
                        // request leaves the reset cover in place.
                        if (BitmapUtil.isBitmapInvalid(response.bitmap)) {
                            return;
                        }
                        // 防图片状态跟顺序的错乱
                        if (item.getTag(R.id.store_volley_image_tag) == null || !item.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                            return;
                        }
                        // For items marked isKrForbid, the cover is the cached one under the same key, blurred,
                        // instead of the downloaded bitmap.
                        if (item.forbidden) {
                            Bitmap coverBitmap = ForbidCoverUtil.blurCachedCover(iconKey);
                            item.setCover(coverBitmap);
                        } else {
                            item.setCover(response.getBitmap());
                        }
                    }
                });
            }
            // Items are appended in list order, so the volume strip shows the books in the order
            // of bookVolumesList.
            relatedLeaf.addView(itemLayout);
        }
    }

    /**
     * Holds only the root view. Each bind reaches child views again through casts, child indexes
     * or findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
