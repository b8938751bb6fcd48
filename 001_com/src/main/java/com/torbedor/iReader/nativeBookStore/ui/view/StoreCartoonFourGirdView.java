/*
 * Lays out up to four cartoon book cells in a fixed two-by-two grid, each cell half the display
 * width minus a small gap. The four FullCartoonItemView children are created once in the
 * constructor and reused. bindItems shows or hides them against the list and fills each one with a
 * cover, taken from the Volley memory cache or loaded asynchronously, plus title and author text.
 * onMeasure and onLayout position the children by index. The shared click listener reads the
 * BookEntity stored as the view tag, so bindItems must run before clicks are handled.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

import nb.StoreNavigator;

import app.util2.BitmapUtil;

public class StoreCartoonFourGirdView extends FrameLayout {

  /**
   * onMeasure, onLayout and bindItems index children on the assumption that initItems added
   * exactly this many.
   */
  public static final int ITEM_COUNT    = 4;
  public              int horizontalGap = Util.dipToPixel(APP.getResources(), 5);
  public              int verticalGap   = Util.dipToPixel(APP.getResources(), 10);
  /**
   * Two columns share the full display width with one horizontalGap between them; e.g. a 1080 px
   * display with a 15 px gap gives (1080-15)/2 = 532 px per item.
   */
  public              int itemWidth     = (DeviceInfor.DisplayWidth() - horizontalGap) / 2;
  /**
   * Read only by itemClickListener for navigation and the analytics tag; it stays null until
   * setChannelKey is called.
   */
  public              String channelKey;

  public StoreCartoonFourGirdView(@NonNull Context context) {
    super(context);
    initItems(context);
  }

  public StoreCartoonFourGirdView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initItems(context);
  }

  public StoreCartoonFourGirdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initItems(context);
  }

  /**
   * Runs from every constructor, so the four children exist before any measure or bind, and all of
   * them share one click listener.
   */
  private void initItems(Context context) {
    for (int i = 0; i < ITEM_COUNT; i++) {
      final FullCartoonItemView item = new FullCartoonItemView(context);
      item.setBackgroundResource(R.drawable.ripple_rect_bg);
      item.setOnClickListener(itemClickListener);
      item.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
      addView(item);
    }
  }


  /**
   * Items beyond the list size are hidden with GONE, and an empty list hides all four. Extra
   * entries past four are ignored. A child within the list size is made visible again, so a later
   * bind with more items shows it.
   */
  public void bindItems(List<BookEntity> items) {
    for (int i = 0; i < ITEM_COUNT; i++) {
      View child = getChildAt(i);
      if (i >= items.size()) {
        child.setVisibility(View.GONE);
        continue;
      }
      child.setVisibility(View.VISIBLE);
      final FullCartoonItemView cartoonItem = (FullCartoonItemView) child;
      BookEntity book = items.get(i);
      cartoonItem.setTag(book);
      String iconUrl = book.getImage();
      // A non-empty cartoon URL from the ext data takes precedence over the plain image URL.
      if (book.getExt() != null && !TextUtils.isEmpty(book.getExt().getCartoonUrl())) {
        iconUrl = book.getExt().getCartoonUrl();
      }
      String text = book.getText();
      // The author falls back to an empty string when ext data is absent.
      String author = book.getExt() == null ? "" : book.getExt().getCartoonTitle();
      String iconPathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(iconUrl);
      // The requested URL is stored on the view so that a late async response can be matched
      // against the view's current binding.
      cartoonItem.setTag(R.id.store_volley_image_tag, iconUrl);
      Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPathHashCode);
      if (bitmap != null && !bitmap.isRecycled()) {
        cartoonItem.setCoverWithTexts(bitmap, text, author);
      } else {
        // The cover is cleared first so a bitmap from a previous bind is not shown while the load
        // runs, and the texts are laid out without a cover.
        cartoonItem.clearCover();
        VolleyLoader.getInstance().get(iconUrl, iconPathHashCode, new ImageListener() {
          @Override
          public void onResponse(ImageContainer imageContainer, boolean b) {
            String url = (String) cartoonItem.getTag(R.id.store_volley_image_tag);
            if (BitmapUtil.isBitmapInvalid(imageContainer.bitmap)) return;
            // Drops the response when the URL no longer matches the view's tag, which happens when
            // the view was rebound before the load finished.
            if (url != null && url.equals(imageContainer.getRequestUrl())) {
              cartoonItem.setCover(imageContainer.getBitmap());
            }
          }

          @Override
          public void onErrorResponse(ErrorVolley errorVolley) {

          }
        });
        cartoonItem.layoutTexts(text, author);
      }
    }
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Even indices go in the left column, and odd ones start one item width plus the gap to the
      // right.
      int left = i % 2 == 0 ? 0 : itemWidth + horizontalGap;
      // Indices 2 and 3 form the second row, placed below the first child's height plus
      // verticalGap, so both rows take the first child's height.
      int top = i > 1 ? getChildAt(0).getMeasuredHeight() + verticalGap : 0;
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    for (int i = 0; i < getChildCount(); i++) {
      // Each child is limited to at most itemWidth and receives the parent's height spec
      // unchanged.
      getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
    int itemHeight = getChildAt(0).getMeasuredHeight();
    int totalWith = MeasureSpec.getSize(widthMeasureSpec);
    // Height is two item heights plus two vertical gaps; e.g. 200 px items and a 30 px gap give
    // 460 px.
    setMeasuredDimension(totalWith, itemHeight * 2 + verticalGap * 2);
  }

  public void setChannelKey(String channelKey) {
    this.channelKey = channelKey;
  }

  public View.OnClickListener itemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tag holds the BookEntity that bindItems set.
      BookEntity book = (BookEntity) v.getTag();
      book.setPrePageInfo("pp:channel_pt:manybooks_pi:" + book.getBookID());
      StoreNavigator.navigateByType(channelKey, book.getValueType(), book);
      String tag = "home_1_" + channelKey;
      // The analytics label joins the channel tag with the book's rank id; e.g. channel "x" and
      // rank 7 give home_1_x_booklist_7.
      String ei = tag + "_booklist_" + book.mRankID;
      BEvent.gaEvent("NativeStoreActivity", tag, ei, null);
    }
  };
}
