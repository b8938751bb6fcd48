package com.torbedor.iReader.local.filelocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.local.fileindex.FileIndexItem;
import com.torbedor.iReader.local.fileindex.FileIndexListView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.localfile.FileScanTask;
import app.localfile.LocalFileManager;
import presenter.WifiBookPresenter;
import app.bookshelf.BookshelfSyncManager;

/**
 * Books on this device: the storage is scanned for the book types (the presenter gives them:
 * the e-book extensions, or the types the computer accepts when opened for a Wi-Fi transfer with
 * IS_FROM_WIFISENDBOOK / WIFI_SERVER_URL), the found files are listed, and the selected ones are
 * added to the shelf or sent to the computer.
 */
public class LocalBookFragment extends BaseFragment<WifiBookPresenter> implements FileScanTask.ScanListener {

    public FileIndexListView listView;
    public FileIndexAdapter adapter;
    public ArrayList<FileIndexItem> items = new ArrayList<FileIndexItem>();
    public TextView statusView;
    public Button actionButton;
    public int selectedCount;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setPresenter(new WifiBookPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.local_book_fragment, container, false);
        statusView = (TextView) root.findViewById(R.id.local_book_status);
        listView = (FileIndexListView) root.findViewById(R.id.local_book_list);
        actionButton = (Button) root.findViewById(R.id.local_book_action);
        adapter = new FileIndexAdapter(getActivity(), items, getHandler(), mPresenter.isWifiMode() ? 1 : 0, mPresenter);
        listView.setAdapter(adapter);
        root.findViewById(R.id.local_book_select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.selectAll();
            }
        });
        View uploadList = root.findViewById(R.id.local_book_upload_list);
        uploadList.setVisibility(mPresenter.isWifiMode() ? View.VISIBLE : View.GONE);
        uploadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openUploadList();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        updateActionButton(0);
        return root;
    }

    @Override
    public void assembleToolbar() {
        if (mToolbar != null) {
            mToolbar.setTitle(mPresenter.isWifiMode() ? R.string.local_book_wifi_title : R.string.local_book_title);
        }
    }

    @Override
    public void onDestroy() {
        if (FileScanTask.getListener() == this) {
            FileScanTask.setListener(null);
        }
        super.onDestroy();
    }

    /** The selection count comes from the adapter (message 8160, count in arg1). */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 8160) {
            updateActionButton(msg.arg1);
            return true;
        }
        return super.handleMessage(msg);
    }

    public void updateActionButton(int count) {
        selectedCount = count;
        actionButton.setText(getString(mPresenter.isWifiMode() ? R.string.local_book_send : R.string.local_book_import, count));
        actionButton.setEnabled(count > 0);
    }

    public void onActionClick() {
        final ArrayList<FileIndexItem> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        if (mPresenter.isWifiMode()) {
            mPresenter.upload(selected, false);
            adapter.clearSelectionAndRefresh();
            updateActionButton(0);
            return;
        }
        LocalFileManager.getInstance().importFiles(selected, new LocalFileManager.ImportListener() {
            @Override
            public void onImportStart() {
            }

            @Override
            public void onImportFinished(ArrayList<FileIndexItem> importedList, final int importNum) {
                IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        BookshelfSyncManager.getInstance().markLoaded();
                        APP.showToast(APP.getString(R.string.local_book_imported, importNum));
                        adapter.recountSelected();
                        adapter.notifyDataSetChanged();
                        updateActionButton(0);
                    }
                });
            }
        }, false, false);
    }

    /** The book types to look for are known: the storage is scanned for them. */
    public void onDataReady(String[] suffixes) {
        statusView.setText(R.string.local_book_scanning);
        FileScanTask.setListener(this);
        LocalFileManager.getInstance().startIndexing(mPresenter.isWifiMode(), suffixes);
    }

    @Override
    public void onScanResult(final ArrayList<FileIndexItem> fileItems) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                items = fileItems == null ? new ArrayList<FileIndexItem>() : fileItems;
                adapter.setItems(items);
                statusView.setText(getString(R.string.local_book_found, adapter.getSelectableCount()));
                updateActionButton(0);
                if (mPresenter.isWifiMode()) {
                    mPresenter.sendFiles(items);
                }
            }
        });
    }

    public void showWifiProgress(int sent, int total, int failCount) {
        statusView.setText(getString(R.string.local_book_sending, sent, total, failCount));
    }

    /** Upload states changed: the rows of the listed files take the new state (null = redraw only). */
    public void refreshAdapters(List<FileIndexItem> changed) {
        if (changed != null) {
            for (FileIndexItem c : changed) {
                for (FileIndexItem item : items) {
                    if (TextUtils.equals(item.mFilePath, c.mFilePath)) {
                        item.mUploadStatus = c.mUploadStatus;
                        item.mUploadSize = c.mUploadSize;
                        item.mTotalSize = c.mTotalSize;
                        item.mIsInServer = c.mIsInServer;
                        item.mIsSended = c.mIsSended;
                    }
                }
            }
        }
        adapter.recountSelected();
        adapter.notifyDataSetChanged();
    }

    public void showSyncDialog(String text) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setMessage(text).setPositiveButton(R.string.btn_ok, null).show();
    }

    /** Some books are already on the computer (dumpList names them): sending them again replaces them. */
    public void confirmDeleteSelected(String title, final ArrayList<FileIndexItem> list, ArrayList<String> dumpList) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle(title)
                .setMessage(dumpList == null ? "" : TextUtils.join("\n", dumpList))
                .setNegativeButton(R.string.btn_cancel, null)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.upload(list, true);
                    }
                }).show();
    }
}
