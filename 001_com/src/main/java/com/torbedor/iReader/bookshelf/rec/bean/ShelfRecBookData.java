/*
 * Holds one bookshelf recommendation payload (its books, recommend text, link, resource id and
 * type string) plus two locally set int codes: a view type and a card type. setALLType derives
 * both codes from a result flag and the book count. Result 0 selects the sign-in card family and
 * any other value selects the plain card family. The view type is only filled in while it is still
 * 0, so a code stored earlier, such as loading or error, survives. The nested BooksBean describes
 * one book and can send a command request built from its enStr, then either shows a toast or
 * forwards the response body to the JavaScript action.
 */
package com.torbedor.iReader.bookshelf.rec.bean;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.HttpChannel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfRecBookData {

    /**
     * View-type codes: each single/more pair differs only in whether the card is the sign-in kind,
     * while the loading, error and empty codes mark placeholder states rather than book layouts.
     */
    public static final int TYPE_SINGLE_BOOK = 2;
    public static final int TYPE_SINGLE_BOOK_NO_SIGN = 1;
    public static final int TYPE_MORE_BOOK = 3;
    public static final int TYPE_MORE_BOOK_NO_SIGN = 4;
    public static final int TYPE_LOADING = 1111;
    public static final int TYPE_LOAD_ERROR = 2222;
    //签到卡
    public static final int TYPE_CARD_SIGN = 11111;
    //普通卡片
    public static final int TYPE_CARD_NO_SIGN = 22222;
    //荐书数据为空
    public static final int TYPE_BOOK_EMPTY = 5555;

    private List<BooksBean> books;
    private String recommend;
    private String url;
    private String resourcesId;
    private String type;
    //本地自定义参数
    private int mViewType;
    /**
     * Card family, either TYPE_CARD_SIGN or TYPE_CARD_NO_SIGN once setALLType has run; it stays 0
     * before that.
     */
    private int mRecCardType;

    /**
     * Example: result 0 with two books gives TYPE_CARD_SIGN and TYPE_MORE_BOOK (3); result 1 with
     * one book gives TYPE_CARD_NO_SIGN and TYPE_SINGLE_BOOK_NO_SIGN (1). The card type is written
     * on every call, even when the view type is left unchanged.
     */
    public void setALLType(int result) {
        if (result == 0) {
            setRecCardType(TYPE_CARD_SIGN);
            // A nonzero view type is kept, so calling again after the books list changes does not
            // recompute it unless the view type is reset to 0 first.
            if (getViewType() != 0) {
                return;
            }
            // A null list and an empty list are both treated as no books.
            if (books == null || books.size() == 0) {
                setViewType(TYPE_BOOK_EMPTY);
            } else {

                if (books.size() == 1) {
                    setViewType(TYPE_SINGLE_BOOK);
                } else {
                    setViewType(TYPE_MORE_BOOK);
                }
            }
        } else {
            setRecCardType(TYPE_CARD_NO_SIGN);
            if (getViewType() != 0) {
                return;
            }
            if (books == null || books.size() == 0) {
                setViewType(TYPE_BOOK_EMPTY);
            } else {

                if (books.size() == 1) {
                    setViewType(TYPE_SINGLE_BOOK_NO_SIGN);
                } else {
                    setViewType(TYPE_MORE_BOOK_NO_SIGN);
                }
            }
        }
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public int getRecCardType() {
        return mRecCardType;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getResourcesId() {
        return resourcesId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setBooks(List<BooksBean> books) {
        this.books = books;
    }

    public void setRecCardType(int recCardType) {
        mRecCardType = recCardType;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setResourcesId(String resourcesId) {
        this.resourcesId = resourcesId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /**
     * One recommended book; id stays 0 and the strings stay null until their setters run.
     */
    public static class BooksBean {
        private String bookName;
        private String picUrl;
        private String url;
        private int id;
        private String enStr;

        // 按 enStr 请求指令，成功后将 body 交给 JS 处理
        public void parseBookENC() {
            // Only event 0 (failure) and event 5 (success) are handled and any other event is
            // ignored; both handled events hide the progress dialog, which this method never shows
            // itself.
            PluginRely.IPluginHttpListener IPluginHttpListener = new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int event, Object t, Object... objects) {
                    switch (event) {
                        // 请求失败
                        case 0: {
                            PluginRely.hideProgressDialog();
                            // The failure toast wording depends only on whether enStr is
                            // non-empty.
                            if (!TextUtils.isEmpty(enStr)) {
                                PluginRely.showToast("网络异常，稍后重试");
                            } else {
                                PluginRely.showToast("下载失败");
                            }
                            break;
                        }
                        // 请求成功
                        case 5: {
                            PluginRely.hideProgressDialog();
                            try {
                                // The response is turned into text with String.valueOf and parsed
                                // as JSON; a missing or non-integer "code" throws JSONException,
                                // which is only printed, so the user sees no toast.
                                JSONObject jsonObject = new JSONObject(String.valueOf(t));
                                int code = jsonObject.getInt("code");
                                // 加载错误码的异常文案
                                String msg = jsonObject.optString("msg");
                                // Only code 0 with a "body" object reaches the JavaScript action;
                                // any other code, or code 0 without a body, shows msg, which
                                // optString makes an empty string when it is absent.
                                switch (code) {
                                    case 0: {
                                        JSONObject body = jsonObject.optJSONObject("body");
                                        if (body != null) {
                                            PluginRely.invokeJavascriptActionDoCommend(body.toString());
                                        } else {
                                            PluginRely.showToast(msg);
                                        }
                                        break;
                                    }
                                    default: {
                                        PluginRely.showToast(msg);
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }
            };
            // A null or empty enStr leaves "dk=" with no value, but the request is still sent,
            // using the NET_ONLY cache mode.
            String url = PluginRely.URL_BASE_PHP + "/webintf/api/cmd?dk=";
            url += !TextUtils.isEmpty(enStr) ? enStr : "";
            PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(), PluginRely.appendURLParam(url), IPluginHttpListener, null);
        }

        public String getBookName() {
            return bookName;
        }

        public String getEnStr() {
            return enStr;
        }

        public int getId() {
            return id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setEnStr(String enStr) {
            this.enStr = enStr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
