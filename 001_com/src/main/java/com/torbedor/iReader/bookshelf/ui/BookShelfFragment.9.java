package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.autodownload.AutoDownloadManager;
import app.book.open.BookOpenUtil;
import folderdrag.FolderDragListener;
import app.navigation.PageRouter;
import net.jalvovia.HttpEventListener2;
import audioplay.PlayEntryUtils;
import readtime.ReadTimeRecorder;
import app.share.ShareCallback;
import app.reader.cache.BookShelfAdManager;
import animation.AnimationHelper;
import app.bookshelf.view.ReadTimeCallback;
import shelfdata.BookInfo2;
import presenter.BookShelfPresenter;
import app.bookshelf.dialog.BookshelfRecommendWindow;
import app.bookshelf.dialog.DismissCallback;
import app.util2.StringUtil;
import app.stat.EventTracker;
import ui.BookListHelper;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.Platform.Share.OnShareSuccessListener;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.online.ui.booklist.detail.BookListLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.SignController;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public static final Object sLock = new Object();
    public static HashSet<PluginRely.IPluginShelfLongClickListener> sLongClickListeners = new HashSet<>();
    public OpenBookView openBookView;
    public EditText searchEdit;
    public PlayTrendsView playTrendsView;
    public long lastClickTime;
    public View dividerView;
    public BookImageView coverBookImageView;
    public PopupWindow signTipPopWindow;
    public WindowControl windowControl;
    public ZYDialog dialog;
    public BookshelfRecommendWindow popupHelper;
    public AdapterGridList folderGridAdapter;
    public FrameLayout bottomFrame;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout bottomLinearLayout;
    public SignController signManager;
    public LinearLayout bottomBar;
    public LinearLayout dragLayout;
    public RelativeLayout contentLayout;
    public Point firstPoint;
    public RelativeLayout folderTopBar;
    public BookShelfFrameLayout shelfFrame;
    public boolean isFolderShowing;
    public BookShelfFrameLayout editFrame;
    public TextView folderTitle;
    public BookShelfTopView topView;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ViewListBookShelf listShelf;
    public int editCount;
    public AbsViewBookShelf currentShelf;
    public int editBarHeight;
    public AbsViewBookShelf otherShelf;
    public ImageView backgroundImage;
    public FolderViewPager folderPager;
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public BookInfo2 dragBook = null;
    public boolean animateLater = false; //true: 说明此时正在打开书籍动画，延迟执行点击事件
    public volatile boolean isNormalMode = true;
    public AbsViewBookShelf.OnShelfResetListener shelfResetListener = new AbsViewBookShelf.OnShelfResetListener() {
        @Override
        public void onReset() {
            BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setTouchedView(null);
        }
    };

    public DismissCallback editListener = new DismissCallback() {
        @Override
        public void onDismissRequested() {
            if (getFolderController(BookShelfFragment.this) != null) {
                getFolderController(BookShelfFragment.this).setDismissCallback(null);
                setFolderController(BookShelfFragment.this, null);
            }

            BookShelfFragment.this.refreshAll();
        }
    };

    public final void openBookOrPlugin(final int albumId, String bookId, final int reqType) {
        if (getActivity() == null)
            return;
        if (PluginRely.getNetType() == -1) {
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }
        if (reqType == 26 || reqType == 27) {
            Bundle bundle = new Bundle();
            bundle.putInt("albumId", albumId);
            bundle.putInt("reqType", reqType);
            bundle.putBoolean("isPlay", true);
            bundle.putInt("plugin_version", 0);
            PageRouter.open(getActivity(),
                    PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment",
                    bundle);
            AutoDownloadManager.clearRecBookRecord();

        } else {
            if (StringUtil.isEmpty(bookId)) {
                openAlbum(albumId, reqType);
                return;
            }
            PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object body, Object... msg) {

                    if (event == 5) {
                        PluginRely.hideProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(String.valueOf(body));
                            int code = obj.getInt("code");
                            if (code == 0) {
                                JSONObject data = obj.optJSONObject("body");
                                if (data != null) {
                                    AutoDownloadManager.clearRecBookRecord();
                                    PluginRely.invokeJavascriptActionDoCommend(data.toString());
                                }
                            } else {
                                BookShelfFragment.updateScrollPosition(BookShelfFragment.this,
                                        albumId, reqType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BookShelfFragment.updateScrollPosition(BookShelfFragment.this,
                                    albumId, reqType);
                        }

                    } else if (event == 0) {
                        PluginRely.hideProgressDialog();
                        BookShelfFragment.updateScrollPosition(BookShelfFragment.this,
                                albumId, reqType);
                    }
                }
            };

            String bookUrl = URL.URL_READ_BOOK + "" + bookId;
            String apendedUrl = PluginRely.appendURLParam(bookUrl);
            PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(),apendedUrl, listener, null);
        }

    }

    public final void shareSelectedBooks(final int i,  ArrayMap<String, String> map) {
        int bookNum = 0;
        if (ShelfCache.getInstance().getCount() == 1) {

            ArrayList<BookInfo2> bookInfos = ShelfCache.getInstance().getShareBooks();
            if (bookInfos != null) {
                bookNum = bookInfos.size();
            }

            if( bookNum <= 0){
                APP.showToast(APP.getString(R.string.share_local_book_tips));
                return;
            }
            Long bookId = ShelfCache.getInstance().getFirstBookId();
            DBAdapter dbAdapter = DBAdapter.getInstance();
            final BookItem book = dbAdapter.queryBook(bookId);
            if (book != null) {
                Share.getInstance().shareBook(getActivity(), book.mBookID + "", "", ShareUtil.getBookType(book), ShareUtil.getPosShelf(), new OnShareSuccessListener() {
                    @Override
                    public void onShareSuccesss() {
                        EventTracker.trackShelfBlockClick("share_suc", book.mBookID + "",book.mName,"","","edit");

                    }
                });
                map.put("num",i + "_" + bookNum);
            }
        } else if (ShelfCache.getInstance().getCount() > 1) {
            ArrayList<BookInfo2> bookInfos = ShelfCache.getInstance().getShareBooks();

            if ( bookInfos != null) {
                bookNum = bookInfos.size();
            }
            map.put("num",i + "_" + bookNum);
            //上报统计
            BEvent.event("share02", map);


            if (bookNum > 0) {
                if( bookNum == 1){
                    BookInfo2 info2 = bookInfos.get(0);
                    if (info2 == null) return ;
                    BookItem book = DBAdapter.getInstance().queryBook(info2.bookId);
                    if (book != null) {
                        new ShareCallback().shareBook(book, getActivity(), ShareUtil.getPosShelf());
                    }
                }else{
                    new BookListLoader().requestMultiShare(bookInfos, new HttpEventListener2(){
                        @Override
                        public void onHttpEvent(int event, Object result) {
                            if (event == 0) {
                                APP.showToast(R.string.tip_net_error);
                            }else if (event == 5) {
                                if (result == null)
                                    return;
                                JSONObject mJSONObject;
                                String jsonText = (String) result;
                                try {
                                    mJSONObject = new JSONObject(jsonText);
                                    String msg = mJSONObject.getString("msg");
                                    String code = mJSONObject.getString("code");
                                    if (!"0".equals(code)) {
                                        APP.showToast("" + msg);
                                        return;
                                    }
                                    if ("".equalsIgnoreCase(msg)) {
                                        JSONObject dataObj = mJSONObject.getJSONObject("body");
                                        String desc = dataObj.optString("desc", "");

                                        //书单名称
                                        String name = dataObj.optString("name");
                                        String id = dataObj.optString("");
                                        String cover = dataObj.optString("cover");
                                        String url = URL.URL_BOOKLIST_MANY_BOOK_SHARE + id + "&id=multi_" + id + "&act=share";

                                        if (desc.length() >= 60) {
                                            desc = desc.substring(0, 60);
                                            StringBuilder sb = new StringBuilder(desc);
                                            sb.setCharAt(59, '.');
                                            sb.setCharAt(58, '.');
                                            sb.setCharAt(57, '.');
                                            desc = sb.toString();
                                        }
                                        String shareTitle = name;
                                        String shareContent = APP.getString(R.string.bookshelf_share_recommend) + "" + desc;
                                        url = URL.appendURLParam(url);
                                        String iconUrl = cover;
                                        JSONObject json = BookListHelper.buildShareJson(shareTitle, shareContent,
                                                url, iconUrl);
                                        ShareStatus shareStatus = new ShareCallback();
                                        shareStatus.setBookShelfMoreBookHideEdit(false);
                                        Share.getInstance().shareWeb(getActivity(), json, shareStatus);
                                    }
                                } catch (JSONException e) {
                                    LOG.E("log", e.getMessage());
                                    APP.showToast(R.string.send_failed);

                                }

                            }
                        }
                    });
                }

            }else{
                APP.showToast(APP.getString(R.string.share_local_book_tips));
            }

        }

    }

    // 添加文件夹 滑出动画
    public final void showFolderAnimated(final boolean showDialog, final int editMode) {
        resetFolderState();

        isFolderShowing = false;

        editFrame.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        captureBlurBackground();
        setOverlayEnabled(true);
        //alpha
        AnimationHelper.alphaAnimate(dividerView, 0, 1, animDuration, false, null);
        AnimationHelper.alphaAnimate(backgroundImage, 0, 1, animDuration, false, null);
        AnimationHelper.translateRelativeAnimate(contentLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, animDuration, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.setEditCount(BookShelfFragment.this, ShelfCache.getInstance().getSelectedCount());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (editMode == 0 && !showDialog && !BookShelfFragment.isDragging(BookShelfFragment.this)
                        && !BookShelfFragment.isGuideShowing(BookShelfFragment.this)) {
                    BookShelfFragment fragment = BookShelfFragment.this;
                    BookShelfFragment.showAddFolderDialog(fragment, fragment.getActivity());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void refresh() {
        if (headParent != null) {
            headParent.animateTo(0);
        }
    }

    public final void dismissDialogThen(Runnable runnable) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    public final void onSignInIconClick() {
        //上报神策
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent("");
        content.setContent_number("1");
        SensorBookShelf.clickBookshelfContent(content, null);
        try {
            EventMapData mData = new EventMapData();
            mData.page_type = "bookshelf";
            mData.page_name = "";
            mData.cli_res_type = "sign_in_icon";
            mData.cli_res_name = "";
            mData.station_uid = "";
            mData.ext = new HashMap<>();
            com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JSON.toJSON(mData);
            if (jsonObject != null) {
                String s = jsonObject.toString();
                PluginRely.clickEventNoRealtime(s);
            }
        } catch (Throwable e) {
        }

        if (FreeControl.getInstance().isCurrentFreeMode() && !APP.isInformationTab) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof MainTabFragment) {
                ((MainTabFragment) parentFragment).switchToTab(2);
                signManager.reportSignButtonClick();
            } else {
                signManager.onSignButtonClick();
            }
        } else {
            signManager.onSignButtonClick();
        }
    }

    public final void showEmptyView() {
        if (isNormalMode && !ThemeManager.getInstance().isDefaultSkin()) {
            if (dragLayout != null && dragLayout.isShown()) {
                removeTipLayout();
            }
        } else {
            if (dragLayout == null) {
                dragLayout = new LinearLayout(APP.getAppContext());
                dragLayout.setOrientation(LinearLayout.VERTICAL);
                dragLayout.setGravity(Gravity.CENTER);

                dragLayout.setPadding(0, headLayout.getHeadHeight() + editCount + DeviceInfor.DisplayHeight() * 300 / 1920, 0, 0);
                ImageView textView = new ImageView(APP.getAppContext());
                textView.setImageResource(R.drawable.bookshelf_no_book_img);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dipToPixel2(APP.getAppContext(), 150), Util.dipToPixel2(APP.getAppContext(), 100));
                lp.gravity = Gravity.CENTER_HORIZONTAL;

                dragLayout.addView(textView, lp);

                TextView textView2 = new TextView(APP.getAppContext());
                textView2.setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView2.setText(getResources().getString(R.string.alrebex_none));
                textView2.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
                lp2.topMargin = Util.dipToPixel2(APP.getAppContext(), 16);
                dragLayout.addView(textView2, lp2);


                TextView textView3 = new TextView(APP.getAppContext());
                textView3.setBackgroundResource(R.drawable.splash_btn_bg);
                int[] colors = new int[]{getResources().getColor(R.color.color_fffcfcfc), getResources().getColor(R.color.colorAccent)};
                int[][] states = new int[2][];
                states[0] = new int[]{android.R.attr.state_pressed};
                states[1] = new int[]{};
                ColorStateList csl = new ColorStateList(states, colors);
                textView3.setTextColor(csl);
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView3.setText(getResources().getString(R.string.go_bookcity));
                textView3.setGravity(Gravity.CENTER);
                textView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BookShelfFragment.onBookAdded(BookShelfFragment.this);
                        Fragment fragment = getParentFragment();
                        if (fragment instanceof MainTabFragment) {
                            ((MainTabFragment) fragment).switchToTab(1);
                        }

                    }
                });


                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(Util.dipToPixel2(APP.getAppContext(), 160), Util.dipToPixel2(APP.getAppContext(), 30));
                lp3.topMargin = Util.dipToPixel2(APP.getAppContext(), 20);
                lp3.gravity = Gravity.CENTER_HORIZONTAL;
                dragLayout.addView(textView3, lp3);

                FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(-1, -2);
                lpp.gravity = Gravity.CENTER_HORIZONTAL;
                int index = headParent.getChildCount();
                headParent.addView(dragLayout, index, lpp);
            } else {
                if (dragLayout.getVisibility() == View.INVISIBLE) {
                    dragLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final void removeSignTipPopupIfNeeded() {
        try {
            if ((signTipPopWindow != null) && signTipPopWindow.isShowing() && (signTipPopWindow.getContentView() != null) && signTipPopWindow.getContentView().getWindowToken() != null) {
                SPHelper.getInstance().setBoolean("KEY_BOOKSHELF_SIGN_TIP_CLICKED", true);
                signTipPopWindow.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.throwCustomCrash((new Throwable("mSignTipPopWindow333", e)));
        }
    }

    public int updateShelfOrder() {
        int order = 1000000;

        Cursor cursor = DBAdapter.getInstance().execRawQuery(" " +
                "select shelfItemId , shelfItemType , shelfItemClass , id , name , ext_txt3 from  " +
                "(select * from shelfitem where shelfItemType == 1 )  a  " +
                "left join booklist b " +
                " on shelfItemId == id " +
                "where bookid == 0 order by ext_txt3");
        if ((cursor != null) && cursor.getCount() > 0) {
            int index = -1;
            while (cursor.moveToNext()) {
                if (index == -1) {
                    index = cursor.getColumnIndex("shelfItemId");
                }
                int id = cursor.getInt(index);
                DBAdapter.getInstance().updateShelfOrderById(id, order);
                order++;
            }
        }

        Util.close(cursor);
        return order;
    }

    public final void reportBookshelfExposure() {
        View view = playTrendsView;
        if (view != null && view.getVisibility() == View.VISIBLE && MainTabConfig.isBookShelfTabSelected()) {
            PlayEntryUtils.reportExpose("bookshelf", "", "");
        }
    }

    public final void addAdView() {
        IAdView adView = BookShelfAdManager.getInstance().loadAdView(getActivity());
        if (adView != null) {
            FrameLayout adContainer = BookShelfAdManager.getInstance().createContainer(getContext(), adView, 3);
            headParent.addView(adContainer);
            headParent.setHeadContent(adContainer);
        }
    }

    public final boolean isDoubleClick() {
        long time = System.currentTimeMillis();

        long timeD = time - lastClickTime;
        boolean doubleClickEvent = false;
        if (timeD > 0 && timeD < 500) {
            doubleClickEvent = true;
        }

        lastClickTime = time;
        return doubleClickEvent;
    }

    public final void setFolderEditMode(int mode) {
        popupHelper = new BookshelfRecommendWindow(this);
        popupHelper.setDismissCallback(editListener);

        switch (mode) {
            case 0:
                popupHelper.showFirstTime();

                break;
            case 1:
                popupHelper.showFromCache();

                break;
        }

    }

    public final void openBookWithAnimation(BookInfo2 book, View view) {
        if (!ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            getHandler().sendEmptyMessage(203);
            return;
        }
        if (animateLater) {
            return;
        }
        FragmentActivity activity = getActivity();
        BookInfo2 current = dragBook;
        if (BookOpenUtil.interceptOpen(activity, current.resType, current.filePath, current.bookName,
                CartoonHelper.resolveType(current.fileType))) {
            return;
        }
        prepareOpenBook();
        boolean isList = currentShelf instanceof ViewListBookShelf;
        BookImageView imageView = null;
        if (isList) {
            if (view.findViewById(R.id.iv_item_view_list) instanceof BookImageView) {
                imageView = (BookImageView) view.findViewById(R.id.iv_item_view_list);
            }
        } else if (view instanceof BookImageView) {
            imageView = (BookImageView) view;
        }
        coverBookImageView = imageView;
        int[] location = getViewLocation(imageView);
        if (BookSHUtil.isTimeSort()) {
            firstPoint = new Point();
            ViewGroup shelf = currentShelf;
            if (shelf != null && shelf.getChildCount() > 0) {
                BookImageView firstView = getBookImageViewAt(0);
                firstPoint.x = getCoverX(firstView);
            }
            firstPoint.y = currentShelf.getTop() + currentShelf.getPaddingTop() + headParent.getTop()
                    + BookImageView.coverOffsetY + BookImageView.shadowOffsetY - headParent.getScrollY();
            openBookView.setFirstPoint(firstPoint);
        } else {
            Point point = new Point();
            firstPoint = point;
            point.x = location[0];
            point.y = location[1];
            openBookView.setFirstPoint(point);
        }
        animateLater = true;
        if (imageView == null) {
            return;
        }
        BookCoverDrawable coverDrawable = imageView.getCoverDrawable();
        openBookView.startAnim(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                ReadTimeRecorder.markOpenTime(System.currentTimeMillis(), "bookshelf");
                BookShelfFragment.setOpenAnimFinished(BookShelfFragment.this, true);
                BookShelfFragment.this.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BookShelfFragment.setAnimateLater(BookShelfFragment.this, false);
                    }
                }, 200L);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        }, coverDrawable.getCoverBitmap(), coverDrawable.getCoverWidth(), coverDrawable.getCoverHeight(),
                location[0], location[1], book.shelfType);
    }

    @SuppressLint("InflateParams")
    public final void initFolderOnlyView() {
        if (editFrame != null) {
            return;
        }
        editFrame = (BookShelfFrameLayout) ((LayoutInflater) APP.getAppContext()
                .getSystemService("layout_inflater")).inflate(R.layout.bookshelf_folder_only, null, false);
        contentLayout = (RelativeLayout) editFrame.findViewById(R.id.bookshelf_folder_only_ll);
        dividerView = editFrame.findViewById(R.id.move_to_folder_view_bg);
        folderTitle = (TextView) editFrame.findViewById(R.id.title_selected_books);
        folderTitle.setLayoutParams(new FrameLayout.LayoutParams(-1, editBarHeight));
        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            folderTitle.setPadding(folderTitle.getPaddingLeft(), Util.getStatusBarHeight(),
                    folderTitle.getPaddingRight(), folderTitle.getPaddingBottom());
        }
        editFrame.setFolderDragListener(folderDragListener);
        folderTopBar = (RelativeLayout) contentLayout.findViewById(R.id.folder_only_top_bar);
        folderTopBar.setOnClickListener(folderTopBarClickListener);
    }
}
