/*
 * Routes a tapped book store item to the screen its type names. navigateByType records an
 * analytics source and picks an action, which is forced to title_bar for bar-styled items and
 * short-circuited to the category tab for ranking items. It then dispatches to an open helper.
 * Each helper checks its key value, fills a Bundle with titles, ids and a FromPage describing
 * where the user came from, and hands it to BookStoreFragmentManager by a numeric fragment id, or
 * to PluginFactory, DeepLinkRouter, APP or Online. The book list openers converge on
 * openBookListWithSource and startBookDetail.
 */
package nb;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.MoreListFragment;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.CommentBookBean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.kt.bookstore.model.BookStoreItemAggregate;
import com.torbedor.read.kt.bookstore.model.BookStoreItemRankBook;
import com.torbedor.read.kt.fragment.AllCategoryFragment;
import com.torbedor.read.kt.model.BookCover;
import com.torbedor.read.kt.model.FromPage;

import java.util.ArrayList;

import router.DeepLinkRouter;

import kotlin.Unit;

import router.BookRouter;

import kf.SensorsStats;

import app.util2.StringUtil;

/**
 * 书城各类条目的跳转入口，按条目的 type 分发
 *
 *  book             单本
 *  tag              某个标签书列表
 *  category         分类
 *  outer    跳外链
 *  inner    跳内链 webview
 *  native   跳内链 APP
 */
public class StoreNavigator {

    /**
     * These type strings are compared with the action in the switch of navigateByType. channelType
     * is also the page name in most FromPage values built here.
     */
    public static final String bookType = "book";

    public static final String tagType = "tag";

    public static final String channelType = "channel";

    public static final String outerType = "outer";
    public static final String nativeType = "native";
    public static final String innerType = "inner";

    public static final String sectionType = "section";

    public static final String chatStoryType = "chatstory";

    //分类
    public static final String categoryType = "category";

    //分类详情
    public static final String categoryDetailType = "category_detail";

    //标题栏
    public static final String titleBarType = "title_bar";

    /**
     * The action comes from the entity's own value type, and navigateByType may still replace it.
     */
    public static void navigate(String pageInfo, BaseEntity baseEntity) {
        navigateByType(pageInfo, baseEntity.getValueType(), baseEntity);
    }

    /**
     * Opens fragment 17, the same one used by openKeywordList and by tag-styled sections. The
     * entity's text is the keyword and its value is the tag index.
     */
    public static void openTagList(BaseEntity baseEntity) {
        if (TextUtils.isEmpty(String.valueOf(baseEntity.getText()))) return;
        Bundle args = new Bundle();
        args.putString(MoreListFragment.KEYWORD_ARG, baseEntity.getText());
        args.putString("ARGUMENTS_TAG_INDEX", baseEntity.getValue());
        args.putString("TITLE_NAME", baseEntity.mRankName);

        args.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, tagType, baseEntity.getText()));
        BookStoreFragmentManager.getInstance().launchFragment(17, args, true);
    }

    /**
     * Opens fragment 4, the same fragment startCategoryList uses, with the rank id and the
     * entity's value as the category.
     */
    public static void openCategoryDetail(BaseEntity baseEntity, String pageInfo) {
        if (TextUtils.isEmpty(baseEntity.getValue())) return;
        Bundle args = new Bundle();
        args.putInt("categoryId", Util.parseInt(baseEntity.getValue()));
        args.putString("id", baseEntity.mRankID);
        args.putString("categoryId", baseEntity.getValue());
        args.putString("TITLE_NAME", baseEntity.getText());
        args.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, baseEntity.getRankStyle(), pageInfo));
        BookStoreFragmentManager.getInstance().launchFragment(4,
                args, true);
    }

    /**
     * The analytics source is set before any check, so even an item that opens nothing updates it.
     * StoreImageBean items record their id and data position; all other items record their rank
     * name.
     */
    public static void navigateByType(String pageInfo, String action, BaseStoreItemBean entity) {
        if (entity instanceof StoreImageBean) {
            SensorsStats.setSource("运营位_" + ((StoreImageBean) entity).mId + "_" + entity.mDataPosition);
        } else {
            SensorsStats.setSource("书城_书城推荐_" + entity.mRankName);
        }

        try {
            // Items that are not a BaseEntity get a fresh BaseEntity, so every branch that reads
            // baseEntity sees its defaults rather than the item's data. Only the title bar branch
            // reads the original entity.
            BaseEntity baseEntity = null;
            if (entity instanceof BaseEntity) {
                baseEntity = (BaseEntity) entity;
            }
            if (null == baseEntity) {
                baseEntity = new BaseEntity();
            }

            //条状样式按标题栏处理
            if ("STYLE_BAR".equalsIgnoreCase(entity.mStyle)) {
                action = StoreNavigator.titleBarType;
            }

            // A ranking rank type wins over every action, including the bar override above.
            if ("ranking".equalsIgnoreCase(entity.mRankType)) {
                openCategoryTab();
                return;
            }

            // A null action makes switch on a String throw NullPointerException. The catch below
            // logs it, and nothing opens.
            switch (action) {
                case titleBarType: // 书城标题栏
                    // Only StoreItemBarBean items open anything here. A base_category rank type
                    // opens the all-categories page, and any other rank type opens the bar's
                    // section list.
                    if (entity instanceof StoreItemBarBean) {
                        if ("base_category".equals(entity.mRankType)) {
                            openAllCategory((StoreItemBarBean) entity);
                        } else {
                            StoreNavigator.openBarSection(pageInfo, (StoreItemBarBean) entity);
                        }
                    }
                    break;
                case channelType:
                    openChannel(baseEntity);
                    break;
                case tagType: // 关键词列表
                    openTagList(baseEntity);
                    break;
                case sectionType:
                    openPopularSection(pageInfo, baseEntity);
                    break;
                case categoryDetailType://分类详情
                    openCategoryDetail(baseEntity,pageInfo);
                    break;
                case categoryType:    // 跳到书店“分类”
                    openCategory(baseEntity);
                    break;
                case outerType:
                case innerType:
                case nativeType:
                    final String url = baseEntity.getValue();
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // For outer, the URL always goes to APP.openOuterUrl. inner and native are
                    // first offered to DeepLinkRouter. If it declines, inner opens through
                    // Online.startURL with the common params appended, and native does nothing
                    // further.
                    if (action.equals(outerType)) {
                        APP.openOuterUrl(url);
                    } else if (DeepLinkRouter.openDeepLink(url, "storeLink")) {
                        // 已作为书城链接处理
                    } else if (action.equals(innerType)) {
                        Online.startURL(URL.appendURLParam(url), 0, null);
                    }
                    break;

                case bookType://单本
                    final BaseEntity bookEntity = baseEntity;
                    // BookRouter gets the title, -1, the book id and a fallback. The fallback
                    // opens the store's own detail through openBookDetail and returns
                    // Unit.INSTANCE because it is a Kotlin function type; BookRouter decides when
                    // it runs.
                    BookRouter.navigator.openBookDetail(bookEntity.getText(),
                            -1, bookEntity.getValue(), () -> {
                        StoreNavigator.openBookDetail(bookEntity, pageInfo);
                        return Unit.INSTANCE;
                    });
                    break;
                case chatStoryType:
                    openChatStory(baseEntity);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * With an id, this launches plugin 1 directly with no fly animation, as
     * ChatStoryHelper.openStoryDetail does, but without the cover fields.
     */
    public static void openChatStory(BaseEntity baseEntity) {
        if (!TextUtils.isEmpty(baseEntity.getValue())) {
            Bundle bundle = new Bundle();
            bundle.putString("id", baseEntity.getValue());
            bundle.putBoolean("hasFlyAnimation", false);
            PluginFactory.launchPlugin(APP.getCurrActivity(),
                    1, bundle, null);
        } else {
            // Without an id, this repeats ChatStoryHelper.openStoryList with fromPage "active" and
            // also forwards PrePageInfo. The label test is on the literal "active", so the event
            // always reports "active".
            Bundle b = new Bundle();
            b.putBoolean("TITLE", true);
            b.putString("fromPage", "active");
            PageTrack.putPrePageInfo(b, baseEntity.getPrePageInfo());
            BookStoreFragmentManager.getInstance().startFragment(8, b);
            BEvent.gaEvent("ChatStory", "openStoryList", TextUtils.isEmpty("active") ? "unknow" : "active", null);
        }

    }

    /**
     * Opens fragment 19 with whatever Bundle the caller built.
     */
    public static void openFragmentWithBundle(Bundle bundle) {
        BookStoreFragmentManager.getInstance().launchFragment(19, bundle, true);
    }

    public static void openPopularSection(String pageInfo, BaseEntity baseEntity) {
        if (TextUtils.isEmpty(String.valueOf(baseEntity.getValue()))) return;
        // The popular flag is true only for the SECTION_STYLE_POPULAR_LIST style. The fragment is
        // 17 when the style is "tag" and 7 otherwise, so a tag-styled section opens the keyword
        // list fragment.
        Bundle args = new Bundle();
        args.putBoolean(MoreListFragment.POPULAR_ARG,
                "SECTION_STYLE_POPULAR_LIST".equals(baseEntity.mStyle));
        args.putString(MoreListFragment.SECTION_ID_ARG, String.valueOf(baseEntity.getValue()));
        args.putString(MoreListFragment.SECTION_NAME_ARG, baseEntity.mRankName);
        args.putString("TITLE_NAME", baseEntity.getText());
        args.putString(MoreListFragment.RANK_TYPE_ARG, baseEntity.mRankType);
        args.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, baseEntity.getRankStyle(), pageInfo));
        int fragmentId;
        if ("tag".equals(baseEntity.mStyle)) {
            fragmentId = 17;
        } else {
            fragmentId = 7;
        }
        BookStoreFragmentManager.getInstance().launchFragment(fragmentId, args, true);
    }


    /**
     * Needs a channel id in the value, and opens fragment 6 with it under "ID".
     */
    public static void openChannel(BaseEntity baseEntity) {
        if (TextUtils.isEmpty(baseEntity.getValue())) return;
        Bundle bundle = new Bundle();
        bundle.putString("ID", baseEntity.getValue());
        bundle.putString("TITLE_NAME", baseEntity.getText());
        PageTrack.putPrePageInfo(bundle, baseEntity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().launchFragment(6, bundle, true);
    }

    /**
     * Opens fragment 20 with a back icon; navigateByType reaches it for every ranking item.
     */
    public static void openCategoryTab() {
        Bundle args = new Bundle();
        args.putBoolean("show_back_icon", true);
        BookStoreFragmentManager.getInstance().launchFragment(20,
                args, true);
    }

    /**
     * Passes the bar's extra data to AllCategoryFragment as it is.
     */
    public static void openAllCategory(StoreItemBarBean itemBarBean) {
        AllCategoryFragment.open(itemBarBean.mExtraData);
    }

    /**
     * Same as startCategoryList with landPage true.
     */
    public static void openCategoryList(String pageInfo, String categoryId, String categoryName,
                                        FromPage fromPage) {
        startCategoryList(pageInfo, categoryId, categoryName, fromPage, true);
    }


    /**
     * Returns on an empty category id. pageInfo is stored under "id", and landPage goes straight
     * to launchFragment for fragment 4.
     */
    public static void startCategoryList(String pageInfo, String categoryId, String categoryName,
                                        FromPage fromPage, boolean landPage) {
        if (TextUtils.isEmpty(categoryId)) return;
        Bundle args = new Bundle();
        args.putString("id", pageInfo);
        args.putString("categoryId", categoryId);
        args.putString("TITLE_NAME", categoryName);
        args.putSerializable("FROM_PAGE_INFO", fromPage);
        BookStoreFragmentManager.getInstance().launchFragment(
                4, args,
                landPage);
    }

    /**
     * 打开“关键词详情页”
     */
    public static void openKeywordList(String keyword, String pageName) {
        if (TextUtils.isEmpty(String.valueOf(keyword))) return;

        // Uses startFragment rather than launchFragment, and a FromPage whose page is "detail"
        // instead of the channel type.
        Bundle b = new Bundle();
        b.putString("TITLE_NAME", pageName);
        b.putString(MoreListFragment.KEYWORD_ARG, keyword);
        b.putSerializable("FROM_PAGE_INFO",
                new FromPage("detail", tagType, keyword));
        BookStoreFragmentManager.getInstance()
                .startFragment(17, b);
    }

    /**
     * 跳到comment book
     */
    public static void openCommentBook(CommentBookBean.CommentBookItemBean commentBookItemBean, String pageInfo) {
        // Opens the same fragment 1 as startBookDetail, keyed by mBookId, but without a FromPage.
        String bookId = commentBookItemBean.getBookId();
        String name = commentBookItemBean.getBookName();
        Bundle b = new Bundle();
        b.putString("mBookId", bookId);
        b.putString("TITLE_NAME", name);
        BookStoreFragmentManager.getInstance().startFragment(1, b);
    }

    /**
     * 跳到book detail
     */
    public static void openBookDetail(BaseEntity baseEntity, String pageInfo) {
        // An empty value stops before either path. A SingleBookEntity that carries a cover list
        // opens the book list path instead; a null list falls through to the single-book Bundle.
        if (TextUtils.isEmpty(baseEntity.getValue())) return;
        if (baseEntity instanceof SingleBookEntity) {
            SingleBookEntity f = (SingleBookEntity) baseEntity;
            final ArrayList<BookCover> bookCovers = f.mBookCovers;
            if (bookCovers != null) {
                openBookList(bookCovers, f);
                return;
            }
        }

        Bundle b = new Bundle();
        b.putString("mBookId", baseEntity.getValue());
        b.putString("TITLE_NAME", baseEntity.getText());
        b.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, baseEntity.getRankStyle(), pageInfo));

        startBookDetail(b);
    }

    public static void openBookList(final ArrayList<BookCover> bookIds, BookEntity bookEntity) {

        // Arguments reach openEntityBookList by position, and its third parameter is fromPages
        // while its fourth is pageName. So "书城_书城推荐_" plus the rank name becomes the analytics
        // source, and "channel" becomes the FromPage page name.
        final String pageName = "书城_书城推荐_" + bookEntity.mRankName;
        final String fromPages = channelType;
        openEntityBookList(bookIds, bookEntity, pageName,
                fromPages);

    }

    public static void openRankBookList(final ArrayList<BookCover> list, BookStoreItemRankBook rankBook,
                                        String fromPages, String pageInfo, String pageName) {
        // Maps the rank book onto openBookListWithSource. fromPages becomes infoId, the rank type
        // becomes infoType, and pageInfo becomes the analytics source.
        openBookListWithSource(list, rankBook.mBookID, fromPages, rankBook.mRankType,
                rankBook.mRankName, rankBook.getRankStyle(), pageInfo, pageName);
    }

    public static void openAggregateBookList(final ArrayList<BookCover> list, BookStoreItemAggregate aggregate,
                                        String fromPages, String pageName) {
        // The aggregate's resource id becomes infoId as a string and its type becomes infoType.
        // fromPages is passed on as the analytics source.
        openBookListWithSource(list, aggregate.mBookID, "" + aggregate.getResourceId(), aggregate.getType(),
                aggregate.mRankName, aggregate.getRankStyle(), fromPages, pageName);
    }

    public static void openEntityBookList(final ArrayList<BookCover> list, BookEntity bookEntity,
                                        String fromPages, String pageName) {
        // The entity's value is the starting book id, and its rank id is the infoId.
        openBookListWithSource(list, bookEntity.getValue(), bookEntity.mRankID, bookEntity.mRankType,
                bookEntity.mRankName, bookEntity.getRankStyle(), fromPages, pageName);
    }

    public static void openBookListWithSource(final ArrayList<BookCover> list, final String bookId,
                                        final String infoId, final String infoType,
                                        final String preInfoName, final String preInfoType,
                                        final String fromPages, final String pageName) {
        //上报来源埋点
        SensorsStats.setSource(fromPages);
        // The Bundle carries the whole cover list plus the starting book. FromPage takes pageName,
        // the previous rank style and infoId, and an empty preInfoName is replaced by "".
        Bundle b = new Bundle();
        b.putSerializable("mBookIds", list);
        b.putString("mBookId", bookId);
        b.putString("mInfoId", infoId);
        b.putString("mInfoType", infoType);
        FromPage fromPage = new FromPage(pageName, preInfoType, infoId);
        fromPage.setFromName(StringUtil.isEmpty(preInfoName) ? "" : preInfoName);
        b.putSerializable("FROM_PAGE_INFO", fromPage);
        startBookDetail(b);
    }

    /**
     * Works like openBookListWithSource but sets no analytics source and uses the fixed page name
     * "book_list". Empty infoType, infoId and bookName are replaced by "".
     */
    public static void openBookListPage(final ArrayList<BookCover> bookIds, final String bookId,
                                        final String infoId, final String infoType,
                                        final String bookName) {
        Bundle b = new Bundle();
        b.putSerializable("mBookIds", bookIds);
        b.putString("mBookId", bookId);
        b.putString("mInfoId", infoId);
        b.putString("mInfoType", infoType);
        FromPage fromPage = new FromPage("book_list", StringUtil.isEmpty(infoType) ? ""
                : infoType, StringUtil.isEmpty(infoId) ? "" : infoId);
        fromPage.setFromName(StringUtil.isEmpty(bookName) ? "" : bookName);
        b.putSerializable("FROM_PAGE_INFO", fromPage);
        startBookDetail(b);
    }

    /**
     * Opens fragment 1, which openCommentBook also opens directly.
     */
    public static void startBookDetail(Bundle b) {
        BookStoreFragmentManager.getInstance().startFragment(1, b);
    }

    public static void openBarSection(String pageInfo, StoreItemBarBean storeItemBarBean) {
        // A rank id is required even when an aggregate supplies the section id. The aggregate's
        // resource id and name take precedence over the bar's own rank id and name.
        if (TextUtils.isEmpty(storeItemBarBean.mRankID)) return;
        Bundle b = new Bundle();
        b.putBoolean(MoreListFragment.POPULAR_ARG,
                "SECTION_STYLE_POPULAR_LIST".equals(storeItemBarBean.mRankStyle));
        b.putString(MoreListFragment.KEYWORD_ARG, storeItemBarBean.mGotoKey);

        final String sectionId;
        final String sectionName;
        if (null != storeItemBarBean.mItemAggregate) {
            sectionId = String.valueOf(storeItemBarBean.mItemAggregate.getResourceId());
            sectionName = storeItemBarBean.mItemAggregate.getResourceName();
        } else {
            sectionId = String.valueOf(storeItemBarBean.mRankID);
            sectionName = String.valueOf(storeItemBarBean.mRankName);
        }

        b.putString(MoreListFragment.SECTION_ID_ARG, sectionId);
        b.putString(MoreListFragment.SECTION_NAME_ARG, sectionName);
        b.putString("TITLE_NAME", sectionName);
        b.putString(MoreListFragment.RANK_TYPE_ARG, storeItemBarBean.mRankType);
        b.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, storeItemBarBean.getRankStyle(), pageInfo));
        int fragmentId;
        // Unlike openPopularSection, the fragment choice here reads the rank type, while the
        // popular flag reads the rank style.
        if ("tag".equals(storeItemBarBean.mRankType)) {
            fragmentId = 17;
        } else {
            fragmentId = 7;
        }

        BookStoreFragmentManager.getInstance().launchFragment(fragmentId, b, true);

    }

    public static void openSection(String lastPageID, String sectionId,
                                        String sectionName, String style) {
        if (TextUtils.isEmpty(String.valueOf(sectionId))) return;

        // Uses startFragment, and style alone decides the popular flag, the fragment (17 for
        // "tag", else 7) and the FromPage style.
        Bundle b = new Bundle();
        b.putBoolean(MoreListFragment.POPULAR_ARG,
                "SECTION_STYLE_POPULAR_LIST".equals(style));
        b.putString(MoreListFragment.SECTION_ID_ARG, String.valueOf(sectionId));
        b.putString(MoreListFragment.SECTION_NAME_ARG, sectionName);
        b.putString("TITLE_NAME", sectionName);

        b.putSerializable("FROM_PAGE_INFO",
                new FromPage(channelType, style, lastPageID));

        int fragmentId;
        if ("tag".equals(style)) {
            fragmentId = 17;
        } else {
            fragmentId = 7;
        }
        BookStoreFragmentManager.getInstance().startFragment(fragmentId, b);
    }

    /**
     * 跳到书城“分类”
     */
    public static void openCategory(BaseEntity baseEntity) {
        // Returns on an empty value. Otherwise it sends a ga event naming the category and opens
        // fragment 3 with the value under "KEY".
        if (TextUtils.isEmpty(baseEntity.getValue())) {
            return;
        }
        // 统计书城分类跳转
        BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_home_" + baseEntity.getValue(), null);
        Bundle b = new Bundle();

        b.putString("KEY", String.valueOf(baseEntity.getValue()));
        b.putString("TITLE_NAME", baseEntity.getText());
        PageTrack.putPrePageInfo(b, baseEntity.getPrePageInfo());
        BookStoreFragmentManager.getInstance().launchFragment(3,
                b, true);
    }


}
