/*
 * Opens chat stories from the book store. openFromLink routes native chatstory links either to the
 * story list fragment or, through parseStoryCover, to a detail plugin. parseStoryCover turns the
 * link's query pairs into a StoryCoverItemBean, and buildStoryBundle copies that bean into a
 * Bundle. openStoryDetail then adds page-source extras, launches plugin 1 and sends analytics
 * events. The caller's fromPage value goes into the Bundle and is also used in the event labels.
 */
package nb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.plugin.PluginFactory;

import app.search.stat.SearchParams;

import app.util2.StringUtil;

/**
 * 聊天故事的跳转与链接解析
 */
public class ChatStoryHelper {

    /**
     * Starts book store fragment 8 as a titled list. An empty fromPage is reported to analytics as
     * "unknow" but is still stored in the Bundle as given.
     */
    public static void openStoryList(String fromPage) {
        Bundle b = new Bundle();
        b.putBoolean("TITLE", true);
        b.putString("fromPage", fromPage);
        BookStoreFragmentManager.getInstance().startFragment(8, b);
        BEvent.gaEvent("ChatStory", "openStoryList", TextUtils.isEmpty(fromPage) ? "unknow" : fromPage, null);
    }

    /**
     * 处理 native://chatstorydetail 与 native://chatstorylist 链接，已处理时返回 true
     */
    public static boolean openFromLink(String link,String fulid) {
        // link must be non-null, since startsWith is called on it directly. Detail links pass a
        // null cover view, so openStoryDetail turns the fly animation off. fulid becomes fromPage
        // in both branches, and links matching neither prefix return false so the caller can try
        // other handlers.
        if (link.startsWith("native://chatstorydetail")) {//聊天故事详情
            StoryCoverItemBean itemBean = parseStoryCover(link);
            openStoryDetail(itemBean, null,fulid);
            return true;
        } else if (link.startsWith("native://chatstorylist")) {//聊天故事列表
            openStoryList(fulid);
            return true;
        }
        return false;
    }

    /**
     * 从链接的查询参数解析故事封面信息
     */
    public static StoryCoverItemBean parseStoryCover(String url) {


        int paramsIndex = url.indexOf("?") + 1;
        String paramsStr = url.substring(paramsIndex);
        String[] paramList = paramsStr.split("&");

        if (paramList != null) {
            StoryCoverItemBean coverItemBean = new StoryCoverItemBean();
            for (int i = 0; i < paramList.length; i++) {
                int index = paramList[i].indexOf("=");
                // Pairs with no '=' or with '=' at position 0 are skipped. The value is everything
                // after the first '=', so it may itself contain '='.
                if (index > 0) {
                    String key = paramList[i].substring(0, index);
                    String value = paramList[i].substring(index + 1);
                    // Each pair has its own try, so read_uv=abc makes Integer.parseInt throw, the
                    // trace is printed and parsing goes on with the next pair. Unknown keys pass
                    // through the switch untouched, and a repeated key calls its setter again.
                    try {
                        switch (key) {
                            case "id":
                                coverItemBean.setId(value);
                                break;
                            case "name":
                                // Only name, author and des go through StringUtil.decode; id and
                                // image URLs are stored exactly as they appear in the link.
                                coverItemBean.setName(StringUtil.decode(value));
                                break;
                            case "author":
                                coverItemBean.setAuthor(StringUtil.decode(value));
                                break;
                            case "des":
                                coverItemBean.setDes(StringUtil.decode(value));
                                break;
                            case "small_image":
                                coverItemBean.setSmallImageUrl(value);
                                break;
                            case "normal_image":
                                coverItemBean.setNormalImageUrl(value);
                                break;
                            case "read_uv":
                                coverItemBean.setReadUV(Integer.parseInt(value));
                                break;
                            case "chapter_count":
                                coverItemBean.setChapterCount(Integer.parseInt(value));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return coverItemBean;
        } else {
            return null;
        }
    }


    public static void openStoryByCode(String uniqueCode, String storyId) {

    }

    /**
     * bookMsg must be non-null, because buildStoryBundle reads it at once. coverView is passed on
     * to launchPlugin, and when it is null the fly animation flag is set false.
     */
    public static void openStoryDetail(StoryCoverItemBean bookMsg, View coverView, String fujiid) {
        Bundle b = buildStoryBundle(bookMsg);
        if (coverView == null) {
            b.putBoolean("hasFlyAnimation", false);
        }
        b.putString("fromPage", fujiid);
        // PrePageInfo is put here only when non-empty. buildStoryBundle has also passed it to
        // PageTrack.putPrePageInfo.
        if (!TextUtils.isEmpty(bookMsg.getPrePageInfo())) {
            b.putString("PrePageInfo", bookMsg.getPrePageInfo());
        }
        PluginFactory.launchPlugin(APP.getCurrActivity(),
                1, b, coverView);

        // For fujiid "home" and id "42" this sends action "dialognovel_home" and label
        // "clicknovel_42". An empty fujiid gives "dialognovel_unknow".
        BEvent.gaEvent("ChatStory", "dialognovel_" + (TextUtils.isEmpty(fujiid) ?
                "unknow" : fujiid), "clicknovel_" + bookMsg.getId(), null);

        BEvent.umEvent("page_show", SearchParams.buildParams(
                "page_name", "store_chatnovel_page",
                "chatnovel_id", bookMsg.getId()));
    }

    /**
     * Read UV is stored as a String under "uv", while the chapter, like and comment counts stay
     * ints, so readers of this Bundle must use the matching getters.
     */
    public static Bundle buildStoryBundle(StoryCoverItemBean bookMsg) {
        Bundle b = new Bundle();
        b.putString("book_name", bookMsg.getName());
        b.putString("author_name", bookMsg.getAuthor());
        b.putInt("chapter_count", bookMsg.getChapterCount());
        b.putString("des", bookMsg.getDes());

        b.putString("id", bookMsg.getId());
        b.putString("uv", String.valueOf(bookMsg.getReadUV()));
        b.putString("cover_small", bookMsg.getSmallImageUrl());
        b.putString("cover_normal", bookMsg.getNormalImageUrl());
        b.putInt("num_like", bookMsg.getLikeNum());
        b.putInt("num_comment", bookMsg.getCommentNum());
        b.putBoolean("is_vote", bookMsg.isVote());

        PageTrack.putPrePageInfo(b, bookMsg.getPrePageInfo());
        return b;
    }
}
