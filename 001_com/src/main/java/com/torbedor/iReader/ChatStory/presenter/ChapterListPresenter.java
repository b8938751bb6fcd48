package com.torbedor.iReader.ChatStory.presenter;

import com.torbedor.iReader.ChatStory.fragment.ChatChapterListFragment;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import model.ChapterBean;
import presenter.StoryPresenter;

/** Loads a chat story's chapter list page by page for ChatChapterListFragment. */
public class ChapterListPresenter {
    public static final int PAGE_SIZE = 20;

    public ChatChapterListFragment fragment;
    public int page = 1;
    public boolean loading;

    public ChapterListPresenter(ChatChapterListFragment fragment) {
        this.fragment = fragment;
    }

    public void loadChapterList(String tid) {
        if (loading) {
            return;
        }
        loading = true;
        final int current = page;
        if (current == 1) {
            fragment.showLoading();
        }
        String url = StoryPresenter.URL_STORY + "chapters?id=" + tid + "&page=" + current + "&size=" + PAGE_SIZE;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                loading = false;
                fragment.hideLoading();
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        JSONObject body = json.getJSONObject("body");
                        JSONArray data = body.getJSONArray("data");
                        List<ChapterBean> chapters = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            ChapterBean chapter = new ChapterBean();
                            chapter.index = o.optInt("index");
                            chapter.name = o.optString("name");
                            chapters.add(chapter);
                        }
                        boolean hasMore = current < body.getJSONObject("page").optInt("page_count", 1);
                        page = current + 1;
                        fragment.hideNetError();
                        fragment.showChapters(hasMore, false, chapters);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.showLoadError(current == 1 ? 1 : 2);
            }
        });
    }
}
