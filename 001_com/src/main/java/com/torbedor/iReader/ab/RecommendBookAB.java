/*
 * Holds the bookshelf book-recommendation switch and a general yes/no AB check, and both go
 * through the inherited requestABUrl. requestAb is skipped for an empty user name or a null
 * listener. Otherwise it maps the reply through getResult to SHOW_RECOMMEND_BOOK or
 * HIDE_RECOMMEND_BOOK and hands the int to the listener. requestCommonABTest takes any resource id
 * and answers a NewUserAB.ABTestSuccess with a Boolean. The bookstore and local-book keys are
 * public constants that this class does not read.
 */
package com.torbedor.iReader.ab;

import com.torbedor.iReader.account.Account;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;

//书架推书开关异步接口
public class RecommendBookAB extends BaseAB {


    /**
     * Created lazily by the synchronized getInstance and shared through the static field.
     */
    private static RecommendBookAB instance;
    private static final String KEY_RECOMMEND_BOOK = "f_33E3AAA1C5FA4DBFAFDEC20EF8DC09C8";
    public static final String KEY_BOOKSTORE_BOOK_RECOMMEND = "f_A054994F7C4C4B4F8B03230587DD70AF";//书城推书AB测试
    public static final String KEY_LOCAL_BOOK_RECOMMEND = "f_043B4FE805D94D6F9CE39B708182F5E5";//本地书推书AB测试
    public static final String KEY_LOCAL_BOOK_RECOMMEND_V2 = "f_F10C00EEA6F344599C800E8260DFA230";//本地书推书AB测试新版

    public static final int HIDE_RECOMMEND_BOOK = 0; //不展示推荐书籍
    public static final int SHOW_RECOMMEND_BOOK = 1; //展示推荐书籍

    public static synchronized RecommendBookAB getInstance() {
        if (instance == null) {
            instance = new RecommendBookAB();
        }
        return instance;
    }


    private RecommendBookAB() {
    }

    @Override
    public String getResourceIds() {
        return KEY_RECOMMEND_BOOK;
    }


    public void requestAb(final IRequestABListener listener) {
        new StringBuilder().append("RecommendBookAB requestAb : ").append(Account.getInstance().getUserName());
        // With an empty user name or a null listener, the method returns before any request and
        // the listener is never called.
        if(StringUtil.isEmpty(Account.getInstance().getUserName())) {
            return;
        }
        if(listener == null) {
            return;
        }

        requestABUrl(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {

                if(result != null) {
                    new StringBuilder().append("requestAb res : ").append(result.toString());
                }
                switch (what) {
                    case 5: // 请求完成
                        if (result == null)
                            break;
                        try {
                            // getResult catches its own errors, so a malformed JSON body still
                            // reaches the listener as HIDE_RECOMMEND_BOOK; only a body that is not
                            // a String skips the call.
                            listener.onSuccess(parseRecommendResult(RecommendBookAB.this, (String)result));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 0: // 请求出错
                        listener.onSuccess(HIDE_RECOMMEND_BOOK);  //网络错误默认隐藏书架推荐书籍
                        break;
                }
            }
        });
    }

    /**
     * Static wrapper that exposes the private getResult with an explicit instance.
     */
    public static int parseRecommendResult(RecommendBookAB ab, String result) {
        return ab.getResult(result);
    }



    /**
     * Walks body.result.<KEY_RECOMMEND_BOOK>.params.id. Only an exact "yes" gives 1; "YES", a
     * non-zero code, a missing level or any exception gives 0.
     */
    private int getResult(String json) {
        try {
            JSONObject dataJson = new JSONObject(json);
            int code = dataJson.optInt("code", -1);
            if(code == 0) {
                JSONObject body = dataJson.getJSONObject("body");
                JSONObject result = body.getJSONObject("result");
                JSONObject recommendBookObj = result.optJSONObject(KEY_RECOMMEND_BOOK);
                if(recommendBookObj != null) {
                    JSONObject params = recommendBookObj.optJSONObject("params");
                    if(params != null) {
                        String id = params.optString("id");
                        if("yes".equals(id)) {
                            //展示书架推荐书籍
                            return SHOW_RECOMMEND_BOOK;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return HIDE_RECOMMEND_BOOK;
    }


    /**
     * 通用AB测试，是否命中
     */
    public void requestCommonABTest(final String resourceId, final NewUserAB.ABTestSuccess listener) {

        // Uses the caller's resource id both for the request and for reading the answer with
        // getId.
        requestABUrl(resourceId,new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                if (result != null) {
                    new StringBuilder().append("接口返回 = ").append(result.toString());
                }
                switch (what) {
                    case 5: // 请求完成
                        // A completed event with a null body breaks without answering the
                        // listener.
                        if (result == null)
                            break;
                        try {
                            JSONObject json = new JSONObject((String) result);
                            // A non-zero code answers false.
                            if (json.optInt("code", -1) == 0) {

                                String id = getId((String) result, resourceId)[0];
                                // Case-insensitive, so "Yes" is a hit. A null id or any other
                                // value answers false, as do a non-zero code, a caught error and
                                // event 0.
                                if (id != null && id.toLowerCase().equals("yes")) {
                                    listener.onSuccess(true);
                                } else {
                                    listener.onSuccess(false);
                                }

                            } else {
                                listener.onSuccess(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onSuccess(false);
                        }
                        break;
                    case 0: // 请求出错
                        listener.onSuccess(false);
                        break;
                }
            }
        });
    }
}
