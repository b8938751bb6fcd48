/*
 * Drives a cartoon book's batch-download panel: a grid of chapters in which the user picks
 * chapters that are neither downloaded nor stored, sees the count and total size of the picks, and
 * starts a batch order for them. The selection lives in CartoonEditHelper under the
 * "Cartoon_Chapter_Edit" key, not in this class. onLoadMore recomputes requiredBytes and the start
 * button from that set, and onPageLoaded rebinds the visible grid cells. New chapter lists,
 * selection changes, download progress and completion arrive through the CartoonEventListener
 * callbacks. reload fetches the chapter list again through ChapterDownloader once a StatusCallback
 * has been set.
 */
package app.cartoon;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cartoon.view.BraviLioView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import w8.CartoonBookUtil;
import cartoonbook.ChapterDownloader;
import cartoonbook.ChapterItem;
import w8.StatusCallback;

import cartoonmanager.DownloadQueue;
import cartoonmanager.DownloadTask;

public class DownloadPanel extends CartoonEventListener {
    public Context context;
    public String bookId;
    public BraviLioPanel panel;
    public View rootView;
    public GridView gridView;
    public TextView startButton;
    public TextView startSizeText;
    public LinearLayout startLayout;
    public int padding;
    public ChapterEditAdapter adapter;
    public StatusCallback callback;
    public List<ChapterItem> chapters;
    /**
     * Filled by updateSelection with the ids of chapters missing from the panel's own selection,
     * kept in chapter-list order.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Total size of the selected chapters. onLoadMore recomputes it, and it is checked against
     * free storage before a download is confirmed.
     */
    public long requiredBytes;
    public View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // For example, with 3, 5 and 7 selected and chapter 5 already queued, the id string
            // becomes "3,7" once the trailing comma is dropped.
            ArrayList<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
            int selectedCount = selected == null ? 0 : selected.size();
            // Only the start layout triggers a download, while the refresh below runs for any view
            // this listener is attached to.
            if (view == startLayout) {
                StringBuilder ids = new StringBuilder();
                for (int i = 0; i < selectedCount; i++) {
                    Integer id = selected.get(i);
                    // Chapters already in the download queue, or whose chapter file already
                    // exists, are left out of the order.
                    if (!DownloadQueue.getInstance().containsItem(bookId, id) &&
                            !FILE.isExist(PATH.getChapterPath(bookId, String.valueOf(id)))) {
                        ids.append(id);
                        ids.append(",");
                    }
                }
                int len = ids.length();
                if (len > 0) {
                    ids.deleteCharAt(len - 1);
                }
                confirmDownload(ids.toString());
            }
            onLoadMore();
            onPageLoaded();
        }
    };

    public DownloadPanel(Context context, String bookId, BraviLioPanel panel) {
        this.context = context;
        this.bookId = bookId;
        this.panel = panel;
        init();
    }

    private void init() {
        // 15dp is used for both the horizontal and the vertical grid spacing.
        padding = Util.dipToPixel2(context, 15);
        chapters = new ArrayList<>();
        selectedIds = new ArrayList<>();
        rootView = View.inflate(context, R.layout.cartoon_download_layout, null);
        setupViews();
    }

    private void setupViews() {
        gridView = (GridView) rootView.findViewById(R.id.cartoon_download_gv);
        startButton = (TextView) rootView.findViewById(R.id.cartoon_download_start);
        startSizeText = (TextView) rootView.findViewById(R.id.cartoon_download_start_size);
        startLayout = (LinearLayout) rootView.findViewById(R.id.cartoon_download_start_layout);
        startLayout.setOnClickListener(startClickListener);
        // Stays disabled until onLoadMore finds at least one selected id.
        startLayout.setEnabled(false);
        gridView.setNumColumns(CartoonBookUtil.getColumnCount(context));
        gridView.setHorizontalSpacing(padding);
        gridView.setVerticalSpacing(padding);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter resolves the clicked position to its ChapterItem, and toggleChapter
                // decides whether the click changes anything.
                ChapterItem chapter = adapter.getItem(position);
                toggleChapter(chapter);
            }
        });
        adapter = new ChapterEditAdapter(context);
        adapter.setBatchMode(true);
        adapter.setEditMode(false);
        gridView.setAdapter(adapter);
        // Starting with an empty list clears any earlier selection under the shared key and leaves
        // the start button disabled.
        onChaptersLoaded(new ArrayList<>(), null);
        onLoadMore();
    }

    private void toggleChapter(ChapterItem chapter) {
        if (chapter == null) {
            return;
        }
        int chapterId = chapter.chapterId;
        // A click on a downloaded chapter, or on one that already has a file path, changes
        // nothing, because such chapters cannot be selected.
        if (!chapter.isDownloaded() && !chapter.hasFilePath()) {
            if (CartoonEditHelper.isSelected("Cartoon_Chapter_Edit", chapterId)) {
                CartoonEditHelper.removeSelected("Cartoon_Chapter_Edit", Integer.valueOf(chapterId));
            } else {
                CartoonEditHelper.addSelected("Cartoon_Chapter_Edit", chapterId);
            }
            // Rebinding the visible cells shows the new selection, and onLoadMore updates the
            // count, the size and the start button.
            onPageLoaded();
            onLoadMore();
        }
    }

    public View getRootView() {
        return rootView;
    }

    private void confirmDownload(final String chapters) {
        // When there is too little space a dialog is shown and the request is dropped, leaving the
        // selection as it was.
        if (!hasEnoughSpace()) {
            return;
        }
        // onAlwaysAllow and onProceed act the same way: they clear the selection, refresh the
        // button and open the order address built from the book id and the chapter id string. With
        // no network only a toast is shown.
        CartoonEditHelper.showNetPrompt(APP.getCurrActivity(),
                R.array.cartoon_download_net_alert,
                new CartoonEditHelper.NetPromptCallback() {
                    @Override
                    public void onShowPrompt() {

                    }

                    @Override
                    public void onAlwaysAllow() {
                        CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
                        onLoadMore();
                        CartoonBookUtil.openReFee(URL.appendParams(
                                "https://shop.example/api/app/app.php?ca=Order_Batch.Index&source=client&bid="
                                        + bookId + "&chapters=" + chapters));
                    }

                    @Override
                    public void onProceed() {
                        CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
                        onLoadMore();
                        CartoonBookUtil.openReFee(URL.appendParams(
                                "https://shop.example/api/app/app.php?ca=Order_Batch.Index&source=client&bid="
                                        + bookId + "&chapters=" + chapters));
                    }

                    @Override
                    public void onNoNetwork() {
                        APP.showToast(R.string.cartoon_download_network_prompt);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, new Boolean[]{false, false, true});
    }

    private boolean hasEnoughSpace() {
        long freeSpace = SDCARD.getFreeSpace();
        if (requiredBytes > freeSpace) {
            APP.showDialog_OK(context.getString(R.string.tanks_tip),
                    context.getString(R.string.storage_not_min_freeSpcae),
                    null, true);
            return false;
        }
        return true;
    }

    @Override
    public void onChaptersLoaded(List<ChapterItem> chapters, List<ChapterItem> free) {
        // Ids picked from the old list may not exist in the new one, so the shared selection is
        // cleared first.
        CartoonEditHelper.clearSelected("Cartoon_Chapter_Edit");
        this.chapters = chapters;
        adapter.setChapters(chapters);
        updateSelection();
    }

    private void updateSelection() {
        selectedIds.clear();
        ArrayList<Integer> sel = panel.getSelectedIds();
        int count = sel == null ? 0 : sel.size();
        int chapterSize = chapters == null ? 0 : chapters.size();
        for (int i = 0; i < chapterSize; i++) {
            ChapterItem chapter = chapters.get(i);
            boolean exists = false;
            // For example, chapters 1, 2 and 3 with the panel reporting [2] leave selectedIds as
            // [1, 3].
            for (int j = 0; j < count; j++) {
                if (chapter.chapterId == sel.get(j)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                selectedIds.add(chapter.chapterId);
            }
        }
    }

    @Override
    public void setCallback(CartoonEventListener.Callback listener) {

    }

    @Override
    public void onPageLoaded() {
        // update the ui
        int count = gridView.getChildCount();
        // Only BraviLioView cells are rebound, each from the ChapterItem stored in its tag and
        // without download info.
        for (int i = 0; i < count; i++) {
            View view = gridView.getChildAt(i);
            if (view instanceof BraviLioView) {
                BraviLioView iv = (BraviLioView) view;
                ChapterItem chapter = (ChapterItem) iv.getTag(R.id.tag_key);
                adapter.bindView(iv, chapter, null);
            }
        }
    }

    @Override
    public void onLoadMore() {
        ArrayList<Integer> ids = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
        int count = ids == null ? 0 : ids.size();
        int size = adapter.getCount();
        // Reset first so the total covers only the current selection. Each selected id then adds
        // the size of every adapter item with that id.
        requiredBytes = 0;
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                Integer id = ids.get(i);
                for (int j = 0; j < size; j++) {
                    ChapterItem chapter = adapter.getItem(j);
                    if (chapter.chapterId == id) {
                        requiredBytes += chapter.size;
                    }
                }
            }
            startLayout.setEnabled(true);
            startButton.setEnabled(true);
            String fileSize = CartoonBookUtil.formatSize(requiredBytes);
            startSizeText.setVisibility(View.VISIBLE);
            // The label shows how many ids are selected and their summed size as formatted by
            // CartoonBookUtil.formatSize.
            startSizeText.setText(
                    String.format(context.getString(R.string.chapter_start_download_size), count,
                            fileSize));
        } else {
            // With nothing selected, the size label is emptied and removed from the layout.
            startLayout.setEnabled(false);
            startButton.setEnabled(false);
            startSizeText.setText("");
            startSizeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged(ArrayList<Integer> selections) {
        // Selection-derived state is rebuilt first, so the rebound cells and the button both
        // reflect it.
        updateSelection();
        onPageLoaded();
        onLoadMore();
    }

    @Override
    public void onTaskUpdate(DownloadTask task) {
        if (task != null) {
            int count = gridView == null ? 0 : gridView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = gridView.getChildAt(i);
                if (view instanceof BraviLioView) {
                    BraviLioView iv = (BraviLioView) view;
                    ChapterItem chapter = (ChapterItem) iv.getTag(R.id.tag_key);
                    // A task matches a cell when the task's bookId equals the chapter's chapterId
                    // and the chapter's bookId equals the task's path. Only the first matching
                    // visible cell is rebound with the task's live info.
                    if (task.bookId == chapter.chapterId && chapter.bookId.equals(task.path)) {
                        adapter.bindView(iv, chapter, task.info);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDownloadComplete() {
        updateSelection();
        onPageLoaded();
        onLoadMore();
    }

    @Override
    public void onError() {

    }

    @Override
    public void showLoading() {
        // The loading view appears only while no chapters are listed, so reloading a filled grid
        // shows no spinner.
        if (chapters == null || chapters.size() < 1) {
            rootView.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
            TextView loadingText = (TextView) rootView.findViewById(R.id.loading_anim_txt);
            ImageView loadingImage = (ImageView) rootView.findViewById(
                    R.id.loading_anim_image);
            View loadingProgress = rootView.findViewById(R.id.loading_progress);
            loadingText.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        rootView.findViewById(R.id.layout_loading_anim).setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        if (chapters == null || chapters.size() < 1) {
            ImageView loadingImage = (ImageView) rootView.findViewById(
                    R.id.loading_anim_image);
            TextView loadingText = (TextView) rootView.findViewById(R.id.loading_anim_txt);
            rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.setImageResource(R.drawable.cartoon_chapter_error_prompt);
            String errorMsg = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder ssb = new SpannableStringBuilder(errorMsg);
            // Only the text after the first comma is coloured. With no comma, indexOf gives -1, so
            // the span starts at 0 and covers the whole message.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")),
                    errorMsg.indexOf(',') + 1, errorMsg.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loadingText.setText(ssb);
            loadingText.setVisibility(View.VISIBLE);
            // Tapping the error text retries through reload.
            loadingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reload();
                }
            });
            rootView.findViewById(R.id.layout_loading_anim).setVisibility(View.VISIBLE);
        }
    }

    public void reload() {
        // Without a StatusCallback there is nothing to receive the fetched chapters, so reload
        // returns early.
        if (callback == null) {
            return;
        }
        // An empty book id cannot be fetched, so a network-error toast is shown instead of a
        // loading state.
        if (!TextUtils.isEmpty(bookId)) {
            showLoading();
            ChapterDownloader downloader = new ChapterDownloader(
                    new ChapterDownloader.ThreadOptions(true, false, bookId));
            downloader.setCallback(callback);
            downloader.start();
        } else {
            APP.showToast(R.string.online_net_error_tip);
        }
    }

    public void setStatusCallback(StatusCallback callback) {
        this.callback = callback;
    }

    public int getChapterCount() {
        return chapters == null ? 0 : chapters.size();
    }
}
