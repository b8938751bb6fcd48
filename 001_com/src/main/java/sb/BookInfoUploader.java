/*
 * Uploads a book's descriptive information as a form-encoded POST and reports the outcome through
 * the BookTask callback. start() builds the body from the BookItem, including a JSON parameter
 * that buildParams makes from the name, size, type, chapter count and features. The inner
 * HttpRequest then sends it. The HTTP listener installed in the constructor maps event 0 to
 * onError and event 7 to onSuccess, both with the book's file path.
 */
package sb;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.OnHttpEventListener;

import httpclient.HttpClient;
import httpcore.HttpChannel;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookInfoUploader extends BookTask {
    /**
     * chapCount and features must be set before start(), since buildParams reads them when the
     * body is built.
     */
    public int chapCount;
    public ArrayList<String> features;
    public HttpRequest request;

    public BookInfoUploader(String uploadUrl) {
        super(uploadUrl);
        // httpListener is created here so it exists before start() hands it to the request.
        initListener();
    }

    public void setFeatures(ArrayList<String> features) {
        this.features = features;
    }

    public void setChapCount(int chapCount) {
        this.chapCount = chapCount;
    }

    @Override
    public void start(BookItem item, String saveFile, int version) {
        if (item != null) {
            this.savePath = saveFile;
            bookFile = item.mFile;
            String bookName = item.mName;
            int bookID = item.mBookID;
            int bookType = item.mType;
            // Only book types 1 and 10 produce a body. For any other type contentStr stays empty,
            // and an empty body is still posted.
            long bookSize = FILE.getSize(bookFile);
            String contentStr = "";

            if (bookType == 1) {
                String params = buildParams(bookName, bookSize, bookType);
                // A null result means the JSON could not be built, so nothing is sent.
                if (params == null) return;
                // Type 1 sends an empty bookid, while type 10 sends the item's mBookID. Both carry
                // the version argument and the URL-encoded JSON; for example, type 1 with version
                // 3 gives "bookid=&booktype=1&version=3&parameter=" followed by the encoded JSON.
                String legacy = BookFields.BOOK_ID + "=&" + BookFields.BOOK_TYPE + "=" + bookType + "&" +
                        BookFields.VERSION + "=" + version;
                contentStr = legacy + "&parameter=" + URLEncoder.encode(params);
            } else if (bookType == 10) {
                String params = buildParams(bookName, bookSize, bookType);
                if (params == null) return;
                contentStr = BookFields.BOOK_ID + "=" + bookID + "&" +
                        BookFields.BOOK_TYPE + "=" + bookType + "&" + BookFields.VERSION + "=" + version +
                        "&parameter=" + URLEncoder.encode(params);
            }
            try {
                request = new HttpRequest();
                request.init(url, savePath, httpListener);
                request.post(contentStr.getBytes("utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class HttpRequest {
        public String savePath;
        public String url;
        public HttpClient client;

        public void init(String url, String filePath, OnHttpEventListener listener) {
            this.url = url;
            this.savePath = filePath;
            client = new HttpClient();
            client.setListener(listener);
        }

        /**
         * A null body sends nothing. The URL gets common parameters from URL.appendURLParam, and
         * savePath is passed to postBytes together with the body.
         */
        public void post(byte[] data) {
            if (data == null) {
                return;
            }
            String requestUrl = URL.appendURLParam(url);
            client.addHeader("Content-Type", "application/x-www-form-urlencoded");
            client.postBytes(requestUrl, data, savePath);
        }
    }


    /**
     * Produces a structure like
     * {"head":{"bookname":..,"booktype":1,"booksize":..,"chapcount":..,"version":0},"features":[..]}.
     * The head version is always 0, whatever start() received, and null features give an empty
     * array. Returns null if building throws.
     */
    private String buildParams(String name, long size, int type) {
        try {
            JSONObject root = new JSONObject();
            JSONObject head = new JSONObject();
            JSONArray featureArr = new JSONArray();
            head.put(BookFields.BOOK_NAME, name);
            head.put(BookFields.BOOK_TYPE, type);
            head.put(BookFields.BOOK_SIZE, size);
            head.put(BookFields.CHAP_COUNT, chapCount);
            head.put(BookFields.VERSION, 0);
            root.put(JsonKeys.HEAD, head);
            if (features != null) {
                for (int i = 0; i < features.size(); ++i) {
                    featureArr.put(features.get(i));
                }
            }
            root.put(JsonKeys.FEATURES, featureArr);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public class JsonKeys {
        public static final String HEAD = "head";
        public static final String FEATURES = "features";
    }

    public class BookFields {
        public static final String BOOK_ID = "bookid";
        public static final String BOOK_TYPE = "booktype";
        public static final String VERSION = "version";
        public static final String BOOK_NAME = "bookname";
        public static final String BOOK_SIZE = "booksize";
        public static final String CHAP_COUNT = "chapcount";
    }

    private void initListener() {
        httpListener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpChannel client, int event, Object msg) {
                switch (event) {
                    case 0:
                        if (listener != null) {
                            listener.onError(bookFile);
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            listener.onSuccess(bookFile);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
