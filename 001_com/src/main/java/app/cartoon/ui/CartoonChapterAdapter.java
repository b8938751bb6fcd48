/*
 * Adapter for the chapter list. Each row shows a chapter name colored by whether it is the current
 * chapter or in state 4, plus an icon picked from that state and the free flag. bindItemView
 * derives the state from the paint and an optional download record; getView always passes no
 * record, so its rows depend only on the paint.
 */
package app.cartoon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.util.ArrayList;
import java.util.List;

public class CartoonChapterAdapter extends BaseAdapter {

    public Context context;
    /**
     * Starts empty; setItems replaces it with the caller's list, not a copy.
     */
    public List<CartoonPaint> items = new ArrayList<CartoonPaint>();
    /**
     * 当前阅读章节的id
     */
    public int currentPaintId;

    public CartoonChapterAdapter(Context context, int currentPaintId) {
        this.context = context;
        this.currentPaintId = currentPaintId;
    }

    public void setItems(List<CartoonPaint> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void bindItemView(View view, CartoonPaint paint, DOWNLOAD_INFO downInfo) {
        int state;
        // State order: an initialised paint gives 4 whatever the record says. With no record, it
        // is 2 if the paint can be downloaded, else 0; otherwise it is the record's
        // downloadStatus.
        if (paint.initPaintStatus()) {
            state = 4;
        } else if (downInfo == null) {
            if (paint.isCanDownload()) { // 可以下载
                state = 2;
            } else {
                state = 0;
            }
        } else {
            state = downInfo.downloadStatus;
        }

        ViewGroup vp = (ViewGroup) view;
        TextView view_name = (TextView) vp.findViewById(R.id.cartoon_chapter_id_txt);
        ImageView view_image = (ImageView) vp.findViewById(R.id.cartoon_chapter_id_image);

        // The current chapter's accent color wins over any state color.
        if (paint.mPaintId == currentPaintId) {
            view_name.setTextColor(context.getResources().getColor(
                    R.color.color_common_text_accent));
        } else if (state == 4) {
            view_name.setTextColor(context.getResources().getColor(
                    R.color.color_common_text_secondary));
        } else {
            view_name.setTextColor(context.getResources().getColor(
                    R.color.color_common_text_tertiary));
        }

        int resID = R.color.transparent;
        // Any state other than 4 or 0, including 2, shows the downloading drawable. For example, a
        // downloadable paint with no record gets state 2, tertiary text and that drawable.
        if (state == 4 || state == 0) {
            if (paint.isFree) {
                resID = R.drawable.chapter_free_onitem;
            } else {
                resID = R.color.transparent;
            }
        } else {
            resID = R.drawable.cartoon_chapter_downloading;
        }
        view_image.setImageResource(resID);
        view_name.setText(paint.mPaintName);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartoonPaint paint = getItem(position);

        if (convertView == null) {
            LayoutInflater _LayoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = _LayoutInflater.inflate(R.layout.cartoon_chapter_item, null);
        }

        convertView.setTag(R.id.tag_key, paint);

        bindItemView(convertView, paint, null);

        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CartoonPaint getItem(int position) {
        // Out-of-range positions throw from the list rather than returning null.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<CartoonPaint> getItems() {
        return items;
    }

    /**
     * Does not redraw; call notifyDataSetChanged for the new color to appear.
     */
    public void setCurrentPaintId(int currentPaintId) {
        this.currentPaintId = currentPaintId;
    }

}
