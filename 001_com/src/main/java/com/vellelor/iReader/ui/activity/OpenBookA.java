package com.vellelor.iReader.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vellelor.book.chm.Logger;
import vellelor.drawable.CoverDrawable;

import com.vellelor.iReader.R;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.stream.ChmStream;
import com.vellelor.iReader.stream.HtmlFileStream;
import com.vellelor.iReader.stream.ImagesStream;
import com.vellelor.iReader.stream.PdbStream;
import com.vellelor.iReader.stream.Stream;
import com.vellelor.iReader.stream.StreamException;
import com.vellelor.iReader.stream.TextStream;
import com.vellelor.iReader.stream.TxtStream;
import com.vellelor.iReader.stream.UmdStream;
import com.vellelor.iReader.ui.extension.activity.AbsActivity;
import com.vellelor.iReader.utility.Utility;

import java.io.IOException;
import java.util.logging.Level;

public class OpenBookA extends AbsActivity {
	ProgressDialog mProgressDlg;
	String mBookName;
	TextView mTitleView;
	String mTitle;
	ImageView mCover;
	int mOpenAs;
	Handler mHandler;
	public static final String SELECTED_FLAG = "*";
	public OpenBookA() {
		mIsSupportFullScreen = true;
		newHandler();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.openbook);

		mData.loadData(this, false);
		Intent intent = getIntent();
		mBookName = intent.getStringExtra("BookName");
		mOpenAs = intent.getIntExtra("OpenAs", 1);

		mTitleView = (TextView) findViewById(R.id.openbook_title);

		mCover = (ImageView) findViewById(R.id.openbook_cover);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The stream lives in shared data and outlives this activity, so a resume after returning
		// from a browser reuses it rather than building a new one.
		if (mData.mStream == null) {
			if (!createBookStream()) {
				finish();
				return;
			}
		}

		setCover();

		// A nonzero progress state means an open is already running or ended with an error;
		// replaying it through the handler restores the dialog or failure handling instead of
		// opening the stream a second time.
		int state = mData.mStream.getOpenProgress();
		if (state != 0) {
			mHandler.sendEmptyMessage(state);
		} else if (mData.mStream.isOpen(mBookName)) {
			onOpenBook();
		} else {
			mData.mStream.open(mHandler);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The progress dialog is dropped while paused so it is never shown over a stopped
		// activity; onResume rebuilds it from the stream's open progress.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes 1, 2 and 6 from the browser close this screen too and are passed on to the
		// caller; any other code leaves it open.
		switch (resultCode) {
		case 1:
		case 6:
			setResult(resultCode);
			finish();
			break;

		case 2:
			setResult(resultCode);
			finish();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * mOpenAs picks the stream type, 1 to 6, the same values onOpenBook switches on; any other
	 * value returns false and onResume finishes the activity.
	 */
	protected boolean createBookStream() {
		// The previous book's data may still be held, so memory is collected before a new stream
		// allocates its buffers.
		System.gc();
		try {
			switch (mOpenAs) {
			case 1:
				mData.mStream = new TxtStream(mBookName, this);
				break;

			case 2:
				mData.mStream = new HtmlFileStream(mBookName, this);
				break;

			case 3:
				mData.mStream = new ChmStream(mBookName, this);
				break;

			case 4:
				mData.mStream = new UmdStream(mBookName, this);
				break;

			case 5:
				mData.mStream = new PdbStream(mBookName, this);
				break;

			case 6:
				mData.mStream = new ImagesStream(mBookName, this);
				break;

			default:
				return false;
			}
			return true;
		} catch (StreamException e) {
			UserData.getLogger().log(
					Level.SEVERE,
					"Open book error, book:" + mBookName + " exception:" + e);
		} catch (IOException io) {
			UserData.getLogger().log(
					Level.SEVERE,
					"Open book error, book:" + mBookName + " exception:" + io);
		}
		// Reached only when a stream constructor threw; the error is logged and the caller
		// finishes the activity.
		return false;
	}

	protected void showProgressDlg(int resources) {
		String message = getResources().getString(resources);
		// Reuses one dialog for every progress stage and only changes its text, so messages 1, 4,
		// 5 and 43 never stack dialogs.
		if (mProgressDlg == null) {
			mProgressDlg = ProgressDialog.show(this, null, message, false, true);
		} else {
			mProgressDlg.setMessage(message);
		}
	}

	protected void onOpenBookFailed() {
		Toast.makeText(this, getString(R.string.open_book_error), Toast.LENGTH_SHORT)
		.show();
	}

	protected void onOpenTextSuccess() {
		TextStream stream = (TextStream) mData.mStream;
		Intent intent = new Intent(this, RalvoLiaA.class);
		intent.putExtra("FileName", mBookName);

		// Without a restorable last page the text opens at its first page; the restore flag is
		// cleared either way, so a later reopen starts fresh unless it is set again.
		if (stream != null) {
			if (stream.mBookItem.mRestoreLastStatus
					&& stream.mBookItem.mLastPage != null) {
				intent.putExtra("Path", stream.getPath(stream.mBookItem.mLastPage));
				intent.putExtra("LastY", stream.mBookItem.getLastY());
			} else
				intent.putExtra("Path", stream.getPath("/TXT_page_0"));
			stream.mBookItem.mRestoreLastStatus = false;
			startActivityForResult(intent, 0);
		}
	}

	protected void onOpenUmdSucess() {
		try {
			UmdStream stream = (UmdStream) mData.mStream;
			stream.prepare();
			Intent intent = null;
			// UMD type 2 holds pictures
			if (2 == UmdStream.gUmd.getUmdType()) {
				intent = new Intent(this, ImageBrowserA.class);
				intent.putExtra("ScaleX", stream.mBookItem.getScaleX());
				intent.putExtra("ScaleY", stream.mBookItem.getScaleY());
				intent.putExtra("Degree",
						stream.mBookItem.getImageDegree());
			} else {
				intent = new Intent(this, RalvoLiaA.class);
				intent.putExtra("LastY", stream.mBookItem.getLastY());
			}
			intent.putExtra("FileName", mBookName);
			// The restore flag is cleared only when a saved page is used.
			if (stream.mBookItem.mRestoreLastStatus
					&& stream.mBookItem.mLastPage != null) {
				intent.putExtra("Path", stream.mBookItem.mLastPage);
				stream.mBookItem.mRestoreLastStatus = false;
			} else if (2 == UmdStream.gUmd.getUmdType()) {
				intent.putExtra("Path", "/UMD_c0_i0");
			} else {
				intent.putExtra("Path", "/UMD_byte_0");
			}
			startActivityForResult(intent, 0);
		} catch (IOException e) {
			UserData.getInstance().log(Level.WARNING, "Open book error:" + e);
			onOpenBookFailed();
			finish();
		}
	}

	protected void onOpenBookSuccess() {
		Intent intent = null;
		// Only mode 2 launches a browser here; for any other mode this method does nothing.
		if (2 == mOpenAs) {
			intent = new Intent(this, HtmlBrowserA.class);
			intent.putExtra("URL", mData.mStream.getPath(mBookName));
			intent.putExtra("FileName", mBookName);
		}
		if (intent != null) {
			startActivityForResult(intent, 0);
		}
	}

	

	protected void onParseHHCFailed() {
		Toast.makeText(this, getString(R.string.parse_hhc_failed),
				Toast.LENGTH_SHORT).show();
	}

	protected void onHHCNotFound() {
		Toast.makeText(this, getString(R.string.hhc_not_found_status),
				Toast.LENGTH_SHORT).show();
	}
	
	protected final void showToast(int id, boolean longTime, boolean finish) {
		int displayTime = Toast.LENGTH_SHORT;
		if (longTime)
			displayTime = Toast.LENGTH_LONG;
		Toast.makeText(this, getString(id), displayTime).show();
		if (finish) {
			finish();
		}
	}

	protected void onOpenChmSuccess() {
		ChmStream stream = (ChmStream) mData.mStream;
		Intent intent = new Intent(this, HtmlBrowserA.class);
		// With no saved page the CHM opens at its index page.
		if (stream.mBookItem.mRestoreLastStatus && stream.mBookItem.mLastPage != null) {
			intent.putExtra("URL",
					stream.getPath(stream.mBookItem.mLastPage));
			intent.putExtra("FileName", mBookName);
			intent.putExtra("LastX", stream.mBookItem.getLastX());
			intent.putExtra("LastY", stream.mBookItem.getLastY());
			stream.mBookItem.mRestoreLastStatus = false;
		} else {
			intent.putExtra("URL", stream.getPath(stream.getIndexHtml()));
			intent.putExtra("FileName", mBookName);
		}
		startActivityForResult(intent, 0);
	}

	protected void browsePdbBook() {
		try {
			PdbStream stream = (PdbStream) mData.mStream;
			stream.prepare();
			Intent intent = stream.getBrowser(this);
			if (intent != null)
				startActivityForResult(intent, 0);
		} catch (IOException e) {
			// The cache is cleared on failure so the next attempt does not reuse partial data.
			mData.log(Level.WARNING, "Open book error:" + e);
			mData.mStream.mBookCache.clearCache();
			onOpenBookFailed();
			finish();
		}
	}

	protected void onOpenPDBSuccess() {
		PdbStream stream = (PdbStream) mData.mStream;
		// A saved page or plain text data means the view mode is already known; otherwise the user
		// picks a mode before browsing starts.
		if (mData.mStream.mBookItem.mLastPage != null
				|| PdbStream.gPdb.mReader.isTxtData()) {
			browsePdbBook();
		} else {
			AlertDialog.Builder tdlg = new AlertDialog.Builder(this);
			int arrayRes = R.array.view_as_array;
			ArrayAdapter<CharSequence> array = ArrayAdapter.createFromResource(
					this, arrayRes, R.layout.charsetdlg);
			tdlg.setAdapter(array, mViewAsListener);
			tdlg.show();
		}
	}

	private DialogInterface.OnClickListener mViewAsListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			PdbStream pdbStream = (PdbStream) mData.mStream;
			// List item 0 selects view mode 1 and every other item selects mode 2.
			if (whichButton == 0)
				pdbStream.mBookItem.setViewAs(1);
			else
				pdbStream.mBookItem.setViewAs(2);
			browsePdbBook();
		}
	};

	protected void onOpenImageSuccess() {
		Intent intent = new Intent(this, ImageBrowserA.class);
		intent.putExtra("FileName", mBookName);
		intent.putExtra("Path", "0");
		intent.putExtra("ScaleX", 100);
		intent.putExtra("ScaleY", 100);
		intent.putExtra("Degree", 0);
		startActivityForResult(intent, 0);
	}
	

	protected void setCover() {
		Bitmap cover = null;
		mTitleView.setText(mData.mStream.mBookItem.mName);

		if (mData.mStream.mBookItem.mCover != null) {
			cover = Utility.decodeImage(mData.mStream.mBookItem.mCover);
		}
		// When there is no stored cover or it fails to decode, a cover is generated and marked as
		// not customized, and a thumbnail is made from it.
		if (cover == null) {
			mData.mStream.mBookItem.mEnableSetting.isBookCoverCustomized(false);
			cover = Stream.createCover(mData.mStream.mBookItem);
			if (cover != null) {
				Stream.createThumnail(cover, mData.mStream.mBookItem);
			}
		}

		if (cover != null) {
			cover = CoverDrawable.createShadow(cover, cover.getWidth(),
					cover.getHeight());
			mCover.setImageBitmap(cover);
		}
	}

	protected void onInputMobiPID() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory
				.inflate(R.layout.mobidecryptpiddlg, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(textEntryView).setNegativeButton(
				R.string.cancel_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onOpenBookFailed();
						finish();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.mobidecryptpid_title);
		dialog.setIcon(R.drawable.ic_dlg);
		// The dialog cannot be cancelled, so it ends only through the OK or Cancel buttons.
		dialog.setCancelable(false);
		// An empty message gives the positive button something to do; the real handling is the
		// click listener set after show().
		Message msg = new Message();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.ok_button), msg);
		dialog.show();

		// getButton returns the button only after show(), so this must come after dialog.show().
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

		// own listener keeps the dialog open while the PID is invalid
		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText edit = (EditText) dialog.findViewById(R.id.edit);
				String pid = ((SpannableStringBuilder) edit.getText()).toString().toUpperCase();

				pid = pid.trim();
				// The PID must be 1 to 16 characters after trimming; otherwise an error is shown
				// and the dialog stays open for another try.
				if (pid == null || pid.length() <= 0 || pid.length() > 16) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							OpenBookA.this).create();
					alertDialog.setTitle(R.string.ereaderdecryptpid_title);
					alertDialog.setIcon(R.drawable.ic_dlg);
					alertDialog.setMessage(getString(R.string.decryptpid_length_error));
					alertDialog.setButton(getString(R.string.ok_button),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

						}
					});
					alertDialog.show();
				} else {
					// The PID is stored and the open is started again through the same handler,
					// which posts the next progress or error message.
					mData.mStream.mBookItem.mDecryptPID = pid;

					dialog.dismiss();
					mData.mStream.open(mHandler);
				}
			}
		});

	}

	protected void onInputEReaderPID() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.ereaderdecryptpiddlg,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
		.setView(textEntryView).setNegativeButton(
				R.string.cancel_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						onOpenBookFailed();
						finish();
					}
				});

		final AlertDialog dialog = builder.create();
		dialog.setTitle(R.string.ereaderdecryptpid_title);
		dialog.setIcon(R.drawable.ic_dlg);
		dialog.setCancelable(false);
		Message msg = new Message();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.ok_button), msg);
		dialog.show();

		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

		positive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText edit = (EditText) dialog.findViewById(R.id.edit0);
				String userName = ((SpannableStringBuilder) edit.getText()).toString().toLowerCase();

				EditText edit1 = (EditText) dialog.findViewById(R.id.edit1);
				String creditCardsNumber = ((SpannableStringBuilder) edit1.getText()).toString();

				userName = userName.trim();
				creditCardsNumber = creditCardsNumber.trim();
				AlertDialog alertDialog = new AlertDialog.Builder(OpenBookA.this)
				.create();
				alertDialog.setTitle(R.string.ereaderdecryptpid_title);
				alertDialog.setIcon(R.drawable.ic_dlg);
				alertDialog.setButton(getString(R.string.ok_button),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				// The user name must not be empty and the card number must be exactly 8
				// characters; each failure shows its own message and keeps the dialog open.
				if (userName == null || userName.length() <= 0) {
					alertDialog.setMessage(getString(R.string.username_null_error));
					alertDialog.show();
				} else if (creditCardsNumber.length() != 8) {
					alertDialog.setMessage(getString(R.string.creditcard_is_not_8));
					alertDialog.show();
				} else {
					// user name and card digits separated by a NUL character
					mData.mStream.mBookItem.mDecryptPID = userName + '\0'
							+ creditCardsNumber;

					dialog.dismiss();
					mData.mStream.open(mHandler);
				}
			}
		});

	}
	protected void onInputPdbPID() {
		// Item type 8 needs a user name plus card number; every other type asks for a single PID.
		if (mData.mStream.mBookItem.mType == 8) {
			onInputEReaderPID();
		} else {
			onInputMobiPID();
		}
	}
	protected void onOpenBook() {

		switch (mOpenAs) {
		case 1:
			onOpenTextSuccess();
			break;
		case 2:
			onOpenBookSuccess();
			break;
		case 3:
			onOpenChmSuccess();
			break;
		case 4:
			onOpenUmdSucess();
			break;
		case 5:
			onOpenPDBSuccess();
			break;
		case 6:
			onOpenImageSuccess();
			break;
		}
	}

	@Override
	protected boolean showOptionMenu() {
		return false;
	}

	private void newHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes come from the stream's open(): 1, 41, 4, 5 and 43 are progress
				// stages, 0 means opened, 42 asks for a PID, and 3 is ignored.
				switch (msg.what) {
				case 1:
				case 41:
					showProgressDlg(R.string.read_book_status);
					break;

				case 4:
					showProgressDlg(R.string.read_directory_status);
					break;

				case 5:
					showProgressDlg(R.string.open_directory_status);
					break;

				// Success closes the dialog and frees memory before the browser activity starts.
				case 0:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					System.gc();
					onOpenBook();
					break;

				case -3:
					onParseHHCFailed();
					break;

				case -4:
					onHHCNotFound();
					break;

				case 3:
					break;

				case 7:
					setCover();
					break;
				case -8:
					// arg1 fills in the placeholder of the unsupported encryption message.
					String s = String.format(
							getString(R.string.encrypt_not_support), msg.arg1);
					Toast.makeText(OpenBookA.this, s, Toast.LENGTH_LONG).show();
					finish();
					break;
				case 42:
					onInputPdbPID();
					break;
				case 43:
					showProgressDlg(R.string.check_pid_status);
					break;

				// Any other code is treated as a failed open: the dialog is closed, the logger's
				// contents are recorded, and the activity finishes.
				default:
					if (mProgressDlg != null) {
						mProgressDlg.dismiss();
						mProgressDlg = null;
					}
					UserData.getInstance().log(Level.WARNING,
							"Open book error:" + Logger.getInstance().toString());
					onOpenBookFailed();
					finish();
					break;
				}
			}
		};
	}
}
