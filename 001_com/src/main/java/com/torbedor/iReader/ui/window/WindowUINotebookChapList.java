/*
 * Shows a notebook's pages as a list in a side panel sized to a share of the window width. The
 * caller sets the book name, colors and pages, then calls build, which reads those fields to
 * inflate and style the layout. A tapped row becomes the selected page, the list is redrawn, and
 * the tap goes to the registered listener. setData, setSelectedChapter and build each create the
 * adapter if it is missing, so all of them share one instance. onOpen scrolls to the selected page
 * and needs build to have run first.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.handwrite.engine.NotePage;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

import app.adapter.NoteListAdapter;
import app.util5.DisplayUtil;

public class WindowUINotebookChapList extends AbsGestureWindow {
   public static final float PORTRAIT_RATIO = 0.8875F;
   public static final float LANDSCAPE_RATIO = 0.618F;
   public TextView titleView;
   public ListView chapterListView;
   public NoteListAdapter adapter;
   public int mBGColor;
   public int mFontColor;
   public ViewGroup contentGroup;
   public String bookName;
   public List<NotePage> chapters;
   public int windowWidth;
   public int windowHeight;
   public NotePage selectedChapter;
   public LinearLayout mBottomLayout;

   public ListenerItemClick itemClickListener;

   /**
    * A width or height of zero or less makes build fall back to the display size, as the attribute
    * constructors do.
    */
   public WindowUINotebookChapList(Context context, int w, int h) {
         super(context);
         windowWidth = w;
         windowHeight = h;
      }
   public WindowUINotebookChapList(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   public WindowUINotebookChapList(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   public void build(int style) {
      super.build(style);
      this.disableFocus();
      this.enableAnimation();
      ViewGroup layout = (ViewGroup)this.mInflater.inflate(R.layout.pop_read_chap_list_notebook, (ViewGroup)null);
      // The first inset value becomes left padding, keeping the list clear of that edge.
      int[] sN = DisplayUtil.getDisplayInsets();
      layout.setPadding(sN[0], 0, 0, 0);
      this.contentGroup = (ViewGroup)layout.findViewById(R.id.chap_list_group);
      this.titleView = (TextView)layout.findViewById(R.id.chap_list_title);
      this.chapterListView = (ListView)layout.findViewById(R.id.list_id);
      this.mBottomLayout = (LinearLayout)layout.findViewById(R.id.exportNotes);
      // Pushes the title below the top inset so it is not covered.
      if (DisplayUtil.hasTopInset()) {
         LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams)this.titleView.getLayoutParams();
         textParam.topMargin += DisplayUtil.topInset;
      }

      this.titleView.setText(this.bookName);
      this.titleView.setTextColor(this.mFontColor);
      // Reuses an adapter created earlier by setData or setSelectedChapter, so pages set before
      // build are kept.
      if (this.adapter == null) {
         this.adapter = new NoteListAdapter();
      }

      this.chapterListView.setAdapter(this.adapter);
      this.chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes chapters directly, so chapters must match the pages given
            // to the adapter.
            NotePage chap = WindowUINotebookChapList.this.chapters.get(position);
            WindowUINotebookChapList.this.setSelectedChapter(chap);
            // Redraws the rows so the selection highlight moves to the tapped row.
            WindowUINotebookChapList.this.adapter.notifyDataSetChanged();
            if (WindowUINotebookChapList.this.itemClickListener != null) {
               WindowUINotebookChapList.this.itemClickListener.onItemClick(chap, position);
            }

         }
      });
      this.applyBackgroundColor();
      // For example, a 1920x1080 window gives 1920 * 0.618 = 1186 px, and a 1080x1920 one gives
      // 1080 * 0.8875 = 958 px after truncation.
      int width = this.windowWidth > 0?this.windowWidth:this.getResources().getDisplayMetrics().widthPixels;
      int height = this.windowHeight > 0?this.windowHeight:this.getResources().getDisplayMetrics().heightPixels;
      // wider than tall: the list takes a smaller share of the width
      float ratio = width > height?0.618F:0.8875F;
      LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)((float)width * ratio), LinearLayout.LayoutParams.MATCH_PARENT);
      this.addRoot(layout, param);
   }

   public void initColor(int bgColor, int fontColor) {
      this.mBGColor = bgColor;
      this.mFontColor = fontColor;
   }

   /**
    * Pages are matched by mPageNum, not by identity, and the first match wins; the result is 0
    * when nothing is selected, no pages are set, or no page matches.
    */
   public final int getCurrentChapterIndex() {
      if (this.selectedChapter != null && this.chapters != null) {
         for(int i = 0; i < this.chapters.size(); ++i) {
            if(this.chapters.get(i).mPageNum == this.selectedChapter.mPageNum) {
               return i;
            }
         }
      }

      return 0;
   }

   public final void applyBackgroundColor() {
      // Errors are logged rather than thrown, which covers a call made before build has set
      // contentGroup.
      try {
         this.contentGroup.setBackgroundColor(this.mBGColor);
      } catch (Throwable e) {
         LOG.e(e);
      }

   }

   public void onOpen() {
      super.onOpen();
      this.chapterListView.setSelection(this.getCurrentChapterIndex());
   }

   /**
    * Reports every point as inside the window.
    */
   public boolean contains(float x, float y) {
      return true;
   }

   /**
    * Replaces the list that the click handler indexes and hands the same list to the adapter.
    */
   public void setData(List<NotePage> data) {
      this.chapters = data;
      if(this.adapter == null) {
         this.adapter = new NoteListAdapter();
      }
      adapter.setPages(data);
   }

   /**
    * Does not redraw the list by itself; callers outside the click handler should follow it with
    * notifyDataSetChanged.
    */
   public void setSelectedChapter(NotePage chap) {
      this.selectedChapter = chap;
      if (this.adapter == null) {
         this.adapter = new NoteListAdapter();
      }
      this.adapter.setSelectedPage(chap);
   }

   public void notifyDataSetChanged() {
      BaseAdapter listAdapter = this.adapter;
      if (listAdapter != null) {
         listAdapter.notifyDataSetChanged();
      }

   }


   public void setBookName(String bookName) {
      this.bookName = bookName;
   }

   public void setListenerItemClick(ListenerItemClick itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   /**
    * Called after the selection has been updated and the list refreshed.
    */
   public interface ListenerItemClick{
      void onItemClick(NotePage page, int position);
   }
}
