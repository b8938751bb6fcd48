package com.torbedor.iReader.batch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.adapter.CartoonPaintBinder;
import com.torbedor.iReader.batch.adapter.ChapterItemBinder;
import com.torbedor.iReader.batch.adapter.DownloadItemLayout;
import com.torbedor.iReader.batch.adapter.DownloadItemViewHolder;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.ManageView;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.download.presenter.DownloadDetailPresenter;
import app.download2.DownloadListPanel;

/**
 * The downloaded chapters of one album or comic in the download manager: tap plays the audio
 * chapter or opens the comic at it, "more" deletes one, "Manage" selects and deletes several.
 * DownloadDetailPresenter loads the list and drives it.
 */
public class DownloadDetailFragment extends BaseFragment<DownloadDetailPresenter> {

    public DownloadListPanel page;
    public ChapterAdapter adapter;
    public View progressView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new DownloadDetailPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download_detail, container, false);
        progressView = root.findViewById(R.id.download_detail_progress);
        adapter = new ChapterAdapter();
        page = new DownloadListPanel(getActivity(), DownloadListPanel.DOWNLOADED_LABEL, adapter);
        FrameLayout frame = (FrameLayout) root.findViewById(R.id.download_detail_page);
        frame.addView(page.getManageView());
        frame.addView(page.getRecyclerView());
        frame.addView(page.getEmptyView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(page.getDeleteView());
        page.getManageView().setListener(new ManageView.ManageViewListener() {
            @Override
            public void onStartAllClicked() {
            }

            @Override
            public void onPauseAllClicked() {
            }

            @Override
            public void onSelectAllClicked(boolean currentState) {
                for (DownloadData item : adapter.items) {
                    item.setCheckStatus(currentState ? 1 : 0);
                }
                adapter.notifyDataSetChanged();
                adapter.onSelectionChanged();
            }

            @Override
            public void onManageClicked() {
                setEditing(true);
            }

            @Override
            public void onCancelClicked() {
                setEditing(false);
            }

            @Override
            public void onClearAllClicked() {
            }
        });
        page.getDeleteView().deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteChapters(adapter.getCheckedItems());
            }
        });
        return root;
    }

    @Override
    public void assembleToolbar() {
        if (mToolbar != null) {
            String title = mPresenter.getTitle();
            mToolbar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.download) : title);
        }
    }

    @Override
    public boolean onBackPress() {
        if (page != null && page.isEditable()) {
            setEditing(false);
            return true;
        }
        return super.onBackPress();
    }

    public void setEditing(boolean editing) {
        page.setEditable(editing);
        if (!editing) {
            for (DownloadData item : adapter.items) {
                item.setCheckStatus(0);
            }
        }
        page.getManageView().setEditing(editing);
        page.getDeleteView().setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        adapter.onSelectionChanged();
    }

    public void updateList(List list, int size, String storage) {
        adapter.items = new ArrayList<DownloadData>(list);
        adapter.notifyDataSetChanged();
        page.getEmptyView().setVisibility(View.GONE);
        page.getManageView().setVisibility(View.VISIBLE);
        page.getManageView().setInfo(getString(R.string.download_chapters_info, size, storage));
        adapter.onSelectionChanged();
    }

    public void onAllItemsDeleted() {
        if (page.isEditable()) {
            setEditing(false);
        }
        adapter.items = new ArrayList<DownloadData>();
        adapter.notifyDataSetChanged();
        page.getManageView().setVisibility(View.GONE);
        page.getEmptyView().setVisibility(View.VISIBLE);
    }

    public void onDeleteError(Exception e) {
        LOG.e(e);
        showDeleteProgress(false);
        if (adapter.items.isEmpty()) {
            onAllItemsDeleted();
        }
    }

    public void showDeleteProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateSelectedCount(int count) {
        page.getDeleteView().updateCount(count);
    }

    public void setAllChecked(boolean checked) {
        page.setAllSelected(checked);
        page.getManageView().setAllSelected(checked);
    }

    public void showDeleteConfirm(final DownloadData item) {
        APP.showDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.download_delete_items),
                R.array.alert_btn_delete, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int type, Object obj) {
                        if (type == 11) {
                            mPresenter.deleteChapter(item);
                        }
                    }
                }, null);
    }

    /** Audio chapters bind with ChapterItemBinder, comic chapters with CartoonPaintBinder. */
    public class ChapterAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> implements DownloadItemViewHolder.ItemActionListener<DownloadData> {

        public List<DownloadData> items = new ArrayList<DownloadData>();

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof CartoonPaint ? 28 : 26;
        }

        @Override
        public DownloadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DownloadItemLayout layout = new DownloadItemLayout(parent.getContext());
            DownloadItemViewHolder holder = viewType == 28 ? new CartoonPaintBinder(parent.getContext(), layout)
                    : new ChapterItemBinder(parent.getContext(), layout);
            holder.setItemActionListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(DownloadItemViewHolder holder, int position) {
            holder.bind(holder, items.get(position), page.isEditable());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public List<DownloadData> getCheckedItems() {
            List<DownloadData> checked = new ArrayList<DownloadData>();
            for (DownloadData item : items) {
                if (item.getCheckedStatus() == 1) {
                    checked.add(item);
                }
            }
            return checked;
        }

        @Override
        public void onDelete(DownloadData item) {
            mPresenter.selectChapter(item);
        }

        @Override
        public void onSelectionChanged() {
            int checked = getCheckedItems().size();
            mPresenter.setProgress(checked);
            mPresenter.setLoading(!items.isEmpty() && checked == items.size());
        }

        /** Outside edit mode a tap plays the audio chapter (the album's downloaded ids queued after it) or opens the comic there. */
        @Override
        public void onItemClick(DownloadData item) {
            if (page.isEditable()) {
                return;
            }
            if (item instanceof CartoonPaint) {
                mPresenter.openChapter(Integer.parseInt(mPresenter.getAlbumId()), item.getChapterId(), 28);
            } else if (item instanceof ChapterBean) {
                StringBuilder ids = new StringBuilder();
                for (DownloadData data : items) {
                    if (ids.length() > 0) {
                        ids.append(",");
                    }
                    ids.append(data.getChapterId());
                }
                mPresenter.playAudio(item.getChapterId(), ids.toString());
            }
        }
    }
}
