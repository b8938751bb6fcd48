/*
 * Holds the share module's shared keys and helpers. These cover JSON field names for request
 * bodies, events and web pages, plus channel names and position and type strings. Factories turn a
 * web page's share JSON, a digest or a share card into a request. parserOldShare and
 * shareBookCommentPic start shares directly through Share.getInstance().onShare with a new
 * ShareStatusBook. getDefault and getDefaultCoverPath supply the fallback sentence and cover file
 * that ShareStatusBook uses.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.read.R;

import java.util.Random;

import org.json.JSONObject;

import app.util2.StringUtil;
import app.util2.BitmapUtil;

/**
 * 对外接口
 */
public final class ShareUtil {
    /**
     * Keys of the JSON strings added to requests. parserOldShare and shareBookCommentPic also use
     * PSOT_BODY_ID.
     */
    public static final String PSOT_BODY_ID = "id";
    public static final String PSOT_BODY_OPENUID = "open_uid";
    public static final String PSOT_BODY_USERNAME = "user_name";
    public static final String PSOT_BODY_TIMESTAMP = "timestamp";
    public static final String PSOT_BODY_SIGN = "sign";

    /**
     * Keys of the success report that ShareStatusWeb passes to a page. PSOT_BODY_POS is also the
     * position key of ShareStatusBook's share event.
     */
    public static final String PSOT_BODY_POS = "pos";
    public static final String PSOT_BODY_ATTRACT = "attr";
    public static final String PSOT_BODY_MSGTYPE = "type";
    public static final String PSOT_BODY_WAY = "way";

    /**
     * Keys read from a web page's share JSON, e.g. by getSubscribeShareData for type, url, title,
     * summary, pos and picUrl.
     */
    public static final String WEB_TYPE = "type";
    public static final String WEB_URL = "url";
    public static final String WEB_TITLE = "title";
    public static final String WEB_SPEAKER = "Speaker";
    public static final String WEB_SUMMARY = "summary";
    public static final String WEB_PICURL = "picUrl";
    public static final String WEB_POS = "pos";
    public static final String WEB_ATTRACT = "attract";
    public static final String WEB_SHARE_TYPE = "shareType";
    public static final String WEB_ISEDIT = "isEdit";

    public static final String WEB_ID = "id";

    /**
     * Channel names returned by getShareType. ShareEnum.OTHER maps to TYPE_MORE, and getShareType
     * never returns TYPE_OTHER.
     */
    public static final String TYPE_WX = "weixin";
    public static final String TYPE_WXP = "weixin_friend";
    public static final String TYPE_OTHER = "other";
    public static final String TYPE_SINA = "sina";
    public static final String TYPE_QQZONE = "qq_zone";
    public static final String TYPE_COPY = "copylink";
    public static final String TYPE_SMS = "sms";
    public static final String TYPE_GPLUS = "google_plus";
    public static final String TYPE_FB = "facebook";
    public static final String TYPE_QQ = "qq";
    public static final String TYPE_MORE = "more";
    public static final String TYPE_LINE = "line";
    public static final String TYPE_TW = "twitter";
    public static final String TYPE_WHATSAPP = "whatsapp";
    public static final String TYPE_AP = "alipay";
    public static final String TYPE_INVITE = "invite";

    public static final String SHARE_TYPE_SORT = "sort";
    public static final String SHARE_TYPE_TYPE = "type";
    public static final String SHARE_TYPE_NAME = "name";
    public static final String SHARE_TYPE_ICONURL = "iconUrl";

    public static String defaultWebSpeaker() {
        return "NONE";
    }


    /**
     * Case-insensitive match against "NONE", so "none" gives true. Null or empty gives false.
     */
    public static boolean isDefaultWebSpeaker(String str) {
        if (StringUtil.isEmpty(str)) {
            return false;
        }
        return "NONE".equalsIgnoreCase(str);
    }

    /**
     * The type key of a channel (a ShareEnum ordinal), as the stats name it; "" for none.
     */
    public static String getShareType(int type) {
        // An ordinal outside the enum, e.g. -1, returns "" before values() is indexed. Channels
        // with no case, NONE among them, also give "".
        if (type < 0 || type >= ShareEnum.values().length) {
            return "";
        }
        switch (ShareEnum.values()[type]) {
            case WEIBO:
                return TYPE_SINA;
            case QQ:
                return TYPE_QQ;
            case QQ_ZONE:
                return TYPE_QQZONE;
            case WEIXIN:
                return TYPE_WX;
            case WEIXIN_FRIEND:
                return TYPE_WXP;
            case SMS:
                return TYPE_SMS;
            case ALIPAY:
                return TYPE_AP;
            case FB:
                return TYPE_FB;
            case GPLUS:
                return TYPE_GPLUS;
            case LINE:
                return TYPE_LINE;
            case TW:
                return TYPE_TW;
            case OTHER:
                return TYPE_MORE;
            case INVITE:
                return TYPE_INVITE;
            case WHATSAPP:
                return TYPE_WHATSAPP;
            case COPYLINK:
                return TYPE_COPY;
            default:
                return "";
        }
    }

    /**
     * The message type of a shelf book's share.
     */
    public static String getBookType(com.torbedor.iReader.read.Book.BookItem book) {
        // Every book gets the same "book" type.
        return getTypeBook();
    }

    public static String getTypeBook() {
        return "book";
    }

    public static String getTypeImage() {
        return "image";
    }

    public static String getTypeNote() {
        return "note";
    }

    public static String getTypeExp() {
        return "readexp";
    }

    public static String getPosBookViewMenu() {
        return "bookviewmenu";
    }

    public static String getPosBookViewDrawMenu() {
        return "drawmenu";
    }

    public static String getPosReading() {
        return "reading";
    }

    public static String getPosReadingMenu() {
        return "readingmenu";
    }

    public static String getPosReadinglast() {
        return "readinglast";
    }

    public static String getPosCloudnote() {
        return "cloudnote";
    }

    public static String getPosBookDetail() {
        return "bookdetail";
    }

    public static String getPosShelf() {
        return "bookshelf";
    }

    public static String getPosExp() {
        return "exp";
    }

    public static String getDefualtCoverStore() {
        return "http://book.img.books.example/i/l/jpg/200266/0000000.jpg";
    }

    public static String getDefaultShareURL() {
        return "https://abs.books.example/";
    }

    /**
     * Decodes the notification_cover drawable and writes it to one fixed cache file on each call,
     * then returns that local path. An invalid bitmap or any exception returns "".
     */
    public static String getDefaultCoverPath() {
        String coverPath = "";
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(APP.getResources(), R.drawable.notification_cover);
            if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                String cachePath = PATH.getCacheDir() + "share_DefaultBitmap";
                BitmapUtil.saveBitmap(bitmap, cachePath);
                coverPath = cachePath;
            }
        } catch (Exception e) {
        }
        return coverPath;
    }

    /**
     * 获取分享的准备sentence
     */
    public static String getDefault() {
        String[] sinaShareSentence = APP.getResources().getStringArray(R.array.sinaShareSentence);
        int len = sinaShareSentence.length;
        if (len == 0) {
            return APP.getString(R.string.share_default_text);
        }
        Random random = new Random();
        // nextInt(29) gives 0 to 28, and dividing by 10 maps that to index 0, 1 or 2. For example,
        // 17 gives 1. Values 0–9 and 10–19 each cover ten draws, while 20–28 cover nine.
        int random_index = random.nextInt(29);
        return sinaShareSentence[random_index / 10];
    }


    public static void parserOldShare(String method, JSONObject resultObject) {
        // Only a non-empty method name with a "Data" object in the result is handled.
        if (StringUtil.isEmpty(method) || resultObject == null) {
            return;
        }
        JSONObject datas = resultObject.optJSONObject("Data");
        if (datas == null) {
            return;
        }
        try {
            int bid = 0;
            String bookName = "";
            String author = "";
            String picUrl = "";
            String sharetype = "";
            String content = "";
            String contenturl = "";
            MessageReq req = null;
            // weiboshare builds a link share. Sharetype "1" gives sub_type "sign", "2" gives
            // "dashi", and anything else gives an empty sub_type.
            if (method.equalsIgnoreCase("weiboshare")) {
                content = datas.optString("content", "");
                contenturl = datas.optString("contenturl", "");
                sharetype = datas.optString("sharetype", "");
                String subType = "";
                switch (sharetype) {
                    case "1":
                        subType = PSOT_BODY_SIGN;
                        break;
                    case "2":
                        subType = "dashi";
                        break;
                }
                req = new MessageReqLink("书城分享", content, content, "bookshop", "activity", contenturl, "");
                JSONObject jo = new JSONObject();
                jo.put("sub_type", subType);
                req.add(jo.toString());
            } else if (method.equalsIgnoreCase("weixinshare")) {
                // A missing or non-numeric bid throws here. The empty catch below swallows it, so
                // nothing is shared.
                bid = Integer.valueOf(datas.optString("bid", ""));
                bookName = datas.optString("bookName", "");
                author = datas.optString("bookAuthor", "");
                picUrl = datas.optString("bookPicUrl", "");
                contenturl = datas.optString("bookUrl", "");
                MessageReqBook bookReq = new MessageReqBook(bookName, bookName, bookName, "bookshop", "book", contenturl, picUrl, "");
                bookReq.mBookName = bookName;
                bookReq.mAuthor = author;
                JSONObject jo = new JSONObject();
                jo.put(PSOT_BODY_ID, bid);
                jo.put("version", "3.3_ed");
                bookReq.add(jo.toString());
                req = bookReq;
            }

            // Results go to a new ShareStatusBook, with no channel chosen yet.
            Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.NONE, req, new ShareStatusBook());

        } catch (Exception e) {
        }
    }

    /**
     * The share of a digest card: an image share whose picture is taken from the card view when a
     * channel is picked (an empty image URL makes UIShare capture the view).
     */
    public static MessageReqImage getDigstShareData(DigestData digest, View cardView) {
        return new MessageReqImage(digest.mCardTitle, digest.mDigest, digest.mDesc, getPosShelf(), getTypeImage(), "");
    }

    /** The link share of a subscription detail page, from the page's share JSON (WEB_* keys). */
    public static MessageReqLink getSubscribeShareData(JSONObject data) {
        // optString returns "" for missing keys, so absent fields become empty strings. The
        // summary fills both text arguments.
        String summary = data.optString(WEB_SUMMARY);
        return new MessageReqLink(data.optString(WEB_TITLE), summary, summary, data.optString(WEB_POS),
                data.optString(WEB_TYPE), data.optString(WEB_URL), data.optString(WEB_PICURL));
    }

    /** Shares a book comment with the book's cover through channel shareType (a ShareEnum ordinal). */
    public static void shareBookCommentPic(String title, String content, String coverUrl, String bookId, String bookName,
                                           String shareUrl, int shareType) {
        // The content is passed twice, and the book ID is attached as {"id": bookId}. A JSON error
        // just leaves the ID off.
        MessageReqBook req = new MessageReqBook(title, content, content, getPosBookDetail(), getTypeBook(), shareUrl, coverUrl, "");
        req.mBookName = bookName;
        try {
            JSONObject jo = new JSONObject();
            jo.put(PSOT_BODY_ID, bookId);
            req.add(jo.toString());
        } catch (Exception e) {
        }
        // An out-of-range channel number, e.g. -1, falls back to ShareEnum.NONE.
        ShareEnum type = shareType >= 0 && shareType < ShareEnum.values().length ? ShareEnum.values()[shareType] : ShareEnum.NONE;
        Share.getInstance().onShare(APP.getCurrActivity(), type, req, new ShareStatusBook());
    }

    /**
     * The note share of a share card, from the card's arguments; the share page's snapshot is
     * written to the request's image path (a new file under the cache).
     */
    public static MessageReqNote getReqFromBundle(View sharePage, Bundle args) {
        String bookName = args.getString(UIShareCard.BOOK_NAME_KEY);
        // The image path is share_note_<millis>.jpg under the cache directory. The book name
        // serves as both the title and the book-info name.
        MessageReqNote req = new MessageReqNote(bookName, args.getString(UIShareCard.DIGEST_KEY), args.getString(UIShareCard.IDEA_KEY),
                getPosReading(), getTypeNote(), PATH.getCacheDir() + "share_note_" + System.currentTimeMillis() + ".jpg");
        req.setBookInfor(bookName, args.getString(UIShareCard.AUTHOR_KEY), args.getString(UIShareCard.IMAGE_PATH_KEY));
        return req;
    }
}
