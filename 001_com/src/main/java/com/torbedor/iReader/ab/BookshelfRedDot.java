/*
 * Asks the AB endpoint whether the bookshelf red dot should show, and keeps the answer in the
 * singleton's public showBookShelfRedDot flag. requestAb sends the request through the inherited
 * requestABUrl. On a completed reply with code 0 it parses the body with getResult, stores the
 * flag and asks the given fragment to refresh. The flag stays false until such a reply arrives.
 */
package com.torbedor.iReader.ab;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

/**
 * 书架小红点是否展示
 */
public class BookshelfRedDot extends BaseAB {


    /**
     * Created lazily by getInstance; the synchronized method keeps two threads from building two
     * instances.
     */
    private static BookshelfRedDot instance;
    public static String KEY_BOOKSHELF_RED_DOT = "f_73C5738320414634A5F2210071C8D8AF";
    /**
     * Written only from the request callback and only when the reply's code is 0, so a failed or
     * non-zero reply keeps the last value.
     */
    public boolean showBookShelfRedDot = false;

    private BookshelfRedDot() {

    }

    public static synchronized BookshelfRedDot getInstance() {
        if (instance == null) {
            instance = new BookshelfRedDot();
        }
        return instance;
    }

    @Override
    public String getResourceIds() {
        return KEY_BOOKSHELF_RED_DOT;
    }



    public void requestAb(final MainTabFragment mainTabFragment) {
        LOG.D("BookshelfRedDot", "requestAb : " + Account.getInstance().getUserName() + " , " + KEY_BOOKSHELF_RED_DOT);

        requestABUrl(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int what, Object result) {
                switch (what) {
                    case 5: // 请求完成
                        if (result == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject((String) result);
                            LOG.D("BookshelfRedDot", "BookshelfRedDot result : " + json);
                            // Events other than 5 and replies whose code is not 0 leave the flag
                            // and the fragment untouched; a body that is not a String or not JSON
                            // is caught below.
                            if (json.optInt("code", -1) == 0) {
                                showBookShelfRedDot = parseRedDotResult(BookshelfRedDot.this, (String)result);
                                if (mainTabFragment != null) {
                                    // The flag is assigned before this call, so the fragment sees
                                    // the new value when it refreshes.
                                    mainTabFragment.updateBookshelfRedDot(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    public static boolean parseRedDotResult(BookshelfRedDot bookshelfRedDot, String result) {
        return bookshelfRedDot.getResult(result);
    }


    /**
     *  id=onmark表示展示书架小红点入口,其他情况都不展示
     */
    private boolean getResult(String json) {
        try {
            JSONObject dataJson = new JSONObject(json);
            int code = dataJson.optInt("code", -1);

            // Reads body.result.<KEY_BOOKSHELF_RED_DOT>.params.id. A missing body or result throws
            // and is caught, and a missing entry or params falls through, so anything but an exact
            // id "onmark" gives false.
            if (code == 0) {
                JSONObject body = dataJson.getJSONObject("body");
                JSONObject result = body.getJSONObject("result");
                JSONObject tabObj = result.optJSONObject(KEY_BOOKSHELF_RED_DOT);
                if(tabObj != null) {
                    JSONObject params = tabObj.optJSONObject("params");
                    if(params != null) {
                        String id = params.optString("id");
                        if("onmark".equals(id)) {
                            //展示书架小红点
                            return true;
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
