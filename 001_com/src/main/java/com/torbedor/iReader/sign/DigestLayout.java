/*
 * Builds the bookshelf header panel: a sign-in strip with a scrolling tip line, plus one content
 * slot that shows either a recommended book or a digest item. updateVisibilityByFlags is the entry
 * point; it calls refreshSignData for the strip and refreshDigest for the slot. refreshDigest
 * first tries bindRecBook, which reads the recommended book from SPHelperTemp preferences and
 * tells SignController to suspend while that book is shown. Otherwise it renders one of three
 * kinds of digest data: calendar, intelligent recommendation or plain digest with a picture.
 * Images load asynchronously through VolleyLoader, and each callback checks a view tag or
 * recBookShown before applying a bitmap. Every clickable child forwards to one listener, and the
 * book id, type and name are stored in view tags for that listener to read.
 */
package com.torbedor.iReader.sign;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookCoverImageView;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.Proxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.RoundImageView;

import anim.FolderAdapterHelper;
import app.autodownload.AutoDownloadManager;
import app.bookshelf.BookshelfSyncManager;
import app.rewardvideo.RewardVideoPreloader;
import app.stat.EventTracker;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only to catch clicks from the children bound in bindClickListeners
 * and pass each one to clickListener.
 */
public class DigestLayout extends LinearLayout implements View.OnClickListener {
    public static final String FREE_READ_LABEL = "免费试读";
    public static final String FREE_LISTEN_LABEL = "免费试听";

    /**
     * Maps a one-character digit string to its calendar digit drawable. refreshDigest looks up
     * each character of the calendar day, so day "7" shows the "0" and "7" icons and day "15"
     * shows "1" and "5".
     */
    public static final Map<String, Integer> calendarDigitIcons = new HashMap<String, Integer>() {
        {
            put("0", R.drawable.calendar_icon_zero);
            put("1", R.drawable.calendar_icon_one);
            put("2", R.drawable.calendar_icon_two);
            put("3", R.drawable.calendar_icon_three);
            put("4", R.drawable.calendar_icon_four);
            put("5", R.drawable.calendar_icon_five);
            put("6", R.drawable.calendar_icon_six);
            put("7", R.drawable.calendar_icon_seven);
            put("8", R.drawable.calendar_icon_eight);
            put("9", R.drawable.calendar_icon_nine);
        }
    };

    /**
     * refreshDigest uses index 1 for the "宜" calendar type and index 0 for the "忌" type.
     */
    public static final int[] calendarTypeIcons = new int[]{
            R.drawable.calendar_icon_avoid,
            R.drawable.calendar_icon_appropriate
    };

    public LinearLayout signLayout;
    public RelativeLayout signBottomLayout;
    public View lineView;
    public ImageView signIcon;
    public TextView signButtonText;
    public AutoScrollTextView signTipView;

    public TextView digestText;
    public LinearLayout titleLayout;
    public ImageView rightGoIcon;
    public RoundImageView digestMedia;

    public ImageView firstNumIcon;
    public ImageView secondNumIcon;
    public ImageView todayIcon;
    public RelativeLayout calendarLayout;

    public RelativeLayout recBookLayout;
    public RelativeLayout recCoverLayout;
    public BookCoverImageView recBookCover;
    public ImageView voiceTagIcon;
    public TextView recBookTitle;
    public TextView recBookDesc;
    public TextView recBookReadButton;
    public FrameLayout imageContainer;

    /**
     * Set to true once bindRecBook has filled the recommended-book views, and set back to false by
     * refreshDigest when there is no recommendation. The async cover and description callbacks and
     * refreshVoiceTag do nothing while it is false.
     */
    public boolean recBookShown;
    /**
     * Created only for book types 26 and 27, and null for all other types. refreshVoiceTag returns
     * early when it is null.
     */
    public FolderAdapterHelper recBookVoiceDrawable;
    /**
     * When true, bindRecBook requests the description again even if the recommendation is already
     * displayed. requestRecBookDesc clears it as soon as it sends a request.
     */
    public boolean needsReload;

    /**
     * Receives every click routed through onClick. While it is null, those clicks are ignored.
     */
    public OnClickListener clickListener;

    /**
     * Every constructor calls initView, so the child fields are filled however the view is
     * created.
     */
    public DigestLayout(Context context) {
        super(context);
        initView(context);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DigestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setOnDigestClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * In free mode the divider is left as it is, so only the bottom layout follows the given
     * visibility.
     */
    public void setBottomVisibility(int visibility) {
        if (signBottomLayout != null) {
            signBottomLayout.setVisibility(visibility);
        }

        if (lineView != null && !FreeControl.getInstance().isCurrentFreeMode()) {
            lineView.setVisibility(visibility);
        }
    }

    /**
     * 初始化控件
     */
    public final void initView(Context context) {
        // Inflating with this view as the root makes the layout's children children of this view.
        // findViews must run after this or findViewById returns null, and bindClickListeners must
        // run after findViews because it dereferences the fields.
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.bookshelf_digest_layout, this);

        findViews();
        bindClickListeners();
    }

    public final void findViews() {
        signLayout = (LinearLayout) findViewById(R.id.sign_layout);
        signBottomLayout = (RelativeLayout) findViewById(R.id.sign_bottom_layout_id);
        lineView = findViewById(R.id.line);

        // 签到
        signIcon = (ImageView) findViewById(R.id.sign_icon);
        signButtonText = (TextView) findViewById(R.id.sign_view);
        signTipView = (AutoScrollTextView) findViewById(R.id.sign_tip);

        //书摘
        digestText = (TextView) findViewById(R.id.digest_text);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        rightGoIcon = (ImageView) findViewById(R.id.right_go);
        digestMedia = (RoundImageView) findViewById(R.id.digest_media);
        digestMedia.setType(2);
        // The 12dp radius is converted to pixels and passed to a static method of RoundImageView,
        // not to this instance.
        int r = Util.dipToPixel2(12);
        RoundImageView.setDefaultRadius(r);

        firstNumIcon = (ImageView) findViewById(R.id.iv_first_num);
        secondNumIcon = (ImageView) findViewById(R.id.iv_sec_num);
        todayIcon = (ImageView) findViewById(R.id.iv_today);
        calendarLayout = (RelativeLayout) findViewById(R.id.rl_calendar);

        imageContainer = (FrameLayout) findViewById(R.id.fl_image);
        recBookLayout = (RelativeLayout) findViewById(R.id.rl_rec_book);
        recCoverLayout = (RelativeLayout) findViewById(R.id.rl_rec_cover);
        recBookCover = (BookCoverImageView) findViewById(R.id.iv_rec_book);
        voiceTagIcon = (ImageView) findViewById(R.id.iv_voice_tag);
        recBookTitle = (TextView) findViewById(R.id.tv_rec_book_title);
        recBookDesc = (TextView) findViewById(R.id.tv_rec_book_desc);
        recBookReadButton = (TextView) findViewById(R.id.tv_rec_book_read);
    }

    public final void bindClickListeners() {
        digestText.setOnClickListener(this);
        digestMedia.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        recBookLayout.setOnClickListener(this);
        recBookReadButton.setOnClickListener(this);
        recBookCover.setOnClickListener(this);
    }


    /**
     * 更新
     *
     * @param flags 1更新书摘 4更新签到数据
     */
    public void updateVisibilityByFlags(int flags) {
        // flags is a bitmask. Bit 4 refreshes the sign strip and bit 1 refreshes the content slot.
        // With flags 5, both run, sign part first.
        if ((flags & 4) == 4) {
            if (!FreeControl.getInstance().isCurrentFreeMode())
                lineView.setVisibility(VISIBLE);
            else {
                // In free mode the title row and image container are hidden even when the sign
                // strip is shown.
                lineView.setVisibility(VISIBLE);
                titleLayout.setVisibility(GONE);
                imageContainer.setVisibility(GONE);
            }

            setBottomVisibility(VISIBLE);
            refreshSignData();
        }
        if ((flags & 1) == 1) {
            // In free mode refreshDigest is skipped, so SignController's suspended state is not
            // changed by this call.
            if (!FreeControl.getInstance().isCurrentFreeMode()) {
                titleLayout.setVisibility(VISIBLE);
                lineView.setVisibility(VISIBLE);
                refreshDigest();
            } else {
                lineView.setVisibility(GONE);
                titleLayout.setVisibility(GONE);
                imageContainer.setVisibility(GONE);
            }
        }
    }

    public void updateSignView(final SignData signData) {
        // A null SignData returns early and leaves the strip showing its previous state.
        if (signData == null) {
            return;
        }
        // An empty buttonText falls back to the signed or unsigned string resource. The unsigned
        // state loads gold_animation, which startSignAnimation can start if it is an
        // AnimationDrawable.
        if (signData.is_signed) {
            signButtonText.setText(TextUtils.isEmpty(signData.buttonText) ? APP.getString(R.string.sign_signed) : signData.buttonText);
            signIcon.setImageResource(R.drawable.get_welf);
        } else {
            signIcon.setImageResource(R.drawable.gold_animation);
            signButtonText.setText(TextUtils.isEmpty(signData.buttonText) ? APP.getString(R.string.sign_unsigned) : signData.buttonText);
        }

        signTipView.setTexts(signData.getTipShowList());
        // The tip at this index is drawn in the highlight color.
        int highlightIndex = signData.getRewardTipIndex();
        signTipView.setHighlight(highlightIndex, getResources().getColor(R.color.barcode_light_on_color));
        // Preloads the reward video for the same position that a tipType 1001 click later plays.
        // This runs on every call to updateSignView.
        String preloadPosId = "video_bookshelf";
        RewardVideoPreloader.getInstance().preloadRewardVideo(preloadPosId);

        signTipView.setItems(signData.tipList);
        // A remote icon replaces the local one only when the user has signed and an icon URL is
        // present. The local cache path is stored as the view tag before the request. The callback
        // applies the bitmap only when the response's cache key equals the current tag, so a later
        // call that changes the tag makes the older response be ignored.
        if (!TextUtils.isEmpty(signData.buttonIconUrl) && signData.is_signed) {
            String iconFilePath = FileDownloadConfig.getDownloadFullIconPathHashCode(signData.buttonIconUrl);
            signIcon.setTag(R.id.bitmap_str_key, iconFilePath);
            VolleyLoader.getInstance().get(signData.buttonIconUrl, iconFilePath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {

                    if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                        return;
                    }
                    Object tag = signIcon.getTag(R.id.bitmap_str_key);
                    if (!response.mCacheKey.equals(tag)) {
                        return;
                    }

                    signIcon.setImageBitmap(response.mBitmap);
                }
            });
        }

        // The listener captures this call's signData and is replaced on each update. It uses the
        // index of the text currently shown to pick an item from tipList.
        signTipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps within the quick-click window are dropped.
                if (Util.inQuickClick()) {
                    return;
                }

                List<SignData.TipItem> tipItems = signData.tipList;
                int currentIndex = signTipView.getTextIndex();
                // A null tip list or an index at or beyond its size ends the click with no action
                // and no report.
                if (tipItems == null || currentIndex >= tipItems.size()) {
                    return;
                }

                SignData.TipItem tipItem = tipItems.get(currentIndex);
                if (tipItem == null) {
                    return;
                }

                // Tip type 1001 asks the ad proxy to play a reward video (action 100) at the
                // bookshelf position. The reply tells SignController to consume the reward tip.
                // The click event is reported whether or not a proxy exists, and the method
                // returns before any URL handling.
                if (tipItem.tipType == 1001) {
                    Proxy proxy = ProxyFactory.createProxy(AdProxy.class);
                    if (proxy != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("reward_video_action", 100);
                        bundle.putString("reward_video_position", "video_bookshelf");
                        proxy.transact(bundle, new Callback() {
                            @Override
                            public void onReply(Bundle bundle, Object... args) {
                                SignController.getInstance().consumeRewardTip();
                            }
                        });
                    }

                    EventMapData eventMap = new EventMapData();
                    eventMap.page_type = "bookshelf";
                    eventMap.page_name = "书架页";
                    eventMap.cli_res_type = "ad";
                    eventMap.cli_res_id = "";
                    eventMap.cli_res_name = "观看视频";

                    HashMap<String, String> ext = new HashMap<>();
                    EventTracker.putPlayAdSource(ext, "video_bookshelf");

                    eventMap.ext = ext;
                    Util.clickEvent(eventMap);
                    return;
                }

                String url = tipItem.tipUrl;
                // Other tip types need a URL. An empty URL does nothing and sends no report.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                Map<String, String> map = new ArrayMap<String, String>();
                // A tipId of "-1" opens the URL directly and records its own report name. The
                // checks below are then skipped.
                if ("-1".equals(tipItem.tipId)) {
                    PluginRely.startActivityOrFragment(APP.getCurrActivity(), url, null);
                    map.put("cli_res_id", "");
                    map.put("cli_res_name", "降价提醒");

                } else if ( url.contains( "ireader://com.vellelor.iReaderFree" )) {
                    if (APP.getCurrActivity() instanceof ActivityBookShelf) {
                        Uri uri = Uri.parse(url);
                        Message msg = new Message();
                        msg.what = 8000001;
                        if (uri != null && uri.getPath().equalsIgnoreCase("/ch_vip")) {
                            String ch_id = uri.getQueryParameter("ch_id");

                            Bundle bundle = new Bundle();
                            bundle.putString("vipChannelTabKey", ch_id);
                            msg.obj = bundle;
                        }
                        APP.sendMessage(msg);
                    }
                } else {
                    // Any other URL gets the common parameters appended, is opened through
                    // Online.startURL, and is reported with the tip's id and name.
                    url = URL.appendURLParam(url);
                    Online.startURL(url, "");
                    map.put("cli_res_id", tipItem.tipId);
                    map.put("cli_res_name", tipItem.tipName);
                }
                // Every path that reaches this point reports a link click with these page fields,
                // whether or not the branch above opened anything.
                map.put("page_type", "digest");
                map.put("page_name", "书摘");
                map.put("cli_res_type", "link");
                BEvent.clickEvent(map, true, null);
            }
        });

    }

    /**
     * Starts the animation only when the icon drawable is an AnimationDrawable; otherwise it does
     * nothing. stopSignAnimation follows the same rule.
     */
    public void startSignAnimation() {
        Drawable drawable = signIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }

    }

    public void stopSignAnimation() {
        Drawable drawable = signIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    /**
     * index is compared with the book id that bindRecBook stored as voiceTagIcon's tag. With tag
     * 123, refreshVoiceTag(123, true) starts the animation and refreshVoiceTag(456, true) stops
     * it. Nothing happens unless the recommendation is shown with a visible voice icon.
     */
    public void refreshVoiceTag(final int index, boolean animate) {
        if (!recBookShown
                || recBookVoiceDrawable == null
                || voiceTagIcon == null
                || voiceTagIcon.getVisibility() != VISIBLE) {
            return;
        }

        Object obj = voiceTagIcon.getTag(R.id.tag_key);
        int tag = obj instanceof Integer ? (int) obj : 0;
        if (index != tag) {
            // Switch to different data source. Closes animation now.
            recBookVoiceDrawable.stopAnimation();
            // Invalidating after a stop makes the icon redraw in its stopped frame.
            voiceTagIcon.invalidate();
            return;
        }

        if (animate) {
            recBookVoiceDrawable.startAnimation();
        } else {
            recBookVoiceDrawable.stopAnimation();
            voiceTagIcon.invalidate();
        }
    }

    /**
     * Reports a button click in the daily recommendation booth, using the given name as the
     * resource name.
     */
    public void reportDailyClick(String resName) {
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "btn";
        data.cli_res_id = "";
        data.cli_res_name = resName;

        data.cli_res_pos = "";
        data.block_type = "booth";
        data.block_name = "每日推荐位";
        data.block_id = "booth_id";
        data.block_pos = "";

        data.station_uid = "S155487983905424";
        Util.clickEvent(data);
    }

    /**
     * Reports a book click in the same booth, sending the book id as a string.
     */
    public void reportRecBookClick(int bookId, String bookName) {
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "bk";
        data.cli_res_id = String.valueOf(bookId);
        data.cli_res_name = bookName;

        data.cli_res_pos = "";
        data.block_type = "booth";
        data.block_name = "每日推荐位";
        data.block_id = "booth_id";
        data.block_pos = "";

        data.station_uid = "S155487745496629";
        Util.clickEvent(data);
    }

    /**
     * Builds an exposure event with one booth block holding one book resource. bindRecBook calls
     * it on every successful call, including calls where the views were already filled.
     */
    public final void reportRecBookExpose(int bookId, String bookName) {
        EventMapData data = new EventMapData();
        ExposeBlock block = new ExposeBlock();
        block.id = "booth_id";
        block.name = "每日推荐位";
        block.type = "booth";
        block.pos = "";

        block.res = new ArrayList<>();
        BlockRes res = new BlockRes();
        res.id = String.valueOf(bookId);
        res.name = bookName;
        res.type = "bk";
        res.pos = "";
        block.res.add(res);

        data.blocks = new ArrayList<>();
        data.blocks.add(block);

        data.page_type = "bookshelf";
        data.page_name = "书架";
        data.cli_res_type = "expose";
        data.station_uid = "S15548796681129";
        Util.showEvent(data);
    }

    /**
     * Hides the shadow, removes the left, right and top margins, and gives the parent a partly
     * transparent white background. The casts require the parent view to sit in a FrameLayout and
     * the sign layout in a RelativeLayout; otherwise they throw ClassCastException.
     */
    public void resetLayoutMargins() {
        View shadowView = findViewById(R.id.shadow);
        if (shadowView != null) {
            shadowView.setVisibility(GONE);
        }

        View parentLayout = findViewById(R.id.bookshelf_digest_parent);
        if (parentLayout != null) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) parentLayout.getLayoutParams();
            p.leftMargin = 0;
            parentLayout.setLayoutParams(p);
            parentLayout.setBackgroundColor(0xd9ffffff);
        }

        if (signLayout != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) signLayout.getLayoutParams();
            layoutParams.rightMargin = 0;
            signLayout.setLayoutParams(layoutParams);
        }

        if (lineView != null) {
            LayoutParams layoutParams = (LayoutParams) lineView.getLayoutParams();
            layoutParams.topMargin = 0;
            lineView.setLayoutParams(layoutParams);
        }

    }

    /**
     * 绑定推荐书，成功返回true，否则false
     */
    public final boolean bindRecBook() {
        boolean hasRecBook = SignController.getInstance().hasRecentRecBook();
        if (!hasRecBook) {
            return false;
        }

        int bookId = SPHelperTemp.getInstance().getInt("sp_rec_book_id", 0);
        String title = SPHelperTemp.getInstance().getString("sp_rec_book_name", "");
        // An id of 0 or less, or an empty name, counts as a broken record. The record is cleared
        // so later calls stop trying it.
        if (bookId <= 0 || TextUtils.isEmpty(title)) {
            AutoDownloadManager.clearRecBookRecord();
            return false;
        }

        int bookType = SPHelperTemp.getInstance().getInt("sp_rec_book_type", 0);
        // Types 26 and 27 are checked for shelf membership through PluginRely, and all other types
        // through the local database. The same two types get the voice tag and the listen label
        // below.
        boolean alreadyExist = (26 == bookType || 27 == bookType)
                ? PluginRely.isExistInBookshelf(bookType, bookId)
                : DBAdapter.getInstance().queryBookIDIsExist(bookId);
        if (alreadyExist) {
            AutoDownloadManager.clearRecBookRecord();
            return false;
        }

        if (!recBookShown) {
            recBookShown = true;
            recBookLayout.setVisibility(VISIBLE);
            titleLayout.setVisibility(GONE);
            imageContainer.setVisibility(GONE);

            // The click listener receives only the view, so each clickable view carries the book
            // id, type and name in tags. The read button gets no name tag; its enc tag is added
            // later by showRecBookDesc.
            recBookLayout.setTag(R.id.tag_key, bookId);
            recBookLayout.setTag(R.id.tag_book_type, bookType);
            recBookLayout.setTag(R.id.tag_book_name, title);

            recBookCover.setTag(R.id.tag_key, bookId);
            recBookCover.setTag(R.id.tag_book_type, bookType);
            recBookCover.setTag(R.id.tag_book_name, title);

            recBookReadButton.setTag(R.id.tag_key, bookId);
            recBookReadButton.setTag(R.id.tag_book_type, bookType);

            if (26 == bookType || 27 == bookType) {
                voiceTagIcon.setVisibility(VISIBLE);
                recBookVoiceDrawable = new FolderAdapterHelper(voiceTagIcon, 1.0f);
                voiceTagIcon.setBackgroundDrawable(recBookVoiceDrawable);
                voiceTagIcon.setTag(R.id.tag_key, bookId);
                recBookReadButton.setText(FREE_LISTEN_LABEL);
            } else {
                recBookVoiceDrawable = null;
                voiceTagIcon.setVisibility(GONE);
                recBookReadButton.setText(FREE_READ_LABEL);
            }

            recBookTitle.setText(title);

            // 自适应宽高比的适配
            int coverWidth;
            int coverHeight;
            int paddingX = Util.dipToPixel(getContext(), 4);
            int paddingY = Util.dipToPixel(getContext(), 4);
            if (27 == bookType) {
                recBookCover.setCoverSize(1, 1);
                coverWidth = Util.dipToPixel(getContext(), 50);
                coverHeight = coverWidth;
                recBookCover.setFixedHeight(coverHeight);
                recCoverLayout.getLayoutParams().width = paddingX + coverWidth;
                recCoverLayout.getLayoutParams().height = paddingY + coverHeight;
            } else {
                recBookCover.setCoverSize(100, 133);
                coverWidth = Util.dipToPixel(getContext(), 43.33f);
                coverHeight = Util.dipToPixel(getContext(), 57.67f);
                recBookCover.setFixedHeight(coverHeight);
                recCoverLayout.getLayoutParams().width = paddingX + coverWidth;
                recCoverLayout.getLayoutParams().height = paddingY + coverHeight;
            }

            String url = BookshelfSyncManager.getCoverUrl(bookType, bookId);
            // Square covers are requested with the isSquare parameter added to the cover URL.
            if (27 == bookType) { // 方形封面
                url = url + "&isSquare=1";
            }

            // The pixel size is passed with the request. The callback drops the bitmap if the
            // recommendation was hidden while the request was in flight.
            VolleyLoader.getInstance().get(url, null, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                        return;
                    }
                    if (!recBookShown) {
                        return;
                    }
                    recBookCover.setImageBitmap(response.mBitmap);
                }
            }, coverWidth, coverHeight);

            // The cached description is used only when both the description and enc are non-empty.
            // Otherwise a request is made, and its result is cached when it arrives.
            String enc = SPHelperTemp.getInstance().getString("sp_rec_book_enc", "");
            String desc = SPHelperTemp.getInstance().getString("sp_rec_book_desc", "");
            if (!TextUtils.isEmpty(enc) && !TextUtils.isEmpty(desc)) {
                showRecBookDesc(false, desc, enc);
            } else {
                requestRecBookDesc(bookId, bookType);
            }
        }

        // Because requestRecBookDesc clears needsReload before this check, a first bind with an
        // empty cache sends only one request, not two.
        if (needsReload) {
            requestRecBookDesc(bookId, bookType);
        }
        reportRecBookExpose(bookId, title);
        return true;
    }

    /**
     * The flag is cleared before the request is sent, so a failed request is not repeated
     * automatically. onFinished does nothing; only onDataReady updates the view.
     */
    public final void requestRecBookDesc(int bookId, int bookType) {
        needsReload = false;
        SignController.getInstance().requestRecBookDesc(bookId, bookType, new SignController.SignCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onDataReady(String desc, String enc) {
                showRecBookDesc(true, desc, enc);
            }
        });
    }

    public final void showRecBookDesc(boolean cache, String desc, String enc) {
        // Does nothing if the recommendation was replaced by a digest while the request was
        // running.
        if (!recBookShown) {
            return;
        }

        if (recBookDesc == null) {
            return;
        }

        recBookDesc.setText(desc);
        // enc is stored on the read button for its click handler. Only network results (cache
        // true) are written back to preferences, so values that came from the cache are not
        // rewritten.
        recBookReadButton.setTag(R.id.tag_enc_str, enc);
        if (cache) {
            SPHelperTemp.getInstance().setString("sp_rec_book_desc", desc);
            SPHelperTemp.getInstance().setString("sp_rec_book_enc", enc);
        }
    }

    /**
     * Tags the view with the URL before loading. A response is applied only if its request URL
     * still equals the tag, so the newest load for the same view wins. path is the local cache
     * file for the image.
     */
    public final void loadDigestImage(final RoundImageView imageView, String url, String path) {
        imageView.setTag(R.id.bitmap_str_key, url);
        VolleyLoader.getInstance().get(url, path, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
            }

            @Override
            public void onResponse(ImageContainer response, boolean immediate) {
                if (BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                    return;
                }
                Object tag = imageView.getTag(R.id.bitmap_str_key);
                if (!response.getRequestUrl().equals(tag)) {
                    return;
                }
                imageView.setImageBitmap(response.mBitmap);
            }
        });
    }

    public final void refreshSignData() {
        updateSignView(SignController.getInstance().getSignData());
    }

    /**
     * A recommended book takes priority over the digest, and SignController stays suspended
     * exactly while one is shown. If fetchCurrentDigest returns null, the title row stays visible
     * with its previous contents.
     */
    public final void refreshDigest() {
        if (bindRecBook()) {
            titleLayout.setVisibility(GONE);
            SignController.getInstance().setSuspended(true);
            return;
        }
        recBookShown = false;
        SignController.getInstance().setSuspended(false);
        recBookLayout.setVisibility(GONE);
        titleLayout.setVisibility(VISIBLE);

        DigestData data = SignController.getInstance().fetchCurrentDigest();
        if (data == null) {
            return;
        }

        String digest;

        LayoutParams p = (LayoutParams) titleLayout.getLayoutParams();
        // Non-default data has three kinds: type 1 is a calendar, type 2 is an intelligent
        // recommendation, and any other type is a plain digest with a picture.
        if (!data.isDefault) {
            if (data.mDataType == 1) {
                if (data.mCalendar == null) {
                    // A missing calendar returns before the image container and layout params are
                    // updated.
                    return;
                }
                calendarLayout.setVisibility(VISIBLE);
                // The text is "title: desc" with newlines removed from desc. A null desc gives
                // "title: ".
                digest = data.mCalendar.title + ": " + (data.mCalendar.desc == null ? "" : data.mCalendar.desc.replaceAll("\n", ""));
                String day = data.mCalendar.day;
                // Only a non-empty numeric day is drawn. One character is padded with a leading
                // zero, and longer strings use their first two characters. For example, "8" gives
                // 0 and 8, and "23" gives 2 and 3.
                if (!StringUtil.isEmpty(day) && StringUtil.isNumeric(day)) {
                    if (day.length() < 2) {
                        firstNumIcon.setImageResource(calendarDigitIcons.get("0"));
                        secondNumIcon.setImageResource(calendarDigitIcons.get(day));
                    } else {
                        firstNumIcon.setImageResource(calendarDigitIcons.get(String.valueOf(day.toCharArray()[0])));
                        secondNumIcon.setImageResource(calendarDigitIcons.get(String.valueOf(day.toCharArray()[1])));
                    }
                }
                // Any other type value leaves the previous background and icon unchanged.
                if ("宜".equals(data.mCalendar.type)) {
                    calendarLayout.setBackgroundColor(0xFFF9D4D2);
                    todayIcon.setImageResource(calendarTypeIcons[1]);
                } else if ("忌".equals(data.mCalendar.type)) {
                    calendarLayout.setBackgroundColor(0xFFD7E7F9);
                    todayIcon.setImageResource(calendarTypeIcons[0]);
                }
                // These images are only fetched into the local cache, with no listener; nothing
                // here displays them.
                if (!StringUtil.isEmpty(data.mCalendar.image)) {
                    String iconFilePath = FileDownloadConfig.getDownloadFullIconPathHashCode(data.mCalendar.image);
                    VolleyLoader.getInstance().get(data.mCalendar.image, iconFilePath, null);
                }
                if (data.mCalendar.book != null) {
                    if (!StringUtil.isEmpty(data.mCalendar.book.image)) {
                        String iconFilePath = FileDownloadConfig.getDownloadFullIconPathHashCode(data.mCalendar.book.image);
                        VolleyLoader.getInstance().get(data.mCalendar.book.image, iconFilePath, null);
                    }
                }
            } else if (data.mDataType == 2) {
                if (data.mIntelligentRecData == null) {
                    return;
                }
                digest = data.mIntelligentRecData.desc;
                // The intelligent recommendation always shows the bundled default image, and its
                // exposure is reported through SignController.
                digestMedia.setImageBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.img_magical_rec_def));
                calendarLayout.setVisibility(GONE);
                digestMedia.setVisibility(VISIBLE);

                SignController.getInstance().reportIntelligentRecExpose(data);
            } else {
                // A plain digest shows the default image first, and loadDigestImage swaps in mPic
                // when it arrives.
                digest = data.mDigest;
                calendarLayout.setVisibility(GONE);
                digestMedia.setVisibility(VISIBLE);
                digestMedia.setImageBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.digest_media_default));
                String downloadPath = FileDownloadConfig.getDownloadFullIconPathHashCode(data.mPic);
                loadDigestImage(digestMedia, data.mPic, downloadPath);
            }

            // Shared by all non-default kinds: shows the image container, primary text color and
            // arrow, and applies the margin for a layout that has an icon.
            imageContainer.setVisibility(VISIBLE);
            digestText.setText(digest);
            digestText.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            rightGoIcon.setVisibility(VISIBLE);

            p.leftMargin = (int) APP.getResources().getDimension(R.dimen.shelf_digest_linear_layout_margin_left);
            p.rightMargin = 0;
        } else {
            // A net type of -1 selects the no-network text in the tertiary color; any other value
            // shows the default text. Both cases hide the media and arrow, reset the media to its
            // default image, and add a 16dp right margin.
            if (Device.getNetType() == -1) {
                digestText.setText(APP.getString(R.string.book_shelf_digest_no_network));
                digestText.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
            } else {
                digestText.setText(APP.getString(R.string.sign_default_text1));
                digestText.setTextColor(getResources().getColor(R.color.color_common_text_primary));
            }

            p.leftMargin = (int) APP.getResources().getDimension(R.dimen.shelf_digest_linear_layout_margin_left_without_icon);
            p.rightMargin = Util.dipToPixel2(16);

            digestMedia.setVisibility(GONE);
            rightGoIcon.setVisibility(GONE);
            digestMedia.setImageBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.digest_media_default));
            imageContainer.setVisibility(GONE);
        }
        // The updated margins are applied only here, so the early returns above leave the previous
        // layout params in place.
        titleLayout.setLayoutParams(p);
    }

    /**
     * Read by the next bindRecBook call. requestRecBookDesc resets it.
     */
    public void setNeedsReload(boolean needsReload) {
        this.needsReload = needsReload;
    }

    @Override
    public void onClick(View v) {
        // Every bound child, including the recommended-book views, reaches the external listener
        // through this single method.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public LinearLayout getTitleLayout() {
        return titleLayout;
    }

    public TextView getDigestText() {
        return digestText;
    }

    public View getRecBookCover() {
        return recBookCover;
    }

    public RelativeLayout getCalendarLayout() {
        return calendarLayout;
    }

    public RelativeLayout getRecBookLayout() {
        return recBookLayout;
    }

    public ImageView getDigestMedia() {
        return digestMedia;
    }

    public LinearLayout getSignLayout() {
        return signLayout;
    }

    public TextView getSignButtonText() {
        return signButtonText;
    }

    public TextView getRecBookReadButton() {
        return recBookReadButton;
    }
}
