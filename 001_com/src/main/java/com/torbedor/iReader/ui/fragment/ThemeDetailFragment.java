/*
 * Shows the detail page of one reader skin: a horizontal gallery of preview images and a status
 * button for the skin's download. `onCreateView` reads the title, preview URLs and file path from
 * the arguments and looks up the download record for that path. It then binds the button through
 * `DownloadItemHolder` and has `initData` fill the gallery. Clicking the button either applies the
 * skin through `ThemeManager` or hands the download to `FileDownloadManager.changeStatus`.
 * `onDownloadUpdated` copies new download state in and refreshes the button. When the status
 * reaches 4, the skin is applied after 100 ms; the `applying` flag and `themeApplyCallback` keep
 * one application running at a time.
 */
package com.torbedor.iReader.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.UI.UIDownloadRoundTextView;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.themeDetail.GalleryRecyclerView;
import com.torbedor.iReader.ui.view.themeDetail.ThemeDetailAdapter;


import app.listener.TaskCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import presenter.ThemeDetailPresenter;

import widget.BookAdapter;
import widget.ColorBitmapDrawable;

import app.util5.BitmapUtils;

public class ThemeDetailFragment extends BaseFragment<ThemeDetailPresenter> {

    public static final String KEY_TITLE      = "title";
    public static final String KEY_URL        = "url";
    public static final String KEY_FILE_PATH  = "filePath";

    /**
     * The presenter is given this fragment before any arguments are set; `createFragmentWithArgs`
     * adds the bundle afterwards.
     */
    public static ThemeDetailFragment createFragment() {
        ThemeDetailFragment fragment = new ThemeDetailFragment();
        fragment.setPresenter(new ThemeDetailPresenter(fragment));
        return fragment;
    }

    public static ThemeDetailFragment createFragmentWithArgs(Bundle bundle) {
        ThemeDetailFragment fragment = createFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public DownloadItemHolder    holder;
    public FileDownloadInfor     downloadInfo;
    public ThemeDetailAdapter    adapter;
    public ArrayList<Drawable>   drawables;
    public GalleryRecyclerView   galleryView;
    public String                title        = "";
    public ArrayList<String>     urls;
    public String                filePath;
    /**
     * Attached to `galleryView` in `initData` with start position 0.
     */
    public BookAdapter           snapHelper   = null;
    public String                skinName;
    /**
     * A light grey drawable with the logo, used as the three fallback slots when there are no URLs
     * and for each preview not yet in the cache.
     */
    public Drawable              placeholderDrawable = new ColorBitmapDrawable(Color.parseColor("#F2F2F2"),
            BitmapFactory.decodeResource(APP.getResources(), R.drawable.logo));

    /**
     * Set to true by `applySkin` and before the delayed apply in `refresh`; cleared by both
     * callback outcomes. It stops `refresh` from scheduling a second apply while one is in flight.
     */
    public volatile boolean      applying     = false;

    /**
     * On success, stores the skin name as the reader skin, rebinds the button (which now matches
     * the current skin), posts app message 910035 and clears `applying`. On failure, deletes the
     * unpacked `zy.skin`; only if that delete succeeds does it reset the download state, rebind
     * and show the failure toast.
     */
    public TaskCallback          themeApplyCallback    = new TaskCallback() {
                                                            @Override
                                                            public void onStart() {
                                                            }

                                                            @Override
                                                            public void onSuccess() {
                                                                ConfigMgr.getInstance().getGeneralConfig()
                                                                        .setReaderSkin(skinName);
                                                                DownloadItemHolder.bindState(holder, downloadInfo);

                                                                Message msg = Message.obtain();
                                                                msg.what = 910035;
                                                                APP.sendMessage(msg);
                                                                applying = false;
                                                            }

                                                            @Override
                                                            public void onFailed() {
                                                                if (FILE.delete(
                                                                        FileDownloadConfig.getSkinUnzipDstPath(
                                                                                downloadInfo.mShowName) + File.separator
                                                                                + "zy.skin")) {
                                                                    downloadInfo.mDownload_INFO.reset();
                                                                    DownloadItemHolder.bindState(holder, downloadInfo);
                                                                    APP.showToast(APP.getString(R.string.theme_apply_fail));
                                                                }
                                                                applying = false;
                                                            }
                                                        };

    /**
     * Does nothing beyond setting the fields when the name is empty or already the current reader
     * skin. The default-title skin uses mode 0 with no path, and any other skin uses mode 4 with
     * the `zy.skin` path. For example, with current skin "A", choosing "B" calls mode 4 with
     * `getSkinUnzipDstPath("B")` plus `/zy.skin`, then logs `skin_select` and adds feature task
     * 17.
     */
    public void applySkin(String skinName, String path) {
        applying = true;
        this.skinName = skinName;
        if (!TextUtils.isEmpty(skinName)
                && !ConfigMgr.getInstance().getGeneralConfig().mReaderSkin.equals(skinName)) {
            if (skinName.equals(APP.getString(R.string.theme_default_title))) {
                ThemeManager.getInstance().setThemeMode(0, null, themeApplyCallback);
            } else {
                ThemeManager.getInstance().setThemeMode(4, path, themeApplyCallback);
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("val", skinName);
            BEvent.event("skin_select", map); // 皮肤使用统计
            TaskMgr.getInstance().addFeatureTask(17);
        }
    }

    /**
     * With null or empty `urls`, n is 0, so three placeholders are added and the loop is skipped.
     * Otherwise slot i holds either the cached bitmap or a placeholder plus an async request. For
     * two URLs with only the first cached, the list starts as [cached, placeholder], and slot 1 is
     * replaced when its response arrives.
     */
    public final void loadThumbnails() {
        int n = null == urls ? 0 : urls.size();
        if (n == 0) {
            for (int i = 0; i < 3; i++) {
                drawables.add(placeholderDrawable);
            }
        }
        for (int i = 0; i < n; i++) {
            // The same derived key is used for the cache lookup and the request, which lets the
            // response be matched against it below.
            final String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(String.valueOf(urls.get(i)));
            Bitmap cachedBitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
            if (!BitmapUtils.isBitmapInvalid(cachedBitmap)) {
                drawables.add(i, new BitmapDrawable(cachedBitmap));
            } else {
                drawables.add(i, placeholderDrawable);
                final int position = i;
                VolleyLoader.getInstance().get(urls.get(i), cacheKey, new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley volleyError) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Replaces the slot only for a valid bitmap whose cache key equals this
                        // slot's key; an invalid result leaves the placeholder.
                        if (!BitmapUtils.isBitmapInvalid(response.mBitmap) && response.mCacheKey.equals(cacheKey)) {
                            drawables.set(position, new BitmapDrawable(response.getBitmap()));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            }
        }
        // Covers the slots added synchronously above, including the three fallback placeholders.
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches on the download's file path; only the `mDownload_INFO` state is replaced, the rest
     * of the record is kept. Updates are ignored while `downloadInfo` is null.
     */
    public void onDownloadUpdated(FileDownloadInfor infor) {
        if (downloadInfo != null && downloadInfo.mDownload_INFO.filePathName.equals(infor.mDownload_INFO.filePathName)) {
            downloadInfo.mDownload_INFO = infor.mDownload_INFO;
            DownloadItemHolder.refreshHolder(holder);
        }
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle(title);
        mToolbar.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        mToolbar.onThemeChanged(true);
    }

    @Override
    public void onNavigationClick(View view) {
        getCoverFragmentManager().finishFragmentWithAnimation(this);
    }

    /**
     * The adapter shares the `drawables` list, so later adds and sets in `loadThumbnails` appear
     * after each `notifyDataSetChanged`.
     */
    public final void initData() {
        drawables = new ArrayList<>();
        adapter = new ThemeDetailAdapter(getActivity(), drawables);
        galleryView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false);
        galleryView.setLayoutManager(mLayoutManager);
        galleryView.setAdapter(adapter);
        snapHelper = new BookAdapter();
        snapHelper.setStartPosition(0);
        snapHelper.attachToRecyclerView(galleryView);
        loadThumbnails();
    }

    /**
     * Arguments must be read before the download lookup, since `filePath` selects the record.
     * `bindState` runs before `initData`, so a missing record is replaced by the default-theme
     * record before the gallery is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString(KEY_TITLE);
            urls = bundle.getStringArrayList(KEY_URL);
            filePath = bundle.getString(KEY_FILE_PATH);
        }
        View view = inflater.inflate(R.layout.layout_theme_detail, parent, false);
        galleryView = (GalleryRecyclerView) view.findViewById(R.id.recyclerView);
        holder = new DownloadItemHolder();
        DownloadItemHolder.bindView(holder, view);
        downloadInfo = FileDownloadManager.getInstance().getProperty(filePath);
        DownloadItemHolder.bindState(holder, downloadInfo);
        initData();
        return view;
    }

    /**
     * Wraps the status button; the static helpers just delegate to the instance methods on the
     * given holder.
     */
    public class DownloadItemHolder {
        public UIDownloadRoundTextView statusButton;

        public static void bindView(DownloadItemHolder holder, View view) {
            holder.initButton(view);
        }

        public static void bindState(DownloadItemHolder holder, FileDownloadInfor downloadInfo) {
            holder.updateState(downloadInfo);
        }

        public static void refreshHolder(DownloadItemHolder holder) {
            holder.refresh();
        }

        public final void initButton(View view) {
            statusButton = (UIDownloadRoundTextView) view.findViewById(R.id.tv_download_item_Status);
            statusButton.setOnClickListener(clickListener);
        }

        /**
         * Ignores clicks when this skin is already the reader skin. With status 4 and either the
         * default-theme name or an existing unpacked `zy.skin`, it applies the skin. Any other
         * case goes to `FileDownloadManager.changeStatus` for the download's path.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(TextUtils.isEmpty(downloadInfo.mShowName))
                        && downloadInfo.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                    return;
                }
                if (downloadInfo.mDownload_INFO.downloadStatus == 4
                        && (downloadInfo.mShowName.equals(APP.getString(R.string.theme_default_title))
                                || FILE.isExist(
                                        FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator
                                                + "zy.skin"))) {
                    applySkin(downloadInfo.mShowName,
                            FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator + "zy.skin");
                } else {
                    FileDownloadManager.getInstance().changeStatus(downloadInfo.mDownload_INFO.filePathName);
                }
            }
        };

        /**
         * Works on the fragment's `downloadInfo` field. When that field is null, it builds a
         * default-theme record with status 4, progress 1.0 and empty text; otherwise it takes the
         * progress from the stored sizes.
         */
        public final void updateState(FileDownloadInfor downloadInfo) {
            double progress;
            String progressText;
            if (ThemeDetailFragment.this.downloadInfo == null) {
                ThemeDetailFragment.this.downloadInfo = new FileDownloadInfor(2, null,
                        2304, null, null, APP.getString(R.string.theme_default_title), "", "1.0", null, null, 0.0,
                        APP.getString(R.string.theme_default_title), false, null, APP.getString(R.string.theme_default_category), null);
                ThemeDetailFragment.this.downloadInfo.mDownload_INFO.downloadStatus = 4;
                progressText= "";
                progress = 1.0;
            } else {
                progress = ThemeDetailFragment.this.downloadInfo.mDownload_INFO.getDownloadProgress();
                progressText = DOWNLOAD_INFO.createProgressText(ThemeDetailFragment.this.downloadInfo.mDownload_INFO.fileTotalSize,
                        ThemeDetailFragment.this.downloadInfo.mDownload_INFO.downloadSize);
            }
            // A named, non-default skin that is not current, reports status 4 and has no unpacked
            // `zy.skin` is marked 10000. The click handler then takes the `changeStatus` branch
            // instead of trying to apply a missing file.
            if (!TextUtils.isEmpty(ThemeDetailFragment.this.downloadInfo.mShowName)
                    && !ThemeDetailFragment.this.downloadInfo.mShowName.equals(ITheme.DEFAULT_SKIN_NAME)
                    && !ThemeDetailFragment.this.downloadInfo.mShowName
                            .equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                    && ThemeDetailFragment.this.downloadInfo.mDownload_INFO.downloadStatus == 4
                    && !FILE.isExist(FileDownloadConfig.getSkinUnzipDstPath(ThemeDetailFragment.this.downloadInfo.mShowName)
                    + File.separator + "zy.skin")) {
                ThemeDetailFragment.this.downloadInfo.mDownload_INFO.downloadStatus = 10000;
            }
            applyState(ThemeDetailFragment.this.downloadInfo.mShowName, progress, progressText,
                    ThemeDetailFragment.this.downloadInfo.mDownload_INFO.downloadStatus);
        }

        /**
         * The last argument tells the button whether this skin is the current reader skin.
         */
        public final void applyState(String name, double progress, String progressText, int status) {
            statusButton.updateState(status, progress, progressText,
                    name.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin));
        }

        /**
         * For any status other than 4, updates the button from sizes via `createDownloadProgress`;
         * for status 4 the button is left unchanged here and rebinds only after the apply
         * callback.
         */
        public final void refresh() {
            double progress = DOWNLOAD_INFO.createDownloadProgress(downloadInfo.mDownload_INFO.fileTotalSize,
                    downloadInfo.mDownload_INFO.downloadSize);
            String progressText = DOWNLOAD_INFO.createProgressText(downloadInfo.mDownload_INFO.fileTotalSize,
                    downloadInfo.mDownload_INFO.downloadSize);
            if (downloadInfo.mDownload_INFO.downloadStatus != 4) {
                statusButton.updateState(downloadInfo.mDownload_INFO.downloadStatus, progress, progressText,
                        downloadInfo.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)
                                && FILE.isExist(
                                        FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator
                                                + "zy.skin"));
            }
            // Applies only while the page is showing and no apply is in flight; setting `applying`
            // before posting stops repeated updates from queuing more applies.
            if (downloadInfo.mDownload_INFO.downloadStatus == 4 && isShowing()
                && !applying) {
                applying = true;
                // Posts on the calling thread's looper and applies the skin after 100 ms, reading
                // the fields at run time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applySkin(downloadInfo.mShowName,
                                FileDownloadConfig.getSkinUnzipDstPath(downloadInfo.mShowName) + File.separator
                                        + "zy.skin");
                    }
                }, 100L);
            }
        }
    }
}
