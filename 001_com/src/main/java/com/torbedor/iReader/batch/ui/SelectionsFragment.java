package com.torbedor.iReader.batch.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.batch.adapter.SelectionPagerAdapter;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.presenter.SelectionsPresenter;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;
import com.torbedor.read.R;

import java.util.List;

/**
 * The batch download page of an audio album (reqType 26/27) or a comic (28): the chapters in
 * pages of 30 with check boxes, "select all" for the page shown, the count and size of the
 * selection and the buy/download button; the toolbar shows the unfinished downloads and opens
 * the download manager. SelectionsPresenter loads the chapters and drives it.
 */
public class SelectionsFragment<T extends DownloadData> extends BaseFragment<SelectionsPresenter<T>> {

    public ViewPager viewPager;
    public SlidingCenterTabStrip tabStrip;
    public SelectionPagerAdapter<T> pagerAdapter;
    public View contentView;
    public View loadingView;
    public View failView;
    public ThreeStateCheckBox selectAllBox;
    public TextView countView;
    public TextView spaceView;
    public TextView buyView;
    public TextView downloadingView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new SelectionsPresenter<T>(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_selections, container, false);
        contentView = root.findViewById(R.id.ll_selection_content);
        tabStrip = (SlidingCenterTabStrip) root.findViewById(R.id.tab_strip_selections);
        viewPager = (ViewPager) root.findViewById(R.id.view_pager_selections);
        loadingView = root.findViewById(R.id.selection_loading_view);
        failView = root.findViewById(R.id.selections_loading_fail);
        selectAllBox = (ThreeStateCheckBox) root.findViewById(R.id.cb_selections_select_all);
        countView = (TextView) root.findViewById(R.id.tv_selections_count);
        spaceView = (TextView) root.findViewById(R.id.tv_selections_free_space);
        buyView = (TextView) root.findViewById(R.id.tv_selections_buy_for_download);
        downloadingView = (TextView) root.findViewById(R.id.tv_download_count);

        failView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData();
            }
        });
        selectAllBox.setOnCheckChangedListener(new ThreeStateCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean currentState) {
                mPresenter.checkAll(viewPager.getCurrentItem(), currentState);
            }
        });
        buyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.getHotFixSelectCount()[0] > 0) {
                    mPresenter.clickBuyAndDownload();
                }
            }
        });
        downloadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.jumpDownloadFragment();
            }
        });
        tabStrip.setPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCheckAndStorage();
            }
        });
        refreshCheckAndStorage();
        return root;
    }

    @Override
    public void assembleToolbar() {
        if (mToolbar != null) {
            mToolbar.setTitle(mPresenter.getTitle());
        }
    }

    public void updateLoadingState(boolean loading, boolean failed) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        failView.setVisibility(!loading && failed ? View.VISIBLE : View.GONE);
        contentView.setVisibility(!loading && !failed ? View.VISIBLE : View.GONE);
    }

    /** Shows the chapters with the page of checkPos in front and that chapter scrolled to. */
    public void showSelections(List<T> list, int checkPos) {
        int page = 0;
        if (list != null && list.size() > SelectionPagerAdapter.PAGE_SIZE && checkPos > 0) {
            page = checkPos / SelectionPagerAdapter.PAGE_SIZE + 1;
        }
        pagerAdapter = new SelectionPagerAdapter<T>(page);
        pagerAdapter.setItems(list);
        pagerAdapter.setSelectionPosition(checkPos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(page);
        tabStrip.setViewPager(viewPager);
        updateLoadingState(false, list == null || list.isEmpty());
        refreshCheckAndStorage();
    }

    public void updateAdapterData(List<T> list) {
        if (pagerAdapter != null) {
            pagerAdapter.items = list;
        }
    }

    /** Redraws the rows of the pages alive in the pager and the selection totals. */
    public void refreshSelectionViews() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.fragmentInfos.size(); i++) {
                pagerAdapter.notifyPageChanged(pagerAdapter.fragmentInfos.keyAt(i));
            }
        }
        refreshCheckAndStorage();
    }

    public void refreshAfterDataChange() {
        refreshSelectionViews();
    }

    public void refreshCheckAndStorage() {
        if (mPresenter == null || countView == null) {
            return;
        }
        int[] counts = mPresenter.getHotFixSelectCount();
        countView.setText(getString(R.string.selections_selected_count, counts[0]));
        spaceView.setText(getString(R.string.selections_storage,
                Formatter.formatFileSize(getActivity(), mPresenter.getSelectionStorage()),
                Formatter.formatFileSize(getActivity(), SDCARD.getFreeSpace())));
        selectAllBox.setCheckStatus(pagerAdapter == null ? 2 : mPresenter.getCheckedStatus(viewPager.getCurrentItem()));
        resetBuyButton();
    }

    /** Buying comes first when a checked chapter is not owned yet. */
    public void resetBuyButton() {
        int[] counts = mPresenter.getHotFixSelectCount();
        buyView.setText(counts[1] > 0 ? R.string.selections_buy_and_download : R.string.selections_download);
        buyView.setEnabled(counts[0] > 0);
        buyView.setAlpha(counts[0] > 0 ? 1f : 0.5f);
    }

    public void setBubbleCount(int count) {
        downloadingView.setText(count > 0 ? getString(R.string.selections_downloading_count, count)
                : getString(R.string.download_text_downloading));
    }
}
