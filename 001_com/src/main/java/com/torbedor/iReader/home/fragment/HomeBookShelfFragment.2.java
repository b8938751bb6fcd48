package com.torbedor.iReader.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter.BookShelfAdapter;
import adapter.FolderAdapter;
import adapter.MoveFolderAdapter;
import adapter.ShelfDataHelper;

import book.BookItem;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.ViewGridMoveToFolder;
import com.torbedor.iReader.bookshelf.ui.filter.FilterViewHelper;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.local.filelocal.ActivityLocalBook;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.wifi.WindowWifiSend;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.ActivityCommonInfo;
import com.torbedor.read.kt.model.ReceivePrize;

import dialog.MessageView;

import editmode.ShelfEditListener;

import app.shelf.ShelfHandler;

import java.util.ArrayList;

import r8.CodeCallback;
import listener.FolderNameListener;

import app.permission.StoragePermissions;

import kf.ShelfRecommender;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfEditListener {

	/**
	 * The 80dp grid item height is converted once with the application context when the class
	 * loads.
	 */
	public static final int gridItemHeightPx = Util.dipToPixel(APP.getAppContext(), 80);

	public static final String[] supportedMimeTypes = new String[]{
			"text/plain",
			"text/html",
			"application/xhtml+xml",
			"application/x-expandedbook",
			"application/epub+zip"
	};

	public String currentFolder;
	public long lastClickTime;
	public String mBookNameText;
	public boolean mIsEditMode;
	public boolean isDragging;
	public boolean isAnimRunning;
	public LinearLayout mFolderLayout;
	public TextView mTopTitle;
	public RelativeLayout mBottomBar;
	public EditText searchInput;
	public LinearLayout titleLayout;
	/** 文字描述 */
	public TextView countView;
	public RelativeLayout mMoveToFolderLayout;
	public ImageView backImg;
	public LinearLayout vipEnterLayout;
	/** 全部选中按钮 */
	public TextView cancelButton;
	public LinearLayout bannerContainer;
	public CodeCallback mBookShelfManager;
	public BookShelfFrameLayout mfolderFrame;
	public View mMaskView;
	public BookShelfFrameLayout mMoveFolderFrame;
	public FolderViewPager mFolderViewPager;
	public ArrayList<String> mClassNames;// 收纳盒文件夹列表
	public MessageView mLoadingDialog;
	public HomeActivity mHomeActivity;
	public RecommendBook mRecommendBook;
	public ImageWithDelete floatImageView;
	public BannerLayout mBottomBannerLayout;
	public ViewGridBookShelf mGv_bookshelf;
	public BookShelfAdapter mBookShelfAdapter;
	public TextView mEditTitleView;
	public BookShelfPullLayout mPullToRefreshLayout;
	public TextView mCategoryView;
	public TextView mSelectAllView;
	public TextView mSelectedItemView;
	public TextView mSubTitleView;
	public OpenBookView mOpenBookView;
	public FilterViewHelper mFilterViewHelper;
	public FrameLayout filterContainer;
	public TextView mFilterTextView;
	public FrameLayout mFloatContainer;
	public Point mPoint;
	public TextView mTipView;
	/** 点置换窗按钮局部刷新UI用 */
	public ShelfHandler callback;
	public BookItem currentBook = null;
	public boolean animating = false;
	public Boolean isEnabled = true;
	public FrameLayout dragLayout = null;
	public ImageView dragImage = null;
	public TextView deleteView = null;
	public TextView deleteButton = null;
	public FrameLayout bottomBar2 = null;
	public ImageView limitCloseView = null;
	public TextView boostsSpaceView = null;
	public TextView inviteCountView = null;
	public ImageView ballBgView = null;
	public ImageView ballIconView = null;
	public long animDuration = 150L;
	public ReceivePrize mReceivePrize = null;
	public ActivityCommonInfo mActivityInfo = null;
	public long mClickInterval = 500L;
	public boolean isShelfReady = false;

	/**
	 * Tapping the folder title opens the full popup window.
	 */
	public View.OnClickListener contentClickListener = view -> showPopupWindowFull();

	public FolderNameListener folderNameListener = name -> openFolderByName(name);

	/**
	 * After the refresh animation ends, the shelf is queried again and the adapter's cursor is
	 * replaced. This is skipped when no adapter exists yet.
	 */
	public AnimatorListenerAdapter refreshAnimEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			// 重新查询书架
			String sql = BookSHUtil.getShelfSql();
			if (accessShelfAdapter(HomeBookShelfFragment.this) != null) {
				Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
				accessShelfAdapter(HomeBookShelfFragment.this).updateCursor(cursor);
			}
		}
	};

	/**
	 * As the fraction goes from 0 to 1, the filter bar fades from alpha 1.0 to 0.2 (1 - 0.8) and
	 * the dim view fades fully to 0.
	 */
	public ValueAnimator.AnimatorUpdateListener fadeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator valueAnimator) {
			float offset = valueAnimator.getAnimatedFraction();
			accessFilterContainer(HomeBookShelfFragment.this).setAlpha(1.0F - 0.8F * offset);
			accessDimView(HomeBookShelfFragment.this).setAlpha(1.0F - offset);
		}
	};

	public AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);
			callOnCloseAnimEnd(HomeBookShelfFragment.this);
		}
	};

	public WindowWifiSend wifiSendWindow = null;

	public BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.I("dalongTest", "onReceive aa:");
			// The window is acted on only while window 900000006 is showing. Network type 3 moves
			// it to step 1, and any other type shows the no-wifi dialog instead.
			if (intent.getAction().equals("com.torbedor.iReader.net.change")) {
				WindowControl windowControl = HomeBookShelfFragment.this.mWindowControl;
				if (windowControl != null && windowControl.isShowing(900000006)) {
					if (Device.getNetType() == 3) {
						if (accessWifiSendWindow(HomeBookShelfFragment.this) != null) {
							accessWifiSendWindow(HomeBookShelfFragment.this).showStep(1);
						}
					} else {
						WindowWifiSend.showNoWifiDialog();
					}
				}
			}
		}
	};

	public BroadcastReceiver msgCenterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The constant is compared first, so an intent with a null action is ignored instead
			// of throwing.
			if ("com.torbedor.readFree_pull_msgcenter_num".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				callShowMessageCenterUrl(HomeBookShelfFragment.this, url);
			}
		}
	};

	public boolean isPausedOnce = false;

	public CountDownTimer countDownTimer = null;

	/** 是否是第一次展示书架页面 */
	public boolean isFirstShown = true;
	/**
	 * This starts empty, so the first operation id compared against it always counts as new.
	 */
	public String lastOperationId = "";
	public ShelfRecommender insertBookHelper = new ShelfRecommender();

	/**
	 * The constructor calls stopTimer right away, so no countdown is left running when a new
	 * instance is created.
	 */
	public HomeBookShelfFragment() {
		stopTimer();
	}

	public static View accessMaskView(HomeBookShelfFragment fragment) {
		return fragment.mMaskView;
	}

	private void unregisterNetReceiver() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		// Unregistering a receiver that was never registered throws, so the exception is caught
		// and only logged.
		try {
			activity.unregisterReceiver(netChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static FrameLayout accessBottomBar2(HomeBookShelfFragment fragment) {
		return fragment.bottomBar2;
	}

	public static TextView accessCategoryView(HomeBookShelfFragment fragment) {
		return fragment.mCategoryView;
	}

	/**确定重命名文件夹*/
	private void renameFolder() {
		// The name is taken from the folder title edit field. A name that is only whitespace is
		// rejected the same way as an empty name.
		String input = searchInput.getText().toString();
		if (TextUtils.isEmpty(input) || TextUtils.isEmpty(input.trim())) {
			APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
			return;
		}
		// Renaming to the same name does nothing, so no database writes are made.
		if (input.equals(currentFolder)) return;

		if (checkCategoryNameExists(input)) return;

		// The in-memory folder list, the title, both database tables and currentFolder are all
		// updated. currentFolder must change only after both DB updates, because they look up rows
		// by the old name.
		int position = mClassNames.indexOf(currentFolder);
		mClassNames.set(position, input);
		mTopTitle.setText(input);
		DBAdapter.getInstance().updateShelfClassByClass(currentFolder, input);//shelfItem
		DBAdapter.getInstance().updateClass(currentFolder, input);//classItem
		currentFolder = input;

		getCurrentFolder().setClassName(input);
		// Reopening the folder under its new name reloads its contents using the renamed class.
		openFolderByName(currentFolder);
	}

	public static void callOnCloseAnimEnd(HomeBookShelfFragment fragment) {
		fragment.onCloseAnimEnd();
	}

	public static FrameLayout accessFloatContainer(HomeBookShelfFragment fragment) {
		return fragment.mFloatContainer;
	}

	public static ValueAnimator.AnimatorUpdateListener accessFolderAnimUpdateListener(HomeBookShelfFragment fragment) {
		return fragment.mFolderAnimUpdateListener;
	}

	public static AnimatorListenerAdapter accessRefreshAnimEndListener(HomeBookShelfFragment fragment) {
		return fragment.refreshAnimEndListener;
	}

	public static ShelfEditListener.EditState callGetEditState(HomeBookShelfFragment fragment) {
		return fragment.getEditState();
	}

	public static void callRefreshShelfLayout(HomeBookShelfFragment fragment) {
		fragment.refreshShelfLayout();
	}

	public static boolean accessShown(HomeBookShelfFragment fragment) {
		return fragment.mIsShelfShown;
	}

	public static ViewGridBookShelf accessShelfGrid(HomeBookShelfFragment fragment) {
		return fragment.mGv_bookshelf;
	}

	public static TextView accessFilterTextView(HomeBookShelfFragment fragment) {
		return fragment.mFilterTextView;
	}

	public static void callAfterShelfRefresh(HomeBookShelfFragment fragment) {
		fragment.afterShelfRefresh();
	}

	public static ReceivePrize accessReceivePrize(HomeBookShelfFragment fragment) {
		return fragment.mReceivePrize;
	}

	public static ValueAnimator.AnimatorUpdateListener accessFadeUpdateListener(HomeBookShelfFragment fragment) {
		return fragment.fadeUpdateListener;
	}

	public static AnimatorListenerAdapter accessAnimEndListener(HomeBookShelfFragment fragment) {
		return fragment.animEndListener;
	}

	public static TextView accessEditTitleView(HomeBookShelfFragment fragment) {
		return fragment.mEditTitleView;
	}

	public static TextView accessSelectAllView(HomeBookShelfFragment fragment) {
		return fragment.mSelectAllView;
	}

	public static void callUpdateEditBar(HomeBookShelfFragment fragment) {
		fragment.updateEditBar();
	}

	public static LinearLayout accessVipEnterLayout(HomeBookShelfFragment fragment) {
		return fragment.vipEnterLayout;
	}

	public static LinearLayout accessBannerContainer(HomeBookShelfFragment fragment) {
		return fragment.bannerContainer;
	}

	public static TextView accessTipView(HomeBookShelfFragment fragment) {
		return fragment.mTipView;
	}

	public static WindowWifiSend accessWifiSendWindow(HomeBookShelfFragment fragment) {
		return fragment.wifiSendWindow;
	}

	private void initFolderLayout() {
		if (getActivity() == null) {
			return;
		}
		View view = View.inflate(getActivity(), R.layout.bookshelf_folder_layout, null);
		// The folder view fills the screen under the title bar and menu header and above the
		// bottom bar. The margins keep it from covering either bar.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
		params.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei)
				+ IMenu.MENU_HEAD_HEI;
		params.bottomMargin = getBottomBarHeight();
		getActivity().addContentView(view, params);
		cancelButton = (TextView) view.findViewById(R.id.tv_folder_select_all);
		cancelButton.setOnClickListener(folderSelectAllClickListener);
		mTopTitle = (TextView) view.findViewById(R.id.tv_folder_name);
		mTopTitle.setOnClickListener(contentClickListener);
		searchInput = (EditText) view.findViewById(R.id.etv_folder_name);
		titleLayout = (LinearLayout) view.findViewById(R.id.ll_folder_name);
		backImg = (ImageView) view.findViewById(R.id.iv_folder_name);
		mfolderFrame = (BookShelfFrameLayout) view.findViewById(R.id.bookshelf_folder);
		mfolderFrame.setmIClickShadowAreaListener(clickShadowAreaListener);
		mFolderLayout = (LinearLayout) view.findViewById(R.id.bookshelf_folder_ll);
		// The inner folder content sits at the bottom (gravity 80) and is pushed down by one grid
		// item height of 80dp.
		FrameLayout.LayoutParams folderParams = new FrameLayout.LayoutParams(-1, -1, 80);
		folderParams.topMargin = gridItemHeightPx;
		mFolderLayout.setLayoutParams(folderParams);
	}

	private void showMoveToFolder() {
		ensureMoveFolderFrame();
		// Only shelf items of type 2 are listed as move targets, sorted by their shelf order.
		Cursor cursor = DBAdapter.getInstance()
				.execRawQuery("select * from shelfitem where shelfItemType == 2 order by shelfItemOrder");
		ViewGridMoveToFolder folder = (ViewGridMoveToFolder) mMoveToFolderLayout.findViewById(R.id.floder_only_grid_view);
		folder.setAdapter(new MoveFolderAdapter(APP.getAppContext(), folder, cursor));
		// The move-to-folder frame is added to the window only once. Later calls reuse it while it
		// is still attached, and only its adapter is replaced.
		if (mMoveFolderFrame.getParent() == null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, 80);
			if (getActivity() != null) {
				params.topMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.default_public_top_hei)
						+ IMenu.MENU_HEAD_HEI;
				getActivity().getWindow().addContentView(mMoveFolderFrame, params);
				// Raising the Z translation draws this frame above the other content views added
				// to the window.
				mMoveFolderFrame.setTranslationZ(20.0F);
			}
		}
		showMoveFolderAnim();
		folder.setOnItemClickListener(moveToFolderItemClickListener);
	}

	/** 书架书籍是否只占一行 */
	private boolean isSingleRow() {
		BookShelfAdapter adapter = mBookShelfAdapter;
		if (adapter != null && mGv_bookshelf != null) {
			int count = adapter.getCount();
			int numColumns = mGv_bookshelf.getNumColumns();
			// When the grid has not been measured yet it reports fewer than one column, so the
			// column count is estimated from the screen width instead.
			if (numColumns < 1) {
				// 列数尚未测量时按屏幕宽度估算
				float availableWidth = DeviceInfor.DisplayWidth()
						- getResources().getDimension(R.dimen.bookshelf_gridview_item_padding) * 2.0F
						- getResources().getDimension(R.dimen.bookshelf_gridview_item_with);
				// If the screen is narrower than one item plus padding, no estimate is made,
				// numColumns stays below one and the method returns false.
				if (availableWidth > 0.0F) {
					numColumns = (int) (availableWidth / (getResources()
							.getDimension(R.dimen.bookshelf_gridview_item_horizontalSpacing)
							+ getResources().getDimension(R.dimen.bookshelf_gridview_item_with))) + 1;
				}
			}
			// An empty shelf (count 0) also counts as a single row.
			if (numColumns > 0 && count >= 0 && count <= numColumns) {
				return true;
			}
		}
		return false;
	}

	private void refreshShelfGrid() {
		if (mGv_bookshelf == null) {
			return;
		}
		// The first call creates the adapter and registers the grid. Later calls only swap the
		// cursor, so the listeners and the recommender are set only once.
		String sql = getShelfQuery();
		Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
		BookShelfAdapter adapter = mBookShelfAdapter;
		if (adapter == null) {
			mBookShelfAdapter = new BookShelfAdapter(APP.getAppContext(), cursor, callback);
			mBookShelfAdapter.setRecommender(insertBookHelper);
			mGv_bookshelf.setAdapter(mBookShelfAdapter);
			APP.setShelfGrid(mGv_bookshelf);
			mGv_bookshelf.setiNotifyListener(this::onShelfNotify);
		} else {
			adapter.updateCursor(cursor);
		}
		// The cursor is bound to the shelf display only while the host activity is a HomeActivity
		// that is currently showing the shelf.
		if (getActivity() != null && getActivity() instanceof HomeActivity
				&& ((HomeActivity) getActivity()).isBookShelfShowing()) {
			bindShelfCursor(cursor);
		}
		afterShelfRefresh();
	}

	private void reloadOpenFolder() {
		FrameLayout layout = mfolderFrame;
		// The open folder is reloaded only while the folder frame is visible (0 means visible).
		if (layout != null && layout.getVisibility() == 0) {
			loadShelfItems(currentFolder, true);
		}
	}

	public static FilterViewHelper accessFilterViewHelper(HomeBookShelfFragment fragment) {
		return fragment.mFilterViewHelper;
	}

	/**
	 * Clearing animating here lets another book-open animation start. The open-book view's cached
	 * drawing is released once the animation has ended.
	 */
	private void afterBookAnim() {
		LOG.I("bookAnim", "onAnimationEnd, before clearCache");
		animating = false;
		mOpenBookView.clearCache();
		LOG.I("bookAnim", "onAnimationEnd, after clearCache");
	}

	public static BookShelfPullLayout accessPullLayout(HomeBookShelfFragment fragment) {
		return fragment.mPullToRefreshLayout;
	}

	public static boolean accessIsDragging(HomeBookShelfFragment fragment) {
		return fragment.isDragging;
	}

	public static void callRefreshFilter(HomeBookShelfFragment fragment) {
		fragment.refreshFilter();
	}

	public static void callUpdateTitleBar(HomeBookShelfFragment fragment) {
		fragment.updateTitleBar();
	}

	public static TextView accessTopTitle(HomeBookShelfFragment fragment) {
		return fragment.mTopTitle;
	}

	public static void callUpdateSelectAllButton(HomeBookShelfFragment fragment) {
		fragment.updateSelectAllButton();
	}

	public static BookShelfFrameLayout accessMoveFolderFrame(HomeBookShelfFragment fragment) {
		return fragment.mMoveFolderFrame;
	}

	private void finishPullRefresh() {
		BookShelfPullLayout pullLayout = this.mPullToRefreshLayout;
		if (pullLayout != null) {
			pullLayout.finishRefresh();
		}
	}

	public static boolean accessShownState(HomeBookShelfFragment fragment) {
		return fragment.mIsShelfShown;
	}

	public static ShelfDataHelper accessShelfDataHelper(HomeBookShelfFragment fragment) {
		return fragment.shelfDataHelper;
	}

	public static boolean accessIsEditMode(HomeBookShelfFragment fragment) {
		return fragment.mIsEditMode;
	}

	private void enterDragMode() {
		setEditMode(ShelfEditListener.EditMode.Edit_Drag);
	}

	public static void callRefreshBottomBar(HomeBookShelfFragment fragment) {
		fragment.refreshBottomBar();
	}

	public static ActivityCommonInfo accessActivityInfo(HomeBookShelfFragment fragment) {
		return fragment.mActivityInfo;
	}

	public static BookShelfFrameLayout accessFolderFrame(HomeBookShelfFragment fragment) {
		return fragment.mfolderFrame;
	}

	/** 导入本地书籍，系统文件管理器不可用时逐步放宽类型 */
	private void importLocalBook() {
		// The system picker is tried with three intents, each broader in its fallback: any type,
		// then any type limited by supportedMimeTypes, then text only. Each one is used only if
		// the one before it throws ActivityNotFoundException.
		if (Util.shouldUseSystemFileManager()) {
			Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
			intent.setType("*/*");
			try {
				// The same request code 8195 is used for every picker attempt, so the result is
				// handled the same way whichever intent was accepted.
				startActivityForResult(intent, 8195);
			} catch (ActivityNotFoundException e) {
				Intent mimeIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
				mimeIntent.setType("*/*");
				mimeIntent.putExtra("android.intent.extra.MIME_TYPES", supportedMimeTypes);
				try {
					startActivityForResult(mimeIntent, 8195);
				} catch (ActivityNotFoundException ex) {
					Intent textIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
					textIntent.setType("text/*");
					try {
						startActivityForResult(textIntent, 8195);
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}
				}
			}
			// When the system file manager is used, the storage permission request and the in-app
			// local book screen below are skipped.
			return;
		}
		// If the permission is not granted yet, this returns and the in-app import screen is not
		// opened on this call.
		if (!StoragePermissions.request(this, StoragePermissions.STORAGE, 4101)) {
			return;
		}
		beforeOpenLocalBook();
		startActivityForResult(new Intent(getActivity(), ActivityLocalBook.class), 0);
		Util.overridePendingTransition(getActivity(), R.anim.push_left_in, R.anim.push_left_out);
	}

	public static EditText accessSearchInput(HomeBookShelfFragment fragment) {
		return fragment.searchInput;
	}

	public static void callAfterBookAnim(HomeBookShelfFragment fragment) {
		fragment.afterBookAnim();
	}

	private void disableShelfDrawingCache() {
		GridView grid = mGv_bookshelf;
		if (grid != null) {
			grid.setDrawingCacheEnabled(false);
		}
	}

	public static LinearLayout accessFolderLayout(HomeBookShelfFragment fragment) {
		return fragment.mFolderLayout;
	}

	public static boolean accessIsAnimRunning(HomeBookShelfFragment fragment) {
		return fragment.isAnimRunning;
	}

	/**
	 * The folder content height is reset to match-parent (-1) only when it differs, so the layout
	 * is not redone without need.
	 */
	private void resetFolderHeight() {
		LinearLayout layout = mFolderLayout;
		if (layout == null) {
			return;
		}
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
		Context context = getContext();
		// A null context means the fragment is detached, and in that case nothing is changed.
		if (layoutParams != null && context != null && layoutParams.height != -1) {
			layoutParams.height = -1;
			mFolderLayout.setLayoutParams(layoutParams);
			BookShelfFrameLayout folderFrame = mfolderFrame;
			if (folderFrame != null) {
				folderFrame.refreshLayout();
			}
		}
	}

	public static FrameLayout accessFilterContainer(HomeBookShelfFragment fragment) {
		return fragment.filterContainer;
	}

	public static TextWatcher accessFolderNameWatcher(HomeBookShelfFragment fragment) {
		return fragment.folderNameWatcher;
	}

	public static boolean accessShownFlag(HomeBookShelfFragment fragment) {
		return fragment.mIsShelfShown;
	}

	public static FolderNameListener accessFolderNameListener(HomeBookShelfFragment fragment) {
		return fragment.folderNameListener;
	}

	/**
	 * The folder is reopened under its current class name only while it is on screen. This
	 * refreshes its contents and the select-all label.
	 */
	private void refreshOpenFolder() {
		ViewGridFolder folder = getCurrentFolder();
		if (folder != null && folder.isShown()) {
			updateSelectAllButton();
			openFolderByName(folder.getClassName());
		}
	}

	public static CodeCallback accessBookShelfManager(HomeBookShelfFragment fragment) {
		return fragment.mBookShelfManager;
	}

	public static ShelfEditListener.EditMode callGetEditMode(HomeBookShelfFragment fragment) {
		return fragment.getEditMode();
	}

	public static boolean accessShelfReady(HomeBookShelfFragment fragment) {
		return fragment.isShelfReady;
	}

	/**
	 * The folder's select-all button is shown only in normal and drag edit modes, and is hidden
	 * (8) in any other mode.
	 */
	private void updateSelectAllButton() {
		if (cancelButton == null) {
			return;
		}
		if (getEditMode() != ShelfEditListener.EditMode.Edit_Normal
				&& getEditMode() != ShelfEditListener.EditMode.Edit_Drag) {
			cancelButton.setVisibility(8);
		} else {
			cancelButton.setVisibility(0);
			FolderAdapter folderAdapter = getFolderAdapter();
			if (folderAdapter != null) {
				// When every item is already selected, the button switches to cancel and its
				// accessibility description changes to match.
				if (folderAdapter.isAllSelected()) {
					cancelButton.setText(R.string.btn_cancel);
					Util.setContentDesc(cancelButton, "deselect_all_button");
				} else {
					cancelButton.setText(R.string.public_select_all);
					Util.setContentDesc(cancelButton, "select_all_button");
				}
				// The shelf select-all label is updated only when a folder adapter exists. It
				// calls mBookShelfAdapter and mSelectAllView without null checks, so both must
				// already be set.
				updateShelfSelectAllButton();
			}
		}
	}

	public static void callCloseFolder(HomeBookShelfFragment fragment) {
		fragment.closeFolder();
	}

	private void updateShelfSelectAllButton() {
		if (mBookShelfAdapter.isAllSelected()) {
			mSelectAllView.setText(R.string.btn_cancel);
			Util.setContentDesc(mSelectAllView, "deselect_all_button");
		} else {
			mSelectAllView.setText(R.string.public_select_all);
			Util.setContentDesc(mSelectAllView, "select_all_button");
		}
	}

	public static void callDisableShelfDrawingCache(HomeBookShelfFragment fragment) {
		fragment.disableShelfDrawingCache();
	}

	public static TextView accessCountView(HomeBookShelfFragment fragment) {
		return fragment.countView;
	}

	public static TextView accessCancelButton(HomeBookShelfFragment fragment) {
		return fragment.cancelButton;
	}
}
