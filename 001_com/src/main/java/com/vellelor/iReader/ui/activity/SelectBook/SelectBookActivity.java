/*
 * Runs the category-selection screen. A handler message carries a category bitmask; the activity
 * then shows a loading fragment, requests a book list for those categories and fetches channel
 * data. The HTTP response is parsed into the shared books list. Message 180 is sent either after
 * the response, padded to a minimum loading time, or by a maximum timeout. It hides the loading
 * fragment and runs finishSelection. finishSelection compares the received books with bundled
 * internal book ids, deletes unmatched internal books from the local database, queues downloads or
 * shelf entries for the rest, and finishes. Finishing stores the app update version in preferences
 * and in the channel config.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookLibrary.model.ChannelManager;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.serializedEpub.bean.BookCatalog;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.BaseHttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.ixbebex.ReadOrderDispatcher;

import app.bookshelf.BookIdCache;

import account.AccountAuthBase;

import app.core.ChannelConfig;

import app.channelnav.ChannelNav;

import book.BookItem2;

/**
 * 选书界面
 */
public class SelectBookActivity extends ActivityBase {

    /**
     * Item type codes stored in BookItem2.type and switched on in syncBookshelf.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_LIST_BOOK = 2;
    public static final int TYPE_ALBUM = 3;

    /**
     * Loading bounds in milliseconds. A response faster than MIN_LOADING_MS waits until that much
     * time has passed. One arriving before MAX_LOADING_MS proceeds at once. Otherwise, the timeout
     * posted in onCategoriesSelected ends the loading.
     */
    public static final int MIN_LOADING_MS = 1190;
    public static final int MAX_LOADING_MS = 3150;

    /**
     * Set right after the request is issued; the listener subtracts it to get the response time.
     */
    public long requestStartTime;
    public FragmentTransaction transaction;
    public FragmentManager fragmentManager;
    public SelectCategoryFragment categoryFragment;
    public SelectLoadingFragment loadingFragment;

    /**
     * Created as a CopyOnWriteArrayList in init. The HTTP callback fills it, and the handler path
     * reads it.
     */
    public List<BookItem2> books;
    /**
     * Starts empty in init. loadInternalBookIds appends to it without clearing it.
     */
    public ArrayList<Integer> internalBookIds;
    /**
     * Comma-separated category numbers from the latest request. A response whose categories differ
     * is discarded.
     */
    public String categories;

    public static class ParamKeys {
        public static final String ZYE_ID = "zyeid";
        public static final String ZY_SID = "zysid";
        public static final String CHANNEL_ID = "channel_id";
        public static final String VERSION_ID = "version_id";
        public static final String CHANNEL = "channel";
        public static final String PREFER_ID = "preferId";
        public static final String PREFER = "prefer";
        public static final String USER_NAME = "user_name";
        public static final String GENDER = "gender";
    }

    public HttpEventListener responseListener = new HttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest request, int eventId, Object obj) {
            // 5: response received
            if (eventId != 5)
                return;
            String result = (String) obj;
            LOG.I("LOG", "result:" + result);
            parseResponse(result);
            long duration = System.currentTimeMillis() - SelectBookActivity.this.requestStartTime;
            // For example, a response after 400 ms posts 180 with a 790 ms delay, so loading lasts
            // 1190 ms. A response at 2000 ms posts it at once. At 3150 ms or later, or with a
            // non-positive duration, nothing is posted here. removeMessages also drops the timeout
            // from onCategoriesSelected, so only one 180 stays pending.
            if (duration > 0 && duration < MIN_LOADING_MS) {
                SelectBookActivity.this.getHandler().removeMessages(180);
                SelectBookActivity.this.getHandler().sendEmptyMessageDelayed(180,
                        MIN_LOADING_MS - duration);
            } else if (duration >= MIN_LOADING_MS && duration < MAX_LOADING_MS) {
                SelectBookActivity.this.getHandler().removeMessages(180);
                SelectBookActivity.this.getHandler().sendEmptyMessage(180);
            }
        }
    };

    public final boolean hasBooks() {
        return books != null && books.size() > 0;
    }

    public final void requestBookClasses(String categories) {
        // A repeat request for the same categories is skipped when books are already loaded or the
        // stored version string is non-empty.
        if (categories != null && categories.equals(this.categories)) {
            if (hasBooks() || !TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", "")))
                return;
        }
        this.categories = categories;
        // Cleared before the request so a result from an earlier selection cannot be used.
        books.clear();
        HttpChannel channel = new HttpChannel();
        Map<String, String> param = new HashMap<>();
        param.put("categories", categories);
        param.put("usr", Account.getInstance().getUserName());
        AccountAuthBase.signParams(param);
        // Added after signParams has run on the map.
        param.put("sex", String.valueOf(1));
        LOG.I("LOG", "categories:" + categories);
        channel.setListener(responseListener);
        // The encoded parameters are appended to the endpoint before URL.appendURLParam processes
        // the full URL.
        channel.getString(URL.appendURLParam(URL.URL_GET_BOOK_CLASSFY_V721 + Util.getUrledParamStr(param)));
        requestStartTime = System.currentTimeMillis();
    }

    public final void parseResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing code reads as -1. Only code 0 parses the body; any other code leaves books
            // empty, as requestBookClasses cleared it.
            int code = json.optInt("code", -1);
            switch (code) {
                case 0:
                    String data = json.optString("body");
                    parseBookList(data);
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * The body is itself a JSON string. The list is cleared first, so a JSONException partway
     * through keeps only the sections parsed before it.
     */
    public final synchronized void parseBookList(String data) {
        JSONObject bookData = null;
        JSONArray books, lisBooks, albums;
        try {
            this.books.clear();
            bookData = new JSONObject(data);
            String classes = bookData.getString("categories");
            // Ignores stale responses. For example, if "1,3" was requested and then "2", a reply
            // for "1,3" leaves the list empty.
            if (this.categories == null || !this.categories.equals(classes))
                return;
            books = bookData.getJSONArray("books");
            parseBooks(books, this.books);
            // getJSONArray throws when a key is absent. If "albums" is missing, the books and list
            // books already added are kept and the rest is skipped.
            lisBooks = bookData.getJSONArray("lis_books");
            parseAlbums(lisBooks, this.books, TYPE_LIST_BOOK);
            albums = bookData.getJSONArray("albums");
            parseAlbums(albums, this.books, TYPE_ALBUM);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Builds entries that hold only an id and a name, with the name stored in fileName. It is used
     * for both list books and albums, told apart by type.
     */
    public final void parseAlbums(JSONArray jas, List<BookItem2> books, int type) {
        for (int i = 0; i < jas.length(); i++) {
            BookItem2 item2 = new BookItem2();
            JSONObject json = jas.optJSONObject(i);
            item2.type = type;
            item2.bookId = json.optInt("bk_id");
            item2.fileName = json.optString("bk_name");
            books.add(item2);
        }
    }

    public final void parseBooks(JSONArray jas, List<BookItem2> books) throws JSONException {
        // A null array counts as empty.
        int count = jas == null ? 0 : jas.length();
        for (int i = 0; i < count; i++) {
            JSONObject book = jas.getJSONObject(i);
            if (book != null) {
                BookItem2 item2 = new BookItem2();
                item2.type = TYPE_BOOK;
                item2.bookId = book.optInt("bk_id");
                item2.bookType = book.optInt("bk_type");
                item2.downloadUrl = book.optString("bk_url");
                item2.fileName = book.optString("file_name");
                // Only the value 1 counts as serial; a missing key or any other value gives false.
                item2.isEpubSerial = book.optInt("is_epub_serial") == 1;
                JSONObject catalog = book.optJSONObject("bk_catalog");
                if (catalog != null) {
                    JSONObject jsonGenre = catalog.optJSONObject("data");
                    // resourceType is read even without a nested data object. syncBookshelf sends
                    // type 2 to the cartoon download.
                    item2.resourceType = catalog.optInt("type");
                    if (jsonGenre != null) {
                        item2.resourceName = jsonGenre.optString("genreName");
                        item2.resourceId = jsonGenre.optInt("genreId");
                        item2.resourceVersion = jsonGenre.optInt("orderId");
                    }
                }
                books.add(item2);
            }
        }
    }

    public final void fetchChannels(String categories) {
        // Clears the fetching flag before asking for channel data. The categories are passed as an
        // extra query fragment, such as "&categories=1,3".
        ChannelNav.getInstance().setFetching(false);
        ChannelManager.getInstance().fetchChannelData("&categories=" + categories);
    }

    public final void showCategoryFragment() {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, categoryFragment);
        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // of losing it if state is restored.
        transaction.commitAllowingStateLoss();
    }

    public final void initFragments() {
        categoryFragment = new SelectCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("enterFrom", 1);
        categoryFragment.setArguments(bundle);
        loadingFragment = new SelectLoadingFragment();
        // Must be set before showCategoryFragment, which begins a transaction on it.
        fragmentManager = getSupportFragmentManager();
        showCategoryFragment();
    }

    /**
     * Parses the bundled XML resource. For each element whose local name is BookId, its first
     * attribute is parsed as an integer and appended. Namespace awareness is turned on so SAX
     * fills localName. Any error, such as a non-numeric value, is logged and stops parsing,
     * keeping the ids read so far.
     */
    public final void loadInternalBookIds() {
        InputStream is = null;
        try {
            is = APP.getAppContext().getResources()
                    .openRawResource(R.raw.internal_books);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            DefaultHandler dh = new DefaultHandler() {
                @Override
                public void startDocument() throws SAXException {
                    super.startDocument();
                }

                @Override
                public void startElement(String uri, String localName,
                                         String qName, Attributes attributes) throws SAXException {
                    super.startElement(uri, localName, qName, attributes);
                    // Reads the first attribute of every element, before the name check. It is
                    // null when there are no attributes, and parsing a null for a BookId throws.
                    String content = attributes.getValue(0);
                    if (localName.equals("BookId"))
                        internalBookIds.add(Integer.parseInt(content));
                }

                @Override
                public void endElement(String uri, String localName,
                                       String qName) throws SAXException {
                    super.endElement(uri, localName, qName);
                }

                @Override
                public void endDocument() throws SAXException {
                    super.endDocument();
                }

                @Override
                public void startPrefixMapping(String prefix, String uri)
                        throws SAXException {
                    super.startPrefixMapping(prefix, uri);
                }
            };
            parser.parse(is, dh);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } finally {
            // The stream is closed in the finally block whether or not parsing failed; a close
            // failure is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ee) {
                }
            }
        }
    }

    public final void hideLoading() {
        if (loadingFragment != null)
            loadingFragment.stopLoading();
    }

    /**
     * Order of steps: store the version, load the internal ids, split the ids into matched books
     * and ids to delete, sync the shelf, report the event, then finish.
     */
    public final void finishSelection() {
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        ChannelConfig.save(2, Device.APP_UPDATE_VERSION);
        loadInternalBookIds();
        List<Integer> deletingBookIds = new ArrayList<>();
        List<BookItem2> added = new ArrayList<>();
        List<BookItem2> books = new ArrayList<>();
        // Works on a copy, so syncBookshelf's removals leave this.books unchanged.
        if (this.books.size() > 0) {
            for (BookItem2 book : this.books) {
                books.add(book);
            }
        }
        if (internalBookIds.size() > 0) {
            for (int bookId : internalBookIds) {
                // For example, internal ids [10, 20] with received ids [20, 30] give deleting [10]
                // and added [book 20]; only book 30 is queued later. If no books were received,
                // canDelete starts false, so nothing is deleted.
                boolean canDelete = books.size() != 0;
                for (BookItem2 item : books) {
                    if (item.bookId != bookId)
                        continue;
                    added.add(item);
                    canDelete = false;
                    // Stops at the first book with a matching id.
                    break;
                }
                if (canDelete) {
                    deletingBookIds.add(bookId);
                }
            }
        }
        syncBookshelf(deletingBookIds, added, books);
        reportSexuality();
        finish();
    }

    public final void syncBookshelf(List<Integer> deletingBookIds, List<BookItem2> added, List<BookItem2> books) {
        // Matched internal books are removed from the list so they are not queued below.
        if (added != null && added.size() > 0) {
            for (int i = 0; i < added.size(); i++) {
                books.remove(added.get(i));
            }
        }
        if (deletingBookIds != null && deletingBookIds.size() > 0) {
            // All stored ids are fetched once. Only ids that are actually in the database get
            // deleted.
            List<Integer> bookIds = DBAdapter.getInstance().getAllBookid();
            for (int i = 0; i < deletingBookIds.size(); i++) {
                int id = deletingBookIds.get(i);
                if (bookIds != null && bookIds.contains(id))
                    DBAdapter.getInstance().deleteBookByBookId(id);
            }
        }
        // Walks from the end, so items are queued in reverse response order.
        for (int i = books.size() - 1; i >= 0; i--) {
            BookItem2 item = books.get(i);
            switch (item.type) {
                case TYPE_BOOK:
                    // Type 2 goes to the cartoon download. Other types need a non-empty fileName;
                    // an entry without one is skipped.
                    if (item.resourceType == 2) {
                        String bookId = String.valueOf(item.bookId);
                        String bookName = FILE.getNameNoPostfix(item.fileName);
                        CartoonBookUtil.downloadCartoon(
                                bookId, 1
                                , 1, bookName
                                , 1, false
                                , null);
                    } else if (!TextUtils.isEmpty(item.fileName)) {
                        try {
                            // bookType 1 is queued as a serial download starting at index 1 with
                            // an end index of -1.
                            if (item.bookType == 1) {
                                IxbeBexFeeInfo info = new IxbeBexFeeInfo();
                                info.bookName = item.fileName;
                                info.bookId = item.bookId;
                                info.downloadURL = item.downloadUrl;
                                info.startIndex = 1;
                                info.endIndex = -1;
                                BookCatalog bookCatalog = new BookCatalog();
                                bookCatalog.bookId = item.bookId;
                                bookCatalog.bookType = item.bookType;
                                ReadOrderDispatcher.getInstance().postIxbeBexDownload(
                                        bookCatalog
                                        , 5
                                        , info);
                            } else {
                                String bookDir = PATH.getBookDir();
                                String path = bookDir
                                        + URLDecoder.decode(item.fileName, "utf-8");
                                if (!isInsideDir(bookDir, path)) {
                                    LOG.E("log", "invalid book name: " + item.fileName);
                                    // This break leaves the switch only, so the loop goes on to
                                    // the next item.
                                    break;
                                }
                                HashMap<String, Object> extras = new HashMap<>();
                                extras.put("getDRMAuth", false);
                                extras.put("bookVersion", 0);
                                extras.put("resourceName", item.resourceName);
                                extras.put("resourceId", item.resourceId);
                                extras.put("resourceType", item.resourceType);
                                extras.put("resourceVersion", item.resourceVersion);
                                extras.put("notShowToast", true);
                                EBK3DownloadManager.getInstance().addBookDownload(item.bookId, path,
                                        0, "", item.downloadUrl, extras);
                            }
                        } catch (Exception e) {
                            // Failures from decoding, path resolution or queuing are logged per
                            // item, and the remaining items are still processed.
                            LOG.E("log", e.getMessage());
                        }
                    }
                    break;
                case TYPE_LIST_BOOK: {
                    HashMap<String, String> data = new HashMap<>();
                    // List books go to the shelf as type 26 and albums as type 27, with the id and
                    // name passed as album fields.
                    data.put("type", String.valueOf(26));
                    data.put("albumId", String.valueOf(item.bookId));
                    data.put("albumName", item.fileName);
                    PluginRely.add2Bookshelf(data);
                    break;
                }
                case TYPE_ALBUM: {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("type", String.valueOf(27));
                    data.put("albumId", String.valueOf(item.bookId));
                    data.put("albumName", item.fileName);
                    PluginRely.add2Bookshelf(data);
                    break;
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links, then the target's parents are walked up to the root.
     * For example, base /books and target /books/a/b.epub succeed at the second parent. A target
     * equal to the base returns false, because the walk starts at its parent.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        File base = new File(dir).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base))
                return true;
        }
        return false;
    }

    public final void reportSexuality() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Always reports the fixed value "0".
        map.put("sex", "0");
        BEvent.event("loading_sexuality", map);
    }

    /**
     * For example, f = 5 (binary 101) builds "1,3,", which is trimmed to "1,3". A zero or negative
     * f leaves the builder empty, so no request is sent and only the timeout below ends the
     * loading.
     */
    public void onCategoriesSelected(int f) {
        // each set bit stands for a category number, starting at 1
        StringBuilder builder = new StringBuilder();
        int index = 1;
        while (f > 0) {
            if ((f & 1) == 1) {
                builder.append(index);
                builder.append(",");
            }
            f = f >> 1;
            index++;
        }
        transaction = fragmentManager.beginTransaction();
        // The loading fragment replaces the category fragment before the request goes out.
        transaction.replace(R.id.fragment_container, loadingFragment);
        transaction.commitAllowingStateLoss();
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
            requestBookClasses(builder.toString());
            fetchChannels(builder.toString());
        }
        // Posted every time. A response arriving before the timeout replaces this message through
        // removeMessages in the listener.
        getHandler().sendEmptyMessageDelayed(180, MAX_LOADING_MS);
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        // Also writes the version and config when finish is reached by any path other than
        // finishSelection.
        SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
        ChannelConfig.save(2, Device.APP_UPDATE_VERSION);
        super.finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 180 ends the selection. 920020 carries the bitmask as an Integer in obj. Any other
        // message goes to super.
        int w = msg.what;
        boolean b = false;
        switch (w) {
            case 180:
                hideLoading();
                finishSelection();
                b = true;
                break;
            case 920020: {
                if (msg.obj != null)
                    onCategoriesSelected((Integer) msg.obj);
                b = true;
                break;
            }
        }
        return b ? true : super.handleMessage(msg);
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    /**
     * The lists are created before initFragments, so they exist before any selection can trigger a
     * request.
     */
    public final void init() {
        internalBookIds = new ArrayList<>();
        books = new CopyOnWriteArrayList<>();
        initFragments();
        BEvent.event("loading_new");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Back only reaches the cover fragment manager, and
        // only when it holds a top fragment.
        if (getCoverFragmentManager().getTopFragment() != null) {
            getCoverFragmentManager().onBackPress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_book);
        getWindow().getDecorView().setBackgroundDrawable(null);
        init();
    }

    @Override
    public void setCurrAcvitity() {
    }

}
