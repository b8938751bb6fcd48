/*
 * Decides whether to hold the user in the reader when they try to leave, and shows the matching
 * prompt. requestRecommend fetches a recommended book, which onHttpResult stores in recommendBook.
 * markReadStart, markBackgroundStart and onForeground measure how long the user has read in the
 * foreground. On exit, showPrompt follows flagAddShortcut: it shows an add-shortcut dialog, adds a
 * shortcut directly, or falls back to showDetainmentDialog. That retention dialog is limited by a
 * per-day counter in SPHelperTemp, by the addedToBookshelf flag and by a once-per-instance
 * dialogShown flag, and its popups and clicks are reported as analytics events.
 */
package app.reader.detainment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ab.RalvoLiaAB;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.RalvoLiaFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountAuthBase;
import app.book.BaseBook;
import app.bookshelf.BookOpener;
import app.bookshelf.listener.GraySkinManager;
import app.raldero.RaldeRoResponse;
import app.stat.EventTracker;
import app.util4.ShortcutHelper;
import app.util5.ResponseParser;

public class DetainmentControl {

	public static final String TAG                             = "DetainmentDialogControl";
	/**
	 * Upper bound on foreground reading time (one minute) for the retention dialog; a session read
	 * longer than this gets no dialog.
	 */
	public static final long   RECENT_WINDOW_MS                = 60_000L;
	/**
	 * Base of the recommendation request; requestRecommend appends the signed query parameters
	 * after the trailing "?".
	 */
	public static final String RESCUE_URL = URL.URL_BASE_PHP + "/zybc/recommend/rescue?";
	/**
	 * Local broadcast action that registerCloseReceiver listens for; the book id extra below must
	 * equal the recommended book id for the close listener to run.
	 */
	public static final String ACTION_CLOSE_READ_PAGE          = "CLOSE_READ_PAGE";
	public static final String EXTRA_CLOSE_READ_PAGE_BOOKID    = "CLOSE_READ_PAGE_BOOKID";
	/**
	 * Result of the last recommendation request; it is reset to null on a failed, non-zero-code or
	 * unparsable response, which makes isRecommendValid return false.
	 */
	public RaldeRoResponse.DetainmentBook recommendBook          = null;
	public BaseBook                            book                   = null;
	public int       chapterId;
	public String    chapterName;
	public boolean   addedToBookshelf       = false;
	/**
	 * Set once the retention dialog is shown, so one instance never shows it twice.
	 */
	public boolean   dialogShown              = false;
	/**
	 * Set by markReadStart; if that never ran it stays 0, the elapsed time becomes huge and the
	 * recent-read check fails.
	 */
	public long      readStartTime            = 0;
	/**
	 * Non-zero only between markBackgroundStart and onForeground; backgroundDuration accumulates
	 * the closed intervals.
	 */
	public long      backgroundStartTime      = 0;
	public long      backgroundDuration       = 0;
	public BroadcastReceiver closeReceiver              = null;
	/**
	 * Registered just before a shortcut is requested, so the shortcut broadcast triggers
	 * trackAddClick.
	 */
	public ShortcutReceiver addShortcutReceiver = null;

	/**
	 * Callback for requestRecommend; only result types 5 and 0 change recommendBook, and any other
	 * type leaves it as it was.
	 */
	private void onHttpResult(BaseHttpRequest request, int resultType, Object response) {
		// 5 delivers the response body, 0 means the request failed
		switch (resultType) {
			case 5:
				String responseStr = (String) response;
				new StringBuilder().append("fetch Detainment book result : ").append(responseStr);
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					// A "code" of 0 marks success; a missing code defaults to -1 and counts as
					// failure.
					if (jsonObject.optInt("code", -1) == 0) {
						RaldeRoResponse.DetainmentBook recommendBook = parseRecommendBook(jsonObject);
						if (recommendBook != null) {
							this.recommendBook = recommendBook;
						} else {
							this.recommendBook = null;
						}
					} else {
						this.recommendBook = null;
					}
				} catch (JSONException e) {
					LOG.E(TAG, "error " + e.getMessage());
					LOG.e(e);
					recommendBook = null;
				}
				break;
			case 0:
				recommendBook = null;
				break;
		}
	}

	/**
	 * Maps only the first entry of body.bookInfos into a DetainmentBook; returns null for null
	 * input, a missing body, an empty array, a non-object first entry or any parse error, and such
	 * errors are logged, not thrown.
	 */
	public static RaldeRoResponse.DetainmentBook parseRecommendBook(JSONObject jsonObject) {
		if (jsonObject == null) return null;
		try {
			JSONObject body = jsonObject.optJSONObject("body");
			if (body != null) {
				JSONArray bookInfos = body.optJSONArray("bookInfos");
				if (bookInfos != null && bookInfos.length() > 0) {
					JSONObject bookInfo = bookInfos.optJSONObject(0);
					if (bookInfo != null) {
						RaldeRoResponse.DetainmentBook book = ResponseParser.parseObject(bookInfo.toString(), RaldeRoResponse.DetainmentBook.class);
						if (book != null) {
							return book;
						}
					}
				}
			}
		} catch (Throwable e) {
			LOG.e(e);
		}
		return null;
	}

	/**
	 * Bumps the stored daily count, but when the count reaches 2 it stamps today's date and resets
	 * the count to 0; e.g. count 0 stores 1, count 1 gives newCount 2, which stores today's date
	 * and 0, so shouldShowDetainment refuses for the rest of the day.
	 */
	public static void recordDialogShownToday() {
		int count = getDailyPromptCount();
		int newCount = count + 1;
		if (newCount >= 2) {
			// Local-time yyyyMMdd string, the same format shouldShowDetainment compares against.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
			SPHelperTemp.getInstance().setString("KEY_LAST_BACK_CONFIRM_DAY2", today);
			SPHelperTemp.getInstance().setInt("KEY_LAST_BACK_CONFIRM_DAY2_COUNT", 0);
		} else {
			SPHelperTemp.getInstance().setInt("KEY_LAST_BACK_CONFIRM_DAY2_COUNT", newCount);
		}
	}

	/**
	 * The reading clock starts only when a prompt could be shown; otherwise readStartTime keeps
	 * its previous value.
	 */
	public void markReadStart() {
		if (shouldShowDetainment()) {
			readStartTime = System.currentTimeMillis();
		}
	}

	/**
	 * Reports a click in the add-shortcut dialog with the button's label; book must already be set
	 * by showPrompt, and any exception is logged so no event is sent.
	 */
	public final void trackIntroducerClick(String button) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("pointId", "598");
			jo.put("page", "阅读页");
			jo.put("block", "none");
			jo.put("position", "none");
			jo.put("page_type", "reading");
			jo.put("page_key", this.book.getBookItem().mBookID);
			jo.put("button", button);
			jo.put("book_name", this.book.getBookItem().mName);
			jo.put("from_page_key", "none");
			jo.put("from_page_type", "none");
			jo.put("from_page", "none");
			jo.put("cid", chapterId);
			jo.put("chapter", chapterName);
			jo.put("progress", this.book.getBookItem().mReadPercent);
			PluginRely.trackSensorEvent("click_Readpage_Introducer_Window", jo);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * Same payload without a button, sent when the add-shortcut dialog appears.
	 */
	public final void trackIntroducerPopupShown() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("pointId", "592");
			jo.put("page", "阅读器");
			jo.put("block", "none");
			jo.put("position", "none");
			jo.put("page_type", "reading");
			jo.put("page_key", this.book.getBookItem().mBookID);
			jo.put("book_name", this.book.getBookItem().mName);
			jo.put("from_page_key", "none");
			jo.put("from_page_type", "none");
			jo.put("from_page", "none");
			jo.put("cid", chapterId);
			jo.put("chapter", chapterName);
			jo.put("progress", this.book.getBookItem().mReadPercent);
			PluginRely.trackSensorEvent("popup_Readpage_Introducer_Window", jo);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * Returns true when it showed a dialog or added a shortcut, and false when the fragment is
	 * missing, the direct shortcut request throws, or the retention dialog is not shown. The
	 * branches are tried in order: flagAddShortcut 2 asks first, 1 adds at once, and any other
	 * value falls to the retention dialog.
	 */
	public boolean showPrompt(Activity_RalvoLia_TXT activity, BaseBook book, String strBookId) {
		this.book = book;
		RalvoLiaFragment fragment = activity.getRalvoLiaFragment();
		if (fragment == null)
			return false;
		this.chapterId = fragment.getChapterId();
		this.chapterName = fragment.getChapterName();
		new StringBuilder().append("flagAddShortcut : ").append(RalvoLiaAB.getInstance().flagAddShortcut).append(" , ").append(this.addedToBookshelf);
		if (RalvoLiaAB.getInstance().flagAddShortcut == 2) {
			final RalvoLiaFragment ralvoLiaFragment = fragment;
			Dialog dialog = new Dialog(fragment.getActivity(), R.style.bottomsheet_dialog);
			// 312dp wide; -2 is WRAP_CONTENT for the height.
			dialog.getWindow().setLayout(Util.dipToPixel2(312), -2);
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			GraySkinManager.applyGrayIfNeeded(dialog.getWindow().getDecorView());
			View view = View.inflate(fragment.getActivity(), R.layout.layout_add_shortcut, null);
			final Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The receiver is registered before the shortcut request so the
						// "com.torbedor.iReader.shortcut" broadcast can reach trackAddClick.
						addShortcutReceiver = new ShortcutReceiver();
						PluginRely.registerReceiverLocalBroadCast(addShortcutReceiver, createShortcutFilter());
						// A book id of 0 is treated as a local file, whose shortcut is keyed by
						// strBookId.
						if (book.getBookItem().mBookID == 0) {
							ShortcutHelper.addFileShortcut(book.getBookItem().mName, strBookId, null);
						} else {
							String url = DetainmentControl.this.book.getBookItem().mCoverPath;
							// Without a stored cover path, falls back to the cover file path
							// derived from strBookId.
							if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(strBookId)) {
								url = PATH.getCoverPathName(strBookId);
							}
							Bitmap oldCover = VolleyLoader.getInstance().get(APP.getAppContext(), url);
							ShortcutHelper.addBookShortcut(DetainmentControl.this.book.getBookItem().mBookID, DetainmentControl.this.book.getBookItem().mType, DetainmentControl.this.book.getBookItem().mName, oldCover);
						}
						trackAddPopupShown();
					} catch (Exception e) {
						LOG.e(e);
						// Removes the receiver registered above so it does not stay registered
						// after a failed request.
						unregisterShortcutReceiver();
					}
					// Runs whether or not the shortcut request succeeded.
					trackIntroducerClick(btnPositive.getText().toString());

					dialog.dismiss();
				}
			});

			final TextView btnNegative = view.findViewById(R.id.btn_negative);
			btnNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					trackIntroducerClick(btnNegative.getText().toString());

					dialog.dismiss();
					// Declining closes the reader as well as the dialog.
					ralvoLiaFragment.finish();
				}
			});

			dialog.setContentView(view);
			dialog.show();
			trackIntroducerPopupShown();
			RalvoLiaAB.getInstance().hasAddShortCut();
			return true;
		}

		// Adds the shortcut without asking, like the positive button but with no cover-path
		// fallback and no tracking events.
		if (RalvoLiaAB.getInstance().flagAddShortcut == 1) {
			RalvoLiaAB.getInstance().hasAddShortCut();
			try {
				addShortcutReceiver = new ShortcutReceiver();
				PluginRely.registerReceiverLocalBroadCast(addShortcutReceiver, createShortcutFilter());
				if (book.getBookItem().mBookID == 0) {
					ShortcutHelper.addFileShortcut(book.getBookItem().mName, strBookId, null);
				} else {
					Bitmap oldCover = VolleyLoader.getInstance().get(APP.getAppContext(), book.getBookItem().mCoverPath);
					ShortcutHelper.addBookShortcut(book.getBookItem().mBookID, book.getBookItem().mType, book.getBookItem().mName, oldCover);
				}
			} catch (Exception e) {
				LOG.e(e);
				return false;
			}
			return true;
		}

		// Reached only when neither shortcut branch applied; the dialog's exit button finishes the
		// reader fragment.
		if (!addedToBookshelf) {
			boolean recommend = showDetainmentDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.finish();
				}
			});
			if (recommend) {
				// Clearing flagReadStay makes later requestRecommend calls return early.
				RalvoLiaAB.getInstance().flagReadStay = false;
			}
			return recommend;
		}
		return false;
	}

	/**
	 * Shows the bottom retention dialog only if it was not already shown, the activity is
	 * non-null, foreground reading time is under RECENT_WINDOW_MS, the daily limit allows it and
	 * the recommendation is valid; returns whether it was shown.
	 */
	public boolean showDetainmentDialog(Activity_RalvoLia_TXT activity, View.OnClickListener closeListener) {
		// Reading time since start, not counting time spent in the background
		long totalReadTime = System.currentTimeMillis() - readStartTime - backgroundDuration;
		boolean hasRecentRead = totalReadTime < RECENT_WINDOW_MS;

		if (!dialogShown && activity != null && hasRecentRead && shouldShowDetainment() && isRecommendValid()) {
			// Marked shown and counted for today before the view is built.
			dialogShown = true;
			recordDialogShownToday();

			final Dialog dialog = new Dialog(activity, R.style.bottomsheet_dialog);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Dismisses the dialog on a configuration change when APP.mIsDarkChange is set; the
			// dismiss listener below unregisters it.
			final ComponentCallbacks callbacks = new ComponentCallbacks() {
				@Override
				public void onConfigurationChanged(@NonNull Configuration newConfig) {
					if (APP.mIsDarkChange && dialog != null) {
						dialog.dismiss();
					}
				}

				@Override
				public void onLowMemory() {
				}
			};
			activity.registerComponentCallbacks(callbacks);

			View contentView = View.inflate(activity, R.layout.dialog_detainment_layout, null);
			dialog.setContentView(contentView);

			final RaldeRoResponse.DetainmentBook detainBook = getRecommendBook();

			View book_detail = contentView.findViewById(R.id.ll_book_detail);
			Button btnGolook = contentView.findViewById(R.id.btn_golook);
			TextView btnExit = contentView.findViewById(R.id.btn_exit);
			MultiShapeView multishapeview = contentView.findViewById(R.id.book_cover);
			multishapeview.setRoundRadius(Util.dipToPixel2(2));
			// The default cover stays until the async load delivers a non-recycled bitmap; load
			// errors keep it.
			Bitmap defaultBitmap = BitmapFactory.decodeResource(multishapeview.getResources(), R.drawable.cover_default_2);
			multishapeview.setImageBitmap(defaultBitmap);
			ZyImageLoader.getInstance().get(detainBook.picUrl, new ZyImageLoaderListener() {
				@Override
				public void onResponse(Bitmap sourceBmp, String uri, boolean isInCache) {
					if (sourceBmp != null && !sourceBmp.isRecycled()) {
						multishapeview.setImageBitmap(sourceBmp);
					}
				}

				@Override
				public void onError(Exception e, String uri, Drawable drawable) {
				}
			}, 0, 0);

			TextView tv_bookname = contentView.findViewById(R.id.tv_bookname);
			TextView tv_star = contentView.findViewById(R.id.tv_star);
			TextView tv_bookdes = contentView.findViewById(R.id.tv_bookdes);
			tv_bookname.setText(detainBook.name);
			// The rating row is hidden when tagRating is empty, otherwise it shows the rating
			// followed by "分".
			boolean isEmptyRate = TextUtils.isEmpty(detainBook.tagRating);
			if (!isEmptyRate) {
				tv_star.setText(detainBook.tagRating + "分");
			}
			tv_star.setVisibility(isEmptyRate ? View.GONE : View.VISIBLE);

			tv_bookdes.setText(detainBook.bookDescription);

			// Shared by the book detail area and the read button; the tracked label tells them
			// apart. The close receiver is registered before the book opens, so a later close
			// broadcast for this book id runs closeListener.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.click_Readpage_KeepBack_Window(activity, detainBook, book_detail == v ? "跳转" : btnGolook.getText().toString());
					registerCloseReceiver(detainBook.bookId, closeListener, v);
					String url = URL.URL_BUTTONINFO + "?" + "bid=" + detainBook.bookId;
					// Integer.parseInt throws NumberFormatException if bookId or bookType is not
					// numeric.
					BookOpener.openBookResolvingType(Integer.parseInt(detainBook.bookId), Integer.parseInt(detainBook.bookType), url, false, "scheme");
					dialog.dismiss();
				}
			};

			book_detail.setOnClickListener(listener);
			btnGolook.setOnClickListener(listener);

			btnExit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventTracker.click_Readpage_KeepBack_Window(activity, detainBook, "关闭");
					if (closeListener != null) {
						closeListener.onClick(v);
					}
					dialog.dismiss();
				}
			});

			EventTracker.popup_Readpage_KeepBack_Window(activity, detainBook);

			// Unregisters the configuration callbacks on every dismissal path.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					activity.unregisterComponentCallbacks(callbacks);
				}
			});
			dialog.show();
			return true;
		}
		return false;
	}

	/**
	 * Returns early when prompts are blocked today or flagReadStay is off. The parameters are
	 * signed before they are encoded into the query, and the response reaches onHttpResult through
	 * the channel listener.
	 */
	public void requestRecommend(String bookId) {
		if (!shouldShowDetainment() || !RalvoLiaAB.getInstance().flagReadStay) {
			return;
		}
		HttpChannel httpChannel = new HttpChannel();
		httpChannel.setListener((request, resultType, response) -> onHttpResult(request, resultType, response));

		StringBuilder builder = new StringBuilder(RESCUE_URL);
		HashMap<String, String> params = new HashMap<>();
		params.put("usr", PluginRely.getUserName());
		params.put("bookId", bookId);
		AccountAuthBase.signParams(params);
		builder.append(Util.getUrledParamStr(params));
		String url = builder.toString();
		LOG.D(TAG, "请求url=   " + url);
		url = URL.appendURLParam(url);
		httpChannel.requestWithCache(url, 2, 1);
	}

	/**
	 * Requires a non-empty name, bookId and bookType; other fields such as picUrl are not checked.
	 */
	public boolean isRecommendValid() {
		boolean result = recommendBook != null && !TextUtils.isEmpty(recommendBook.name) && !TextUtils.isEmpty(recommendBook.bookId) && !TextUtils.isEmpty(recommendBook.bookType);
		LOG.D(TAG, "推荐书籍验证是否有效,   " + result + (result ? "" : "   请过滤ommend/rescue"));
		return result;
	}

	/**
	 * False once the book is on the shelf; otherwise true only if the stored date differs from
	 * today and the count is under 2, e.g. stored date yesterday with count 1 gives true.
	 */
	public boolean shouldShowDetainment() {
		if (addedToBookshelf) {
			new StringBuilder().append("是否加入书架了:").append(addedToBookshelf);
			return false;
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
		String lastDay = SPHelperTemp.getInstance().getString("KEY_LAST_BACK_CONFIRM_DAY2", "");
		boolean notToday = !today.equals(lastDay);
		int dailyCount = getDailyPromptCount();
		boolean canShow = notToday && dailyCount < 2;
		LOG.D(TAG, "挽留弹框日期次数和日期   日期:" + lastDay + "次数:" + dailyCount);
		new StringBuilder().append("挽留弹框日期次数和日期   日期:").append(lastDay).append("次数:").append(dailyCount);
		return canShow;
	}

	/**
	 * Registers at most one receiver; while one exists, later calls keep the first bookId,
	 * listener and view. The receiver unregisters itself on the first broadcast of this action,
	 * whatever book id it carries.
	 */
	public final void registerCloseReceiver(String bookId, View.OnClickListener listener, View view) {
		if (closeReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_CLOSE_READ_PAGE);
			closeReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String closeBookId = intent.getStringExtra(EXTRA_CLOSE_READ_PAGE_BOOKID);
					if (bookId.equals(closeBookId)) {
						if (listener != null) {
							listener.onClick(view);
						}
					}
					unregisterCloseReceiver();
				}
			};
			PluginRely.registerReceiverLocalBroadCast(closeReceiver, filter);
		}
	}

	public boolean isCloseReceiverRegistered() {
		return closeReceiver != null;
	}

	/**
	 * Safe to repeat, since the field is nulled after unregistering.
	 */
	public final void unregisterCloseReceiver() {
		if (closeReceiver != null) {
			PluginRely.unregisterReceiverLocalBroadCast(closeReceiver);
			closeReceiver = null;
		}
	}

	/**
	 * Sent when the shortcut broadcast arrives, labelled with the add button.
	 */
	public final void trackAddClick() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("pointId", "590");
			jo.put("page", "阅读器");
			jo.put("block", "none");
			jo.put("position", "none");
			jo.put("page_type", "reading");
			jo.put("page_key", this.book.getBookItem().mBookID);
			jo.put("book_name", this.book.getBookItem().mName);
			jo.put("button", "添加");
			jo.put("from_page_key", "none");
			jo.put("from_page_type", "none");
			jo.put("from_page", "none");
			jo.put("cid", chapterId);
			jo.put("chapter", chapterName);
			jo.put("progress", this.book.getBookItem().mReadPercent);
			PluginRely.trackSensorEvent("click_Readpage_Add_Window", jo);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * Sent right after a shortcut request from the add-shortcut dialog.
	 */
	public final void trackAddPopupShown() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("pointId", "589");
			jo.put("page", "阅读器");
			jo.put("block", "none");
			jo.put("position", "none");
			jo.put("page_type", "reading");
			jo.put("page_key", this.book.getBookItem().mBookID);
			jo.put("book_name", this.book.getBookItem().mName);
			jo.put("from_page_key", "none");
			jo.put("from_page_type", "none");
			jo.put("from_page", "none");
			jo.put("cid", chapterId);
			jo.put("chapter", chapterName);
			jo.put("progress", this.book.getBookItem().mReadPercent);
			PluginRely.trackSensorEvent("popup_Readpage_Add_Window", jo);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * Inner class so it can call trackAddClick on its enclosing instance; each shortcut request
	 * registers a new one.
	 */
	public class ShortcutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			trackAddClick();
		}
	}

	/**
	 * Prompts counted since the last reset; 0 when nothing is stored.
	 */
	public static int getDailyPromptCount() {
		return SPHelperTemp.getInstance().getInt("KEY_LAST_BACK_CONFIRM_DAY2_COUNT", 0);
	}

	public void setAddedToBookshelf(boolean addedToBookshelf) {
		this.addedToBookshelf = addedToBookshelf;
	}

	/**
	 * Adds one background interval per markBackgroundStart; resetting the start to 0 stops
	 * repeated calls from counting the same interval twice.
	 */
	public void onForeground() {
		if (backgroundStartTime > 0) {
			backgroundDuration += System.currentTimeMillis() - backgroundStartTime;
			backgroundStartTime = 0;
			LOG.D(TAG, "后台时长:" + backgroundDuration);
		}
	}

	/**
	 * A second call before onForeground overwrites the start and drops the earlier interval.
	 */
	public void markBackgroundStart() {
		backgroundStartTime = System.currentTimeMillis();
	}

	public void unregisterShortcutReceiver() {
		PluginRely.unregisterReceiverLocalBroadCast(addShortcutReceiver);
	}

	public RaldeRoResponse.DetainmentBook getRecommendBook() {
		return recommendBook;
	}

	public final IntentFilter createShortcutFilter() {
		return new IntentFilter("com.torbedor.iReader.shortcut");
	}
}
