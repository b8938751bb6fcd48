package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZYViewUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.widget.IdeaListView;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;
import com.torbedor.iReader.ui.window.WindowIdea;
import java.math.BigDecimal;
import java.util.ArrayList;

import app.magazine.PageAdListener;
import app.book.BaseBook;
import app.idea.IdeaManager;
import idea.IdeaItem;
import app.reader.detainment.ThemeColors;
import app.util5.DisplayUtil;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {
    public boolean fontChanged;

    public LayoutCore layoutCore;

    public ReadMenu_Bar readMenuBar;

    public AbsWindow currentWindow;

    public boolean bottomOffsetEnabled;

    public IdeaManager ideaManager;

    public BookView bookView;

    public LayoutInflater inflater;

    public IReadWidget readWidget;

    public boolean chapterLoading;

    public boolean pageChanged;

    public boolean isPaused;

    public AbsWindow activeWindow;

    public long startTime;

    public BaseBook bookController;

    public boolean menuShowing;

    public boolean autoScrolling;

    public int lastChapterIndex = -1;
    public int lastPageIndex = -1;

    //	ideaList start
    public int bookEffectIndex = 1;
    public long lastIdeaTime = 0L;
    public boolean isIdeaLoading = false;

    /**
     * Builds and shows the idea popup anchored to preRect, the on-screen bounds of the tapped
     * mark. isDivide true means a per-paragraph or highlight popup keyed by key/keyType; false
     * means the page-bottom idea button, where key and keyType are not used to pick data.
     */
    public final void showIdeaWindow(Rect preRect, final boolean isDivide, final int key, final int chapterIndex, final int keyType) {
        // no idea window on a patch page
        if (layoutCore != null) {
            // On a patch page no popup is built, and any current selection is cleared before
            // returning.
            if (layoutCore.isPatchPageCur()) {
                clearSelection();
                return;
            }
        }
        // Reset to 1 on every open so the first list load starts from the beginning.
        bookEffectIndex = 1;
        final ArrayList<IdeaItem> dataList;

        int ideaCount;

        if (isDivide) {
            // keyType 1 is a highlight. Its stored groupId keys the paragraph, and -1 is passed
            // when no highlight row exists for key.
            if (keyType == 1) { //划线
                BookHighLight ideaHighLight = DBAdapter.getInstance().queryHighLightByKeyID(key);
                double groupIdea = ideaHighLight == null ? -1 : ideaHighLight.getGroupId();
                ideaCount = ideaManager.getParagraphIdeaCount(chapterIndex, groupIdea, ideaHighLight);
                dataList = ideaManager.getParagraphIdeas(chapterIndex, groupIdea, ideaHighLight);
            } else if (keyType == -3 && !ideaManager.hasIdeas(chapterIndex, key)) {
                // keyType -3 is looked up only when ideaManager reports no ideas for this
                // chapter/key pair. In that case key itself is used as the paragraph group id.
                ideaCount = ideaManager.getParagraphIdeaCount(chapterIndex, (double) key, null);
                dataList = ideaManager.getParagraphIdeas(chapterIndex, (double) key, null);
            } else {
                ideaCount = 0;
                dataList = null;
            }

        } else {
            // In this branch ideaManager may be null and is checked. The divide branch above
            // dereferences it without a check.
            if (ideaManager != null) {//页底想法按钮
                // Page chapter indexes from layoutCore are shifted by one before being handed to
                // ideaManager.
                int startIdeaChapterIndex = layoutCore.getPageMinChapterIndex() + 1;
                int endIdeaChapterIndex = layoutCore.getPageMaxChapterIndex() + 1;
                float startIdeaPercent = layoutCore.getPageMinPercentInChapter();
                float endIdeaPercent = layoutCore.getPageMaxPercentInChapter();
                // A page that crosses a chapter boundary is capped to the rest of the start
                // chapter. Only startIdeaChapterIndex is queried, from startIdeaPercent to the
                // chapter end (1.0).
                if (endIdeaChapterIndex != startIdeaChapterIndex) {
                    endIdeaPercent = 1.0f;
                }

                // The count, and so whether the popup appears at all, depends on the bottom info
                // bar setting or a fine book. The list itself is fetched either way.
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || bookController.isFineBook()) {
                    ideaCount = ideaManager.getPercentIdeaCount(startIdeaChapterIndex, startIdeaPercent, endIdeaPercent);
                } else {
                    ideaCount = 0;
                }
                dataList = ideaManager.getPercentIdeas(startIdeaChapterIndex, startIdeaPercent, endIdeaPercent);
            } else {
                ideaCount = 0;
                dataList = null;
            }

        }
        // Nothing is shown when there are no ideas. A non-null dataList with a zero count still
        // exits here.
        if (ideaCount == 0) {
            return;
        }

        int dataListSize = dataList == null ? 0 : dataList.size();
        int parentHeight = bookView.getMeasuredHeight();
        final int listPadding = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        // The first screen inset is added to the side padding. The popup width is the measured
        // book view width minus this margin on both sides.
        final int listMargin = DisplayUtil.getScreenInsets()[0] + listPadding;
        int outMargin = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int windowMaxWidth = bookView.getMeasuredWidth() - (listMargin * 2);
        int loadingHeight = Util.dipToPixel(getActivity(), 54);
        int bottomHeight = Util.dipToPixel(getActivity(), 50);
        int openBtnHeight = Util.dipToPixel(getActivity(), 24);
        // The value is the night-mode flag even though the name says "day". Every isOnDay ? A : B
        // below picks A, the night resource, when night mode is on.
        boolean isOnDay = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

        //First init body view.
        IdeaListView ideaList = new IdeaListView(getActivity());
        final View tailView = View.inflate(getActivity(), R.layout.dialog_idea_list_view_foot_layout, null);
        ideaList.setId(R.ViewId.idea_dialog_listView);
        ideaList.setDividerHeight(0);
        ideaList.setCacheColorHint(0);
        ideaList.setSelector(new ColorDrawable(0));
        ideaList.setVerticalScrollBarEnabled(false);
        ideaList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The footer is added before setAdapter, so the list wraps the adapter and the footer
        // counts toward totalItemCount in onScroll.
        ideaList.addFooterView(tailView);

        IdeaListAdapter ideaAdapter = new IdeaListAdapter(dataList, isOnDay, isDivide);
        ideaList.setAdapter(ideaAdapter);

        if (dataListSize > 0) {
            // Footer loading state is set up only when initial data exists. With no data, the hint
            // text shows the loading tip instead.
            updateFooterLoading(ideaList, tailView);
        }

        Bitmap imageTopData = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_on);
        Bitmap imageBottomData = VolleyLoader.getInstance().get(getActivity(), R.drawable.idea_triangle_down);
        // About 10/23 of the arrow bitmap height, e.g. a 46px arrow gives 20. It is used as the
        // bottom offset of the arrow-on-top layout.
        int imageHeightOffest = imageTopData.getHeight() * 10 / 23;

        final StringBuilder ideaIdBuilder = new StringBuilder();
        // Private ideas of the user are removed from ideaCount, and the user's public ones are
        // collected as comma-separated uniques. Other users' ideas are left untouched.
        for (int i = 0; i < dataListSize; i++) {
            IdeaItem item = dataList.get(i);
            if (!item.isOrthersIdea()) {
                if (item.isPrivate()) {
                    ideaCount--;
                } else {
                    ideaIdBuilder.append(item.getUnique());
                    ideaIdBuilder.append(",");
                }
            }
        }
        if (ideaIdBuilder.length() > 0) {
            // Drops the trailing comma, e.g. "a,b," becomes "a,b". An empty builder is left as is.
            ideaIdBuilder.deleteCharAt(ideaIdBuilder.length() - 1);
        }

        //Second measure body view.
        boolean hasData = dataListSize > 0;
        // Body height is the list measured at a cap of 3 rows at the popup width. With no data it
        // is a fixed 54dp loading area.
        int bodyViewHeight = !hasData ? loadingHeight : ZYViewUtil.measureListHeight(ideaList, ideaAdapter, 3, windowMaxWidth);
        // About 3/23 of the arrow height, e.g. 46px gives 6. It is the top inset of the list in
        // the arrow-below layout.
        int bodyTopPadding = imageTopData.getHeight() * 3 / 23;
        // Initial height estimate for the arrow-below layout. The arrow-on-top branch recomputes
        // it with the top bitmap and imageHeightOffest.
        int topWindowHeight = outMargin + (bodyTopPadding + imageBottomData.getHeight()) + bodyViewHeight + bottomHeight;
        int windowWidth = imageBottomData.getWidth();

        final TextView openHintText = new TextView(getActivity());
        openHintText.setGravity(Gravity.CENTER);
        openHintText.setTextSize(13.5f);
        openHintText.setTextColor(isOnDay ? APP.getResources().getColor(R.color.color_dark_text_primary) : APP.getResources().getColor(R.color.color_common_text_primary));

        //Switch data by top window top height.
        final ViewGroup contentRootView = new RelativeLayout(getActivity());
        RelativeLayout contentBgView = new RelativeLayout(getActivity());
        contentBgView.setId(R.ViewId.idea_dialog_bg_context_view);
        final ImageView preTopImageView = new ImageView(getActivity());
        preTopImageView.setId(R.ViewId.idea_dialog_arrow_icon);
        final RelativeLayout bottomContent = new RelativeLayout(getActivity());
        View line = new View(getActivity());
        line.setBackgroundColor(getResources().getColor(R.color.color_common_text_tertiary));
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-1, 1);
        bottomContent.addView(line, lineParams);
        final TextView bottomOpenBtn = new TextView(getActivity());
        bottomOpenBtn.setTextSize(14);
        bottomOpenBtn.setSingleLine();
        bottomOpenBtn.setGravity(Gravity.CENTER_VERTICAL);
        final String btnText = getResources().getString(R.string.idea_list_bottom_tip);
        bottomOpenBtn.setText(btnText);
        bottomOpenBtn.setTextColor(APP.getResources().getColor((isOnDay ? R.color.bookshelf_idea_night_click_color : R.color.color_common_text_tertiary)));
        RelativeLayout.LayoutParams openBtnParams = new RelativeLayout.LayoutParams(-1, bottomHeight);
        openBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        openBtnParams.leftMargin = Util.dipToPixel(getActivity(), 12);
        openBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        int writeIconSize = Util.dipToPixel(getContext(), 20);
        Drawable writeIcon = getResources().getDrawable(R.drawable.icon_idea_bottom_write);
        writeIcon.setBounds(0, 0, writeIconSize, writeIconSize);
        bottomOpenBtn.setCompoundDrawablePadding(Util.dipToPixel(getContext(), 5));
        bottomOpenBtn.setCompoundDrawables(writeIcon, null, null, null);
        bottomContent.addView(bottomOpenBtn, openBtnParams);
        bottomOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the idea editor. It is always present, whether or not ideas were loaded.
                openIdeaEditor(RalvoLiaFragment.this, dataList, isDivide, btnText, key, keyType);
            }
        });
        // The "all ideas" entry appears only for paragraph popups and only when ideas remain after
        // excluding private ones.
        if (ideaCount > 0 && isDivide) {
            LinearLayout allIdeaLayout = new LinearLayout(getActivity());
            allIdeaLayout.setPadding(Util.dipToPixel2(getActivity(), 15), 0, Util.dipToPixel2(getActivity(), 15), 0);
            allIdeaLayout.setId(R.ViewId.idea_dialog_bottom_all_idea);
            allIdeaLayout.setGravity(Gravity.CENTER);
            ImageView lightImg = new ImageView(getActivity());
            lightImg.setImageResource(R.drawable.icon_for_all_idea);
            lightImg.setPadding(0, Util.dipToPixel2(getActivity(), 1), 0, 0);
            allIdeaLayout.addView(lightImg);
            TextView getAllIdeaText = new TextView(getActivity());
            getAllIdeaText.setTextSize(14);
            getAllIdeaText.setSingleLine();
            getAllIdeaText.setGravity(Gravity.CENTER_VERTICAL);
            getAllIdeaText.setPadding(Util.dipToPixel(getActivity(), 6), 0, 0, 0);
            getAllIdeaText.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
            // Up to 15 ideas show a generic label; above that the formatted count is shown.
            if (ideaCount <= 15) {
                getAllIdeaText.setText(getResources().getString(R.string.idea_list_bottom_all_text));
            } else {
                getAllIdeaText.setText(String.format(getResources().getString(R.string.idea_list_bottom_text), Util.getFormatNum(ideaCount)));
            }
            allIdeaLayout.addView(getAllIdeaText);
            RelativeLayout.LayoutParams getAllIdeaBtnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomHeight);
            getAllIdeaBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomContent.addView(allIdeaLayout, getAllIdeaBtnParams);
            allIdeaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores repeated taps.
                    if (Util.inQuickClick()) {
                        return;
                    }
                    String uniques = "";
                    if (isDivide) {
                        if (keyType == 1) {
                            BookHighLight mHightlight = DBAdapter.getInstance().queryHighLightByKeyID(key);
                            if (mHightlight != null) {
                                // BigDecimal(double) prints the exact group id without scientific
                                // notation, so large ids stay readable in the URL.
                                uniques = String.valueOf(new BigDecimal(mHightlight.getGroupId()));
                            } else if (dataList != null && dataList.size() > 0) {
                                uniques = String.valueOf(new BigDecimal(dataList.get(0).getGroupId()));
                            }
                        } else if (keyType == -3) {
                            // Uses the exact decimal value of key for keyType -3.
                            uniques = String.valueOf(new BigDecimal(key));
                        }
                    }
                    // The note list opens only when a group id was resolved. The popup is
                    // dismissed and the click is logged in either case.
                    if (!TextUtils.isEmpty(uniques)) {
                        Intent i = new Intent(getActivity(), ActivityOnline.class);
                        i.putExtra("url", URL.appendURLParam(String.format(URL.URL_IDEA_NOTE_LIST, bookController.getBookItem().mBookID, chapterIndex, uniques)));
                        startActivityForResult(i, 4099);
                        Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
                    }
                    // Must match the id the popup is shown with below.
                    mControl.dissmiss(900000002);

                    ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
                    arrayMap.put("page_type", "reading");
                    arrayMap.put("page_name", "书籍阅读页");
                    arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));
                    arrayMap.put("cli_res_type", "total_note");
                    arrayMap.put("cli_res_name", "全部想法");
                    arrayMap.put("block_name", "想法弹窗");
                    arrayMap.put("block_type", "window");
                    BEvent.clickEvent(arrayMap, true, null);
                }
            });

            View vLightLine = new View(getActivity());
            vLightLine.setBackgroundColor(ThemeColors.withAlpha(getResources().getColor(R.color.colorPrimaryDark), 0.15f));
            // The divider is at most 2px wide.
            RelativeLayout.LayoutParams vLightLineParams = new RelativeLayout.LayoutParams(Math.min(2, Util.dipToPixel(getActivity(), 1)), RelativeLayout.LayoutParams.MATCH_PARENT);

            int margin = Util.dipToPixel(getActivity(), 8);

            vLightLineParams.topMargin = vLightLineParams.bottomMargin = margin;
            // The divider sits just left of the "all ideas" entry, which is why that entry needs
            // its id set.
            vLightLineParams.addRule(RelativeLayout.LEFT_OF, allIdeaLayout.getId());
            bottomContent.addView(vLightLine, vLightLineParams);
        }

        //Set shadow source by top height.
        int windowTop;
        int leftMargin;
        float windowPivotY;
        final boolean arrowOnTop;
        // The arrow goes on top (popup below the mark) when the space above the mark is smaller
        // than the space below. Otherwise the popup is placed above the mark.
        if (preRect.top - outMargin < parentHeight - preRect.bottom - outMargin) {
            //Top ballon default part.
            topWindowHeight = outMargin + imageTopData.getHeight() + bodyViewHeight + bottomHeight + imageHeightOffest;
            windowWidth = imageTopData.getWidth();
            windowTop = preRect.bottom;

            int bottomSpace = parentHeight - preRect.bottom - outMargin;
            // Height is clamped to the space left below the mark, so the popup never runs off the
            // bottom of the book view.
            topWindowHeight = topWindowHeight > bottomSpace ? bottomSpace : topWindowHeight;
            //Set top ballon image source.
            preTopImageView.setImageResource(isOnDay ? R.drawable.idea_triangle_night_on : R.drawable.idea_triangle_on);
            RelativeLayout.LayoutParams preTopImageParams = new RelativeLayout.LayoutParams(imageTopData.getWidth(), imageTopData.getHeight());
            preTopImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            leftMargin = Util.dipToPixel(getActivity(), 4);
            // Positions the arrow under the mark's horizontal center, relative to the popup's left
            // edge. It is clamped so it stays at least 4dp inside both popup edges.
            leftMargin = Math.min(Math.max(leftMargin, preRect.left + (preRect.right - preRect.left) / 2 - windowWidth / 2 - listMargin), windowMaxWidth - windowWidth - Util.dipToPixel(getActivity(), 4));
            preTopImageParams.leftMargin = leftMargin;
            preTopImageParams.topMargin = 0;
            contentBgView.addView(preTopImageView, preTopImageParams);

            // The list gets whatever height is left after the outer margin, bottom bar, offset and
            // arrow. It can become small or negative if clamping in line 332 was tight.
            RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(-1, topWindowHeight - outMargin - bottomHeight - imageHeightOffest - imageTopData.getHeight());
            bgParams.setMargins(0, imageTopData.getHeight(), 0, 0);
            contentBgView.addView(ideaList, bgParams);

            //Init the content window content.
            RelativeLayout clickBottomListView = new RelativeLayout(getActivity());
            clickBottomListView.setId(R.ViewId.idea_dialog_bottom_click_layout_up);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, bottomHeight);

            bottomParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            bottomParams.bottomMargin = imageHeightOffest;
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            clickBottomListView.addView(bottomContent, bottomParams);

            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(-1, bottomHeight + getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin));
            bottomLayoutParams.topMargin = topWindowHeight - bottomHeight - getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) - outMargin;
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentBgView.addView(clickBottomListView, bottomLayoutParams);

            //Set topView
            View topView = new View(getActivity());
            topView.setBackgroundResource(isOnDay ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            topParams.topMargin = imageTopData.getHeight();
            topParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            topParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentBgView.addView(topView, topParams);

            RelativeLayout.LayoutParams openHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, openBtnHeight);
            // The hint is centered vertically in the body area below the arrow.
            openHintParams.topMargin = imageTopData.getHeight() / 2 + (topWindowHeight - outMargin - bottomHeight) / 2 - openHintParams.height / 2;
            openHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentBgView.addView(openHintText, openHintParams);

            contentBgView.setBackgroundResource(isOnDay ? R.drawable.idea_content_night_on : R.drawable.idea_content_on);
            RelativeLayout.LayoutParams preDownLayoutParams = new RelativeLayout.LayoutParams(-1, topWindowHeight - outMargin);
            preDownLayoutParams.bottomMargin = outMargin;
            contentRootView.addView(contentBgView, preDownLayoutParams);

            // With no data the bottom bar gets its own rounded background, since no list fills the
            // area above it.
            if (dataListSize == 0) {
                bottomContent.setBackgroundResource(isOnDay ? R.drawable.shape_bookshelf_idealist_bottom_bg_night : R.drawable.shape_bookshelf_idealist_bottom_bg);
            }

            // The arrow-on-top popup scales from its top edge; the other layout scales from its
            // bottom edge.
            windowPivotY = 0;
            arrowOnTop = true;
        } else { //Bottom balloon
            int topSpace = preRect.top - outMargin;
            // Clamps the height to the space above the mark, and the popup's bottom edge is
            // aligned to the mark's top.
            topWindowHeight = topWindowHeight > topSpace ? topSpace : topWindowHeight;
            windowTop = preRect.top - topWindowHeight;

            final RelativeLayout listParent = new RelativeLayout(getActivity());
            listParent.setId(R.ViewId.idea_dialog_out_list_control);
            RelativeLayout.LayoutParams preDownLayoutParams = new RelativeLayout.LayoutParams(-1, topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight());
            preDownLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            preDownLayoutParams.topMargin = bodyTopPadding;
            listParent.addView(ideaList, preDownLayoutParams);

            contentBgView.addView(listParent, new RelativeLayout.LayoutParams(-1, topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight()));
            RelativeLayout bottomLayout = new RelativeLayout(getActivity());
            bottomLayout.setId(R.ViewId.idea_dialog_bottom_click_layout_down);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(-1, bottomHeight);

            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.bottomMargin = imageBottomData.getHeight();
            bottomParams.leftMargin = Util.dipToPixel(getActivity(), 3);
            // Both branches currently give the same margin.
            if (isOnDay) {
                bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            } else {
                bottomParams.rightMargin = Util.dipToPixel(getActivity(), 3);
            }
            bottomLayout.addView(bottomContent, bottomParams);

            preTopImageView.setImageResource((isOnDay ? R.drawable.idea_triangle_night_down : R.drawable.idea_triangle_down));
            RelativeLayout.LayoutParams preIconParams = new RelativeLayout.LayoutParams(imageBottomData.getWidth(), imageBottomData.getHeight());
            preIconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            leftMargin = Util.dipToPixel(getActivity(), 4);
            // Same arrow clamping as the top layout.
            leftMargin = Math.min(Math.max(leftMargin, preRect.left + (preRect.right - preRect.left) / 2 - windowWidth / 2 - listMargin), windowMaxWidth - windowWidth - Util.dipToPixel(getActivity(), 4));
            preIconParams.leftMargin = leftMargin;

            bottomLayout.addView(preTopImageView, preIconParams);
            RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.item_idea_bottom_margin) + bottomHeight + imageBottomData.getHeight());
            // Pins the bottom bar plus arrow to the bottom of the content area.
            bottomLayoutParams.topMargin = topWindowHeight - bottomLayoutParams.height - outMargin;
            bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentBgView.addView(bottomLayout, bottomLayoutParams);

            //Set topView
            View topView = new View(getActivity());
            topView.setBackgroundResource(isOnDay ? R.drawable.idea_night_top_layer : R.drawable.idea_day_top_layer);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, getResources().getDimensionPixelSize(R.dimen.item_idea_top_margin));
            topParams.addRule(RelativeLayout.ALIGN_TOP, R.ViewId.idea_dialog_listView);
            topParams.topMargin = bodyTopPadding;
            topParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            topParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.item_idea_content_padding);
            contentBgView.addView(topView, topParams);

            RelativeLayout.LayoutParams openHintParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, openBtnHeight);
            // Centers the hint within the list area above the bottom bar and arrow.
            openHintParams.topMargin = (topWindowHeight - outMargin - bottomHeight - imageBottomData.getHeight()) / 2 - openHintParams.height / 2;
            openHintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contentBgView.addView(openHintText, openHintParams);

            contentBgView.setBackgroundResource(isOnDay ? R.drawable.idea_content_night_down : R.drawable.idea_content_down);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, topWindowHeight - outMargin);
            layoutParams.topMargin = outMargin;
            contentRootView.addView(contentBgView, layoutParams);

            windowPivotY = 1;
            arrowOnTop = false;
        }
        openHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the hint restarts loading from index 1 and disables the hint, so only
                // one request is sent per tap.
                setBookEffectIndex(RalvoLiaFragment.this, 1);
                openHintText.setEnabled(false);
                if (ideaList.getAdapter().getCount() > 0) {
                    openHintText.setText("");
                } else {
                    openHintText.setText(getResources().getString(R.string.idea_loading_tip));
                }
                // The tap calls the same loader as the initial load below.
                showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);
            }
        });
        // Disabled until a load finishes; the loading tip is shown only when no initial data
        // exists.
        openHintText.setEnabled(false);
        if (!hasData) {
            openHintText.setText(getResources().getString(R.string.idea_loading_tip));
        }

        // Starts loading right away, before the window is shown.
        showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);

        WindowIdea ideaWindow;
        if (!hasData) {
            // The variant with a trailing false is used when there is no initial data.
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), listMargin, windowTop, windowMaxWidth, topWindowHeight, false);
        } else {
            ideaWindow = new WindowIdea(getActivity().getApplicationContext(), listMargin, windowTop, windowMaxWidth, topWindowHeight);
        }
        currentWindow = ideaWindow;
        // The bottom offset is enabled only for the page-bottom popup. It is cleared again on
        // close.
        bottomOffsetEnabled = !isDivide;
        ideaWindow.noPaddingTop = true;

        // The pivot x is the arrow center as a fraction of the popup width, e.g. leftMargin 100,
        // width 40 and max 400 give 0.3.
        ideaWindow.setWindowPivotY(windowPivotY, (leftMargin + windowWidth / 2) * 1.0f / windowMaxWidth);

        ideaWindow.setBodyView(contentRootView);
        ideaWindow.setListenerWindowStatus(new ListenerWindowStatus() {

            @Override
            public void onClosed(int status) {
                onIdeaWindowClosed(RalvoLiaFragment.this);
                if (getIdeaManager(RalvoLiaFragment.this) != null) {
                    // Cancels any pending fetch on close. The argument tells whether the fetch was
                    // for the page-bottom popup.
                    getIdeaManager(RalvoLiaFragment.this).cancelFetch(!isDivide);
                }
                setCurrentWindow(RalvoLiaFragment.this, null);
                setBottomOffsetEnabled(RalvoLiaFragment.this, false);
            }

            @Override
            public void onOpened(int status) {
            }

        });

        mControl.show(900000002, ideaWindow);

        ideaList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last 3 rows come into view, no load is running, the
                // footer is attached, and the footer's loading view is visible.
                if (!isLoadingIdeas(RalvoLiaFragment.this) && firstVisibleItem + visibleItemCount >= totalItemCount - 3 && ideaList.getFooterViewsCount() > 0) {
                    View loadLayout = tailView.findViewById(R.ViewId.root_view);
                    if (loadLayout.getVisibility() == View.VISIBLE) {
                        showIdeaListWindow(ideaList, openHintText, isDivide, key, chapterIndex, keyType, ideaIdBuilder.toString(), arrowOnTop, tailView);
                    }
                }
            }
        });

        // Logs which entry opened the popup: a paragraph mark ("number") or the page-bottom button
        // ("bottom").
        if (isDivide) {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));

            arrayMap.put("cli_res_type", "entre_note");
            arrayMap.put("cli_res_name", "想法入口");
            arrayMap.put("note_type", "number");

            BEvent.clickEvent(arrayMap, true, null);
            BEvent.event("visitCtt_d");
        } else {
            ArrayMap<String, String> arrayMap = new ArrayMap<String, String>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookController.getBookItem().mBookID));

            arrayMap.put("cli_res_type", "entre_note");
            arrayMap.put("cli_res_name", "想法入口");
            arrayMap.put("note_type", "bottom");

            BEvent.clickEvent(arrayMap, true, null);

            BEvent.event("visitCtt_b");
        }
    }
}
