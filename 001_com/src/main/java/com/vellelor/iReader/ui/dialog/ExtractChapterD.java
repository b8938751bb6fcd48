/*
 * Runs a step-by-step dialog that extracts chapters from the open book and saves them to the
 * database. Each Back, Forward or Cancel press moves mSteps, and stepSwitch redraws the screen for
 * the new step. At the parse step a ChapterParseThread fills mList and posts progress and finish
 * messages to mHandler. Saving runs on a separate thread through run(), which either replaces or
 * extends the stored chapters and then refreshes mData.mStream.mChapters. The shared flag
 * mData.mStream.mStop makes the handler ignore messages from a cancelled parse.
 */
package com.vellelor.iReader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.Chapters;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.BookItem;
import com.vellelor.iReader.thread.ChapterParseThread;

import java.util.ArrayList;

public class ExtractChapterD extends Dialog implements Runnable {
	/**
	 * Step values in wizard order; Forward adds one, and stepSwitch maps each value to the method
	 * that draws that screen.
	 */
	private final static int ASK_EXTRACT_STEP = 0;
	private final static int EXTRACT_OPT_STEP = 1;
	private final static int EXTRACTING_STEP = 2;
	private final static int FINISH_EXTRACT_STEP = 3;
	private final static int COMPLETE_STEP = 4;

	UserData mData;
	Context mContext;
	ProgressDialog mProgressDlg;

	ImageView mImage;
	TextView mText;
	TextView mTitle;
	Spinner mOptions;
	Button mBack;
	Button mForward;
	Button mCancel;
	RadioGroup mGroups;
	RadioButton mAppend;
	RadioButton mReplace;

	Handler mHandler;
	/**
	 * Starts at 0 (ASK_EXTRACT_STEP) as an int default; onStart does not reset it, so onStart
	 * redraws whatever step is current.
	 */
	int mSteps;

	String mProgressStr;
	String mFormat0;
	String mFormat1;

	/**
	 * Parser output, filled by the parse thread; in the replace path of run() this list object
	 * itself becomes the book's chapter list.
	 */
	ArrayList<AbsChapter> mList;
	AbsChapter mSelectedItem;
	ChapterParseThread mParseThread;
	/**
	 * Reset on each onStart and set true only when saving begins.
	 */
	private boolean mIsChanged;

	/**
	 * Both constructors do the same setup; the no-argument Handler binds to the constructing
	 * thread's Looper, so handleMessage runs there.
	 */
	public ExtractChapterD(Context context) {
		super(context);

		mContext = context;
		newHandler();
		mData = UserData.getInstance();

		mProgressStr = mContext.getString(R.string.extracting_chapter);
		mFormat0 = mContext.getString(R.string.extracting_chapter_s0);
		mFormat1 = mContext.getString(R.string.extracting_chapter_s1);

		mList = new ArrayList<>();
	}

	public ExtractChapterD(Context context, int theme) {
		super(context, theme);

		mContext = context;
		newHandler();
		mData = UserData.getInstance();

		mProgressStr = mContext.getString(R.string.extracting_chapter);
		mFormat0 = mContext.getString(R.string.extracting_chapter_s0);
		mFormat1 = mContext.getString(R.string.extracting_chapter_s1);

		mList = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.extractchapterd);

		// Top
		mText = (TextView) findViewById(R.id.text);
		mImage = (ImageView) findViewById(R.id.image);
		mOptions = (Spinner) findViewById(R.id.spinner);

		// Bottom
		mBack = (Button) findViewById(R.id.back);
		mForward = (Button) findViewById(R.id.forward);
		mCancel = (Button) findViewById(R.id.cancel);

		// append or replace options
		mGroups = (RadioGroup) findViewById(R.id.group);
		mAppend = (RadioButton) findViewById(R.id.radio0);
		mReplace = (RadioButton) findViewById(R.id.radio1);
		// Append is the default, so run() adds to existing chapters unless the user checks
		// Replace.
		mAppend.setChecked(true);

		// Set big image
		mImage.setImageResource(mData.mExtractBigId);

		// Set listener
		mBack.setOnClickListener(mBackClickListener);
		mForward.setOnClickListener(mForwardClickListener);
		mCancel.setOnClickListener(mCancelClickListener);

		// The back key cannot close the dialog; it closes only through the Cancel button or the
		// handler's dismiss on message 204.
		setCancelable(false);
	}

	@Override
	protected void onStart() {
		mIsChanged = false;
		// Clears any stop left by an earlier cancel, otherwise the handler would drop progress and
		// finish messages from a new parse.
		mData.mStream.mStop = false;
		stepSwitch();
	}

	@Override
	protected void onStop() {
	}

	public final boolean isChanged() {
		return mIsChanged;
	}

	/**
	 * Creates the progress dialog once and only changes its message on later calls.
	 */
	protected void showProgressDlg(int id) {
		String msg = mContext.getResources().getString(id);

		if (mProgressDlg == null)
			mProgressDlg = ProgressDialog.show(mContext, null, msg, false, true);
		else
			mProgressDlg.setMessage(msg);
	}

	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message 9 moves mSteps from EXTRACTING_STEP to FINISH_EXTRACT_STEP; messages 8
				// and 9 are dropped once mStop is set, so a cancelled parse cannot move the
				// wizard.
				switch (msg.what) {
				case 8: // chapter parsing progress
					if (mData.mStream.mStop == false)
						showExtractingProgress(msg);
					break;
				case 9: // chapter parsing finished
					if (mData.mStream.mStop == false) {
						mSteps++;
						stepSwitch();
					}
					break;
				case 203: // saving chapters started
					showSavingProgress();
					break;
				case 204: // saving chapters finished
					dismiss();
					break;
				}
			}
		};
	}

	private void askExtractStep() {
		mText.setText(R.string.ask_extract_chapter);
		mBack.setVisibility(View.GONE);
		mOptions.setVisibility(View.GONE);
	}

	private void chooseExtractOptionsStep() {
		mText.setText(R.string.choose_extract_option);
		mBack.setVisibility(View.VISIBLE);
		mOptions.setVisibility(View.VISIBLE);
		mForward.setVisibility(View.VISIBLE);
		mForward.setText(R.string.forward_button);
		mGroups.setVisibility(View.GONE);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
				R.array.extract_chapter_options, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mOptions.setAdapter(adapter);
	}

	private void showExtractingStep() {
		int index;
		mOptions.setVisibility(View.GONE);

		mBack.setVisibility(View.GONE);
		mForward.setVisibility(View.GONE);
		mText.setText(mProgressStr);

		// The spinner position indexes a parallel value array, so extract_chapter_options_value
		// needs at least as many entries as extract_chapter_options.
		index = mOptions.getSelectedItemPosition();

		// Cleared first so that running the parse again after Back does not mix in the previous
		// results.
		mList.clear();
		CharSequence[] strings = mContext.getResources().getTextArray(R.array.extract_chapter_options_value);
		mParseThread = new ChapterParseThread(mList, mData.mStream, mHandler, strings[index].toString(), 0, 0);
		mParseThread.start();
	}

	private void finishExtractingStep() {
		mBack.setVisibility(View.VISIBLE);

		// With nothing found, Forward is hidden and the user can only go Back or Cancel.
		if (mList.size() > 0) {
			mForward.setVisibility(View.VISIBLE);
			mText.setText(R.string.select_action_for_new_chapters);
			mGroups.setVisibility(View.VISIBLE);
			mForward.setText(R.string.complete_button);
		} else {
			mText.setText(R.string.no_chapter_found);
			mForward.setVisibility(View.GONE);
		}

	}

	private void completeExtract() {
		mIsChanged = true;
		mGroups.setVisibility(View.GONE);
		mBack.setVisibility(View.GONE);
		// Forward stays visible but disabled, and Cancel is hidden, so only message 204 from run()
		// can close the dialog.
		mForward.setEnabled(false);
		mCancel.setVisibility(View.GONE);

		// Saving runs off the UI thread with this dialog as the Runnable; run() reports back
		// through mHandler.
		Thread thread = new Thread(this);
		thread.start();
	}

	private void stepSwitch() {
		switch (mSteps) {
		case ASK_EXTRACT_STEP:
			askExtractStep();
			break;
		case EXTRACT_OPT_STEP:
			chooseExtractOptionsStep();
			break;
		case EXTRACTING_STEP:
			showExtractingStep();
			break;
		case FINISH_EXTRACT_STEP:
			finishExtractingStep();
			break;
		case COMPLETE_STEP:
			completeExtract();
			break;
		}
	}

	/**
	 * From any step at or past EXTRACTING_STEP, Back jumps to the options step; for example mSteps
	 * 3 becomes 1. From step 1 it goes to 0, and at 0 it does nothing.
	 */
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mSteps > 0) {
				if (mSteps >= EXTRACTING_STEP)
					mSteps = EXTRACT_OPT_STEP;
				else
					mSteps--;

				stepSwitch();
			}
		}
	};

	/**
	 * Moves one step at a time and stops at COMPLETE_STEP; going from 3 to 4 calls completeExtract
	 * and starts saving.
	 */
	private View.OnClickListener mForwardClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mSteps < COMPLETE_STEP) {
				mSteps++;
				stepSwitch();
			}
		}
	};

	private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// A confirmation appears only while a parse is running; at any other step Cancel
			// closes at once.
			if (mSteps == EXTRACTING_STEP && mParseThread != null && mParseThread.isAlive())
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
				alertDialog.setTitle(R.string.extract_chapter_title);
				alertDialog.setIcon(R.drawable.ic_dlg);
				alertDialog.setMessage(R.string.stop_extracting_chapter);

				alertDialog.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Sets the shared stop flag, drops the thread reference and returns to the
						// options step, so any later parse messages are ignored.
						mData.mStream.mStop = true;
						mParseThread = null;
						mSteps = EXTRACT_OPT_STEP;
						stepSwitch();
					}
				});
				alertDialog.show();
			} else
				dismiss();
		}
	};

	private final void showExtractingProgress(Message msg) {
		String info;

		// mFormat0 takes arg1; the second line is added only when obj carries a string, formatted
		// with arg2 and that string.
		info = mProgressStr + '\n' + String.format(mFormat0, msg.arg1);

		if (msg.obj != null)
			info += '\n' + String.format(mFormat1, msg.arg2, (String) msg.obj);

		mText.setText(info);
	}

	private final void showSavingProgress() {
		mText.setText(R.string.saving_chapters);
	}

	public void run() {
		mHandler.sendEmptyMessage(203);

		BookItem book = mData.mStream.mBookItem;
		Chapters chapters = mData.mStream.mChapters;

		mData.mDBAdapter.open();

		boolean canEdit = false;
		// Replace
		if (chapters == null || chapters.mChapterList.size() <= 0 || mAppend.isChecked() == false) {
			// Text-like books are written with insertChapters and marked editable. PDB books shown
			// as HTML use their own insert and stay non-editable. For other types nothing is
			// written, but the list is still reloaded.
			if (book.isTXT() || book.isUMD() || (book.isPDB() && book.isViewAsText())) {
				mData.mDBAdapter.deleteChapters(book.mID);
				mData.mDBAdapter.insertChapters(book.mID, book.mCharset, mList, 0, -1);
				canEdit = true;
			} else if (book.isPDB() && book.isViewAsHtml()) {
				mData.mDBAdapter.deleteChapters(book.mID);
				mData.mDBAdapter.insertPdbHtmlChapters(book.mID, book.mCharset, mList, 0, -1);
			}

			// Refilled from the database so the in-memory chapters match the stored rows rather
			// than the raw parse output.
			mList.clear();

			if (book.isPDB()) {
				if (book.isViewAsHtml())
					mData.mDBAdapter.queryPdbHtmlChapters(mList, book.mID);
				else
					mData.mDBAdapter.queryPdbTxtChapters(mList, book.mID);
			} else
				mData.mDBAdapter.queryChapters(mList, book.mID);

			// The list object is handed over to the Chapters instance itself, not copied.
			if (chapters == null) {
				chapters = new Chapters(mList);
				mData.mStream.mChapters = chapters;
			} else
				chapters.mChapterList = mList;

			chapters.canEditChapter(canEdit);
		}
		// Append
		else {
			ArrayList<AbsChapter> nowList;
			// nowList is the live list inside chapters; clearing and refilling it in place updates
			// every holder of that reference.
			nowList = chapters.mChapterList;

			if (book.isTXT() || book.isUMD() || (book.isPDB() && book.isViewAsText())) {
				mData.mDBAdapter.insertChapters(book.mID, book.mCharset, mList, 0, -1);
			} else if (book.isPDB() && book.isViewAsHtml())
				mData.mDBAdapter.insertPdbHtmlChapters(book.mID, book.mCharset, mList, 0, -1);

			nowList.clear();

			if (book.isPDB()) {
				if (book.isViewAsHtml())
					mData.mDBAdapter.queryPdbHtmlChapters(nowList, book.mID);
				else {
					mData.mDBAdapter.queryPdbTxtChapters(nowList, book.mID);
					mData.mStream.mChapters.canEditChapter(true);
				}
			} else {
				mData.mDBAdapter.queryChapters(nowList, book.mID);
				mData.mStream.mChapters.canEditChapter(true);
			}
		}

		// The database is closed before 204 is sent, so dismiss happens after all writes are done.
		mData.mDBAdapter.close();
		mHandler.sendEmptyMessage(204);
	}
}
