/*
 * Abstract reading controller that connects one shelf book record (bookItem) to the native layout
 * core (layoutCore), the local database and the page held through pageRef. Highlights, bookmarks
 * and percent ideas are written through DBAdapter and the idea DAOs, then mirrored into the layout
 * core's highlight items and into the page's idea lists. Opening a book runs through
 * isSupportVirtualPage. It first refreshes bookProperty and copies its metadata into bookItem,
 * then applies the read configuration, inserts covers, recommendations and highlights, and finally
 * opens the last read position. saveReadProgress copies the core's current position back into
 * bookItem, the read history and the book row.
 */
package app.book;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.history.ReadHistoryDao;
import app.idea2.ParagraphIdeaDao;
import app.idea2.PercentIdeaDao;
import app.shelf.update.BookshelfUpgradeManager;
import app.util2.StringUtil;
import book.BookRecommendManager;
import localserver.ResponseHandler;

public abstract class ReadControlBase extends BaseBook {


	public BookRecommendManager recommendHelper;

	public ReadControlBase(String source) {
		super(source);
	}

	/**
	 * Conversion stays on only when the book permits it and the shared config already had it on.
	 * The shared flag is overwritten, so opening a book that forbids conversion also turns it off
	 * in the config. For example, permitted but config off gives 0, and forbidden but config on
	 * gives 0 and resets the config. applyConfigChange runs last so the core picks up both the
	 * language and the layout setting together.
	 */
	public void applyReadConfig() {
		Config_Read config = ConfigMgr.getInstance().getReadConfig();
		boolean lanChanged = false;
		
		if(isTraditionalConversion() && config.mLanguage) {
			lanChanged = true;
		}
		else {
			lanChanged = false;
		}
		
		if(config.mLanguage != lanChanged) {
			config.mLanguage = lanChanged;
		}
		
		layoutCore.setConfigLanguage(lanChanged ? 1 : 0);
		
		// The core is told about the orientation and reloads its turn effect only when this book's
		// orientation differs from the configured one.
		if(isVLayoutPage() != ConfigMgr.getInstance().getReadConfig().mIsVLayout){
			layoutCore.setConfigIsVerticalLayout(isVLayoutPage());
			layoutCore.reloadTurnEffect();
		}
		
		layoutCore.applyConfigChange();
	}

	@Override
	public ArrayList<BookHighLight> getHighlights() {
		return DBAdapter.getInstance().queryHighLightsList(bookItem.mID);
	}

    /**
     * Builds a highlight from the core's current selection, inserts its row to get an id, and
     * attaches a paragraph idea. If the core merges the new range with existing highlights, the
     * absorbed rows' remarks are gathered and those rows are removed from the database and the
     * page. The new row then takes the merged range, summary and remark. Null is returned only
     * when there is no layout core.
     */
    public BookHighLight addHighlight(String notes, int color, boolean isPopAddNote){
        if(layoutCore == null)
            return null;
        BookHighLight bookHighLight = new BookHighLight();
        bookHighLight.bookId = bookItem.mID;
        bookHighLight.positionS = layoutCore.getHighlightPosition(true);
        bookHighLight.positionE = layoutCore.getHighlightPosition(false);
        bookHighLight.summary = layoutCore.getHighlightContent(-1, 0);
        bookHighLight.remark = notes;
        bookHighLight.color = color;
        bookHighLight.id = DBAdapter.getInstance().insertHighLight(bookHighLight);
        // The unique key combines the book's unique value with both positions; it is rebuilt at
        // the save step because a merge changes the range.
        bookHighLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(bookItem), bookHighLight.positionS, bookHighLight.positionE);

        bookHighLight.mIdea = new ParagraphIdeaBean();
        // The core's chapter index is zero-based and the idea stores it plus one; index 0 becomes
        // chapterId 1.
        bookHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex()+1;
        bookHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
        bookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
        bookHighLight.mIdea.notesId = bookHighLight.id;
        // When the core has no chapter name, a numbered label is formatted from the current
        // chapter index plus one; index 2 gives chapter 3.
        bookHighLight.mIdea.chapterName = TextUtils.isEmpty(layoutCore.getChapterNameCur())
                ? String.format(APP.getString(R.string.idea_from_chapter), getChapIndexCur() + 1) : layoutCore.getChapterNameCur();
        bookHighLight.mIdea.noteType = 2;

        // An id of -1 means the insert failed, and then the page is not given the highlight.
        if (pageRef != null && pageRef.get() != null && bookHighLight.id != -1L){
            pageRef.get().addHighlight(bookHighLight);
        }
        int typeContain[] = new int[]{0, 1} ;
        // Merging is attempted only for a row that was actually inserted with a positive id; the
        // core reports any absorbed ids through markResult.
        if(bookHighLight.id > 0) {
            MarkResult markResult = new MarkResult();
            layoutCore.createHighlight(bookHighLight.id, bookHighLight.getType(), 1, typeContain, markResult);
            if(markResult.isMerged()) {
                long[] delItems = markResult.getDelItems();
                StringBuilder sb = new StringBuilder();
                boolean checked = false;
                boolean hasContent = false;
                Cursor c = DBAdapter.getInstance().queryHighLightByKeyIds(delItems);
                while(c.moveToNext()){
                    String s = c.getString(c.getColumnIndex("remark"));
                    // Only remarks whose type is 1 count as content; the flag stays set once any
                    // row has content.
                    checked = BookHighLight.getType(s) == 1;
                    hasContent = hasContent || checked;
                    if(checked) {
                        bookHighLight.hasRemark = true;
                        if(isPopAddNote) {
                            sb.append(s);
                            sb.append("\n");
                        }
                    }

                }
                c.close();
                // Removes the newline left after the last gathered remark, so "a\nb\n" becomes
                // "a\nb".
                if(sb.length() > 0)
                    sb.deleteCharAt(sb.length() - 1);

                // A paragraph mark type other than -1 means the merge involved a stored paragraph
                // idea; that idea replaces the new one with its chapter id refreshed.
                if(markResult.getParagraphMarkType() != -1){
                    ParagraphIdeaBean idea = ParagraphIdeaDao.getInstance().getByNoteId(markResult.getParagraphMarkID());
                    if(idea != null){
                        idea.chapterId = layoutCore.getHighlightParagraphChapterIndex()+1;
                        bookHighLight.mIdea = idea;
                    }
                }
                bookHighLight.mIdea.noteType = 1;
                boolean hasPrivate = false;
                // Each absorbed id is deleted from the database. Its page copy, if found, gets its
                // unique key rebuilt before deleteIdea so the key matches its stored range, and is
                // then removed from the page.
                for(int i = 0; i < delItems.length; i++) {
                    DBAdapter.getInstance().deleteHighLight(delItems[i]);
                    if (pageRef != null && pageRef.get() != null){
                        BookHighLight delBookHighLight = pageRef.get().getHighlightById(delItems[i]);
                        if(delBookHighLight != null){
                            delBookHighLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(getBookItem()), delBookHighLight.positionS, delBookHighLight.positionE);
                            if(delBookHighLight.isPrivate())
                                hasPrivate = true;
                            pageRef.get().deleteIdea(delBookHighLight, TextUtils.isEmpty(delBookHighLight.remark), null);
                            pageRef.get().removeHighlight(delBookHighLight);
                        }
                    }
                }

                // The final note type is 1 if any absorbed highlight was private, otherwise 2.
                bookHighLight.mIdea.noteType = hasPrivate ? 1 : 2;
                
                if(notes != null)
                	sb.append(notes);

                // When absorbed rows had content but nothing was gathered (isPopAddNote false and
                // notes null), the remark becomes "" rather than null.
                String finalNote = hasContent ? "" : null;
                bookHighLight.positionS = markResult.getMarkPosS();
                bookHighLight.positionE = markResult.getMarkPosE();
                // The summary is re-read for the merged id, passing 1 when any absorbed remark had
                // content.
                bookHighLight.summary = layoutCore.getHighlightContent((int) bookHighLight.id, hasContent ? 1 : 0);
                bookHighLight.remark = sb.length() > 0 ? sb.toString() : finalNote;
                bookHighLight.style = System.currentTimeMillis();
                DBAdapter.getInstance().updateHighLight(bookHighLight);
                if (pageRef != null && pageRef.get() != null){
                	// Only non-private highlights are handed to the page's saveIdea.
                	if(!bookHighLight.isPrivate()){
                		bookHighLight.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(getBookItem()), bookHighLight.positionS, bookHighLight.positionE);
                		pageRef.get().saveIdea(bookHighLight, TextUtils.isEmpty(bookHighLight.remark), null);
                	}
                }
            }
        }
        // The paragraph idea is inserted on every path that reaches here, merged or not.
        ParagraphIdeaDao.getInstance().insert(bookHighLight.mIdea);
        return bookHighLight;
    }

	
	/**
	 * Skipped for non-editable books. The manager and its listener are created once, and the
	 * listener inserts recommendations into the core only while a core exists. Each call refreshes
	 * recommendations with the current texts and catalog count, and any exception is printed and
	 * swallowed.
	 */
	public void initRecommend() {
		if (!isEditable()) {
			return;
		}
		try {
			if (recommendHelper == null) {
				recommendHelper = new BookRecommendManager();
				recommendHelper.setListener(new BookRecommendManager.RecommendListener() {

					@Override
					public void onRecommend(String cata, int chapIndex, int position) {
						if (layoutCore != null) {
							layoutCore.insertRecomend(cata, chapIndex, position);
						}
					}
				});

			}

			recommendHelper.updateRecommend(bookItem, getRecommendTexts(), getCatalogCount());

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns null in this class, so updateRecommend receives no texts unless a subclass overrides
	 * this.
	 */
	public ArrayList<String> getRecommendTexts() {
		return null;
	}

	// BaseBook's calls answered from the layout core that lays out every book of this family.
	@Override
	public int getType() {
		return FileItem.getInitBookType(bookItem.mFile);
	}

	@Override
	public boolean handleTap(String position, float x, float y) {
		return false;
	}

	@Override
	public boolean handleLongPress(String position, float x, float y) {
		return false;
	}

	@Override
	public int getChapterCount() {
		return getCatalogCount();
	}

	@Override
	public int getPageCount() {
		return layoutCore == null ? 0 : layoutCore.getBookPageCount();
	}

	@Override
	public long getChapterOffset(String position, int index) {
		// The index argument is not used; a null position yields 0, otherwise the core parses the
		// chapter index from the position string.
		return position == null ? 0 : core.getPositionChapIndex(position);
	}

	@Override
	public String getCharset() {
		return bookItem.mCharset;
	}

	@Override
	public void addHighlight(BookHighLight hl, int idea) {
		hl.bookId = bookItem.mID;
		hl.id = DBAdapter.getInstance().insertHighLight(hl);
		if (layoutCore != null && hl.id > 0) {
			layoutCore.addHighlightItem(hl.id, idea, hl.positionS, hl.positionE);
		}
	}

	@Override
	public void updateIdea(LocalIdeaBean idea, String newIdea) {
		editIdeaRemark(idea, newIdea);
	}

	@Override
	public void addIdea(LocalIdeaBean idea) {
		// Highlights go through the core-aware addHighlight with their own type and percent ideas
		// go straight to their DAO; any other idea type is ignored.
		if (idea instanceof BookHighLight) {
			addHighlight((BookHighLight) idea, ((BookHighLight) idea).getType());
		} else if (idea instanceof PercentIdeaBean) {
			PercentIdeaDao.getInstance().insert((PercentIdeaBean) idea);
		}
	}

	@Override
	public void clearIdeas() {
		clearHighlights();
	}

	@Override
	public void saveBookProgress(Object oldPos, float progress, float offset) {
		saveReadProgress(progress, offset);
	}

	@Override
	public void release() {
		// The core is closed before onRelease so release work runs after native resources are
		// gone.
		if (layoutCore != null) {
			layoutCore.close();
		}
		onRelease();
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isPaused() {
		return false;
	}

	@Override
	public boolean isReflowable() {
		return true;
	}

	@Override
	public boolean isSelectable() {
		return isCopyAllowed();
	}

	@Override
	public boolean isSearchable() {
		return true;
	}

	@Override
	public boolean isZoomable() {
		return false;
	}

	@Override
	public boolean isAnnotatable() {
		return isEditable();
	}

	@Override
	public boolean isRotatable() {
		return true;
	}

	@Override
	public String getBookUrl() {
		return null;
	}

	@Override
	public int getCatalogCount() {
		if (layoutCore == null) {
			return 0;
		}
		return layoutCore.getCatalogCount();
	}

	/**
	 * The chapter list is built once and cached, and force is ignored. If the core is absent on
	 * the first call, the cached list stays empty.
	 */
	@Override
	public ArrayList<ChapterItem> getChapterItems(boolean force) {
		if (chapters == null) {
			chapters = new ArrayList<ChapterItem>();
			if (layoutCore != null) {
				int count = layoutCore.getCatalogCount();
				for (int i = 0; i < count; i++) {
					chapters.add((ChapterItem) layoutCore.getCatalogItemByPositon(i));
				}
			}

		}
		return (ArrayList<ChapterItem>) chapters;
	}

	@Override
	public int getStartChapter() {
		return 0;
	}

	@Override
	public Positon findPosition(String urlStr) {
		return null;
	}

	@Override
	public ResponseHandler getResponseHandler() {
		return null;
	}

	@Override
	public void onPageTouched(Object offset, float x, float y) {
	}

	@Override
	public boolean canShowBookInfo() {
		return true;
	}

    @Override
    public String getChapterTitle(String chapterKey) {
        return null;
    }

    @Override
	public boolean isEditable() {
		return true;
	}

	/**
	 * Merges this book's highlights and percent ideas into one list, sorts it with the style
	 * comparator, and fills each remarkSimpleFormat from the HTML remark.
	 */
	@Override
	public ArrayList<LocalIdeaBean> getIdeaList() {
		ArrayList<LocalIdeaBean> ideaList = new ArrayList<LocalIdeaBean>();
		ArrayList<BookHighLight> highlightList = DBAdapter.getInstance().queryHighLightsList(bookItem.mID);
		if (highlightList != null) {
			ideaList.addAll(highlightList);
		}
		ArrayList<PercentIdeaBean> percentIdeaList = PercentIdeaDao.getInstance().getByBookId(bookItem.mID);
		if(percentIdeaList != null){
		    ideaList.addAll(percentIdeaList);
        }
		Collections.sort(ideaList, AlreBexUtil.localIdeaStyleComparator());
		if (ideaList.size() > 0) {
			for (LocalIdeaBean idea : ideaList) {
				idea.remarkSimpleFormat = ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);
			}
		}
		return ideaList;
	}

	/**
	 * Fails when there is no core or no current position. The summary is capped at 50 characters,
	 * and success means the insert did not return -1.
	 */
	@Override
	public boolean addBookMark(String description, float top, float height) {
		if (layoutCore == null) {
			return false;
		}
		String chapPosition = layoutCore.getPosition();
		if (chapPosition == null) {
			return false;
		}
		BookMark bookMark = new BookMark();
		bookMark.mPositon =  chapPosition;
		bookMark.mPercent = layoutCore.getPositionPercent();
		bookMark.mBookID =  bookItem.mID;
		bookMark.mSummary = Util.getMaxLenStr(layoutCore.getPositionContent(), 50);
		bookMark.mDate = System.currentTimeMillis();

		if (DBAdapter.getInstance().insertBookMark(bookMark.toDbMark()) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Existence is checked by book id and position string only; the other arguments are not used.
	 */
	@Override
	public boolean hasBookMark(String description, float top, float height) {
		if (layoutCore == null) {
			return false;
		}
		String chapPosition = layoutCore.getPosition();
		if (chapPosition == null) {
			return true;
		}
		BookMark bookMark = new BookMark();
		bookMark.mPositon = chapPosition;
		bookMark.mBookID = bookItem.mID;
		return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.mBookID, bookMark.mPositon);
	}

	@Override
	public ArrayList<BookMark> getBookMarks() {

		return BookMark.fromDbMarks(DBAdapter.getInstance().queryBookMarksA(bookItem.mID));
	}

	@Override
	public void clearHighlights() {
		if (layoutCore == null) {
			return;
		}
		layoutCore.clearHighlightItems();
	}

	@Override
	public long addNote(String noteStr, int color) {
		LocalIdeaBean idea = addHighlight(noteStr, color, true); 
		return idea == null ? -1 : idea.id;
	}

	@Override
	public boolean isCopyAllowed() {
		// Without a book property, copying is allowed; the same default applies to conversion and
		// speech below.
		return bookProperty == null ? true : bookProperty.canCopy();
	}

	@Override
	public boolean isPagingDisabled() {
		return false;
	}

	@Override
	public boolean isTraditionalConversion() {
		return bookProperty == null ? true : bookProperty.canFanjianConversion();
	}

	@Override
	public boolean isNoteEnabled() {
		return false;
	}

	@Override
	public boolean isLocalBook() {
		return false;
	}
	
	@Override
	public boolean isOnlineMode() {
		return false;
	}
	
	@Override
	public boolean canTextToSpeech() {
		return bookProperty == null ? true : bookProperty.canTextToSpeach();
	}

	/**
	 * Metadata is copied into bookItem and saved before applyReadConfig, because applyReadConfig
	 * reads isTraditionalConversion from bookProperty. The same cover page is inserted at slots 1
	 * and 2. Highlights are loaded before openPosition, whose result is returned.
	 */
	@Override
	public boolean isSupportVirtualPage() {
		if (layoutCore == null) {
			return false;
		}

		bookProperty = layoutCore.getBookProperty();
		if (bookProperty != null) {
			bookItem.mAuthor = bookProperty.getBookAuthor();
			bookItem.mName = bookProperty.getBookName();
			bookItem.mBookID = bookProperty.getBookId();
			bookItem.mType = bookProperty.getBookType();
			DBAdapter.getInstance().updateBook(bookItem);
		}
		applyReadConfig();

		layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
		layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
		initRecommend();
		loadHighLights();
		return layoutCore.openPosition(lastReadPosition, flag);
	}


	/**
	 * Both arguments are unused. While the book is open, the core's position and percent are
	 * copied into bookItem and a progress label is written to the read history. The read time is
	 * stamped and the book row saved in every case.
	 */
	@Override
	public void saveReadProgress(float readPercent, float heightScale) {
		
		if (layoutCore != null && layoutCore.isBookOpened()) {
			String chapPosition = layoutCore.getPosition();
			if (chapPosition == null) {
				return;
			}
			bookItem.mReadPosition = chapPosition;
			bookItem.mReadPercent = layoutCore.getPositionPercent();
			String chapName = layoutCore.getChapterNameCur();

			String readProgress = chapName;

			// For books with no server id whose chapter name is empty or equals the fixed start
			// label, the label becomes a percentage; 0.1234 formats as "12.34%".
			if (bookItem.mBookID == 0 && (StringUtil.isEmpty(chapName) || chapName.equals("\u5f00\u59cb"))) {
				DecimalFormat percentForm = new DecimalFormat("0.00%");
				BigDecimal per = new BigDecimal(bookItem.mReadPercent);
				readProgress = percentForm.format(per);
			}

		    BookshelfUpgradeManager.getInstance().clearUpgradeBook(bookItem.mBookID +"");
			
			ReadHistoryDao.getInstance().saveHistoryDefault(bookItem, toCatalogIndex(layoutCore.getChapIndexCur()), readProgress);
		}

		bookItem.mReadTime = System.currentTimeMillis();
		// An mID of -1 means the book has no row yet, so it is inserted. Otherwise the row is
		// updated and moved to the front when the shelf sorts by time.
		if (bookItem.mID == -1) {
			DBAdapter.getInstance().insertBook(bookItem);

		} else {
			DBAdapter.getInstance().updateBook(bookItem);
			if(BookSHUtil.isTimeSort()) {
		    DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
		    }
		}
	}

	/**
	 * Highlights are removed from the database and the core; every other idea is treated as a
	 * percent idea. The page then drops its copy, and a non-private idea is also deleted through
	 * deleteIdea. Removing a percent idea refreshes the core's info bar.
	 */
	@Override
	public void deleteIdea(LocalIdeaBean ideaBean) {
		if(ideaBean == null || layoutCore == null)
			return;
		boolean isHighLight = ideaBean instanceof BookHighLight;
		if(isHighLight) {
			DBAdapter.getInstance().deleteHighLight(ideaBean.id);
			layoutCore.deleteHighlightItem(ideaBean.id, ((BookHighLight)ideaBean).getType());
		}else{
            PercentIdeaDao.getInstance().delete((PercentIdeaBean)ideaBean);
        }

		if (pageRef != null && pageRef.get() != null){
			if(isHighLight) {
                BookHighLight book = (BookHighLight) ideaBean;
                book.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(getBookItem()), book.positionS, book.positionE);
				pageRef.get().removeHighlight(book);
			}else if(ideaBean instanceof PercentIdeaBean){
                pageRef.get().removePercentIdea((PercentIdeaBean)ideaBean);
            }
			if(!ideaBean.isPrivate()){
				pageRef.get().deleteIdea(ideaBean, false, null);
			}
			if(ideaBean instanceof PercentIdeaBean){
				layoutCore.onRefreshInfobar();
			}
		}
	}

	@Override
	public void deleteOverlapHighlights() {
		// Pass 0 reads the start and end positions of the overlapped rows before deleting them, so
		// their unique keys can be queued as pending cloud deletes. When the book has no unique
		// value, the pass deletes nothing.
		long[] items = layoutCore.deleteHighlightOverlap(0);
		if (items != null && items.length > 0) {
			String bookUnique = AlreBexUtil.getBookUnique(getBookItem());
			if (!StringUtil.isEmpty(bookUnique)) {
				ArrayList<String> uniqueKeys = new ArrayList<String>();
				Cursor c = DBAdapter.getInstance().queryHighLightByKeyIds(items);
				while (c.moveToNext()) {
					uniqueKeys.add(AlreBexUtil.joinUniqueKey(bookUnique, c.getString(c.getColumnIndex("positionstart")),
							c.getString(c.getColumnIndex("positionend"))));
				}
				c.close();
				for (int i = 0; i < items.length; i++) {
					DBAdapter.getInstance().deleteHighLight(items[i]);
				}
				CloudSyncManager.getInstance().queuePendingDeletes(2, bookUnique, uniqueKeys);
			}
		}
		// Pass 1 deletes each row and updates the page, rebuilding the unique key before
		// deleteIdea as in addHighlight.
		items = layoutCore.deleteHighlightOverlap(1);
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				DBAdapter.getInstance().deleteHighLight(items[i]);
				if (pageRef != null && pageRef.get() != null){
					BookHighLight book = pageRef.get().getHighlightById(items[i]);
					if(book != null){
                        book.unique = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(getBookItem()), book.positionS, book.positionE);
						pageRef.get().deleteIdea(book, TextUtils.isEmpty(book.remark), null);
						pageRef.get().removeHighlight(book);
					}
				}
			}
		}
	}

	@Override
	public void changeHighlightColor(BookHighLight ideaBean, int style) {
		ideaBean.color = style;
		DBAdapter.getInstance().updateHighLight(ideaBean);
	}

	@Override
	public void editIdeaRemark(LocalIdeaBean ideaBean, String remark) {
		if(ideaBean == null)
			return;
		// The highlight type is read before the remark changes, so the core receives both the old
		// and the new type and can change how the item is drawn.
		if(ideaBean instanceof  BookHighLight && layoutCore != null){
			BookHighLight ideaHightlight = (BookHighLight) ideaBean;
			int type = ((BookHighLight) ideaBean).getType();
			ideaHightlight.remark = remark;
			ideaBean.remarkSimpleFormat = !StringUtil.isBlank(remark)? ZyEditorHelper.fromHtmlOnlyHandleEmot(ideaBean.remark) : "";
			DBAdapter.getInstance().updateHighLight((BookHighLight)ideaBean);
			layoutCore.editHighlightItem(ideaBean.id, type, ideaHightlight.getType());
		}else{
			// Non-highlight ideas get their style stamped with the current time before the
			// percent-idea update.
			ideaBean.style = System.currentTimeMillis();
            ideaBean.remark = remark;
            ideaBean.remarkSimpleFormat = !StringUtil.isBlank(remark)? ZyEditorHelper.fromHtmlOnlyHandleEmot(ideaBean.remark) : "";
			PercentIdeaDao.getInstance().update((PercentIdeaBean) ideaBean);
		}

	}

	@Override
	public boolean deleteBookMark(BookMark bookMark) {
		return DBAdapter.getInstance().deleteBookMark(bookMark.mID);
	}

	@Override
	public boolean deleteBookMarks(ArrayList<BookMark> bookMarks) {
		return DBAdapter.getInstance().deleteBookMarks(BookMark.toDbMarks(bookMarks));
	}
}
