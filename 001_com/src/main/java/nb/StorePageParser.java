/*
 * Turns store JSON from the server into beans for display. parseHomePage decodes the channel tabs
 * into a HomePageBean and marks any failure with code -1. parseStorePage checks the response code
 * and passes the body to parseSections; parseSections and parseSectionArray walk each row of the
 * data array, map its "type" to one of the add* helpers, and those helpers append beans to one
 * shared list in row order. Every bean gets the section's rank id, type, style, name and the row
 * index i as its data position, so later items can be traced back to their section.
 */
package nb;

import androidx.annotation.NonNull;

import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.HomePageBean;
import com.torbedor.iReader.nativeBookStore.model.MenuItemsBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserBean;
import com.torbedor.iReader.nativeBookStore.model.NewUserSection;
import com.torbedor.iReader.nativeBookStore.model.NewUserSectionV2Bean;
import com.torbedor.iReader.nativeBookStore.model.SingleBookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreADBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreBookSingleItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.model.StoreItemBarBean;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.read.kt.bookstore.model.HomeDataParseHelper;
import com.torbedor.iReader.nativeBookStore.model.ActiveTimeBean;
import com.torbedor.read.kt.model.BodyNav;
import com.torbedor.read.kt.model.BookCover;
import com.torbedor.read.kt.model.TagsBean;

import java.util.ArrayList;
import java.util.List;

import com.torbedor.iReader.DB.SPHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析:1.channel数据解析；2.home数据解析
 */
public class StorePageParser {
    /**
     * 解析homeFragment的channel数据
     */
    public static HomePageBean parseHomePage(String json) {
        //indexBean内部存有解析好的分类、code等信息
        HomePageBean indexBean = new HomePageBean();
        try {
            JSONObject obj = new JSONObject(json);
            //code不为0表示有错误数据
            indexBean.code = obj.getInt("code");

            // The body is turned back into a string so Gson can map it onto BodyNav; if "body" is
            // missing, this throws and the catch below sets code -1.
            String jsonBody = obj.getJSONObject("body").toString();
            BodyNav mBody = new com.google.gson.Gson().fromJson(jsonBody, BodyNav.class);

            if (mBody.getNav() != null && mBody.getNav().size() > 0) {

                //要显示的栏目
                ArrayList<StoreTabBean> storeTabBeans = mBody.filterByType(mBody.filterByTestGroup(mBody.getNav()));
                if (storeTabBeans.size() > 0) {
                    indexBean.setChannels(storeTabBeans);
                    // The raw body JSON is kept together with the parsed channels.
                    indexBean.setFirstOriJson(jsonBody);
                } else {
                    indexBean.code = -1;
                }
            } else {
                indexBean.code = -1;
            }
        } catch (Exception e) {
            // Any parse failure, such as bad JSON or a missing "code", gives a bean with code -1
            // and no channels. On success the server's own code is kept as it was.
            indexBean.code = -1;
        }
        return indexBean;
    }

    /**
     * 添加section的item
     */
    public static void addSingleBookSection(List<BaseStoreItemBean> items, JSONObject row, String style, JSONObject itemData, String id, int i) throws Exception {
        int j;
        StoreBookSingleItemBean one_book_style_bean = new StoreBookSingleItemBean();
        one_book_style_bean.mRankID = (id);
        one_book_style_bean.mRankType = ("section");
        one_book_style_bean.mRankStyle = (style);
        one_book_style_bean.mDataPosition = (i);
        one_book_style_bean.mRankName = (row.optString("name"));
        one_book_style_bean.mPopularCountShow = (itemData.optInt("popular_count_show"));
        one_book_style_bean.setIsDownload(itemData.optBoolean("is_download"));
        one_book_style_bean.setIsDisplayName(itemData.optInt("is_display_name"));
        JSONArray books = itemData.getJSONArray("items");
        // One cover list is shared by every entity of this section, so after the loop each entity
        // sees the covers of all books. With 3 books, each of the 3 entities ends up referring to
        // the same 3-cover list.
        ArrayList<BookCover> bookCoverList = new ArrayList<BookCover>();
        for (j = 0; j < books.length(); j++) {
            JSONObject bookObj = books.getJSONObject(j);
            SingleBookEntity single_book_style_item = new SingleBookEntity();
            single_book_style_item.build(style, row, bookObj);
            single_book_style_item.mIndexInRank = j;
            single_book_style_item.mBookCovers = bookCoverList;
            single_book_style_item.mRankID = (id);
            single_book_style_item.mRankType = ("section");
            single_book_style_item.mRankStyle = (style);
            single_book_style_item.mDataPosition = (i);
            single_book_style_item.mRankName = (row.optString("name"));
            single_book_style_item.mPopularCountShow = itemData.optInt("popular_count_show");
            bookCoverList.add(new BookCover(single_book_style_item.getValue(), single_book_style_item.getImage()));
            // Positions mark the run of books: the first gets 1 and the last gets 2. With 3 books
            // the positions are 1, unset, 2.
            if (j == 0) {
                single_book_style_item.setPosition(1);
            } else if (j == books.length() - 1) {
                single_book_style_item.setPosition(2);
            }

            // A lone book gets 3, overwriting the 1 it was given as the first book.
            if (books.length() == 1) {
                single_book_style_item.setPosition(3);
            }

            items.add(single_book_style_item);
        }
    }

    /**
     * 添加标签部分（热门搜索），包含多个热词
     */
    public static void addTagSection(List<BaseStoreItemBean> items, JSONObject row, JSONObject itemData, String id, int i) {
        // Before the tag bean is appended, a single book that is now the last item of its run is
        // given position 2.
        markLastSingleBook(items);
        TagsBean bean = new TagsBean();
        bean.buildFrom(itemData.optJSONArray("tag_list"));
        bean.mStyle = ("tag");
        bean.mRankStyle = ("tag");
        // The rank name comes from the data object's "name", not from the row's name as in the
        // book sections.
        bean.mRankName = itemData.optString("name");
        bean.mRankID = (id);
        bean.mRankType = ("tag");
        bean.mDataPosition = (i);
        // A section with no tags adds nothing.
        if (!bean.getTagList().isEmpty()) {
            items.add(bean);
        }
    }

    /**
     * 添加多本书栏目
     */
    public static void addBookSection(List<BaseStoreItemBean> items, JSONObject row, String style, JSONObject itemData, String id, int i) throws Exception {
        int j;
        StoreBookMulItemBean more_book_style_bean = new StoreBookMulItemBean();
        // The bar can throw JSONException if the data's "name" or the row's "id" or "type" is
        // missing.
        StoreItemBarBean barBean = createBarBean(row, style, itemData, i);
        more_book_style_bean.mBarBean = (barBean);
        more_book_style_bean.mBookCovers = new ArrayList<BookCover>();
        // Unlike the opt* reads, these strict reads throw JSONException when "is_download" or
        // "is_display_name" is missing, so the whole row is skipped by the caller.
        more_book_style_bean.setIsDownload(itemData.getBoolean("is_download"));
        more_book_style_bean.setIsDisplayName(itemData.getInt("is_display_name"));
        //one_by_more 的样式的数据为两个 一个是single_line的 一个是one_by_more的
        more_book_style_bean.mStyle = (style);

        more_book_style_bean.mRankStyle = (style);//column区分不同style
        more_book_style_bean.mRankID = (id);
        more_book_style_bean.mDataPosition = (i);

        more_book_style_bean.mRankType = ("section");
        more_book_style_bean.mRankName = (row.optString("name"));

        int popularCountShow = itemData.optInt("popular_count_show");
        more_book_style_bean.mPopularCountShow = popularCountShow;

        JSONArray books = itemData.getJSONArray("items");
        List<BookEntity> mult_book_style_item = new ArrayList<BookEntity>();

        SingleBookEntity single_book_style_item_in_one_by_more = null;
        int startIndex = 0;
        // In this style the first book is shown on its own as a vertical single book and is
        // appended straight to items, and the remaining books go into the multi-book bean with the
        // single-row vertical style. With 4 books, 1 single entity is added and the bean holds 3,
        // while the bean's cover list has all 4. An empty items array makes getJSONObject(0)
        // throw.
        if ("SECTION_STYLE_ONE_BY_MORE".equals(style)) {
            single_book_style_item_in_one_by_more = new SingleBookEntity();
            single_book_style_item_in_one_by_more.build("SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW", row, books.getJSONObject((0)));
            single_book_style_item_in_one_by_more.mRankStyle = (style);//column区分不同style
            single_book_style_item_in_one_by_more.mRankID = (id);
            single_book_style_item_in_one_by_more.mRankType = ("section");
            single_book_style_item_in_one_by_more.mRankName = (row.optString("name"));
            single_book_style_item_in_one_by_more.mPopularCountShow = popularCountShow;
            single_book_style_item_in_one_by_more.mBookCovers = new ArrayList();
            single_book_style_item_in_one_by_more.mDataPosition = (i);
            more_book_style_bean.mBookCovers.add(new BookCover(single_book_style_item_in_one_by_more.getValue(), single_book_style_item_in_one_by_more.getImage()));
            items.add(single_book_style_item_in_one_by_more);
            // The multi-book loop then starts at the second book.
            startIndex = 1;
            for (j = startIndex; j < books.length(); j++) {
                JSONObject bookObj = books.getJSONObject(j);
                BookEntity multi_book_style_item = new BookEntity();
                multi_book_style_item.mRankID = (id);
                multi_book_style_item.mRankType = (more_book_style_bean.mRankType);
                multi_book_style_item.mRankStyle = ("SECTION_STYLE_SINGLE_ROW_VERTICAL");//row区分不同style
                multi_book_style_item.mDataPosition = (i);
                multi_book_style_item.mRankName = (row.optString("name"));
                multi_book_style_item.build("SECTION_STYLE_SINGLE_ROW_VERTICAL", row, bookObj);
                multi_book_style_item.mPopularCountShow = popularCountShow;
                more_book_style_bean.mBookCovers.add(new BookCover(multi_book_style_item.getValue(), multi_book_style_item.getImage()));

                mult_book_style_item.add(multi_book_style_item);
            }
        } else {
            // For other styles every book goes into the bean, starting at index 0.
            for (j = startIndex; j < books.length(); j++) {
                JSONObject bookObj = books.getJSONObject(j);
                BookEntity multi_book_style_item = new BookEntity();
                multi_book_style_item.mRankID = (id);
                multi_book_style_item.mRankType = (more_book_style_bean.mRankType);
                multi_book_style_item.mRankStyle = (style);//column区分不同style
                multi_book_style_item.mDataPosition = (i);
                multi_book_style_item.mRankName = (row.optString("name"));
                multi_book_style_item.build(style, row, bookObj);
                multi_book_style_item.mPopularCountShow = popularCountShow;
                more_book_style_bean.mBookCovers.add(new BookCover(multi_book_style_item.getValue(), multi_book_style_item.getImage()));

                mult_book_style_item.add(multi_book_style_item);
            }
        }

        // The bean is added only if it holds at least one book. Only then does the lone single
        // entity share the bean's full cover list; otherwise its cover list stays empty.
        if (!mult_book_style_item.isEmpty()) {
            if (single_book_style_item_in_one_by_more != null) {
                single_book_style_item_in_one_by_more.mBookCovers = more_book_style_bean.mBookCovers;
            }
            more_book_style_bean.setItems(mult_book_style_item);
            items.add(more_book_style_bean);
        }
    }

    /**
     * 解析home页第一页的数据
     */
    public static List<BaseStoreItemBean> parseSections(JSONObject body) throws Exception {
        List<BaseStoreItemBean> items = new ArrayList<BaseStoreItemBean>();
        // A missing "data" array throws out of this method, whereas errors inside one row only
        // skip that row.
        JSONArray rows = body.getJSONArray("data");
        int i = 0;
        int len_i = rows.length();

        //数据分类，然后在这里进行处理
        for (; i < len_i; i++) {
            JSONObject row = rows.getJSONObject(i);
            //栏目类型
            String type = row.optString("type");
            //不同type，有不同的style类型
            String style = row.optString("style");
            // optString gives "" for missing keys, so the switches below never see null and a
            // missing type matches no case.
            String id = row.optString("id");

            try {
                // 解析所有的数据
                JSONObject itemData = row.optJSONObject("data");
                // Rows with no "data" object add nothing.
                if ( itemData == null ) continue;

                // Rows that have "items" take this branch, except sections with style
                // SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW. Those sections, and rows without
                // "items", are given to HomeDataParseHelper.parseData first. Either way the type
                // switch below still runs for the row.
                if (itemData.has("items") && !("SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW".equalsIgnoreCase(style) && "section".equalsIgnoreCase(type))) {
                    JSONArray books = itemData.optJSONArray("items");

                    // 处理对于 是否有有推荐数据
                    boolean isGuid = itemData.optInt("is_guide") == 1;
                    boolean noData = books == null || books.length() == 0;
                    // For a guide row, the saved flag records whether the items list was empty or
                    // absent, for example true when "items" is [].
                    if (isGuid) {
                        SPHelper.getInstance().setBoolean("IS_NO_RECOMMEND_DATA_FROM_TAGS", noData);
                    }

                    // An empty items list is skipped only when "is_display_name" is present and
                    // not null; if "items" is not an array, books is null and the row is not
                    // skipped here.
                    if (!itemData.isNull("is_display_name") && books != null && books.length() == 0)
                        continue;
                } else
                {
                    HomeDataParseHelper.parseData(items, itemData, type, style, id, i);
                }

                // Maps the type to a case number; any other type leaves -1, and no helper runs.
                int index = -1;
                switch (type) {
                    case "newUserSectionV2":
                        index = 0;
                        break;
                    case "newUserSection":
                        index = 1;
                        break;
                    case "base_category":
                        index = 2;
                        break;
                    case "tag":
                        index = 3;
                        break;
                    case "ad":
                        index = 4;
                        break;
                    case "section":
                        index = 5;
                        break;
                }
                switch (index) {
                    case 0:
                        //新用户书籍(多本书籍)
                        addNewUserSectionV2(items, row, itemData, i, id);
                        break;
                    case 1:
                        //新用户书籍(多本书籍)
                        addNewUserSection(items, itemData, i, id);
                        break;
                    case 2:
                        addBaseCategory(items, row, itemData, id, i);
                        break;
                    case 3:
                        //热门搜索词
                        addTagSection(items, row, itemData, id, i);
                        break;
                    case 4:
                        //广告栏
                        addAdSection(items, row, style, itemData, id, i);
                        break;
                    case 5:
                        // 非单本书&非瀑布流的布局 每个section 一个bar
                        switch (style) {
                            case "SECTION_STYLE_SINGLE_BANNER_HORIZON":
                                break;
                            case "SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW":
                            case "SECTION_STYLE_SINGLE_ROW_VERTICAL":
                                addBookSection(items, row, style, itemData, id, i);
                                break;
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    @NonNull
    public static StoreItemBarBean createBarBean(JSONObject row, String style, JSONObject itemData, int i)
            throws JSONException {
        long countDown = row.optLong("count_down");
        boolean isCountDown = (row.optInt("is_count_down") == 1);
        StoreItemBarBean barBean;
        // A countdown bar is used only when "count_down" is non-zero and "is_count_down" is 1. For
        // example, count_down 3600 with is_count_down 1 gives an ActiveTimeBean, while
        // is_count_down 0 gives a plain bar.
        if (countDown != 0 && isCountDown) {
            barBean = new ActiveTimeBean(countDown);
            barBean.mStyle = ("TITLE_TYPE_WITH_COUNT_DOWN");
        } else {
            barBean = new StoreItemBarBean();
            barBean.mStyle = ("STYLE_BAR");
        }
        barBean.mDataPosition = (i);
        // The name comes from the data object and the id and type from the row; strict getters
        // throw JSONException if any of them is missing.
        barBean.mRankName = (itemData.getString("name"));
        barBean.mRankID = (row.getString("id"));
        barBean.mRankType = (row.getString("type"));
        barBean.mRankStyle = style;
        barBean.mPopularCountShow = itemData.optInt("popular_count_show");
        // These three styles get a bar without the "more" link, and every other style gets it.
        boolean noLabel = style.equals("NEW_STYLE66") ||
                style.equals("NEW_STYLE67") ||
                style.equals("SECTION_STYLE_CUSTOM_BC");
        if (noLabel) {
            barBean.setMore(false);
        } else {
            barBean.setMore(true);
        }
        return barBean;
    }


    public static List<BaseStoreItemBean> parseStorePage(String json) throws Exception {
        //1.解析成jsonObj
        JSONObject obj = new JSONObject(json);
        int code = obj.getInt("code");
        if (code != 0) {
            // A non-zero code is thrown as an Exception whose message is the code, for example
            // "401".
            throw new Exception(String.valueOf(code));
        }
        //2.解析jsonBody
        return parseSections(obj.getJSONObject("body"));
    }

    public static void markLastSingleBook(List<BaseStoreItemBean> items) {
        int count = items.size();
        // Needs at least two items. The last item is marked with position 2 only when it is a
        // single book and the item before it is not.
        if (count > 1) {
            BaseStoreItemBean bean = items.get(count - 1);
            if (bean instanceof SingleBookEntity && !(items.get(count - 2) instanceof SingleBookEntity)) {
                ((SingleBookEntity) bean).setPosition(2);
            }
        }
    }

    public static void addNewUserSection(List<BaseStoreItemBean> items, JSONObject itemData, int i, String id) throws Exception {
        NewUserBean newUserBean = new NewUserBean();
        newUserBean.setId(id);
        newUserBean.mRankID = (id);
        newUserBean.mRankName = (itemData.getString("name"));
        newUserBean.mRankStyle = ("newUserSection");
        newUserBean.mRankType = ("newUserSection");
        newUserBean.setName(itemData.getString("name"));
        newUserBean.mStyle = ("newUserSection");
        newUserBean.mDataPosition = (i);
        List<NewUserSection> lst2 = new ArrayList<>();
        JSONArray rows = itemData.getJSONArray("newUserSection");
        int col_len = rows.length();
        // Every field except bookType is required; one missing field throws before the bean is
        // appended, so the whole section is dropped. A missing bookType becomes -1.
        for (int j = 0; j < col_len; j++) {
            JSONObject row = rows.getJSONObject(j);
            NewUserSection newUserSection = new NewUserSection();
            newUserSection.bookId = row.getInt("bookId");
            newUserSection.price = row.getString("price");
            newUserSection.picUrl = row.getString("picUrl");
            newUserSection.bookName = row.getString("bookName");
            newUserSection.bookDescription = row.getString("bookDescription");
            newUserSection.tag = row.getString("tag");
            newUserSection.recommendation = row.getString("recommendation");
            newUserSection.score = row.getDouble("score");
            newUserSection.bookLabel = row.getString("bookLabel");
            newUserSection.iconUrl = row.getString("iconUrl");
            newUserSection.bookType = row.optInt("bookType", -1);
            lst2.add(newUserSection);
        }
        newUserBean.setNewUserSection(lst2);
        items.add(newUserBean);
    }

    public static void addNewUserSectionV2(List<BaseStoreItemBean> items, JSONObject row, JSONObject itemData, int i, String id) throws Exception {
        // Same as addNewUserSection, but with a bar bean that carries the section's name and id,
        // and with books read from the "newUserSectionV2" array.
        NewUserSectionV2Bean newUserBean = new NewUserSectionV2Bean();

        StoreItemBarBean barBean = new StoreItemBarBean();
        barBean.mRankID = (id);
        barBean.mRankName = (itemData.getString("name"));
        barBean.mRankStyle = ("newUserSectionV2");
        barBean.mRankType = ("newUserSectionV2");
        barBean.mStyle = ("newUserSectionV2");
        barBean.mDataPosition = (i);
        newUserBean.mBarBean = (barBean);

        newUserBean.setId(id);
        newUserBean.mRankID = (id);
        newUserBean.mRankName = (itemData.getString("name"));
        newUserBean.mRankStyle = ("newUserSectionV2");
        newUserBean.mRankType = ("newUserSectionV2");
        newUserBean.setName(itemData.getString("name"));
        newUserBean.mStyle = ("newUserSectionV2");
        newUserBean.mDataPosition = (i);
        List<NewUserSection> lst2 = new ArrayList<>();
        JSONArray rows = itemData.getJSONArray("newUserSectionV2");
        int col_len = rows.length();
        for (int j = 0; j < col_len; j++) {
            JSONObject itemRow = rows.getJSONObject(j);
            NewUserSection newUserSection = new NewUserSection();
            newUserSection.bookId = itemRow.getInt("bookId");
            newUserSection.price = itemRow.getString("price");
            newUserSection.picUrl = itemRow.getString("picUrl");
            newUserSection.bookName = itemRow.getString("bookName");
            newUserSection.bookDescription = itemRow.getString("bookDescription");
            newUserSection.tag = itemRow.getString("tag");
            newUserSection.recommendation = itemRow.getString("recommendation");
            newUserSection.score = itemRow.getDouble("score");
            newUserSection.bookLabel = itemRow.getString("bookLabel");
            newUserSection.iconUrl = itemRow.getString("iconUrl");
            newUserSection.bookType = itemRow.optInt("bookType", -1);
            lst2.add(newUserSection);
        }
        newUserBean.setNewUserSectionV2(lst2);
        items.add(newUserBean);
    }


    public static void addBaseCategory(List<BaseStoreItemBean> items, JSONObject row, JSONObject itemData, String id, int i) throws Exception {
        String rankName = row.optString("name");
        StoreItemBarBean barBean = new StoreItemBarBean();
        barBean.mDataPosition = (i);
        barBean.mRankName = (rankName);
        barBean.mRankID = (id);
        barBean.mRankType = ("base_category");
        barBean.mRankStyle = ("base_category");
        // The extra data repeats the row's "id", the same value as id.
        barBean.mExtraData = (row.optString("id"));
        barBean.setMore(true);
        MenuItemsBean menuItemBean = new MenuItemsBean();
        menuItemBean.mDataPosition = (i);
        menuItemBean.mRankName = (rankName);
        menuItemBean.mStyle = ("base_category");
        menuItemBean.mRankStyle = ("base_category");
        menuItemBean.mRankID = (id);
        menuItemBean.mRankType = ("base_category");
        menuItemBean.mPopularCountShow = itemData.optInt("popular_count_show");
        JSONArray rows = itemData.getJSONArray("items");
        List lst = new ArrayList<>();
        BaseStoreItemBean baseStoreItemBean;
        int col_len = rows.length();
        // Each entry is built by BaseEntity from its JSON and then tagged with this section's rank
        // fields.
        for (int j = 0; j < col_len; j++) {
            JSONObject jsonObject = rows.getJSONObject(j);
            baseStoreItemBean = new BaseEntity().build(jsonObject);
            baseStoreItemBean.mRankType = ("base_category");
            baseStoreItemBean.mRankStyle = ("base_category");
            baseStoreItemBean.mStyle = ("base_category");
            baseStoreItemBean.mRankID = (id);
            baseStoreItemBean.mRankName = (rankName);
            lst.add(baseStoreItemBean);
        }
        // The menu bean is added only if it has labels; the bar's category list is the menu bean's
        // own label list, not a separate one.
        if (!lst.isEmpty()) {
            menuItemBean.mLabels.addAll(lst);
            barBean.mCategoryList = (menuItemBean.mLabels);
            items.add(menuItemBean);
        }
        // The bar is attached even when the menu bean was not added.
        menuItemBean.mBarBean = (barBean);
    }

    public static void addAdSection(List<BaseStoreItemBean> items, JSONObject row, String style, JSONObject itemData, String id, int i) throws JSONException {
        int j;
        int styleNum = -1;
        // Only the small-image ad style is handled; any other ad style adds nothing.
        switch (style) {
            case "AD_STYLE_SMALL_IMG":
                styleNum = 0;
                break;
            default:
                break;
        }
        // 只处理小图广告样式
        switch (styleNum) {
            case 0:
                StoreADBean storeADBean = new StoreADBean();
                ArrayList<StoreImageBean> imgItems = new ArrayList<StoreImageBean>();
                storeADBean.setItems(imgItems);
                storeADBean.mRankID = (id);
                storeADBean.mRankType = (row.getString("type"));
                storeADBean.mRankName = (row.getString("name"));
                storeADBean.mStyle = (style);
                storeADBean.mDataPosition = (i);
                // Every image is tagged with the ad section's id, type and name, and its data
                // position ends up as the row index i.
                JSONArray rows = itemData.getJSONArray("items");
                StoreImageBean img;
                int col_len = rows.length();
                for (j = 0; j < col_len; j++) {
                    JSONObject jsonObject = rows.getJSONObject(j);
                    img = new StoreImageBean();
                    img.mStyle = (style);
                    img.mRankID = (storeADBean.mRankID);
                    img.mRankType = (storeADBean.mRankType);
                    img.mRankStyle = (style);
                    img.mRankName = (row.optString("name"));
                    img.mDataPosition = (j);
                    img.mPopularCountShow = itemData.optInt("popular_count_show");
                    img.mDataPosition = (i);
                    img.setID(row.optString("id"));
                    img.build(jsonObject);
                    imgItems.add(img);
                }
                // An ad section with no images is not appended.
                if (!imgItems.isEmpty()) {
                    items.add(storeADBean);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取书库sections,并将解析后的数据加入List，返回
     */
    public static List<BaseStoreItemBean> parseSectionArray(JSONArray rows) throws Exception {
        // Works like parseSections, but takes the rows array directly. It also sends every row
        // with "items" through the items branch, so a SECTION_STYLE_SINGLE_BOOK_VERTICAL_ROW
        // section with items is not passed to HomeDataParseHelper.
        List<BaseStoreItemBean> items = new ArrayList<BaseStoreItemBean>();

        int len_i = rows.length();
        for (int i = 0; i < len_i; i++) {
            JSONObject row = rows.getJSONObject(i);
            String type = row.optString("type");
            String style = row.optString("style");
            String id = row.optString("id");
            try {
                JSONObject itemData = row.optJSONObject("data");
                if ( itemData == null ) continue;

                if (itemData.has("items")) {
                    JSONArray books = itemData.optJSONArray("items");

                    // 处理对于 是否有有推荐数据
                    boolean isGuid = itemData.optInt("is_guide") == 1;
                    boolean noData = books == null || books.length() == 0;
                    if (isGuid) {
                        SPHelper.getInstance().setBoolean("IS_NO_RECOMMEND_DATA_FROM_TAGS", noData);
                    }
                    // As in parseSections, an empty items list skips the row only when
                    // "is_display_name" is present and not null.
                    if (!itemData.isNull("is_display_name") && books != null && books.length() == 0)
                        continue;
                } else {
                    HomeDataParseHelper.parseData(items, itemData, type, style, id, i);
                }

                int index = -1;
                switch (type) {
                    case "newUserSectionV2":
                        index = 0;
                        break;
                    case "newUserSection":
                        index = 1;
                        break;
                    case "base_category":
                        index = 2;
                        break;
                    case "tag":
                        index = 3;
                        break;
                    case "ad":
                        index = 4;
                        break;
                    case "section":
                        index = 5;
                        break;
                }
                switch (index) {
                    case 0:
                        //新用户书籍(多本书籍)
                        addNewUserSectionV2(items, row, itemData, i, id);
                        break;
                    case 1:
                        //新用户书籍(多本书籍)
                        addNewUserSection(items, itemData, i, id);
                        break;
                    case 2:
                        addBaseCategory(items, row, itemData, id, i);
                        break;
                    case 3:
                        //热词
                        addTagSection(items, row, itemData, id, i);
                        break;
                    case 4:
                        //广告图
                        addAdSection(items, row, style, itemData, id, i);
                        break;
                    case 5: // 非单本书&非瀑布流的布局 每个section 一个bar
                        switch (style) {
                            case "SECTION_STYLE_SINGLE_BANNER_HORIZON":
                                break;
                            case "SECTION_STYLE_SINGLE_BOOK_HORIZON_ROW":
                            case "SECTION_STYLE_SINGLE_ROW_VERTICAL":
                                addBookSection(items, row, style, itemData, id, i);
                                break;
                        }
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }
}
