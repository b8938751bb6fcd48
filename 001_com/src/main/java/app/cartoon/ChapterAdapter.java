/*
 * Lists the chapters of a cartoon book, highlighting the current chapter and showing each
 * chapter's download state. setChapters replaces the list and refreshes it. getView inflates a
 * row, tags it with its ChapterInfo and hands off to bindView. bindView is public, so a row can
 * also be restyled in place with a live DOWNLOAD_INFO.
 */
package app.cartoon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import buildinfo.BuildFlags;

import com.torbedor.read.R;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

import java.util.ArrayList;
import java.util.List;

import w8.ChapterInfo;

public class ChapterAdapter extends BaseAdapter {
    public Context context;
    public List<ChapterInfo> chapters;
    /**
     * Compared with each chapter's chapterId in bindView. setCurrentChapterId does not refresh the
     * list, so a change shows only as rows are rebound.
     */
    public int currentChapterId;

    public ChapterAdapter(Context context, int currentChapterId) {
        this.chapters = new ArrayList<>();
        this.context = context;
        this.currentChapterId = currentChapterId;
    }

    public void setCurrentChapterId(int currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public ChapterInfo getItem(int pos) {
        // Has no bounds check, so positions must lie within the list given to setChapters.
        return chapters.get(pos);
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChapterInfo chapter = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cartoon_chapter_item, null);
        }
        // The chapter is stored under R.id.tag_key so later rebinds can recover it from the row
        // alone.
        convertView.setTag(R.id.tag_key, chapter);
        bindView(convertView, chapter, null);
        return convertView;
    }

    public void bindView(View view, final ChapterInfo chapter, DOWNLOAD_INFO info) {
        // 4 = downloaded, 2 = download in progress, 0 = not downloaded
        int status = 0;
        // A finished download overrides any live download status; without info, a file path
        // alone counts as in progress.
        if (chapter.prepareFile()) {
            status = 4;
        } else if (info == null) {
            if (chapter.hasFilePath()) {
                status = 2;
            }
        } else {
            status = info.downloadStatus;
        }
        ViewGroup vg = (ViewGroup) view;
        TextView titleText = (TextView) vg.findViewById(R.id.cartoon_chapter_id_txt);
        ImageView imageView = (ImageView) vg.findViewById(R.id.cartoon_chapter_id_image);
        // The current chapter gets its own colour whatever its download state. Other chapters use
        // one colour when downloaded and another otherwise.
        if (chapter.chapterId == currentChapterId) {
            titleText.setTextColor(context.getResources().getColor(R.color.md_text_color));
        } else {
            if (status == 4) {
                titleText.setTextColor(
                        context.getResources().getColor(R.color.color_cloud_note_mark));
            } else {
                titleText.setTextColor(
                        context.getResources().getColor(R.color.cartoon_bookmark_page));
            }
        }
        // The downloading icon shows for any status other than 0 and 4, including any
        // downloadStatus passed in through info; otherwise the image is cleared to transparent.
        // For example, a chapter with a file path but no info gets status 2 and the icon.
        if (status == 4 || status == 0) {
            imageView.setImageResource(R.color.transparent);
        } else {
            imageView.setImageResource(R.drawable.cartoon_chapter_downloading);
        }
        titleText.setText(chapter.chapterName);
        if (BuildFlags.contentDescEnabled) {
            // Free chapters get a "/free" suffix, and only when the build flag turns content
            // descriptions on.
            CharSequence cd = "chapter_item" + (chapter.isFree ? "/free" : "");
            titleText.setContentDescription(cd);
        }
    }

    public void setChapters(List<ChapterInfo> chapters) {
        // The list is kept by reference rather than copied.
        this.chapters = chapters;
        notifyDataSetChanged();
    }
}
