/*
 * Shows the downloaded chapters of one album and lets the user delete, open or play them. onCreate
 * reads the album id, title and reqType from the fragment arguments, or from the query of a "url"
 * argument, and uses reqType to pick a comic or voice DownloadDetailModel. onActivityCreated and
 * later events ask that model to load the chapter list, and the model answers through the shared
 * listener, which updates the fragment. The model is assigned only in onCreate, so every call that
 * uses it must come after onCreate.
 */
package app.download.presenter;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.batch.model.CartoonDetailModel;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDetailModel;
import com.torbedor.iReader.batch.model.VoiceDetailModel;
import com.torbedor.iReader.batch.ui.DownloadDetailFragment;
import com.torbedor.iReader.cartoon.CartoonPaint;
import w8.CartoonBookUtil;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.List;

import app.cartoon.BraviLioManager;
import app.navigation.PageRouter;
import report.BraviLioReport;
import app.util2.StringUtil;

public class DownloadDetailPresenter extends FragmentPresenter<DownloadDetailFragment> {
    public static final String TAG = "a";
    public String albumId;

    public int reqType;

    public DownloadDetailModel model;

    public boolean silent;// 为true时忽略点击事件

    public String title;

    /**
     * Callbacks from the model; each one first checks that the view is still attached, because
     * results can arrive after the fragment is gone.
     */
    public DownloadDetailModel.IDownloadDetailListener<CartoonPaint> listener =
        new DownloadDetailModel.IDownloadDetailListener<CartoonPaint>() {
            @Override
            public void onLoadChapterList(List<CartoonPaint> chapterList, int size, String id) {
                if (!isViewAttached()) {
                    return;
                }
                // An empty reload, for example after the last chapter was deleted, tells the view
                // that nothing is left instead of showing an empty list.
                if (chapterList.isEmpty()) {
                    getView().onAllItemsDeleted();
                    return;
                }
                getView().updateList(chapterList, size, id);
            }

            @Override
            public void onLoadChapterListFailed(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().onDeleteError(e);
            }

            @Override
            public void deleteSuccessful() {
                if (!isViewAttached()) {
                    return;
                }
                // A successful delete reloads the list from the model, so the screen shows what is
                // really left on disk, and then hides the progress indicator.
                model.loadChapterListById(albumId, reqType);
                getView().showDeleteProgress(false);
            }

            @Override
            public void deleteFailed() {
                if (!isViewAttached()) {
                    return;
                }
                getView().showDeleteProgress(false);
            }

            @Override
            public void refreshView() {
                if (!isViewAttached()) {
                    return;
                }
                // 刷新界面 在主线程重新加载章节列表
                getView().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may detach between posting this Runnable and running it, so
                        // attachment is checked again.
                        if (!isViewAttached()) {
                            return;
                        }
                        model.loadChapterListById(albumId, reqType);
                    }
                });
            }
        };

    public DownloadDetailPresenter(DownloadDetailFragment view) {
        super(view);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
        // The manager is told about the downloaded chapter before the list is reloaded, so the
        // reload can include it; any other code is passed to the superclass.
        case 910003: {
            BraviLioResult msgObj = (BraviLioResult) msg.obj;
            BraviLioManager.getInstance().onPaintDownloaded(msgObj);
            model.loadChapterListById(albumId, reqType);
            handled = true;
        }
            break;
        }

        return handled || super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This first load needs the model that onCreate created.
        model.loadChapterListById(albumId, reqType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Explicit "title", "id" and "reqType" arguments take priority; the query parameters of
        // "url" fill only the values that are still empty, or still 0 for reqType.
        if (getView() != null && getView().getArguments() != null) {
            title = getView().getArguments().getString("title");
            albumId = getView().getArguments().getString("id");
            reqType = getView().getArguments().getInt("reqType");

            String uri = getView().getArguments().getString("url");
            if (!TextUtils.isEmpty(uri)) {
                Uri uriKey = Uri.parse(uri);
                if (TextUtils.isEmpty(title)) {
                    title = uriKey.getQueryParameter("name");
                }

                if (StringUtil.isEmpty(albumId)) {
                    albumId = uriKey.getQueryParameter("id");
                }

                if (reqType == 0) {
                    String rt = uriKey.getQueryParameter("reqType");
                    if (!TextUtils.isEmpty(rt)) {
                        // A non-numeric reqType query value makes parseInt throw a
                        // NumberFormatException.
                        reqType = Integer.parseInt(rt);
                    }
                }
            }
        }

        // 区分下载管理时漫画和语音
        if (28 == reqType) {
            model = new CartoonDetailModel(listener);
            BraviLioReport.showChapterPage(albumId);
        } else {
            model = new VoiceDetailModel(listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.recycle();
    }

    /**
     * Shows the delete progress first; the model's deleteSuccessful or deleteFailed callback hides
     * it again.
     */
    public void deleteChapter(DownloadData item) {
        if (!isViewAttached()) {
            return;
        }
        if (item == null) {
            return;
        }
        getView().showDeleteProgress(true);
        model.deleteChapter(item);
    }

    public void deleteChapters(List<DownloadData> selected) {
        if (!isViewAttached()) {
            return;
        }
        if (selected.isEmpty()) {
            return;
        }
        getView().showDeleteProgress(true);
        model.deleteChapterList(selected);
    }

    /**
     * A silent presenter ignores the tap; mediaType does not change where the chapter opens.
     */
    public void openChapter(int albumId, int audioId, int mediaType) {
        if (!isViewAttached()) {
            return;
        }
        if (silent) {
            return;
        }
        // a downloaded comic chapter opens in the comic reader at that chapter, page 1
        CartoonBookUtil.openCartoonWithCode(albumId, audioId, 1, 0);
    }

    public void reloadChapters() {
        model.loadChapterListById(albumId, reqType);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setProgress(int progress) {
        getView().updateSelectedCount(progress);
    }

    public void setLoading(boolean checked) {
        getView().setAllChecked(checked);
    }

    public String getTitle() {
        return title;
    }

    public void selectChapter(DownloadData item) {
        if (item == null) {
            return;
        }
        getView().showDeleteConfirm(item);
    }

    /**
     * The click report is sent even when albumId is empty and no page opens; albumId must be
     * numeric, because parseInt turns it into the "albumId" int argument of the player page.
     */
    public void playAudio(int audioId, String downloadIdList) {

        BraviLioReport.clickAlbum(reqType, albumId, title);
        if (StringUtil.isEmpty(albumId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("reqType", reqType);
        bundle.putInt("albumId", Integer.parseInt(albumId));
        bundle.putInt("audioId", audioId);
        bundle.putBoolean("isPlay", true);
        bundle.putString("downloadIdList", downloadIdList);

        String uriKey = PageRouter.buildPluginUrl("pluginwebdiff_bookstore") + "/ClubPlayerFragment";
        PageRouter.open(getView().getActivity(), uriKey, bundle);
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getReqType() {
        return reqType;
    }
}
