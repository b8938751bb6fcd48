/*
 * Backs the cloud notebook list: it fills each row, sets up the download button, and deletes the
 * selected notebooks on the server. bindView first works out whether a notebook is on the
 * bookshelf and stores that in the bean, and bindButton reads that flag, so the shelf check must
 * run before the button is bound. onDeleteFinished sends one NotebookDeleteRequest for every item
 * whose mSelect is set. On result code 5 it removes those items from the list on the main handler
 * and passes each one to the presenter. It then reports whether the list is now empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cloud3.vo.CloudNotebookBean;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import sync.NotebookDeleteRequest;

import java.util.List;

public class CloudNotebookListAdapter extends BaseCloudAdapter<CloudNotebookBean>
{

    /**
     * Set through setPresenter. While it is null, a successful delete neither removes nor saves
     * anything locally.
     */
    public CloudPresenter presenter;
    /**
     * Holds the request in flight so that the progress dialog's cancel listener can cancel it.
     */
    public NotebookDeleteRequest deleteRequest;

    public CloudNotebookListAdapter(Context context)
    {
        super(context);
    }

    public void setPresenter(CloudPresenter presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void addToBookshelf(CloudFragment.BookShelfAddListener l)
    {

    }

    @Override
    public void onDeleteFinished()
    {
        // A net type of -1 is handled as having no network, so the user gets a toast and no
        // request is built.
        if (Device.getNetType() == -1)
        {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        StringBuilder nidsBuffer = new StringBuilder();
        StringBuilder indexBuffer = new StringBuilder();
        List<CloudNotebookBean> books = this.books;
        if (books != null && books.size() > 0)
        {
            // Builds two matching comma-separated lists of the selected items: their book ids and
            // their positions in the list.
            for (int i = 0; i < this.books.size(); i++)
            {
                CloudNotebookBean item = this.books.get(i);
                if (item.mSelect)
                {
                    nidsBuffer.append(String.valueOf(item.getBookId()));
                    nidsBuffer.append(",");
                    indexBuffer.append(String.valueOf(i));
                    indexBuffer.append(",");
                }
            }
            // Drops the trailing comma. Example: selected items at positions 0 and 2 with ids 11
            // and 13 give "11,13" and "0,2".
            if (nidsBuffer.length() > 0)
            {
                nidsBuffer = nidsBuffer.deleteCharAt(nidsBuffer.length() - 1);
                indexBuffer = indexBuffer.deleteCharAt(indexBuffer.length() - 1);
            }
        }

        // Nothing happens when no item is selected, and no dialog is shown.
        if (nidsBuffer.length() > 0)
        {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.DialogCancelListener()
            {
                @Override
                public void onCancel(Object o)
                {
                    if (deleteRequest != null)
                        deleteRequest.cancel();
                }
            }, null);
            deleteRequest = new NotebookDeleteRequest(nidsBuffer.toString(), indexBuffer.toString());
            deleteRequest.setCallback(new NotebookDeleteRequest.DeleteCallback()
            {
                @Override
                public void onDeleteResult(int what, String msg, String nid)
                {
                    // The dialog is hidden for every result. A code of 0 shows a network error, 5
                    // means success, and any other nonzero code has no further effect.
                    APP.hideProgressDialog();
                    if (what != 0)
                    {
                        if (what == 5)
                        {
                            APP.showToast(R.string.cloud_book_delete_success);
                            // The list change and the empty-state callback are posted to the
                            // application's main handler instead of running inside the request
                            // callback.
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // 删除成功更新本地数据，切记倒着删除
                                    if (presenter != null && getBooks() != null)
                                    {
                                        // Goes backwards because removing an item shifts the later
                                        // indices down. A forward loop would skip the item that
                                        // follows each one removed.
                                        for (int i = getBooks().size() - 1; i >= 0; i--)
                                        {
                                            CloudNotebookBean book = getBooks().get(i);
                                            if (book.mSelect)
                                            {
                                                getBooks().remove(book);
                                                presenter.saveNotebook(book);
                                            }
                                        }
                                    }
                                    // Tells the listener whether the list is empty after the
                                    // removals, so the screen can switch to its empty state.
                                    if (listener != null)
                                        listener.onEmptyChanged(getBooks().size() == 0);
                                }
                            });
                        }
                    } else
                    {
                        APP.showToast(R.string.tip_net_error);
                    }
                }
            });
        }
    }

    @Override
    public void bindButton(TextView downBtn, CloudNotebookBean item)
    {
        int backResId = R.drawable.shape_cloud_button_blue_selector;
        String text = "";
        int textColor = 0;
        // Notebooks with a version above 2 get a disabled "add to bookshelf" button and return
        // early. This matches the tip that bindView shows for such notebooks.
        if (item.getVersion() > 2)
        {
            downBtn.setText(context.getString(R.string.add_to_bookshelf));
            downBtn.setTextColor(context.getResources().getColor(R.color.color_common_accent_disable));
            downBtn.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
            downBtn.setEnabled(false);
            return;
        } else
        {
            // Re-enabled explicitly because a recycled row may still carry the disabled state of a
            // notebook with a newer version.
            downBtn.setEnabled(true);
        }
        // A status of 0 means not resolved yet. The result is cached in the bean, so this lookup
        // runs only while the status stays 0. An existing file that is also on the shelf gives 4;
        // otherwise the download info's status is copied, and the status stays 0 if there is no
        // download info.
        if (item.mDownStatus == 0)
        {
            // 首先取本地文件匹配状态
            String filePath = item.getFilePath();
            if (FILE.isExist(filePath) && item.mIsInBookShelf)
            {
                item.mDownStatus = 4;
            } else
            {
                // 取不到则去读取downloadInfo
                DOWNLOAD_INFO downloadInfo = NotebookManager.getInstance().getDownloadInfo(filePath);
                if (downloadInfo != null)
                    item.mDownStatus = downloadInfo.downloadStatus;
            }
        }

        // Statuses 1 and 3 show the in-progress text on a transparent background. Status 4 offers
        // open or add to bookshelf, and every other status offers download or add, depending on
        // the shelf flag.
        switch (item.mDownStatus)
        {
            case 1:
            case 3:
                text = context.getString(R.string.cloud_down_ing);
                textColor = context.getResources().getColor(R.color.color_common_text_accent);
                backResId = R.color.transparent;
                break;
            case 4:
                if (item.mIsInBookShelf)
                {
                    text = APP.getString(R.string.plugin_open);
                    textColor = context.getResources().getColor(R.color.colorOther4);
                    backResId = R.drawable.shape_cloud_button_blue_selector;
                } else
                {
                    text = context.getString(R.string.add_to_bookshelf);
                    textColor = context.getResources().getColor(R.color.color_common_text_accent);
                    backResId = R.drawable.shape_cloud_button_red_selector;
                }
                break;
            default:
                if (item.mIsInBookShelf)
                {
                    text = APP.getString(R.string.plugin_down);
                    textColor = context.getResources().getColor(R.color.colorOther4);
                    backResId = R.drawable.shape_cloud_button_blue_selector;
                } else
                {
                    text = context.getString(R.string.add_to_bookshelf);
                    textColor = context.getResources().getColor(R.color.color_common_text_accent);
                    backResId = R.drawable.shape_cloud_button_red_selector;
                }
                break;
        }
        // Background, text and color are applied together at the end, so every case except the
        // early return sets all three.
        downBtn.setBackgroundResource(backResId);
        downBtn.setText(text);
        downBtn.setTextColor(textColor);
    }

    @Override
    public void bindView(final ViewHolder holder, final CloudNotebookBean bean)
    {
        // The database is queried only while the flag is false. Once an item is found on the
        // shelf, the flag stays true and is not cleared here.
        if (!bean.mIsInBookShelf)
        {
            if (DBAdapter.getInstance().queryBook(bean.getFilePath()) != null)
            {
                bean.mIsInBookShelf = true;
            } else
            {
                bean.mIsInBookShelf = false;
            }
        }
        // In this row the author view shows the formatted file size.
        String fileSize = Util.getFileSizeFormatStr(bean.getFileSize());

        // Passes the presenter's static keyword along with the name.
        holder.setBookName(bean.getName(), CloudPresenter.keyword);
        holder.authorView.setText(fileSize);
        holder.timeView.setText(bean.getUpdateTimeString());

        // In select mode, tapping the checkbox or the row toggles selection, the status button is
        // hidden, and the include layout marks items that are already on the shelf.
        if (selectMode)
        {
            if (bean.mIsInBookShelf)
                holder.includeLayout.setVisibility(View.VISIBLE);
            else
                holder.includeLayout.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(bean.mSelect);
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toggleSelection(bean);
                }
            });
            holder.statusView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toggleSelection(bean);
                    // A tap on the row does not reach the checkbox, so the box is updated by hand
                    // from the bean's new state.
                    holder.selectBox.setChecked(bean.mSelect);
                }
            });
            holder.tipView.setVisibility(View.GONE);
        } else
        {
            // In normal mode every select-mode view is hidden or reset, because rows are recycled
            // between the two modes.
            holder.statusView.setVisibility(View.VISIBLE);
            bindButton(holder.statusView, bean);
            holder.includeLayout.setVisibility(View.INVISIBLE);
            holder.selectBox.setVisibility(View.INVISIBLE);
            holder.selectBox.setChecked(false);
            // The bean is attached as the tag so that the shared itemClickListener can tell which
            // notebook's button was pressed.
            holder.statusView.setTag(bean);
            holder.statusView.setOnClickListener(itemClickListener);
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onItemClick(v);
                    }
                }
            });
            // Notebooks with a version above 2 show a tip that they can't be downloaded. The
            // author padding changes with the tip's visibility.
            if (bean.getVersion() > 2)
            {
                holder.tipView.setText(context.getString(R.string.notebook_nonsupport_download));
                holder.tipView.setVisibility(View.VISIBLE);
                holder.authorView.setPadding(0, 0, 0, 0);
            } else
            {
                holder.tipView.setVisibility(View.GONE);
                int padding = (int) APP.getResources().getDimension(R.dimen.padding_margin_7);
                holder.authorView.setPadding(0, padding, 0, 0);
            }
        }
    }

}
