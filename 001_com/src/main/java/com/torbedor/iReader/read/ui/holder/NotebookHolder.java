/*
 * Shows one notebook page as a zoomable image inside a RecyclerView item, with a progress bar
 * while it loads and a failure layout if loading fails. bindPage first releases whatever page the
 * image's tag still holds, then tags the image with the new page and sizes the item. It then hands
 * the page to presenter.saveNote along with loadListener. The image tag is the shared state
 * between bindPage and the listener. The listener compares the tagged page number with the loaded
 * page, so a result for a page this recycled holder no longer shows is not drawn.
 */
package com.torbedor.iReader.read.ui.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.handwrite.widget.LinearLayoutGestureDetector;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;

import notebook.HwnFileHelper;
import app.note.NoteImageLoader;

import presenter.NotebookPresenter;

public class NotebookHolder extends RecyclerView.ViewHolder {
    /**
     * Page image; its tag holds the NotePage currently bound to this holder, or null before the
     * first bind.
     */
    public ZoomImageView image;
    /**
     * Shown in place of the image when a load result for the bound page is not 110202.
     */
    public LinearLayoutGestureDetector failLayout;
    public MaterialProgressBar progressBar;
    /**
     * Supplies page loading through saveNote and page cleanup through deleteNote.
     */
    public NotebookPresenter presenter;

    public NotebookHolder(View view, NotebookPresenter presenter) {
        super(view);
        this.presenter = presenter;
        image = (ZoomImageView) view.findViewById(R.id.img);
        failLayout = (LinearLayoutGestureDetector) view.findViewById(R.id.fail_layout);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.progress);
    }

    public void bindPage(NotePage page, int position) {
        // A non-null tag means this holder is being reused, so the old page is handed to
        // deleteNote and its bitmap and background are dropped before the new page is bound.
        Object notePage = image.getTag();
        if (notePage != null) {
            presenter.deleteNote((NotePage) notePage);
            Bitmap bitmap = image.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            ((NotePage) notePage).setBackground(null);
            image.setTag(null);
        }

        image.setTag(page);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // In fit-width mode the item is scaled to the display width, keeping the page's aspect
        // ratio: a 1080 px display and a 540x760 page give ratio 2.0 and a 1080x1520 item.
        // Otherwise the item fills its parent.
        if (HwnFileHelper.getDisplayMode() == HwnFileHelper.DISPLAY_MODE_FIT_WIDTH) {
            double scaleRatio = (double) DeviceInfor.DisplayWidth(APP.getAppContext()) / page.getWidth();
            layoutParams.width = (int) (page.getWidth() * scaleRatio);
            layoutParams.height = (int) (page.getHeight() * scaleRatio);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        itemView.setLayoutParams(layoutParams);
        // Clears the previous picture and shows progress until loadListener reports for this page.
        image.setImageBitmap(null);
        progressBar.setVisibility(View.VISIBLE);
        presenter.saveNote(page, loadListener);
    }

    public NoteImageLoader.NoteLoadListener loadListener = new NoteImageLoader.NoteLoadListener() {
        @Override
        public void onLoaded(int result, NotePage page) {
            // Only result 110202 takes the display branch. Here the bitmap and hidden progress
            // apply only when the tagged page number matches. The image and fail layout visibility
            // are reset either way.
            if (result == 110202) {
                NotePage notePage = (NotePage) image.getTag();
                if (notePage.mPageNum == page.mPageNum) {
                    Bitmap bitmap = page.getBackground().bitmap;
                    image.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                }
                image.setVisibility(View.VISIBLE);
                failLayout.setVisibility(View.GONE);
            } else {
                NotePage obj = (NotePage) image.getTag();
                // Any other result shows the fail layout, but only for a non-null page whose
                // number matches the currently tagged page.
                if (null != page && obj.mPageNum == page.mPageNum) {
                    image.setImageBitmap(null);
                    image.setVisibility(View.GONE);
                    failLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    };
}
