/*
 * Decides whether a chapter's DRM token is usable for the bound reader activity, and fetches a new
 * token or reports the problem when it is not. checkToken reads the stored token info and either
 * verifies it or calls requestToken. The requestToken callback verifies the new token without
 * fetching again and writes it as a full-book or chapter token. Failures are posted to the
 * application handler as EbkDrmRetryTask prompts, which show a confirm dialog only while the bound
 * reader is still the current activity. verifiedChapterId caches the last accepted chapter so
 * repeat checks return early, and release() drops the reader, which every UI step checks.
 */
package h9;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import dialog.CustomDialog;

import ebkdrmmodel.EbkDrmResult;

import app.util2.DateUtil;

public class EbkDrmChecker {

	public static final String TAG = "EbkDRM";
	public Activity_RalvoLia_TXT reader;
	/**
	 * Last chapter that passed verification, or -1; checkToken returns early for it, and every
	 * failed verification resets it so the next check runs again.
	 */
	public int verifiedChapterId = -1;

	public EbkDrmChecker(Activity_RalvoLia_TXT reader) {
		this.reader = reader;
	}

	/**
	 * Fetches a new token asynchronously. The success path verifies with fetchIfInvalid false, so
	 * a token that is still bad shows a prompt instead of fetching again in a loop. A full-book
	 * token is stored for the book only when the requested chapter lies past its chapterIndex:
	 * with chapterIndex 5, chapter 8 writes the book token and chapter 3 writes a chapter token.
	 */
	void requestToken(final int bookId, final int chapterId) {
		LOG.I(TAG, "requestEbkDrmToken");
		DRMHelper.fetchToken(bookId, chapterId, new TokenCallback() {
			@Override
			public void onSuccess(String token) {
				APP.hideProgressDialog();

				EbkDrmResult resEbkDrm = DRMHelper.parseTokenResponse(token);
				if (verifyToken(bookId, chapterId, resEbkDrm, false)) {
					verifiedChapterId = chapterId;
					if (resEbkDrm.isFullBook() && chapterId > resEbkDrm.chapterIndex) {
						DRMHelper.writeToken(bookId, token);
					} else {
						DRMHelper.writeChapterToken(bookId, chapterId, token);
					}
				} else {
					verifiedChapterId = -1;
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				APP.hideProgressDialog();
				// Prompt type 1 lets the user retry this request from the dialog.
				postPrompt(1, APP.getString(R.string.ebk_drm_get_failure), bookId, chapterId);
			}
		});
	}

	public static EbkDrmChecker create(Activity_RalvoLia_TXT reader) {
		return new EbkDrmChecker(reader);
	}

	/**
	 * Non-positive book ids and negative chapter ids are ignored. With the ebkDRM preference off
	 * (it defaults to on), no verification happens and only a missing chapter file is queued for
	 * download.
	 */
	public void checkToken(int bookId, int chapterId, boolean fetchIfInvalid) {
		LOG.I(TAG, "checkEbkDrmToken bookId: " + bookId + ",chapterId: " + chapterId);
		if (bookId <= 0 || chapterId < 0) {
			return;
		}
		if (!SPHelper.getInstance().getBoolean("ebkDRM", true)) {
			if (!FILE.isExist(EbkDrmUtil.getChapterFilePath(bookId, chapterId))) {
				EbkDrmDownloader.enqueue(bookId, chapterId);
			}
			return;
		} else {
			if (chapterId == verifiedChapterId) {
				return;
			}

			EbkDrmResult resEbkDrm = DRMHelper.readDrmInfo(bookId, chapterId);
			int msgType = resEbkDrm.msgType;
			// The low bit of msgType decides whether the stored info holds a token to verify;
			// otherwise a new one is requested.
			if ((msgType & 0x01) == 1) {
				if (verifyToken(bookId, chapterId, resEbkDrm, fetchIfInvalid)) {
					verifiedChapterId = chapterId;
				} else {
					verifiedChapterId = -1;
				}
			} else {
				requestToken(bookId, chapterId);
			}
		}
	}

	/**
	 * Runs the token through ordered checks (type-3 coverage, user name, invalid flag, expiry
	 * parse, expiry time, book and chapter match) and returns at the first pass or failure. For
	 * most failures fetchIfInvalid chooses between requesting a new token and prompting; the
	 * invalid flag redirects the reader without looking at it.
	 */
	private boolean verifyToken(final int bookId, final int chapterId, final EbkDrmResult resEbkDrm, boolean fetchIfInvalid) {
		LOG.I(TAG, "verifyEbkDrmToken");
		if (reader != null) {
			// Publishes the token's chapterIndex to the reader before any check, even when the
			// token is later rejected.
			reader.chapterIndex = resEbkDrm.chapterIndex;
		}
		if ((resEbkDrm.msgType & 0x01) == 1) {
			// A type-3 token of this book covers every chapter before its chapter index
			if (chapterId < resEbkDrm.chapterIndex && resEbkDrm.bookId == bookId && resEbkDrm.tokenType == 3) {
				verifiedChapterId = chapterId;
				return true;
			}
			// A token issued to another account is rejected; without a refetch, the whole book
			// directory is cleared through the handler before the prompt.
			if (!Account.getInstance().getUserName().equals(resEbkDrm.userName)) {
				if (fetchIfInvalid) {
					requestToken(bookId, chapterId);
				} else {
					APP.postDelayed(new Runnable() {
						@Override
						public void run() {
							FILE.deleteFilesInDirectory(EbkDrmUtil.getBookDirPath(bookId));
						}
					}, 0);
					postPrompt(1, APP.getString(R.string.ebk_drm_user_not_match), bookId, chapterId);
				}
				return false;
			}
			// An invalid token deletes this chapter's file and sends the reader back one chapter,
			// with mode 3 when drmType is 10 and mode 1 otherwise.
			if (resEbkDrm.invalid) {
				APP.postDelayed(new Runnable() {
					@Override
					public void run() {
						FILE.delete(EbkDrmUtil.getChapterFilePath(bookId, chapterId));
					}
				}, 0);
				if (reader != null) {
					reader.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (reader != null) {
								reader.gotoChapterWithMode(chapterId - 1, resEbkDrm.drmType == 10 ? 3 : 1, true);
							}
						}
					});
				}
				return false;
			}
			// Expiry is compared against core.getTimeStamp rather than the device clock; a parse
			// result of 0 gets its own prompt.
			long timeStampMillis = core.getTimeStamp();
			long expiredTimeMillis = DateUtil.parseExpireTime(resEbkDrm.expireTime);
			if (expiredTimeMillis == 0) {
				if (fetchIfInvalid) {
					requestToken(bookId, chapterId);
				} else {
					postPrompt(1, APP.getString(R.string.ebk_drm_expire_time_invalid), bookId, chapterId);
				}
				return false;
			}
			if (expiredTimeMillis < timeStampMillis) {
				if (fetchIfInvalid) {
					requestToken(bookId, chapterId);
				} else {
					// Expired tokens choose the prompt text by tokenType and use prompt type 2,
					// whose confirm steps back one chapter; the book's stored files are removed,
					// including the full-book file for full-book tokens.
					final int msgId;
					switch (resEbkDrm.tokenType) {
					case 1:
						msgId = R.string.ebk_drm_has_expired;
						break;
					case 2:
						msgId = R.string.ebk_drm_has_expired_lint_free;
						break;
					case 7:
						msgId = R.string.ebk_drm_has_expired_free_privilege_by_ad;
						break;
					case 6:
						msgId = R.string.ebk_drm_has_expired_delay_unlock;
						break;
					default:
						msgId = R.string.ebk_drm_has_expired_other;
						break;
					}
					APP.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (resEbkDrm.isFullBook()) {
								FILE.delete(EbkDrmUtil.getBookFilePath(bookId));
							}
							FILE.deleteFilesInDirectory(EbkDrmUtil.getBookDirPath(bookId));
						}
					}, 0);
					postPrompt(2, APP.getString(msgId), bookId, chapterId);
				}
				return false;
			}
			// A full-book token for this book passes for any chapter; otherwise the token's book
			// and chapter must both equal the request.
			boolean isFullToken = resEbkDrm.isFullBook() && !resEbkDrm.invalid && resEbkDrm.bookId == bookId;
			if (!isFullToken && !(resEbkDrm.bookId == bookId && resEbkDrm.chapterId == chapterId)) {
				if (fetchIfInvalid) {
					requestToken(bookId, chapterId);
				} else {
					postPrompt(1, APP.getString(R.string.ebk_drm_chapter_not_match), bookId, chapterId);
				}
				return false;
			}

			verifiedChapterId = chapterId;
			return true;

		} else {
			// Low bit of msgType clear: the info carries an error, shown with msgType and
			// errorCode when not refetching.
			if (fetchIfInvalid) {
				requestToken(bookId, chapterId);
			} else {
				postPrompt(1,
						String.format(APP.getString(R.string.ebk_drm_get_error_code), resEbkDrm.msgType, resEbkDrm.errorCode),
						bookId, chapterId);
			}
			return false;
		}
	}

	/**
	 * Queues the prompt on the application handler; type 1 offers a token retry, type 2 a step
	 * back one chapter.
	 */
	private void postPrompt(int type, String msg, int bookId, int chapterId) {
		IreaderApplication.getInstance().getHandler().post(new EbkDrmRetryTask(this, msg, type, bookId, chapterId));
	}

	/**
	 * Builds a non-cancelable two-button dialog that dismisses itself before forwarding the click.
	 * A null context, a failed inflate or a null view shows nothing.
	 */
	void showConfirmDialog(Context context, String title, String message, Listener_CompoundChange listener) {
		if (context == null) {
			return;
		}
		final CustomDialog dlg = new CustomDialog(context);
		ViewGroup view;
		try {
			LayoutInflater lf = LayoutInflater.from(context);
			view = (ViewGroup) lf.inflate(R.layout.alert_txt_base, null);
			if (view == null) {
				return;
			}
		} catch (Exception e) {
			return;
		}
		dlg.setContent(view);
		dlg.setTitleText(title);
		TextView showText = (TextView) view.findViewById(R.id.delete_source_show);

		showText.setText(message);
		// EbkDrmRetryListener treats a true data value as the confirm choice and false as exit.
		dlg.showItems(R.array.alert_btn_d, new Boolean[] { false, true },
				APP.getResources().getColor(R.color.color_font_default_title_dialog),
				APP.getResources().getColor(R.color.color_font_default_hint_dialog),
				APP.getResources().getColor(R.color.color_font_default_hint_dialog));
		dlg.setButtonListener(new Listener_CompoundChange() {

			@Override
			public void onCompoundChangeListener(View v, CharSequence btnText, int which, Object data) {
				dlg.dismiss();
				if (listener != null) {
					listener.onCompoundChangeListener(v, btnText, which, data);
				}
			}
		});
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		// With cancel disabled, Back exits the reader only while that reader is current, and is
		// otherwise left unhandled.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && APP.getCurrActivity() == reader && reader != null) {
					reader.exitReader();
					return true;
				}
				return false;
			}

		});
		dlg.show();
	}

	/**
	 * Drops the reader reference; pending prompts and listeners then find it null and do nothing.
	 */
	public void release() {
		reader = null;
	}

}
