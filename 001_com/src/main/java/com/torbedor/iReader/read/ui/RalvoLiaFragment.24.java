package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.chapserialbook.ChapSerialBookHelper;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.idriver.ad.IAdPosManager;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.sign.SignManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.iReader.ui.view.RalvoLiaAudioLayout;
import com.torbedor.iReader.ui.window.SVIPToast;
import com.torbedor.iReader.ui.window.WindowReadFont;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.adapter.NoteCatalogController;
import app.book.BaseBook;
import app.bookshelf.PriceRemindManager;
import shelf.savemoney.ShelfSaveMoneyGuide;
import app.ixbebex.ReadOrderDispatcher;
import free.ColdReadManager;
import free.RecommendBookManager;
import app.reader.detainment.DetainmentControl;
import app.reader.detainment.ReadModeChecker;
import app.bookshelf.dialog.PopupManager;
import app.reader.support.DownloadInfo2;
import app.history.ReadHistoryDao;
import app.idea.IdeaManager;
import app.knowledge.KnowledgeManager;
import app.magazine.RalvoLiaAccountListener;
import app.magazine.PageAdListener;
import app.magazine.PageStateCache;
import app.magazine.ReadAfterBuyControl;
import app.magazine.ReaderLinkHandler;
import openbook.report.OpenBookSilentUploader;
import reader.model.ReadProgress;
import app.read.stats.ReadDurationTracker;
import app.stats.upload.TrackingHelper;
import app.tts.TtsController;
import app.util2.StringUtil;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener, JNIChapterGraphKeywordCallback {

	public IAdView bottomAdView;
	public IAdPosManager adPosManager;
	public IAdPosManager secondAdPosManager;
	public IAdPosManager thirdAdPosManager;
	public IAdPosManager pageStartAdPosManager;
	public LayoutCore layoutCore;
	public int mPendingPageIndex;
	public LinearLayout adContainer;
	public String mBookPath;
	public HighLighter highLighter;
	public IdeaManager ideaManager;
	public TtsController ttsController;
	public ReaderLinkHandler adActionHandler;
	public boolean forbidLayoutChange;
	public CountDownTimer countDownTimer;
	public ConfigChangeListener configListener;
	public ChapSerialBookHelper serialBookManager;
	public boolean drmDialogShown;
	public int chapterId;
	public int lastFontSize;
	public Activity_RalvoLia_TXT activity;
	public FrameLayout contentContainer;
	public DictPlugin dictPlugin;
	public View mRootView;
	public RalvoLiaAccountListener accountObserver;
	public String bookPath2;
	public boolean isChapterLoaded;
	public LayoutInflater mLayoutInflater;
	public boolean isBrightnessAuto;
	public boolean isAudioShown;
	public boolean isPaused;
	public boolean isFlagC;
	public int mTouchSlop;
	public DetainmentControl abTestHelper;
	public ArrayList<String> chapterNames;
	public ArrayList<String> highlightTextList;
	public BaseBook mBook;
	public ReadDurationTracker bookShelfSync;
	public String mBookId;
	public ReadDurationTracker bottomPageAdHolder;
	public RalvoLiaAudioLayout audioLayout; // 听书条
	public boolean isAdEnabled;
	public boolean isCoverShown;
	public IAdView adView;
	public int lastPageIndex = -1;
	public String mBookType = "";
	public int cachedChapterIndex = -1;
	public boolean isRecommendBook = false;
	public String initialPosition = "";
	public boolean isBackPressed = false;

	/**
	 * 单本配置变更监听
	 */
	public static class ConfigChangeListener implements IdeaManager.IdeaIdsCallback {
		public WeakReference<RalvoLiaFragment> fragmentRef;

		public ConfigChangeListener(RalvoLiaFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		/**
		 * 配置改变回调
		 */
		@Override
		public void onResult(boolean isFontSiezChanged, ArrayList<Integer> ids) {
			// The listener holds the fragment only weakly, so it does not keep a destroyed reader
			// alive. It does nothing once the fragment is gone or before the layout core exists.
			if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().layoutCore == null) return;
			int bookId = getBookIdOf(fragmentRef.get());
			// The ids list names the books whose single-book config changed. Only a match with the
			// open book makes the layout core reapply its config.
			if (ids.contains(bookId)) { // 当前阅读的书籍是否配置变化
				// 应用配置变化
				fragmentRef.get().layoutCore.applyConfigChange();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.chapterId = -1;
		activity = (Activity_RalvoLia_TXT) getActivity();
		isPaused = false;
		isFlagC = false;
		isBrightnessAuto = false;
		lastFontSize = 0;
		// 打开前清除上次可静默上传的记录
		OpenBookSilentUploader.getInstance().clearErrorRecord();
		BookItem alreBex = null;
		if (mBook == null) {
			Bundle args = getArguments();

			int bookChapterId = -1;
			boolean useBakDb = false;
			boolean pluginCanAdd2Bookshelf = false;

			mBookPath = args.getString(Activity_RalvoLia_TXT.KEY_BOOK_PATH);
			mBookId = args.getString(Activity_RalvoLia_TXT.KEY_BOOK_ID, "");
			bookChapterId = args.getInt(Activity_RalvoLia_TXT.KEY_CHAPTER_INDEX, -1);
			useBakDb = args.getBoolean(Activity_RalvoLia_TXT.KEY_USE_BAK_DB, false);
			pluginCanAdd2Bookshelf = args.getBoolean(Activity_RalvoLia_TXT.KEY_SHELF_HIDE, false);
			isPaused = args.getBoolean(Activity_RalvoLia_TXT.KEY_IS_PAUSED, false);
			mPendingPageIndex = args.getInt(Activity_RalvoLia_TXT.KEY_PAGE_INDEX, 0);
			bookPath2 = args.getString(Activity_RalvoLia_TXT.KEY_EXTRA_PATH, "");
			isAudioShown = args.getBoolean(Activity_RalvoLia_TXT.KEY_AUDIO_SHOWN, false);

			// With no book path there is nothing to open. The pending chapter jump is cleared so
			// it does not carry over to the next open, and returning null leaves the fragment with
			// no view.
			if (mBookPath == null || "".equals(mBookPath)) {
				Activity_RalvoLia_TXT.sNeedJumpChapter = false;
				jumpToPosition(5);
				finishActivity();
				return null;
			}

			mBook = BaseBook.createBook(mBookPath);
			if (mBook != null) {
				mBook.setFlagC(isPaused);
				if (mBook.getBookItem() != null && TextUtils.isEmpty(mBookId)) {
					mBookId = String.valueOf(mBook.getBookItem().mBookID);
					PriceRemindManager.getInstance().removeRemindBook(mBook.getBookItem().mBookID);
				}
			}
			// This records whether the last opened book was local. Only non-local books also store
			// their numeric id, and a non-numeric id is silently skipped.
			SPHelperTemp.getInstance().setBoolean("is_last_open_local_book", isFreeBook());
			if (!isFreeBook()) {
				try {
					SPHelperTemp.getInstance().setInt("last_open_book_id", Integer.valueOf(getBookIdText()));
				} catch (Exception e) {
				}
			}
			//冷启动 toast
			if (ColdReadManager.getInstance().isPushResultReady()) {
				// The cold-start recommendation toast fires at most once. It is shown only when
				// the opened id matches the first or the pushed book, after which the ready flag
				// is reset.
				if (mBookId != null && (mBookId.equals(String.valueOf(ColdReadManager.getInstance().getFirstBookId())) || mBookId.equals(String.valueOf(ColdReadManager.getInstance().getPushBookId())))) {
					APP.showToast("根据您的阅读偏好，为您推荐了《" + mBook.getBookItem().mName + "》");
					ColdReadManager.getInstance().setPushResultReady(false);
				}
			}

			String mLocation = "";// 阅读记录中的位置

			// Read history is consulted only when chapter 0 was requested or teenager mode is on.
			// Any other explicit chapter skips the saved position.
			if (!StringUtil.isEmpty(mBookId) && (bookChapterId == 0 || Account.getInstance().isTeenagerMode())) {
				try {
					ReadHistoryInfo readHistoryInfo = null;
					int bookID = Integer.parseInt(mBookId);
					// A book id of 0 is looked up by path instead of by id. A non-numeric id only
					// logs and leaves the location empty.
					if (bookID == 0 && !StringUtil.isEmpty(mBookPath)) {
						readHistoryInfo = ReadHistoryDao.getInstance().getByPath(mBookPath);
					} else {
						readHistoryInfo = ReadHistoryDao.getInstance().getByBookId(bookID);
					}
					if (null != readHistoryInfo && readHistoryInfo.mPosition != null) {
						mLocation = readHistoryInfo.mPosition;
					}
				} catch (NumberFormatException e2) {
					e2.printStackTrace();
				}
			}

			// An explicit chapter jump applies only to a non-negative chapter, outside the backup
			// database, and while the static jump flag is set.
			if (mBook != null && bookChapterId >= 0 && !useBakDb && Activity_RalvoLia_TXT.sNeedJumpChapter) {
				boolean update;
				// Chapter 0 with an extra path and no audio bar is sent to core.createPosition as
				// 100000 with the update flag on. Every other case passes the chapter unchanged
				// with update off.
				if (bookPath2 != null && bookChapterId == 0 && !isAudioShown) {
					bookChapterId = 100000;
					update = true;
				} else {
					update = false;
				}
				String pos = core.createPosition(bookChapterId, 0, update);

				// A saved reading position outranks the computed chapter position. initialPosition
				// is filled only when a saved position is used.
				if (!StringUtil.isEmpty(mLocation)) {
					initialPosition = mLocation;
				} else {
					mLocation = pos;
				}

				if (mLocation != null) {
					mBook.setLastReadPosition(mLocation);
				}
			} else if (mBook != null && !StringUtil.isEmpty(mLocation)) {
				initialPosition = mLocation;
				mBook.setLastReadPosition(mLocation);
			}

			if (mBook != null && pluginCanAdd2Bookshelf) {
				mBook.getBookItem().mShelfHide = true;
			}

			// The static flag is cleared after every open so a later open does not repeat the
			// jump.
			Activity_RalvoLia_TXT.sNeedJumpChapter = false;
			if (mBook != null && mBook.getBookItem() != null) {
				TrackingHelper.pendingState = mBook.getBookItem().mType;
			}
		}

		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mRootView = View.inflate(getActivity(), R.layout.browser_txt, null);
		adContainer = mRootView.findViewById(R.id.ll_main_container);
		contentContainer = (FrameLayout) mRootView.findViewById(R.id.brower_txt_id);
		ConfigMgr.getInstance().mBakDBBookOpening = false;
		if (SignManager.getInstance().getSignInfo() == null) {
			SignManager.getInstance().setNeedRequest(true);
		}

		ReadProgress.getInstance().setChapterName("");
		// This exit check runs after the layout is inflated, and it returns before any observers
		// or receivers are registered.
		if (shouldExit()) {
			finish();
			return null;
		}
		if (mBook == null) {
			APP.showToast(R.string.tip_openbook_fail);
			jumpToPosition(4);
			finish();
			return null;
		}
		FileDownloadManager.getInstance().removeRecommedDb(mBookPath, mBook.getBookItem().mType, getBookId2());
		String lastPosition = mBook.getLastReadPosition();
		// An empty last position is treated as chapter 0.
		int chapterIndex = StringUtil.isEmpty(lastPosition) ? 0 : core.getPositionChapIndex(lastPosition);

		mBookType = ReadModeChecker.getReadMode(mBook.getBookItem().mType);
		if (mPresenter == null) {
			setPresenter(new RalvoLiaPresenter(this));
		}

		this.mPresenter.reportBookClick(mBook.getBookItem(), chapterIndex, mBookType);

		// Layout changes are blocked while the book reports new, unread chapters, that is, when
		// the count is greater than 0.
		forbidLayoutChange = mBook.getBookItem().mNewChapCount > 0;

		mLayoutInflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		isChapterLoaded = false;

		adActionHandler = new ReaderLinkHandler();
		adActionHandler.setBook(mBook);
		bookShelfSync = ReadDurationTracker.create().setReadType("read");
		bottomPageAdHolder = ReadDurationTracker.create().setReadType("TTS");
		ttsController = new TtsController(APP.getAppContext(), layoutCore, mBook);
		ttsController.setListenStats(bottomPageAdHolder);
		setupTtsListener();

		DownloadInfo2.getInstance().setRequestTime(mBook.getBookItem().mID);
		// On API levels below 23, Meizu devices hide the navigation bar on the content view. The
		// brand match ignores case.
		if (Build.VERSION.SDK_INT < 23) {
			String fact = Build.BRAND;
			// 魅族机型隐藏导航栏
			if (!TextUtils.isEmpty(fact) && "Meizu".equalsIgnoreCase(fact)) {
				contentContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		}

		// Teenager mode opens the chapter list one tab before the normal chapter tab. The saved
		// scroll indexes of the list and font windows are reset for each book.
		if (Account.getInstance().isTeenagerMode()) {
			WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX - 1;
		} else {
			WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
		}
		WindowUIChapList.gMarkLastIndex = 0;
		WindowUIChapList.gMarkLastOffset = 0;
		WindowUIChapList.gNotesLastIndex = 0;
		WindowUIChapList.gNotesLastOffset = 0;
		WindowReadFont.gLastItemIndex = 0;

		GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);

		configListener = new ConfigChangeListener(this);

		ideaManager = new IdeaManager(mBook.getBookItem());
		// The book keeps only a weak reference to the idea manager. onDestroy clears it with
		// setPageRef(null).
		mBook.setPageRef(new WeakReference<>(ideaManager));
		// 注册删除想法的监听器
		IntentFilter deleteIdeaFilter = new IntentFilter("action_delete_idea");
		ActionManager.registerBroadcastReceiver(actionReceiver, deleteIdeaFilter);

		// Both flags come from the same preference and default to false.
		isCoverShown = isAdEnabled = SPHelperTemp.getInstance().getBoolean("guide_idea_circel_communication", false);

		initAudioLayout();
		drmDialogShown = false;

		AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
		if (adProxy != null) {
			// The reward-video interval is set to 1 while the reader is open. onDestroy sets it to
			// 2.
			adProxy.updateShowRewardVideoInterval(1);
		}

		setupReaderConfig();
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		String bookIdText = getBookIdText();
		ArrayList<String> configStringList = getConfigStringList();
		initEndAdViews(bookIdText, chapterIndex, configStringList); // 初始化广告相关
		initAdPosManagers(configStringList); // 初始化广告位管理者相关

		this.chapterNames = configStringList;
		this.highlightTextList = getSplitConfigList();

		// Ads for opening a book are requested only for a non-empty book id other than "0".
		if (!TextUtils.isEmpty(bookIdText) && !"0".equals(bookIdText)) {
			openBookWithAd(bookIdText);
		}

		accountObserver = new RalvoLiaAccountListener(this);
		Account.getInstance().addAccountChangeListener(accountObserver);

		abTestHelper = new DetainmentControl();

		// 删除同一本书在其他路径下的重复记录
		BookItem item = mBook == null ? null : mBook.getBookItem();
		if (item != null) {
			int searchBookId = item.mBookID;
			// When the item has no positive book id, the id passed in the arguments is parsed
			// instead. A parse failure keeps the original value.
			if (searchBookId <= 0 && !StringUtil.isEmpty(mBookId)) {
				try {
					searchBookId = Integer.parseInt(mBookId);
				} catch (Exception e) {
				}
			}
			LOG.D("DoubleBook", "item != null : " + searchBookId + " , " + item.mBookID + " , " + mBookId + " , " + item.mFile);
			// Another shelf record with the same book id but a different file is deleted.
			// isBackPressed marks that this happened.
			alreBex = DBAdapter.getInstance().queryBookIDWithoutPath(searchBookId, item.mFile);
		}
		if (alreBex != null) {
			LOG.D("DoubleBook", "alreBex != null : " + alreBex.mID);
			DBAdapter.getInstance().deleteBook(alreBex.mID);
			isBackPressed = true;
		}

		LOG.D("RecommendBook", "RalvoLiaFragment onCreate bookId : " + bookIdText);
		// Opening a recommended book removes it from the recommendation list and sets
		// isRecommendBook. A non-numeric id is ignored.
		if (!TextUtils.isEmpty(bookIdText)) {
			try {
				int bookIdInt = Integer.parseInt(bookIdText);
				if (RecommendBookManager.containsBookId(bookIdInt)) {
					isRecommendBook = true;
					RecommendBookManager.deleteRecommendBook(bookIdInt);
				}
			} catch (Exception e) {
			}
		}
		registerRewardReceiver();
		return mRootView;
	}

	@Override
	public void onDestroy() {
		// Teardown mirrors the registrations in onCreateView: the account listener, the font
		// observer, the idea broadcast receiver and the ad managers.
		super.onDestroy();
		PageStateCache.clear();
		SVIPToast.getInstance().release();
		NoteCatalogController.getInstance().clear();
		TrackingHelper.reset();
		Account.getInstance().removeAccountChangeListener(accountObserver);
		KnowledgeManager.getInstance().clear();
		PopupManager.getInstance().setListener(null);
		ReadAfterBuyControl.getInstance().reset();
		GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
		try {
			// Unregistering can throw if the receiver was never registered, so the exception is
			// swallowed.
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(adReceiver);
		} catch (Exception e) {
		}
		unregisterLocalReceiver();
		if (highLighter != null) {
			highLighter.recycle();
		}
		if (ttsController != null) {
			// TTS is stopped before the layout core is closed, and the stop is not recorded in
			// stats.
			ttsController.stopTTS(BID.TTSStopBy.notRecord, true);
		}
		if (layoutCore != null) {
			layoutCore.close();
		}
		if (mControl != null) {
			mControl.clear();
		}
		releaseResources();
		// The window brightness is handed back to the system setting when the reader closes.
		activity.setBrightnessToSystem();
		if (ttsController != null) {
			ttsController.stopTimer();
			ttsController.release();
			ttsController.setCallback(null);
		}
		if (ideaManager != null) {
			// The last cached chapter index is passed so the idea manager can release that
			// chapter's state.
			ideaManager.release(cachedChapterIndex);
		}
		ideaManager = null;
		configListener = null;
		if (mBook != null) {
			mBook.setPageRef(null);
		}
		try {
			ActionManager.unregisterBroadcastReceiver(actionReceiver);
		} catch (Exception e) {
		}
		ReadOrderDispatcher.getInstance().release();
		if (adView != null) {
			adView.onDestroy();
		}
		if (bottomAdView != null) {
			bottomAdView.onDestroy();
		}
		if (adPosManager != null) {
			adPosManager.onDestroy();
		}
		if (pageStartAdPosManager != null) {
			pageStartAdPosManager.onDestroy();
		}
		if (secondAdPosManager != null) {
			secondAdPosManager.onDestroy();
		}
		if (thirdAdPosManager != null) {
			thirdAdPosManager.onDestroy();
		}
		if (serialBookManager != null) {
			serialBookManager.release();
		}
		// The ad cleanup is keyed by the same book id used when opening.
		AdUtil.onRalvoLiaDestroy(getBookId2());
		AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
		if (adProxy != null) {
			adProxy.updateShowRewardVideoInterval(2);
		}
		if (dictPlugin != null) {
			dictPlugin.release();
		}
		if (audioLayout != null) {
			audioLayout.release();
		}
		// Static guide state is cleared so it does not hold this book or its listener after the
		// fragment is gone.
		ShelfSaveMoneyGuide.sBookInfo = null;
		ShelfSaveMoneyGuide.sListener = null;
		// The timer is cancelled and nulled so its callbacks stop after destroy.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
}
