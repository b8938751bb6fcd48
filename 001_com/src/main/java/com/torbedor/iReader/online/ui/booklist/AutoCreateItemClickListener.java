/*
 * Handles a tap on one row of the auto-create list. With no network it only shows a toast;
 * otherwise it either asks for a name or creates a book list folder directly. A position already
 * recorded in the creator's folder items opens a bottom name dialog whose submit calls
 * startCreate. An unrecorded position calls startCreate with the view's tag. Errors with codes
 * 31213 to 31220 record the position, so the next tap on that row opens the dialog instead.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater.AutoCreateItemAdapter;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater.FolderCreateListener;
import com.torbedor.iReader.online.ui.booklist.BookListNameDialog.OnNameSubmitListener;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * The adapter and row position are fixed at construction, so each row needs its own listener
 * instance.
 */
public class AutoCreateItemClickListener implements android.view.View.OnClickListener {
    private final int position;
    private final AutoCreateItemAdapter adapter;

    public AutoCreateItemClickListener(AutoCreateItemAdapter _adapter, int _position) {
        this.adapter = _adapter;
        position = _position;
    }

    @Override
    public void onClick(final View v) {
        // A net type of -1 ends the click with the network-error toast before any create request
        // is made.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        if (null != ActivityBookListCreater.getFolderItems(adapter.creater)) {
            for (ActivityBookListCreater.FolderItem aFolderItems : ActivityBookListCreater.getFolderItems(adapter.creater)) {
                // An entry matches only when both ids equal this row's position, which is the
                // shape the error branch below creates.
                if (aFolderItems.folderId == position && aFolderItems.createdId == position) {
                    // The row's text from the folder list adapter is passed to the dialog and
                    // later to startCreate as the item.
                    final String item = (String) ((BaseAdapter) ActivityBookListCreater.getFolderList(adapter.creater).getAdapter()).getItem(position);
                    final BookListNameDialog nameDialog = new BookListNameDialog(adapter.creater, null, null, item);
                    final Dialog dialog = ZYDialog.newDialog(APP.getCurrActivity()).setTheme(R.style.search_Dialog).setAnimationId(R.style.Animation_ZYDialog_Bottom)
                            .setGravity(Gravity.BOTTOM).setContent(nameDialog.getRootView()).create();
                    nameDialog.setListener(new OnNameSubmitListener() {
                        @Override
                        public void onSubmit(String name) {
                            ActivityBookListCreater.startCreate(adapter.creater, name, item, true, new FolderCreateListener() {
                                @Override
                                public void onDone() {
                                    nameDialog.setListener(null);
                                    UiUtil.hideVirtualKeyboard(APP.getAppContext(), nameDialog.getSubmitView());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(int code, String error) {
                                    // For codes 31213 to 31220 the error appears in the dialog's
                                    // prompt view and the dialog stays open for another submit;
                                    // other errors only toast.
                                    if (code >= 31213 && code <= 31220)
                                        ActivityBookListCreater.showTextViewOf(adapter.creater, nameDialog.getPromptView(), error);
                                    else
                                        APP.showToast(error);
                                }
                            });
                        }
                    });
                    // The isShowing check keeps show from being called on a dialog that is already
                    // visible.
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    return;
                }
            }
        }
        // The view's tag serves as both name and item here, and a successful create needs no extra
        // work on this path.
        ActivityBookListCreater.startCreate(adapter.creater, (String) v.getTag(), (String) v.getTag(), true, new FolderCreateListener() {
            @Override
            public void onDone() {
            }

            @Override
            public void onError(int code, String error) {
                if (code >= 31213 && code <= 31220) {
                    ActivityBookListCreater.FolderItem folderItem = adapter.creater.new FolderItem();
                    folderItem.folderName = error;
                    folderItem.folderId = position;
                    folderItem.createdId = position;
                    folderItem.sortOrder = position;
                    // Removing before adding keeps the list from holding this entry twice, as
                    // judged by FolderItem equality.
                    ActivityBookListCreater.getFolderItems(adapter.creater).remove(folderItem);
                    ActivityBookListCreater.getFolderItems(adapter.creater).add(folderItem);
                    adapter.notifyDataSetChanged();
                    // The error text is also stored against this position through putFolderItemOf.
                    ActivityBookListCreater.putFolderItemOf(adapter.creater, error, position);
                } else
                    APP.showToast(error);
            }

        });
    }
}
