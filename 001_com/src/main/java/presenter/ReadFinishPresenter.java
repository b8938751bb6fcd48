package presenter;

import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.tools.RequestUtil;

import org.json.JSONObject;

import contract.ReadFinishListener;
import model.StoryCoverInfo;

/** Loads, for the page after a story's last chapter, the store book the story relates to. */
public class ReadFinishPresenter {
    public ReadFinishListener view;

    public ReadFinishPresenter(ReadFinishListener view) {
        this.view = view;
    }

    public void loadCoverInfo(String storyId) {
        view.showLoading();
        RequestUtil.onGetData(false, StoryPresenter.URL_STORY + "finish?id=" + storyId, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        JSONObject body = json.getJSONObject("body");
                        StoryCoverInfo info = new StoryCoverInfo();
                        info.bookId = body.optInt("book_id");
                        info.bookName = body.optString("book_name");
                        info.imageUrl = body.optString("image");
                        view.hideLoading();
                        view.onInfoLoaded(info);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.showError();
            }
        });
    }
}
