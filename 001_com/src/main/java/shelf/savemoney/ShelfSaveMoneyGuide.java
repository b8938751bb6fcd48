/*
 * Decides when to show two promotion dialogs from a shared singleton: a bookshelf dialog about how
 * much a membership would save, and a one-off dialog for a single book. checkAndRequest applies a
 * per-user one-week gate and sets a shared preference that holds back other common dialogs. It
 * then reads up to 20 shelf book ids from the local database and requests the savings data. The
 * response is parsed on the main thread, and showShelfDialog runs only if a fragment bound through
 * bindTabFragment is currently showing BookShelfFragment. Book dialogs come from a queue of
 * BookGuideItem entries, one per showBookDialog call, and both dialog kinds share the guideDialog
 * field.
 */
package shelf.savemoney;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.SVipGuide.SVIPGuideBooksAdapter;
import com.torbedor.iReader.bookshelf.SVipGuide.ShelfSaveMoneyDialogBean;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.jalvovia.UrlEncoder;

import org.json.JSONObject;

import app.util2.StringUtil;

import app.navigation.PageRouter;

import account.AccountAuthBase;

import app.stat.EventTracker;

public class ShelfSaveMoneyGuide {

    /**
     * Held weakly so the tab fragment can still be collected. It is cleared just before the shelf
     * dialog is shown from the network callback, so one binding triggers at most one dialog.
     */
    public WeakReference<MainTabFragment> tabFragmentRef;

    /**
     * Set to true only by checkAndRequest once the one-week gate has passed, and never reset in
     * this class.
     */
    public boolean readyToShow;

    /**
     * Set by showShelfDialog. Because the instance is a process-wide singleton and nothing resets
     * this flag, the shelf dialog appears at most once per process.
     */
    public boolean hasShownDialog;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms. The trailing L makes the product a long.
     */
    public static final long ONE_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Shared by both dialog kinds. Every click handler dismisses whatever dialog was created last,
     * and both show methods return early while it is showing.
     */
    public AlertDialog guideDialog;
    public ShelfSaveMoneyDialogBean saveMoneyBean;
    /**
     * Created lazily by addBookGuide and kept in insertion order. Only items with type 1 are ever
     * shown or removed.
     */
    public List<BookGuideItem> bookGuideQueue;

    public static class BookGuideItem {
        public int type;
        public double price;
        public String url;
        public String bookId;

        public BookGuideItem(int type, double price, String url, String bookId) {
            this.type = type;
            this.price = price;
            this.url = url;
            this.bookId = bookId;
        }
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, and class loading makes
     * that creation thread-safe.
     */
    public static class InstanceHolder {
        public static final ShelfSaveMoneyGuide INSTANCE = new ShelfSaveMoneyGuide();

        public static ShelfSaveMoneyGuide getInstance() {
            return INSTANCE;
        }
    }

    public static ShelfSaveMoneyGuide getInstance() {
        return InstanceHolder.getInstance();
    }


    public final boolean canShowDialog() {
        return readyToShow && !hasShownDialog;
    }

    /**
     * The second tracking argument tells the buy path (false) apart from the close path (true).
     * Dismissing fires the dismiss listener set in showShelfDialog, which lifts the common-dialog
     * block.
     */
    private void onShelfBuyClick(Activity activity, View view) {
        String beginText = saveMoneyBean.getButton_text();
        EventTracker.click_bookshelf_svip_window(beginText, false);

        PageRouter.open(activity, saveMoneyBean.getButton_url(), null);

        guideDialog.dismiss();
    }

    private void onShelfCloseClick(View view) {
        String beginText = saveMoneyBean.getButton_text();
        EventTracker.click_bookshelf_svip_window(beginText, true);
        guideDialog.dismiss();
    }

    /**
     * Lifts the block on other common dialogs that checkAndRequest and showShelfDialog set. Only
     * the shelf dialog registers this listener; the book dialog does not.
     */
    public static void onDialogDismiss(DialogInterface dialog) {
        PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", false);
    }

    /**
     * Opens the fee page from whichever activity is current at click time, passing the item URL
     * with the shared URL parameters appended and start_from set to 1.
     */
    private void onBookBuyClick(String bookId, String url, View view) {
        EventTracker.BookshelfVipPopupClick(bookId, 1);
        Intent intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
        String params = URL.appendURLParam(url);
        intent.putExtra("feeUrl", params);
        intent.putExtra("start_from", 1);
        APP.getCurrActivity().startActivity(intent);
        guideDialog.dismiss();
    }

    private void onBookCloseClick(String bookId, View view) {
        EventTracker.BookshelfVipPopupClick(bookId, 0);
        guideDialog.dismiss();
    }

    /**
     * Appends at the tail. Duplicates are kept, so the same item added twice can be shown twice.
     */
    public void addBookGuide(BookGuideItem bookGuideItem) {
        if (bookGuideQueue == null) {
            bookGuideQueue = new LinkedList<>();
        }
        bookGuideQueue.add(bookGuideItem);
    }

    /**
     * Drops every type 1 item, which are exactly the items showBookDialog could show. Items of
     * other types stay queued.
     */
    public void removeUsedBookGuides() {
        if (Util.isEmpty(bookGuideQueue)) {
            return;
        }
        Iterator<BookGuideItem> iterator = bookGuideQueue.iterator();
        while (iterator.hasNext()) {
            BookGuideItem item = iterator.next();
            if (item.type == 1) {
                iterator.remove();
            }
        }
    }

    public void clearBookGuides() {
        if (bookGuideQueue != null) {
            bookGuideQueue.clear();
        }
    }

    /**
     * Rows come back ordered by readlasttime descending, so each list starts with the most
     * recently read book. Rows with an empty or "0" bookid are skipped. Type "26" rows go to
     * tingIds and all others to bookIds. A key is added only when its list is non-empty. On any
     * error the exception is logged and whatever map was built so far is returned.
     */
    public final Map<String, List<String>> queryBookIds() {
        Map<String, List<String>> map = new HashMap<>();
        try {
            List<String> bookIds = new ArrayList<>();
            List<String> tingIds = new ArrayList<>();
            String selection = "";
            String orderBy = "readlasttime desc";
            Cursor cur = DBAdapter.getInstance().queryBooks(selection, orderBy, null);
            if (cur == null) {
                return map;
            }
            while (cur.moveToNext()) {
                String bookId = cur.getString(cur.getColumnIndex("bookid"));
                String type = cur.getString(cur.getColumnIndex("type"));
                if (TextUtils.isEmpty(bookId) || "0".equals(bookId)) {
                    continue;
                }
                if (String.valueOf(26).equals(type)) {
                    tingIds.add(bookId);
                } else {
                    bookIds.add(bookId);
                }
            }
            cur.close();
            if (bookIds.size() > 0) {
                map.put("bookIds", bookIds);
            }
            if (tingIds.size() > 0) {
                map.put("tingIds", tingIds);
            }
        } catch (Throwable e) {
            LOG.E("", e.toString());
        }
        return map;
    }

    public void checkAndRequest() {
        // The key is per user. The default 0 makes the interval equal to the current epoch time,
        // so a user with no record always passes the gate.
        long lastTime = SPHelper.getInstance().getLong("sp_svip_guide_dialog_last_time" + PluginRely.getUserName(), 0);
        long now = System.currentTimeMillis();
        long interval = now - lastTime;
        // Inside the week, the common-dialog block is lifted and readyToShow stays false, so
        // bindTabFragment will not keep a fragment.
        if (interval < ONE_WEEK_MILLIS) {
            PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", false);
            return;
        }

        // The block is set before the request so other common dialogs stay held back while the
        // savings data is pending. onDialogDismiss lifts it.
        PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", true);

        readyToShow = true;

        try {
            Map<String, List<String>> map = queryBookIds();
            if (map == null) {
                return;
            }
            // Only regular book ids are sent; tingIds is ignored.
            List<String> bookIds = map.get("bookIds");
            if (bookIds == null || bookIds.isEmpty()) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            // Caps the request at the 20 most recently read books. For example, 25 ids produce
            // "id1,...,id20" with commas only between entries.
            int count = Math.min(20, bookIds.size());
            for (int i = 0; i < count; i++) {
                sb.append(bookIds.get(i));
                if (i < count - 1) {
                    sb.append(",");
                }
            }
            fetchSaveMoneyInfo(sb.toString());
        } catch (Throwable e) {

        }
    }

    /**
     * The timestamp is put into params before signing, so the signature covers both bookIds and
     * the timestamp. The listener treats state code 5 as a delivered response body.
     */
    public final void fetchSaveMoneyInfo(String bookIds) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("bookIds", bookIds);
            params.put("timestamp", System.currentTimeMillis() + "");
            AccountAuthBase.signParams(params);
            String netConnect = UrlEncoder.appendQueryParams(URL.URL_SAVE_MONEY_FOR_SHELF, params);
            String url = URL.appendURLParam(netConnect);
            PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
                @Override
                public <T> void onHttpEvent(int stateCode, Object object, Object... objects) {
                    if (stateCode == 5) {
                        try {
                            JSONObject json = new JSONObject(String.valueOf(object));
                            int code = json.getInt("code");
                            // Parsing and the UI work run on the main thread, since
                            // showShelfDialog inflates views. code is read before posting, and a
                            // non-zero code leaves saveMoneyBean unchanged.
                            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (code == 0) {
                                        JSONObject jsonBody = json.optJSONObject("body");
                                        if (jsonBody != null) {
                                            saveMoneyBean = JSON.parseObject(jsonBody.toString(), ShelfSaveMoneyDialogBean.class);

                                            // If no bound fragment is on the bookshelf tab, the
                                            // parsed bean is still stored, and a later
                                            // showShelfDialog call can use it.
                                            if (tabFragmentRef != null && tabFragmentRef.get() != null &&
                                                    tabFragmentRef.get().getCurrentFragment() instanceof BookShelfFragment
                                            ) {
                                                // Clearing before showing ensures a repeated
                                                // response cannot reach this branch again with the
                                                // same binding.
                                                tabFragmentRef.clear();
                                                ShelfSaveMoneyGuide.this.showShelfDialog();
                                            }
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LOG.e(e.getMessage());
                        }
                    }
                }
            };
            PluginRely.getUrlString(false, PluginRely.appendURLParam(url), listener, null);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Keeps the fragment only while canShowDialog is true. It must therefore run after
     * checkAndRequest has passed the gate, or the callback will have nothing to check.
     */
    public void bindTabFragment(MainTabFragment mainTabFragment) {
        if (canShowDialog()) {
            tabFragmentRef = new WeakReference<>(mainTabFragment);
        }
    }

    public void showShelfDialog() {
        if (hasShownDialog) {
            return;
        }
        // A missing or default bean means no usable savings data, so nothing is shown.
        if (saveMoneyBean == null || saveMoneyBean.isDefault()) {
            return;
        }
        Activity curActivity = APP.getCurrActivity();
        if (curActivity == null) {
            return;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        EventTracker.pop_bookshelf_svip_window(saveMoneyBean.getButton_text());
        // State is recorded before the view is built. The stored timestamp starts the next
        // one-week window checked by checkAndRequest.
        hasShownDialog = true;
        PluginRely.setSPBoolean("sp_key_is_forbid_common_dialog", true);
        SPHelper.getInstance().setLong("sp_svip_guide_dialog_last_time" + PluginRely.getUserName(), System.currentTimeMillis());
        View guideView = View.inflate(curActivity, R.layout.dialog_svip_guide_in_shelf, null);
        guideDialog = new AlertDialog.Builder(curActivity).setView(guideView).create();
        guideDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes the dialog, so only the buttons dismiss
        // it and fire the tracked click events.
        guideDialog.setCancelable(false);
        TextView saveAmountText = guideView.findViewById(R.id.tv_save_amount);
        TextView tvNum = guideView.findViewById(R.id.tv_book_num);
        TextView btnConfirm = guideView.findViewById(R.id.btn_confirm);
        String amount = saveMoneyBean.getSave_amount() + "";
        String saveAmountDesc = String.format(curActivity.getString(R.string.format_svip_guide_save_amount), saveMoneyBean.getSave_amount());
        String bookNumDesc = String.format(curActivity.getString(R.string.format_svip_guide_book_num), saveMoneyBean.getBooks().size());
        SpannableStringBuilder amountBuilder = new SpannableStringBuilder(saveAmountDesc);
        // Finds the amount inside the formatted sentence so that part can be coloured. This works
        // when the format renders the value the same way string concatenation does in amount.
        int start = saveAmountDesc.indexOf(amount);
        amountBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F8DFCB")), start, start + amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        saveAmountText.setText(amountBuilder);
        saveAmountText.getPaint().setFakeBoldText(true);
        tvNum.setText(bookNumDesc);
        btnConfirm.setText(saveMoneyBean.getButton_text());
        RecyclerView recyclerView = guideView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(curActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new SVIPGuideBooksAdapter(saveMoneyBean.getBooks()));
        View closeView = guideView.findViewById(R.id.iv_close);
        btnConfirm.setOnClickListener(v -> {
            onShelfBuyClick(curActivity, v);
        });
        // The close icon is looked up leniently, and the null check lets a layout without it still
        // work.
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                onShelfCloseClick(v);
            });
        }
        guideDialog.setOnDismissListener(dialog -> {
            onDialogDismiss(dialog);
        });
        guideDialog.show();
        Window window = guideDialog.getWindow();
        if (window != null) {
            // Removes the default dialog background so only the layout's own background is
            // visible.
            window.setBackgroundDrawable(null);
        }
    }

    /**
     * The first type 1 item is removed from the queue before the URL, book id, activity and dialog
     * checks. An item that fails any of them is dropped rather than retried.
     */
    public void showBookDialog() {
        if (Util.isEmpty(bookGuideQueue)) {
            return;
        }
        Iterator<BookGuideItem> iterator = bookGuideQueue.iterator();
        BookGuideItem bookGuideItem = null;
        while (iterator.hasNext()) {
            BookGuideItem item = iterator.next();
            if (item.type == 1) {
                bookGuideItem = item;
                iterator.remove();
                break;
            }
        }
        if (bookGuideItem == null) {
            return;
        }
        String url = bookGuideItem.url;
        if (StringUtil.isEmpty(url)) {
            return;
        }
        String bookId = bookGuideItem.bookId;
        if (StringUtil.isEmpty(bookId)) {
            return;
        }
        Activity curActivity = APP.getCurrActivity();
        if (curActivity == null) {
            return;
        }
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        View guideView = View.inflate(curActivity, R.layout.dialog_svip_guide_in_book, null);
        guideDialog = new AlertDialog.Builder(curActivity).setView(guideView).create();
        guideDialog.setCanceledOnTouchOutside(false);
        guideDialog.setCancelable(false);
        TextView confirmView = guideView.findViewById(R.id.btn_confirm);
        // Whole prices are shown without a decimal part
        if (bookGuideItem.price != 0 && bookGuideItem.price % 1 != 0) {
            confirmView.setText("特惠" + bookGuideItem.price + "元 立即开通");
        } else {
            confirmView.setText("特惠" + (int) bookGuideItem.price + "元 立即开通");
        }
        View closeView = guideView.findViewById(R.id.iv_close);
        confirmView.setOnClickListener(v -> {
            onBookBuyClick(bookId, url, v);
        });
        if (closeView != null) {
            closeView.setOnClickListener(v -> {
                onBookCloseClick(bookId, v);
            });
        }
        // No dismiss listener is set here, so the book dialog never changes the common-dialog
        // block.
        guideDialog.show();
        Window window = guideDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
        // Exposure is logged only after the dialog is actually shown, so early returns above
        // record nothing.
        EventTracker.BookshelfVipPopupExpose(bookId);
    }
}
