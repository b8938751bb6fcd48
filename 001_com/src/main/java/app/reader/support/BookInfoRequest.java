/*
 * Posts a book's metadata and feature tags to a server as a form-encoded body. fetch reads the
 * name, id, type and file size from a BookItem, builds a JSON text with buildRequestJson, wraps it
 * with id, type and version fields, and hands it to a PostSender, which opens an HttpChannel wired
 * to httpListener. The listener, created in the constructor, turns event 7 into onSuccess and
 * event 0 into onError, both called with bookFile. setChapterCount and setFeatures must run before
 * fetch for their values to reach the JSON.
 */
package app.reader.support;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.jalvovia.HttpEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookInfoRequest extends BaseBookRequest {
    /**
     * Replaced on each fetch, so it holds the sender of the latest request only.
     */
    public PostSender poster;
    public ArrayList<String> features;
    public int chapterCount;
    
    public class BookParamKeys {
        public static final String BOOK_ID = "bookid";
        public static final String BOOK_NAME = "bookname";
        public static final String BOOK_SIZE = "booksize";
        public static final String BOOK_TYPE = "booktype";
        public static final String CHAP_COUNT = "chapcount";
        public static final String VERSION = "version";
    }
    
    public class FeatureParamKeys {
        public static final String HEAD = "head";
        public static final String FEATURES = "features";
    }
    
    /**
     * begin must run before send, since send uses the channel and URL that begin stores.
     */
    public class PostSender {
        public HttpChannel start;
        public String requestUrl;
        public String requestBody;
        
        public void begin(String url, String body, HttpEventListener listener) {
            requestUrl = url;
            requestBody = body;
            start = new HttpChannel();
            start.setListener(listener);
        }
        
        /**
         * A null body sends nothing and fires no listener event; an empty array is still uploaded.
         * URL.appendURLParam adds its parameters to the stored URL before the upload.
         */
        public void send(byte[] data) {
            if (data == null) {
                return;
            }
            
            String url = URL.appendURLParam(requestUrl);
            start.addHeader("Content-Type", "application/x-www-form-urlencoded");
            start.uploadRawFile(url, data, requestBody);
        }
    }
    
    public BookInfoRequest(String url) {
        super(url);
        initListener();
    }
    
    /**
     * Final because the constructor calls it. The listener reads listener and bookFile when an
     * event arrives, so it reports with the values set by the latest fetch.
     */
    public final void initListener() {
        httpListener = new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object data) {
                switch (event) {
                    case 7:
                        if (listener != null) {
                            listener.onSuccess(bookFile);
                        }
                        break;
                    case 0:
                        if (listener != null) {
                            listener.onError(bookFile);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
    
    @SuppressWarnings({ "deprecation" })
    @Override
    public void fetch(BookItem book, String saveFile, int zipVersion) {
        // A null book returns without any callback, as does a failed JSON build below.
        if (book == null) {
            return;
        }
        
        savePath = saveFile;
        bookFile = book.mFile;
        String bookName = book.mName;
        int bookId = book.mBookID;
        int bookType = book.mType;

        long bookSize = FILE.getSize(bookFile);
        
        String requestBody = "";
        
        // Only types 1 and 10 get a body: type 1 sends an empty bookid, while type 10 sends the
        // book's id. Any other type leaves the body empty, and that empty body is still posted.
        if (bookType == 1) {
            String file = buildRequestJson(bookName, bookSize, bookType);
            if (file == null) {
                return;
            }
            String param = BookParamKeys.BOOK_ID + "=&"
                    + BookParamKeys.BOOK_TYPE + "=" + bookType + "&"
                    + BookParamKeys.VERSION + "=" + zipVersion;
            // For example, with type 1 and zipVersion 3 this gives
            // "bookid=&booktype=1&version=3&parameter=" followed by the encoded JSON.
            requestBody = param + "&parameter=" + URLEncoder.encode(file);
        }
        else if (bookType == 10) {
            String file = buildRequestJson(bookName, bookSize, bookType);
            if (file == null) {
                return;
            }
            requestBody = BookParamKeys.BOOK_ID + "=" + bookId + "&"
                    + BookParamKeys.BOOK_TYPE + "=" + bookType  + "&"
                    + BookParamKeys.VERSION + "=" + zipVersion  + "&"
                    + "parameter=" + URLEncoder.encode(file);
        }
        
        try {
            poster = new PostSender();
            // The second argument is saveFile, which PostSender keeps as requestBody and passes to
            // uploadRawFile; the form body itself goes in as the byte data.
            poster.begin(url, saveFile, httpListener);
            // Encoding or channel errors are only printed, and no listener callback is made.
            poster.send(requestBody.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @SuppressWarnings("deprecation")
    public final String buildRequestJson(String bookName, long bookSize, int bookType) {
        try {
            JSONObject result = new JSONObject();
            JSONObject head = new JSONObject();
            JSONArray tagArray = new JSONArray();

            head.put(BookParamKeys.BOOK_NAME, bookName);
            head.put(BookParamKeys.BOOK_TYPE, bookType);
            head.put(BookParamKeys.BOOK_SIZE, bookSize);
            head.put(BookParamKeys.CHAP_COUNT, chapterCount);
            // The version inside head is always 0; zipVersion only goes into the form fields.
            head.put(BookParamKeys.VERSION, 0);
            
            result.put(FeatureParamKeys.HEAD, head);
            
            if (features != null) {
                for (int i=0; i < features.size(); i++) {
                    tagArray.put(features.get(i));
                }
            }
            result.put(FeatureParamKeys.FEATURES, tagArray);
            
            return result.toString();
            
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }
    
    public void setChapterCount(int count) {
        this.chapterCount = count;
    }
    
    public void setFeatures(ArrayList<String> tags) {
        this.features = tags;
    }
}
