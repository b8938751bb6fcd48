/*
 * List adapter for download items that builds a row holder per view and binds each item into it.
 * The constructor first walks every item and marks those already fetched or already queued with
 * check status 2, using a downloader task lookup for chapter items and a task record lookup for
 * comic pages. getView then reuses a recycled row's holder, kept in the view tag, or creates a new
 * one whose type follows the item's class.
 */
package app.download2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import x8.TaskRecordStore;
import app.util2.StringUtil;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

public class DownloadAdapter<T extends DownloadData> extends BaseAdapter {
    public List<T> items;
    public Context context;

    public DownloadAdapter(Context context,List<T> items){
        this.context=context;
        this.items=items;
        // Marks are set once here; items added later or whose state changes afterwards are not
        // re-marked.
        for (T data : items) {
            boolean isChapterInfoDownloaded = data.downloadStatus == 4;
            boolean isDownloading = false;
            // With an empty book id no task lookup happens, so only downloadStatus 4 can mark the
            // item.
            if (!StringUtil.isEmpty(data.getBookId())) {
                if(data instanceof ChapterBean){
                    try {
                        // A book id that is not a number makes parseInt throw; the exception is
                        // dropped and the item counts as not downloading.
                        isDownloading = BatchDownloaderManager.instance()
                                .isTaskExist(Integer.parseInt(data.getBookId()),//book id
                                        data.getChapterId(),//chapter id
                                        data.getType());//task type
                    } catch (Exception ignored) {
                    }
                }else if(data instanceof CartoonPaint){
                    // A non-empty record for this book and chapter means a task already exists for
                    // the page.
                    String taskKey = TaskRecordStore.getInstance().getRecord(data.getBookId(), data.getChapterId());
                    isDownloading = !StringUtil.isEmpty(taskKey);
                }
            }
            if (isChapterInfoDownloaded || isDownloading) {
                data.mCheckStatus = 2;
            }
        }
    }

    @Override
    public int getCount() {
        return null==items? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Row container is a vertical LinearLayout padded 10 dp on the left and 16 dp on the right,
     * handed to the holder, which fills it.
     */
    public final DownloadViewHolder createViewHolder(Context context, T data){
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        int pxPadding = Util.dipToPixel(context, 10);
        int pxPadding_16 = Util.dipToPixel(context, 16);
        parent.setPadding(pxPadding,0,pxPadding_16,0);
        parent.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // Chapter items get the chapter holder; every other item type gets the comic page holder.
        if(data instanceof ChapterBean){
            return new ChapterDownloadViewHolder(parent,context);
        }
        return new PaintViewHolder(parent,context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder viewHolder;
        View view;
        T data = items.get(position);
        // The tag holds the holder, so a recycled row skips view building and is only rebound
        // below.
        if (convertView == null) {
            viewHolder = createViewHolder(context,data);
            view = viewHolder.itemView;
            view.setTag(viewHolder);
        }else{
            view = convertView;
            viewHolder = (DownloadViewHolder) view.getTag();
        }
        // Binding runs on every call, for new and recycled rows alike, so each row shows the item
        // at this position.
        viewHolder.bind(viewHolder,data);
        return view;
    }
}
