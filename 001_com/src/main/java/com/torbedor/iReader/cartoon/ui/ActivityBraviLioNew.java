/*
 * Shows one cartoon book's chapters in a grid where the user picks chapters to download, starts,
 * pauses or clears downloads, and opens chapters whose files exist. initViews builds the grid and
 * starts a CartoonPaintListThread; its StatusCallback runs prepareDownload to re-queue recorded
 * tasks, then posts a message that onHandleMessage turns into the loading state and the chapter
 * list. The edit selection lives in CartoonEditHelper under the key "Cartoon_Chapter_Edit", while
 * selectedChapters holds ids of chapters whose prepareFile succeeded or whose task event reported
 * status 4. Task events arrive in onTaskEvent and rebind only the matching visible cell. Clearing
 * runs confirmClear, then message 201, which starts a CartoonDeleteThread; message 202 closes the
 * dialog and cancels the book's tasks.
 */
package com.torbedor.iReader.cartoon.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.view.BraviLioView;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.cartoon.download.BraviLioResult;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;

import callback.Consumer;
import app.cartoon.CartoonTaskActivity;
import bravilio.CartoonChapterAdapter;
import app.cartoon.CartoonEditHelper;

import w8.CartoonPaintListThread;
import w8.CartoonBookUtil;
import w8.ChapterInfo;
import w8.CartoonDeleteThread;
import w8.CartoonBookDetail;
import w8.StatusCallback;

import app.cartoon.BraviLioManager;
import x8.TaskRecordStore;

import java.util.ArrayList;
import java.util.List;

public class ActivityBraviLioNew extends CartoonTaskActivity implements
		View.OnClickListener {
	
	/**
	 * True while the select-all button reads "cancel select all". toggleSelectAll flips it,
	 * updateSelectAllState recomputes it, and enterEditMode resets it to false.
	 */
	public boolean allSelected = false;
	public View rootLayout;
	public ZYTitleBar titleBar;
	public RelativeLayout editLayout;
	public ImageView cancelButton;
	public TextView selectAllButton;
	public TextView downloadButton;
	public TextView titleView;
	public GridView gridView;
	public CartoonChapterAdapter adapter;
	public List<ChapterInfo> chapters;
	/**
	 * Keys are chapter ids and each value equals its key. prepareDownload fills it, and so does
	 * onTaskEvent on status 4. toggleSelectAll skips these chapters, and updateSelectAllState
	 * counts them as already selected.
	 */
	public SparseArray<Integer> selectedChapters;
	public String bookId;
	/**
	 * Read from the "isTipAdd" extra; when true, finish creates the cartoon book before closing.
	 */
	public boolean tipAdd = false;
	/**
	 * Callback for the chapter-list loader. For statuses 2 and 4, handlePrepare runs before the
	 * message is posted, so tasks are re-queued before onPrepared sets the chapters. Status 1 only
	 * posts the message that shows loading, and other statuses are ignored.
	 */
	public StatusCallback downloadListener = new StatusCallback() {
		@Override
		public void onStatus(int status, CartoonBookDetail result, String msg) {
			switch (status) {
			case 1:
				APP.sendMessage(910010, result);
				break;
			case 2:
				handlePrepare(ActivityBraviLioNew.this, result);
				APP.sendMessage(910009, result);
				break;
			case 4:
				handlePrepare(ActivityBraviLioNew.this, result);
				APP.sendMessage(910008, result);
				break;
			}
		}
	};
	
	/**
	 * The delete thread most recently started by message 201; the progress dialog's cancel action
	 * reaches it through getDownloadTask.
	 */
	public CartoonDeleteThread downloadTask;
	
	/**
	 * The menu positions follow the array order. Position 0 goes through confirmStartAll's network
	 * prompt to BraviLioManager.pauseTask, position 1 calls runWaiting directly, and position 2
	 * asks to clear.
	 */
	private void showOverflowMenu(View anchor) {
		ZYMenuPopWindow popMenu = new ZYMenuPopWindow(this,
			new int[] { R.string.cartoon_download_all_start,
				R.string.cartoon_download_all_pause,
				R.string.cartoon_download_all_clear });
		popMenu.setOnItemClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<CartoonPaintTasker> downloadItems = BraviLioManager.getInstance().getTasks(bookId);
				// With no tasks for the book, only the first two items stop with a toast; clearing
				// still goes ahead, so it can remove chapters held in selectedChapters.
				if (downloadItems == null || downloadItems.size() == 0) {
					if(position == 0 || position == 1) {
						APP.showToast(R.string.cartoon_no_download_tip);
						return;
					}
				}
				switch (position) {
				case 1:
					BraviLioManager.getInstance().runWaiting(bookId);
					break;
				case 0:
					confirmStartAll();
					break;
				case 2:
					ArrayList<CartoonPaintTasker> dlItems = BraviLioManager
						.getInstance().getTasks(
							bookId);
					int size = dlItems == null ? 0 : dlItems
						.size()
						+ selectedChapters.size();
					// The id list is every key of selectedChapters followed by each task's
					// paintId, so an id in both appears twice. For example, keys {3,5} and tasks
					// {5,7} give [3,5,5,7].
					ArrayList<Integer> chapterIds = new ArrayList<Integer>(size);
					for (int i = 0; i < selectedChapters
						.size(); i++) {
						int chapterId = selectedChapters.keyAt(i);
						chapterIds.add(Integer
							.valueOf(chapterId));
					}
					if (dlItems != null) {
						for (CartoonPaintTasker item : dlItems) {
							chapterIds.add(Integer
								.valueOf(item.paintId));
						}
					}
					confirmClear(chapterIds, true/*allorselected*/);
				}
			}
		});
		popMenu.show(anchor, Gravity.LEFT | Gravity.TOP);
	}
	
	/**
	 * Sums ChapterInfo.size over the ids in the edit selection; ids the adapter cannot find add
	 * nothing. confirmDownload converts the total to megabytes for the dialog.
	 */
	private long getSelectedSize() {
		ArrayList<Integer> selected = CartoonEditHelper
			.getSelected("Cartoon_Chapter_Edit");
		int selectedSize = selected == null ? 0 : selected.size();
		long size = 0;
		for (int i = 0; i < selectedSize; i++) {
			Integer chapterId = selected.get(i);
			ChapterInfo item = adapter.getChapterById(chapterId.intValue());
			if (item != null) {
				size += item.size;
			}
		}
		return size;
	}
	
	/**
	 * Flips the chapter's membership in the edit selection. The first toggle while the title bar
	 * shows enters edit mode, which resets allSelected before updateSelectAllState recomputes it
	 * from the new count.
	 */
	private void toggleChapterSelection(final ChapterInfo item) {
		
		if (CartoonEditHelper.isSelected(
			"Cartoon_Chapter_Edit", item.chapterId)) {
			CartoonEditHelper.removeSelected(
				"Cartoon_Chapter_Edit",
				Integer.valueOf(item.chapterId));
		} else {
			CartoonEditHelper.addSelected(
				"Cartoon_Chapter_Edit", item.chapterId);
		}
		
		List<Integer> selectedList = CartoonEditHelper
			.getSelected("Cartoon_Chapter_Edit");
		
		if (titleBar.getVisibility() == View.VISIBLE) {
			enterEditMode();
		}
		
		updateEditTitle(selectedList == null ? 0 : selectedList.size());
		updateSelectAllState(selectedList != null ? selectedList.size() : 0);
		
		updateDownloadButton();
		
	}
	
	private void enterEditMode() {
		editLayout.setVisibility(View.VISIBLE);
		titleBar.setVisibility(View.GONE);
		selectAllButton.setText(R.string.public_select_all);
		this.allSelected = false;
	}
	
	private void showTitleBar() {
		editLayout.setVisibility(View.GONE);
		titleBar.setVisibility(View.VISIBLE);
	}
	
	private void updateEditTitle(int size) {
		titleView.setText(String.format(
			APP.getString(R.string.cartoon_download_edit_title), size));
	}
	
	/**
	 * Treats the picked count plus the ids in selectedChapters as selected. With 10 chapters, 4 in
	 * selectedChapters and 6 picked, 10 >= 10, so the button switches to "cancel select all". Any
	 * exception, such as a null chapter list, is swallowed and leaves the button as it was.
	 */
	private void updateSelectAllState(int size) {
		try {
			int itemCount = this.adapter.getChapters().size();
			int selectedCount = size
				+ (this.selectedChapters == null ? 0
					: this.selectedChapters.size());
			if (itemCount <= selectedCount) {
				selectAllButton.setText(R.string.public_cancel_select_all);
				this.allSelected = true;
			} else {
				selectAllButton.setText(R.string.public_select_all);
				this.allSelected = false;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Selecting adds each chapter that is neither in selectedChapters nor backed by a file path.
	 * selectedCount counts these chapters even if already picked, and the title shows that count.
	 * Deselecting clears the whole edit selection. The final flip of allSelected covers both
	 * branches.
	 */
	private synchronized void toggleSelectAll() {
		if (!allSelected) {
			int selectedCount = 0;
			List<ChapterInfo> chapterFiles = adapter.getChapters();
			if (chapterFiles != null) {
				List<Integer> preselected = CartoonEditHelper
					.getSelected("Cartoon_Chapter_Edit");
				for (ChapterInfo item : chapterFiles) {
					if (this.selectedChapters.get(item.chapterId) == null
						&& !item.hasFilePath()) {
						selectedCount++;
						if (preselected == null
							|| !preselected.contains(Integer
								.valueOf(item.chapterId))) {
							CartoonEditHelper.addSelected(
								"Cartoon_Chapter_Edit",
								item.chapterId);
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			updateEditTitle(selectedCount);
			selectAllButton.setText(R.string.public_cancel_select_all);
			Util.setContentDesc(selectAllButton, "deselect_all_button");
		} else {
			if (adapter.getChapters() != null) {
				CartoonEditHelper
					.clearSelected("Cartoon_Chapter_Edit");
				adapter.notifyDataSetChanged();
			}
			
			selectAllButton.setText(R.string.public_select_all);
			Util.setContentDesc(selectAllButton, "select_all_button");
			updateEditTitle(0);
		}
		this.allSelected = !this.allSelected;
		updateDownloadButton();
	}
	
	/**
	 * Rebinds only the grid children currently attached, using the ChapterInfo each cell keeps
	 * under R.id.tag_key, so the whole adapter is not redrawn.
	 */
	public void refreshVisibleViews() {
		int count = gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = gridView.getChildAt(i);
			if (child instanceof BraviLioView) {
				BraviLioView itemView = (BraviLioView) child;
				ChapterInfo chapter = (ChapterInfo) itemView
					.getTag(R.id.tag_key);
				adapter.bindView(itemView, chapter, chapter.downloader);
			}
		}
	}
	
	/**
	 * Copies each task's current download info onto its chapter. Called from onResume so that
	 * progress made while the screen was hidden shows up.
	 */
	private void refreshTaskStates() {
		ArrayList<CartoonPaintTasker> tasks = BraviLioManager.getInstance().getTasks(
			bookId);
		if (tasks == null) {
			return;
		}
		for (CartoonPaintTasker task : tasks) {
			ChapterInfo chapter = adapter.getChapterById(task.paintId);
			if (chapter != null) {
				chapter.downloader = task.getDownloadInfo();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs a non-empty bookId; otherwise it shows the network error toast and starts nothing.
	 * Results come back through downloadListener.
	 */
	public void loadChapters() {
		if(downloadListener == null) return;
		if (TextUtils.isEmpty(bookId)) {
			APP.showToast(R.string.online_net_error_tip);
			return;
		}
		showLoading();
		CartoonPaintListThread loader = new CartoonPaintListThread(
			new CartoonPaintListThread.ThreadOptions(true, false, bookId));
		loader.setCallback(downloadListener);
		loader.start();
	}
	
	/**
	 * This static accessor and the other static helpers below let code holding an activity
	 * reference reach its private state and methods.
	 */
	public static String getBookId(ActivityBraviLioNew acdn) {
		return acdn.bookId;
	}
	
	private void initViews() {
		rootLayout = findViewById(R.id.cartoon_download_root_layout);
		titleBar = (ZYTitleBar) findViewById(R.id.public_top);
		editLayout = (RelativeLayout) findViewById(R.id.cartoon_download_edit_layout);
		cancelButton = (ImageView) findViewById(R.id.cartoon_download_cancle);
		titleView = (TextView) findViewById(R.id.cartoon_download_title);
		selectAllButton = (TextView) findViewById(R.id.cartoon_download_select);
		gridView = (GridView) findViewById(R.id.cartoon_download_gv);
		downloadButton = (TextView) findViewById(R.id.cartoon_download_btn);
		
		Util.setContentDesc(selectAllButton, "select_all_button");
		Util.setContentDesc(titleBar.getLeftIconView(), "back_button");
		titleBar.setTitleRes(R.string.cartoon_download_title);
		titleBar.addRightIcon(R.id.cartoon_download_menu,
			R.drawable.cartoon_download_more, this);
		// The column count comes from CartoonBookUtil, and both grid spacings use 14dp converted
		// to pixels.
		gridView.setNumColumns(CartoonBookUtil.getColumnCount(this));
		int offset = Util.dipToPixel2(this, 14);
		gridView.setHorizontalSpacing(offset);
		gridView.setVerticalSpacing(offset);
		adapter = new CartoonChapterAdapter(this);
		adapter.setBatchMode(true);
		adapter.setEditMode(true);
		gridView.setAdapter(adapter);
		
		downloadButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChapterInfo item = adapter.getItem(position);
				onChapterClicked(item);
			}
			
		});
		// selectedChapters must exist before loadChapters, because prepareDownload uses it when
		// the loader reports back. The empty list gives the adapter a non-null list until data
		// arrives.
		selectedChapters = new SparseArray<Integer>();
		setChapters(new ArrayList<ChapterInfo>());
		loadChapters();
	}
	
	/**
	 * Three cases. A chapter whose task has status 0 to 3 goes to the network prompt and is
	 * resumed. A chapter whose file exists closes this screen and opens the reader at that
	 * chapter. Any other chapter toggles its selection.
	 */
	private void onChapterClicked(ChapterInfo item) {
		if (item == null) {
			return;
		}
		DOWNLOAD_INFO bookInfo = BraviLioManager.getInstance().getDownloadInfo(
			this.bookId, item.chapterId);
		if (bookInfo != null
			&& (bookInfo.downloadStatus == 2 || bookInfo.downloadStatus == 0
				|| bookInfo.downloadStatus == 3 || bookInfo.downloadStatus == 1)) {
			confirmChapterDownload(item);
			return;
		}
		
		if (FILE.isExist(PATH.getCartoonChapterPath(bookId, String.valueOf(item.chapterId)))) {// 已下载的
			// finish runs before opening the reader, so the task records are saved and the book is
			// created if tipAdd is set.
			this.finish();
			CartoonBookUtil.openCartoon(Integer.parseInt(bookId),
				item.chapterId, 1);
			return;
		}else{
			toggleChapterSelection(item);
	        refreshVisibleViews();
        }

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cartoon_download_new);
		// Without extras, bookId stays null and loadChapters only shows the error toast.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			bookId = extras.getString("bookId");
			tipAdd = extras.getBoolean("isTipAdd", false);
		}
		
		initViews();
	}
	
	@Override
	public void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);
		switch (msg.what) {
		case 910010:{
			showLoading();
			break;
		}
		case 910008:
		// Both load outcomes hide the spinner and hand the CartoonBookDetail to onPrepared, which
		// shows the error view when the list is empty.
		case 910009:{
			hideLoading();
			onPrepared((CartoonBookDetail) msg.obj);
			break;
		}
		// 201 comes from confirmClear. The progress dialog's cancel action stops the running
		// CartoonDeleteThread, and each deleted chapter has its downloader cleared so its cell no longer
		// shows progress.
		case 201:
			APP.showProgressDialog(getString(R.string.dealing_tip), new Consumer() {
				
				@Override
				public void accept(Object obj) {
					if (getDownloadTask(ActivityBraviLioNew.this) != null) {
						getDownloadTask(ActivityBraviLioNew.this).cancel();
					}
				}
			}, null);
			// msg.obj is the id list that confirmClear posted.
			@SuppressWarnings("unchecked")
			ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
			downloadTask = new CartoonDeleteThread(bookId, list);
			downloadTask.setDeleteListener(new CartoonDeleteThread.DeleteListener() {
				
				@Override
				public void onDeleted(int chapterId) {
					if(adapter == null) return;
					ChapterInfo chapter = adapter.getChapterById(chapterId);
					if (chapter != null) {
						chapter.downloader = null;
					}
				}
			});
			downloadTask.start();
			break;
		// Hides the progress dialog, cancels every task of the book and empties selectedChapters
		// so the grid no longer treats those chapters as prepared.
		case 202:
			hideProgressDialog();
			BraviLioManager.getInstance().cancelTask(bookId);
			adapter.notifyDataSetChanged();
			if (selectedChapters != null){
				selectedChapters.clear();
			}
			adapter.notifyDataSetChanged();
			break;
		// showRunningNetAlert returns at once unless the book has active tasks.
		case 910026:{
			showRunningNetAlert();
		}
		
		}
	}
	
	/**
	 * onAlwaysAllow pauses the book's tasks. onShowPrompt, onCancel and onNoNetwork call
	 * runWaiting. onProceed does nothing. The Boolean array is passed to showNetPrompt unchanged.
	 */
	private void showRunningNetAlert() {
		if(BraviLioManager.getInstance().getActiveCount(bookId) <= 0)return;
			CartoonEditHelper
			.showNetPrompt(
				this,
				R.array.cartoon_download_net_alert2,
				new CartoonEditHelper.NetPromptCallback() {
					@Override
					public void onAlwaysAllow() {
						BraviLioManager.getInstance().pauseTask(bookId);
					}
		
					@Override
					public void onShowPrompt() {
						BraviLioManager.getInstance().runWaiting(bookId);
					}
		
					@Override
					public void onCancel() {
						BraviLioManager.getInstance().runWaiting(bookId);
					}
		
					@Override
					public void onProceed() {
					}
		
					@Override
					public void onNoNetwork() {
						BraviLioManager.getInstance().runWaiting(bookId);
					}
				}, new Boolean[] { false, true, false });
	}

	/**
	 * Acts only while no chapters are shown, so a reload does not cover a filled grid with the
	 * spinner.
	 */
	public void showLoading() {
		if (chapters == null || chapters.size() < 1) {
			rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(
				View.VISIBLE);
			TextView errorText = (TextView) rootLayout
				.findViewById(R.id.loading_anim_txt);
			ImageView errorImage = (ImageView) rootLayout
				.findViewById(R.id.loading_anim_image);
			View loadingProgress = rootLayout
				.findViewById(R.id.loading_progress);
			errorText.setVisibility(View.GONE);
			errorImage.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.VISIBLE);
		}
	}

	public void hideLoading() {
		rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(
			View.GONE);
	}
	
	/**
	 * Colours the message from just after its first comma to the end. If there is no comma,
	 * indexOf returns -1, the span starts at 0 and the whole text is coloured. Tapping the text
	 * retries loadChapters.
	 */
	public void showLoadError() {
		if (chapters == null || chapters.size() < 1) {
			ImageView errorImage = (ImageView) rootLayout
				.findViewById(R.id.loading_anim_image);
			TextView errorText = (TextView) rootLayout
				.findViewById(R.id.loading_anim_txt);
			View loadingProgress = rootLayout
				.findViewById(R.id.loading_progress);
			loadingProgress.setVisibility(View.GONE);
			errorImage.setVisibility(View.VISIBLE);
			errorImage.setImageResource(R.drawable.cartoon_chapter_error_prompt);
			String text = APP.getString(R.string.cartoon_chapter_load_error);
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			ForegroundColorSpan colorSpanner = new ForegroundColorSpan(
				Color.parseColor("#e8554d"));
			builder.setSpan(colorSpanner, text.indexOf(',') + 1, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			errorText.setText(builder);
			errorText.setVisibility(View.VISIBLE);
			errorText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadChapters();
				}
			});
			rootLayout.findViewById(R.id.layout_loading_anim).setVisibility(
				View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resyncs chapter download info with the manager each time the screen returns.
		refreshTaskStates();
		BEvent.gaSendScreen("ActivityBraviLioNew");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases adapter data and prepared ids. The edit selection in CartoonEditHelper is not
		// touched here.
		if (adapter != null) {
			adapter.clearData();
		}
		if (selectedChapters != null) {
			selectedChapters.clear();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == selectAllButton) {
			toggleSelectAll();
		} else if (v == downloadButton) {
			confirmDownload();
		} else if (v == cancelButton) {
			exitEditMode();
		} else if (v.getId() == R.id.cartoon_download_menu) {
			showOverflowMenu(v);
		}
	}
	
	/**
	 * Clears the edit selection before showing the title bar, so no picks survive leaving edit
	 * mode.
	 */
	private void exitEditMode() {
		CartoonEditHelper
			.clearSelected("Cartoon_Chapter_Edit");
		refreshVisibleViews();
		showTitleBar();
		updateDownloadButton();
	}
	
	 /**
	  * The download button is enabled only while the edit selection holds at least one id.
	  */
	 private void updateDownloadButton() {
		 List<Integer> selected = CartoonEditHelper.getSelected("Cartoon_Chapter_Edit");
	        if(selected == null || selected.size()<=0){
	        	downloadButton.setEnabled(false);
	        } else {
	        	downloadButton.setEnabled(true);
	        }
	}
	
	/**
	 * Compares the requested bytes with SDCARD.getAvailableSpace. On shortage it shows an OK
	 * dialog and returns false so the download never starts.
	 */
	private boolean checkFreeSpace(long fileSize) {
		long spaceFree = SDCARD.getAvailableSpace();
		if (fileSize > spaceFree) {
			APP.showDialog_OK(APP.getString(R.string.tanks_tip),
				APP.getString(R.string.storage_not_min_freeSpcae), null, true);
			return false;
		}
		return true;
	}
	
	/**
	 * Builds a comma list of the picked ids that are neither managed tasks nor present on disk.
	 * For picks [3,5,8] where 5 is a task, it gives "3,8" once the trailing comma is dropped. The
	 * dialog still reports the full pick count and size.
	 */
	private void confirmDownload() {
		List<Integer> selected = CartoonEditHelper
			.getSelected("Cartoon_Chapter_Edit");
		int size = selected == null ? 0 : selected.size();
		if (size == 0) {
			return;
		}
		StringBuilder filenames = new StringBuilder();
		for (int i = 0; i < size; i++) {
			Integer id = selected.get(i);
			if (!BraviLioManager.getInstance().containsItem(bookId,
				id.intValue())
				&& !FILE.isExist(PATH.getCartoonChapterPath(bookId, String.valueOf(id)))) {
				filenames.append(id);
				filenames.append(",");
			}
		}
		int filenameLen = filenames.length();
		if (filenameLen > 0) {
			filenames.deleteCharAt(filenameLen - 1);
		}
		final long fileSize = getSelectedSize();
		// The precision grows as the size shrinks. For 51200 bytes, nSize is about 0.0488, which
		// falls under 0.1 and shows "0.05"; below 0.01, three decimals are used.
		float nSize = (float) (fileSize / 1024.0 / 1024.0);
		String pattern = "%.1f";
		if (nSize < 0.01) {
			pattern = "%.3f";
		} else if (nSize < 0.1) {
			pattern = "%.2f";
		}
		SimpleMsgDialogUtil.showMsgSelectDialog(this,
			APP.getString(R.string.tts_dlg_restmind_title), String.format(
				APP.getString(R.string.cartoon_download_filesize_tip),
				selected.size(), String.format(pattern, nSize)),
			new Listener_CompoundChange() {
				@Override
				public void onCompoundChangeListener(View v,
						CharSequence text, int id, Object object) {
					// Only a Boolean true from the dialog starts the download and returns to the
					// title bar.
					if (object instanceof Boolean) {
						boolean b = ((Boolean) object).booleanValue();
						if (b) {
							downloadWithSpace(filenames.toString(),
								fileSize);
							showTitleBar();
						}
					}
				}
			});
	}
	
	/**
	 * The space check comes first, so a shortage stops before the network prompt. Both allow paths
	 * clear the selection, refresh the cells and queue the id list. No network only shows a toast.
	 */
	private void downloadWithSpace(final String filenames, final long fileSize) {
		if (!checkFreeSpace(fileSize))
			return;
		CartoonEditHelper.showNetPrompt(APP.getCurrActivity(),
			R.array.cartoon_download_net_alert, new CartoonEditHelper.NetPromptCallback() {
				@Override
				public void onAlwaysAllow() {
					CartoonEditHelper
						.clearSelected("Cartoon_Chapter_Edit");
					refreshVisibleViews();
					updateDownloadButton();
					CartoonBookUtil.downloadChapters(bookId, filenames);
				}
				
				@Override
				public void onProceed() {
					CartoonEditHelper
						.clearSelected("Cartoon_Chapter_Edit");
					refreshVisibleViews();
					updateDownloadButton();
					CartoonBookUtil.downloadChapters(bookId, filenames);
				}
				
				@Override
				public void onShowPrompt() {
				}
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onNoNetwork() {
					APP.showToast(R.string.cartoon_download_network_prompt);
				}
			}, new Boolean[] { false, false, true });
	}
	
	/**
	 * Resumes just this chapter's task when the network prompt allows it; cancelling leaves the
	 * task as it was.
	 */
	private void confirmChapterDownload(final ChapterInfo chapter) {
		CartoonEditHelper.showNetPrompt(APP.getCurrActivity(),
			R.array.cartoon_download_net_alert, new CartoonEditHelper.NetPromptCallback() {
				@Override
				public void onAlwaysAllow() {
					BraviLioManager.getInstance().resumeItem(bookId,
						chapter.chapterId);
				}
				
				@Override
				public void onProceed() {
					BraviLioManager.getInstance().resumeItem(bookId,
						chapter.chapterId);
				}
				
				@Override
				public void onShowPrompt() {
				}
				
				@Override
				public void onCancel() {
				}
				
				@Override
				public void onNoNetwork() {
					APP.showToast(R.string.cartoon_download_network_prompt);
				}
			}, new Boolean[] { false, false, true });
	}
	
	public static void handlePrepare(ActivityBraviLioNew acdn,
			CartoonBookDetail result) {
		acdn.prepareDownload(result);
	}
	
	public static void handleDownload(ActivityBraviLioNew acdn,
			String filenames, long fileSize) {
		acdn.downloadWithSpace(filenames, fileSize);
	}
	
	public static void handleClear(ActivityBraviLioNew acdn,
			ArrayList list, boolean allOrSelected) {
		acdn.confirmClear(list, allOrSelected);
	}
	
	/**
	 * Runs from the loader callback. It rebuilds selectedChapters from chapters whose prepareFile
	 * returns true. For every other chapter not yet managed, it restores its saved record and
	 * turns the record into a tasker. All new taskers are added in one addTasks call.
	 */
	private void prepareDownload(CartoonBookDetail result) {
		List<ChapterInfo> items = result == null ? null : result.getItems();
		int itemsSize = items == null ? 0 : items.size();
		ArrayList<CartoonPaintTasker> tasks = new ArrayList<CartoonPaintTasker>();
		this.selectedChapters.clear();
		TaskRecordStore.getInstance().restoreRecords(bookId);
		for (int i = 0; i < itemsSize; i++) {
			ChapterInfo item = items.get(i);
			if (!item.prepareFile()) {
				if (!BraviLioManager.getInstance().containsItem(bookId,
					item.chapterId)) {
					String taskReocrd = TaskRecordStore.getInstance().getRecord(
						bookId, item.chapterId);
					if (!TextUtils.isEmpty(taskReocrd)) {
						tasks.add(BraviLioManager.getInstance().newTaskerWithPath(
							bookId, item.chapterId, "", taskReocrd));
					}
				}
			} else {
				this.selectedChapters.put(item.chapterId, item.chapterId);
			}
		}
		if (tasks.size() > 0) {
			BraviLioManager.getInstance().addTasks(bookId, tasks, 2);
		}
	}
	
	/**
	 * setChapters also clears the edit selection, so a reload drops any picks.
	 */
	private void onPrepared(CartoonBookDetail result) {
		List<ChapterInfo> items = result == null ? null : result.getItems();
		setChapters(items);
		if (items == null || items.size() < 1) {
			showLoadError();
		}
	}
	

	public static void handleChapterClick(ActivityBraviLioNew acdn,ChapterInfo chapter) {
		acdn.onChapterClicked(chapter);
	}
	
	/**
	 * The selection must be cleared alongside the new list, because ids picked against the old
	 * list may not exist in the new one.
	 */
	public void setChapters(List<ChapterInfo> list) {
		CartoonEditHelper
			.clearSelected("Cartoon_Chapter_Edit");
		this.chapters = list;
		this.adapter.setChapters(list);
	}
	
	@Override
	public void onTaskEvent(BraviLioResult event) {
		// Events are matched by the cartoon id against the book id and the paint id against a chapter
		// id. If bookId is null this line throws.
		if (event == null || !this.bookId.equals(event.mCartoonId))
			return;
		// Status 4 marks the chapter in selectedChapters so select-all skips it and counts it as
		// selected.
		if (event.mDOWNLOAD_INFO != null && event.mDOWNLOAD_INFO.downloadStatus == 4) {
			this.selectedChapters.put(event.mPaintId, event.mPaintId);
		}
		// Only the first visible cell whose chapter and book match is rebound. Chapters off screen
		// are not updated here but pick up state in refreshTaskStates.
		int count = gridView == null ? 0 : gridView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = gridView.getChildAt(i);
			if (child instanceof BraviLioView) {
				BraviLioView itemView = (BraviLioView) child;
				ChapterInfo item = (ChapterInfo) itemView
					.getTag(R.id.tag_key);
				if (event.mPaintId == item.chapterId
					&& item.bookId.equals(event.mCartoonId)) {
					item.downloader = event.mDOWNLOAD_INFO;
					adapter.bindView(itemView, item, item.downloader);
					break;
				}
			}
		}
	}
	
	/**
	 * Both allow outcomes call pauseTask for the book; no network only shows a toast.
	 */
	private void confirmStartAll() {
		CartoonEditHelper.NetPromptCallback callback = new CartoonEditHelper.NetPromptCallback() {
			@Override
			public void onAlwaysAllow() {
				BraviLioManager.getInstance().pauseTask(bookId);
			}
			
			@Override
			public void onProceed() {
				BraviLioManager.getInstance().pauseTask(bookId);
			}
			
			@Override
			public void onShowPrompt() {
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onNoNetwork() {
				APP.showToast(R.string.cartoon_download_network_prompt);
			}
		};
		CartoonEditHelper.showNetPrompt(APP.getCurrActivity(),
			R.array.cartoon_download_net_alert, callback, new Boolean[] {
				false, false, true });
	}
	
	public static void showStartAllPrompt(ActivityBraviLioNew acdn) {
		acdn.confirmStartAll();
	}
	
	/**
	 * allOrSelected only picks the dialog text. A Boolean true from the dialog posts message 201
	 * with the list, which starts the deletion.
	 */
	private void confirmClear(final ArrayList<Integer> list, boolean allOrSelected) {
		String content = allOrSelected ? APP
			.getString(R.string.chapter_downloaded_clear_all) : APP
			.getString(R.string.chapter_downloaded_delete_all);
		APP.showDialog_custom(APP.getString(R.string.tanks_tip), content,
			R.array.alert_btn_d, new ListenerDialogEvent() {
				@Override
				public void onEvent(int which, Object obj, Object msg,
						int checkedValue) {
					if (((Boolean) obj).booleanValue()) {
						APP.sendMessage(201, list);
					}
				}
			}, false, null);
	}
	
	public static void restoreTitleBar(ActivityBraviLioNew acdn) {
		acdn.showTitleBar();
	}

	public static void refreshDownloadButton(ActivityBraviLioNew acdn) {
		acdn.updateDownloadButton();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDialogProgressShown()) {
				// Back first cancels a book open that is still in progress.
				cancelProgressDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static SparseArray getSelectedChapters(ActivityBraviLioNew acdn) {
	    return acdn.selectedChapters;
	}
	
	public static CartoonChapterAdapter getAdapter(ActivityBraviLioNew acdn) {
		return acdn.adapter;
	}

	/**
	 * With tipAdd set, the cartoon book is created first. The book's task records are saved before
	 * super.finish, and then the slide-out transition is applied.
	 */
	@Override
	public void finish() {
		if (tipAdd) {
			CartoonBookUtil.createCartoonBook(bookId, 1, 1);
		}
		TaskRecordStore.getInstance().saveRecordsNow(bookId);
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in,
			R.anim.push_right_out);
	}

	public static CartoonDeleteThread getDownloadTask(ActivityBraviLioNew acdn) {
		return acdn.downloadTask;
	}
}
