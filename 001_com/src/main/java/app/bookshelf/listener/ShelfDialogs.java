/*
 * Builds and shows the bookshelf's dialogs as static helpers. Input and confirmation dialogs go
 * through the host ActivityBase's AlertDialogController: a result listener is registered first,
 * then showDialog is called, and in the folder and delete dialogs that listener drops index 1 and
 * forwards the others. The custom ZYDialog popups wire each button to dismiss the dialog before
 * running the caller's click listener, and the two free-mode dialogs pause PopupManager until
 * dismissed. Book deletion starts in showDeleteBooksDialog, which inspects the selected books and
 * either confirms at once or opens showDeleteReasonDialog; several paths also report analytics
 * events.
 */
package app.bookshelf.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ShelfCache;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.SelectedTextView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.EditDialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.popup.PopupManager;
import app.bookshelf.data.TmpBookPrefs;
import app.util5.BitmapUtils;
import app.util2.StringUtil;
import shelfholder.BookHolder;
import free.FreeEventReporter;

public class ShelfDialogs {

    /**
     * 新建文件夹dialog
     */
    public static void showNewFolderDialog(final Activity activity, String title, final IDefaultFooterListener listener) {
        // Returns silently when the activity is not an ActivityBase, since the dialog controller
        // comes from that class.
        if (!(activity instanceof ActivityBase)) {
            return;
        }
        AlertDialogController alertDialogController = ((ActivityBase) activity).getAlertDialogController();
        final EditText editText = EditDialogHelper.getView(activity, APP.getString(R.string.add_new_folder_name_hint_text), 10);
        // The keyboard is hidden on every result. Index 1 ends here without calling the listener.
        // Index 11 needs a non-empty trimmed name, and an empty one only shows a toast and stops.
        // Any other index reaches the listener with a null name.
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object object) {
                UiUtil.hideVirtualKeyboard(activity, editText);
                if (index == 1) {
                    return;
                }
                String inputName = null;
                if (index == 11) {
                    inputName = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(inputName)) {
                        APP.showToast(APP.getString(R.string.bksh_folder_name_cant_null));
                        return;
                    }
                }
                if (listener != null) {
                    listener.onEvent(index, inputName);
                }
            }
        });

        alertDialogController.showDialog(activity, editText, title);
        // Posted to the handler so that placing the cursor and requesting the keyboard run after
        // showDialog has returned and the current message has finished.
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(0);
                UiUtil.requestVirtualKeyboard(activity, editText);
            }
        });

    }


    /**
     * 删除确认dialog
     */
    public static void showDeleteConfirmDialog(Context context, String title, String content, String cancel, String ok, final IDefaultFooterListener listener) {
        // Returns silently for a context that is not an ActivityBase.
        if (!(context instanceof ActivityBase)) {
            return;
        }
        AlertDialogController alertDialogController = ((ActivityBase) context).getAlertDialogController();

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
        Util.applyAlertDialogCenterMargin(view);
        // Empty content keeps the layout's own text in the source label.
        if (!TextUtils.isEmpty(content)) {
            TextView titleTextView = (TextView) view.findViewById(R.ViewId.delete_source_show);
            titleTextView.setText(content);
        }
        final CheckBox checkBox = (CheckBox) view.findViewById(R.ViewId.delete_source_checkbox);
        // Index 1 is dropped; every other index passes the checkbox state as a Boolean to the
        // listener.
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object obj) {
                if (index == 1) {
                    return;
                } else {
                    if (listener != null) {
                        listener.onEvent(index, checkBox.isChecked());
                    }
                }
            }
        });
        alertDialogController.showDialog(context, view, title, cancel, ok, true);
    }

    /**
     * Shows a bottom-anchored dialog with open-free and exit buttons. Both buttons dismiss first
     * and then pass the clicked view to the listener, so the caller tells them apart by the view.
     */
    public static ZYDialog showExitDialog(Context context, final View.OnClickListener listener) {
        View content = View.inflate(context, R.layout.bookshelf_exit_dialog, null);
        TextView tvOpenFreeForever = content.findViewById(R.ViewId.forever_free);
        Button btOpenFree = content.findViewById(R.ViewId.open_free_bt);
        Button btExit = content.findViewById(R.ViewId.exit_bt);

        String string = APP.getString(R.string.exit_dialog_recommend_freeforever);
        SpannableString ss = new SpannableString(string);
        ForegroundColorSpan foregroundColor = new ForegroundColorSpan(0xffe8554d);
        // Characters 4 through 11 of the resource string are colored and bolded, so the string
        // must be at least 12 characters long or setSpan throws.
        ss.setSpan(foregroundColor, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        ss.setSpan(styleSpan, 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOpenFreeForever.setText(ss);

        ZYDialog.setTagOnZYClick(btOpenFree);
        ZYDialog.setTagOnZYClick(btExit);
        ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.BOTTOM).setContent(content)
                .create();
        btOpenFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The open-free click is reported only when a listener exists, while the exit
                // click below is reported either way.
                if (listener != null) {
                    FreeEventReporter.clickFreeQuitOpen();
                    listener.onClick(view);
                }
            }
        });
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FreeEventReporter.clickFreeQuitQuit();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The exposure is reported on each call, right after the show attempt.
        FreeEventReporter.exposeFreeQuitDialog();
        return dialog;
    }

    /**
     * Bottom dialog with a header image and two buttons. The image, the claim button and the exit
     * button each dismiss and pass the clicked view to the listener. A touch outside does not
     * cancel it.
     */
    public static ZYDialog showExitVideoDialog(Activity context, Bitmap bitmap, String freeBtText, final View.OnClickListener listener) {
        View content = View.inflate(context, R.layout.bookshelf_exit_video_dialog, null);
        ImageView iv_bg = content.findViewById(R.ViewId.iv_video_default_bg);
        Button open_video_bt = content.findViewById(R.ViewId.open_video_bt);
        Button exit_video_bt = content.findViewById(R.ViewId.exit_video_bt);
        // Uses the given bitmap when it is valid, otherwise the bundled background.
        if (!BitmapUtils.isBitmapInvalid(bitmap)) {
            iv_bg.setImageBitmap(bitmap);
        } else {
            iv_bg.setImageResource(R.drawable.bookshelf_video_dialog_bg);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
        layoutParams.width = PluginRely.getDisplayWidth();
        // Keeps a 360:170 aspect at full display width; for example, a 1080 px wide display gives
        // a 510 px tall image.
        layoutParams.height = (int) (PluginRely.getDisplayWidth() * 170F / 360);
        iv_bg.setLayoutParams(layoutParams);

        // Empty button text falls back to a fixed default label.
        if (!StringUtil.isEmpty(freeBtText)) {
            open_video_bt.setText(freeBtText);
        } else {
            open_video_bt.setText("立即领取");
        }

        ZYDialog.setTagOnZYClick(open_video_bt);
        ZYDialog.setTagOnZYClick(exit_video_bt);
        ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.BOTTOM).setContent(content).setCanceledOnTouchOutside(false)
                .create();
        open_video_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        exit_video_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        iv_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        // Showing a dialog on a finishing or destroyed activity fails at the window layer, so both
        // states are checked before show; the dialog is returned either way.
        if (!dialog.isShowing()) {
            if (!context.isFinishing()) {
                if (!context.isDestroyed()) {
                    dialog.show();
                }
            }
        }

        return dialog;
    }

    /**
     * 删除书籍dialog
     */
    public static void showDeleteBooksDialog(Context context, final IDefaultFooterListener listener) {
        // Works on a copy of the selected books, so changes to the shared cache do not disturb the
        // loop.
        ConcurrentHashMap<Long, BookHolder> map = ShelfCache.getInstance().copyBooks();
        StringBuilder builder = new StringBuilder();
        // Starts true, so an empty or null selection also leads to the reason dialog below.
        boolean allCloudHadRead = true;
        if (map != null && map.size() > 0) {
            boolean first = true;
            // Holding the DBAdapter instance lock keeps these queries from interleaving with other
            // code that locks the same instance.
            synchronized (DBAdapter.getInstance()) {
                for (Map.Entry<Long, BookHolder> entry : map.entrySet()) {
                    Long key = entry.getKey();
                    BookItem bkUtilBookItem = DBAdapter.getInstance().queryBook(key);
                    // Books no longer in the database are skipped and left out of the id list.
                    if (bkUtilBookItem == null) {
                        continue;
                    }
                    // Only books whose mBookSrc is 2 can keep the flag true, and only when their
                    // stored timestamp under the recommend key is 0 or less than a day (86400000
                    // ms) old. A time from three hours ago keeps the flag, while one from two days
                    // ago clears it, and any other source clears it too.
                    if (bkUtilBookItem.mBookSrc == 2) {
                        long latestDeleteCloudTime = TmpBookPrefs.getInstance().getLong(FileDownloadManager.getRecommendSpKey(bkUtilBookItem.mType, bkUtilBookItem.mBookID), 0);
                        allCloudHadRead = allCloudHadRead & (latestDeleteCloudTime == 0 || (System.currentTimeMillis() - latestDeleteCloudTime) < 86400000L);
                    } else {
                        allCloudHadRead = false;
                    }
                    // Builds a comma-separated id list such as "101,205" for event reporting in
                    // the reason dialog.
                    builder.append(first ? "" : ",");
                    first = false;
                    builder.append(bkUtilBookItem.mBookID);

                }
            }
        }
        boolean lastAllRead = ShelfCache.getInstance().allFinishedAudio();
        // When not every book qualified and allFinishedAudio holds, the listener gets index 11
        // with true at once and no dialog appears, so the listener must be non-null on this path.
        if (!allCloudHadRead && lastAllRead) {
            listener.onEvent(11, true);
            return;
        }
        // The reason title is used when all books qualified. The content line is blank when
        // allFinishedAudio holds.
        ShelfDialogs.showDeleteReasonDialog(context, allCloudHadRead,
                APP.getString(allCloudHadRead ? R.string.remove_book_reson : R.string.remove_book),
                lastAllRead ? "" : APP.getString(R.string.bookshelf_dialog_delete_book),
                APP.getString(R.string.btn_cancel),
                APP.getString(R.string.btn_ok), builder.toString(), listener);
    }

    /**
     * 删除书籍dialog
     */
    public static void showDeleteReasonDialog(final Context context, final boolean showReason, String title, String content, String cancel, String ok,
                                              final String bookIds, final IDefaultFooterListener listener) {
        if (!(context instanceof ActivityBase)) {
            return;
        }
        AlertDialogController alertDialogController = ((ActivityBase) context).getAlertDialogController();

        // The delete_tip view is made visible in both modes.
        final ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
        View viewById = view.findViewById(R.ViewId.delete_tip);
        viewById.setVisibility(View.VISIBLE);
        Util.applyAlertDialogCenterMargin(view);
        // In reason mode only, the reason layout is inflated from its stub and an exposure event
        // is logged with the book ids.
        if (showReason) {
            ViewStub viewStub = (ViewStub) view.findViewById(R.ViewId.shelf_delete_reason_stub);
            viewStub.setLayoutResource(R.layout.shelf_delete_reason_layout);
            viewStub.inflate();
            EventMapData mapData = new EventMapData();
            mapData.page_type = "bookshelf";
            mapData.page_name = "书架页";
            mapData.cli_res_type = "expose";
            mapData.cli_res_id = bookIds;
            mapData.block_type = "window";
            mapData.block_name = "推荐删除弹窗";
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("book_type", "1");
            mapData.ext = arrayMap;
            Util.showEvent(mapData);

            View deleteIdView = view.findViewById(R.ViewId.delete_source_id);
            // With no content, the delete_source_id view is hidden.
            if (StringUtil.isEmpty(content)) {
                deleteIdView.setVisibility(View.GONE);
            }
            // Moves the tip below the reason layout so the two views do not overlap in the
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.ViewId.delete_tip).getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.ViewId.shelf_delete_reason_layout);
        }
        if (!TextUtils.isEmpty(content)) {
            TextView titleTextView = (TextView) view.findViewById(R.ViewId.delete_source_show);
            titleTextView.setText(content);
        }
        final CheckBox checkBox = (CheckBox) view.findViewById(R.ViewId.delete_source_checkbox);
        // Index 1 is dropped. In reason mode, indices 11 and 12 log delete or cancel events. Any
        // index other than 1 then passes the checkbox state to the listener.
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object obj) {
                if (index == 1) {
                    return;
                } else {
                    if (index == 11) {
                        if (showReason) {
                            // These views exist only after the stub was inflated, which is why the
                            // block is guarded by showReason.
                            SelectedTextView readed = (SelectedTextView) view.findViewById(R.ViewId.recommend_reason_readed);
                            SelectedTextView noInterest = (SelectedTextView) view.findViewById(R.ViewId.recommend_reason_no_interest);
                            SelectedTextView recDecrease = (SelectedTextView) view.findViewById(R.ViewId.recommend_reason_frec_decrease);

                            // Codes 1 to 3 for the three reason views and 4 for the checkbox are
                            // joined with commas, with isChecked telling whether a leading comma
                            // is needed. For example, only the second reason and the checkbox
                            // selected gives "2,4", and nothing selected gives an empty string.
                            StringBuilder mStringBuilder = new StringBuilder();
                            boolean isChecked = false;
                            mStringBuilder.append(readed.isSelected() ? "1" : "");
                            isChecked = isChecked | readed.isSelected();

                            mStringBuilder.append(noInterest.isSelected() ? (isChecked ? ",2" : "2") : "");
                            isChecked = isChecked | noInterest.isSelected();

                            mStringBuilder.append(recDecrease.isSelected() ? (isChecked ? ",3" : "3") : "");
                            isChecked = isChecked | recDecrease.isSelected();

                            mStringBuilder.append(checkBox.isChecked() ? (isChecked ? ",4" : "4") : "");

                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "bookshelf";
                            mapData.page_name = "书架页";
                            mapData.cli_res_type = "delete";
                            mapData.cli_res_id = bookIds;
                            mapData.block_type = "window";
                            mapData.block_name = "推荐删除弹窗";
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            arrayMap.put("option", mStringBuilder.toString());
                            arrayMap.put("book_type", "1");
                            mapData.ext = arrayMap;
                            Util.clickEvent(mapData);
                        }
                    } else if (index == 12) {
                        if (showReason) {
                            EventMapData mapData = new EventMapData();
                            mapData.page_type = "bookshelf";
                            mapData.page_name = "书架页";
                            mapData.cli_res_type = "cancel";
                            mapData.cli_res_id = bookIds;
                            mapData.block_type = "window";
                            mapData.block_name = "推荐删除弹窗";
                            ArrayMap<String, String> arrayMap = new ArrayMap<>();
                            arrayMap.put("book_type", "1");
                            mapData.ext = arrayMap;
                            Util.clickEvent(mapData);
                        }
                    }
                    if (listener != null) {
                        listener.onEvent(index, checkBox.isChecked());
                    }
                }
            }
        });
        alertDialogController.showDialog(context, view, title, cancel, ok, true);
    }

    /**
     * Shows an open-failure message with button labels from a string array. Any result logs a
     * "know" click with the page key and name, and an exposure with one window block is logged
     * right after showing.
     */
    public static void showNotebookOpenFailDialog(ActivityBase activityBase, String bookName, final String pageKey, final String pageName) {
        String title = APP.getString(R.string.title_notebook_open_fail);
        String msg = APP.getString(R.string.title_notebook_open_fail_detail);
        AlertDialogController alertDialogController = activityBase.getAlertDialogController();
        alertDialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int index, Object object) {
                EventMapData mapData = new EventMapData();
                mapData.page_type = "reading";
                mapData.page_name = pageName;
                mapData.page_key = pageKey;
                mapData.cli_res_type = "know";
                Util.clickEvent(mapData);
            }
        });

        alertDialogController.showDialog(activityBase, msg, title, R.array.open_notebook_error_i_know, true);
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "书籍打开失败";
        block.type = "window";
        block.pos = "";
        List<ExposeBlock> blocks = new ArrayList<>();
        blocks.add(block);
        EventMapData mapData = new EventMapData();
        mapData.page_type = "reading";
        mapData.page_name = pageName;
        mapData.page_key = pageKey;
        mapData.cli_res_type = "expose";
        mapData.blocks = blocks;
        Util.showEvent(mapData);
    }

    /**
     * Pauses PopupManager while this centered dialog is up and resumes it on dismiss. The close,
     * open and detail buttons each dismiss and then pass the clicked view to the listener; open
     * and detail also report their clicks.
     */
    public static ZYDialog showFreeRecommendDialog(final Context context, Bitmap bitmap, final View.OnClickListener listener) {
        PopupManager.getInstance().setPaused(true);
        View content = View.inflate(context, R.layout.free_recommend_dialog, null);
        ImageView free_close = content.findViewById(R.ViewId.free_close);
        ImageView iv_bg = content.findViewById(R.ViewId.iv_background);
        if (!BitmapUtils.isBitmapInvalid(bitmap))
            iv_bg.setImageBitmap(bitmap);
        else
            iv_bg.setImageResource(R.drawable.free_recomend_bg);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_bg.getLayoutParams();
        // Width is the display width minus 90 dp, and height keeps the 270.67:228.67 ratio; for
        // example, a width of 800 px gives a height of 675 px after truncation.
        layoutParams.width = PluginRely.getDisplayWidth() - Util.dipToPixel2(90);
        layoutParams.height = (int) (layoutParams.width * 228.67F / 270.67F);
        iv_bg.setLayoutParams(layoutParams);
        Button open_bt = content.findViewById(R.ViewId.one_bt_open);
        Button for_detail = content.findViewById(R.ViewId.for_detail);
        ZYDialog.setTagOnZYClick(free_close);
        ZYDialog.setTagOnZYClick(open_bt);
        ZYDialog.setTagOnZYClick(for_detail);
        ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.CENTER).setContent(content)
                .create();
        free_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        open_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FreeEventReporter.clickFreeModeOpen();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        for_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                FreeEventReporter.clickFreeModeMore();
                FreeEventReporter.showFreeModeLanding("window");

                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The dismiss listener is attached after show and resumes PopupManager whichever way the
        // dialog is later closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PopupManager.getInstance().setPaused(false);
            }
        });
        FreeEventReporter.exposeFreeModeDialog();
        return dialog;
    }

    /**
     * Uses the same pausing pattern as showFreeRecommendDialog but without a caller listener.
     * Close only dismisses, open dismisses and logs a bookstore click, and detail opens target
     * only when target is non-empty.
     */
    public static ZYDialog showWelcomeFreeModeDialog(final Context context, Bitmap bitmap, final String target) {
        PopupManager.getInstance().setPaused(true);
        View content = View.inflate(context, R.layout.welcome_to_free_mode_dialog, null);
        ImageView free_close = content.findViewById(R.ViewId.free_close);
        ImageView iv_bg = content.findViewById(R.ViewId.iv_free_mode_background);
        Button open_bt = content.findViewById(R.ViewId.one_bt_open);
        Button for_detail = content.findViewById(R.ViewId.for_detail);

        if (!BitmapUtils.isBitmapInvalid(bitmap))
            iv_bg.setImageBitmap(bitmap);
        else
            iv_bg.setImageResource(R.drawable.free_recomend_bg);

        ZYDialog.setTagOnZYClick(free_close);
        ZYDialog.setTagOnZYClick(open_bt);
        ZYDialog.setTagOnZYClick(for_detail);

        ZYDialog dialog = ZYDialog.newDialog(context).setGravity(Gravity.CENTER).setContent(content)
                .create();
        free_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        open_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                ArrayMap<String, String> eventMap = new ArrayMap<>();
                eventMap.put("page_type", "window");
                eventMap.put("page_name", "切换成功弹窗");
                eventMap.put("page_key", "");
                eventMap.put("cli_res_type", "bookstore");
                BEvent.clickEvent(eventMap, true, null);

            }
        });
        for_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // An empty target dismisses without navigating or logging.
                if (!StringUtil.isEmpty(target)) {
                    PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), target, null);
                    ArrayMap<String, String> eventMap = new ArrayMap<>();
                    eventMap.put("page_type", "window");
                    eventMap.put("page_name", "切换成功弹窗");
                    eventMap.put("page_key", "");
                    eventMap.put("cli_res_type", "more");

                    BEvent.clickEvent(eventMap, true, null);
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                PopupManager.getInstance().setPaused(false);
            }
        });
        return dialog;
    }

    /**
     * Delegates with default cancel and OK labels, so the listener also receives the checkbox
     * state for any index other than 1.
     */
    public static void showConfirmDialog(Context context, String title, String msg, IDefaultFooterListener listener) {
        showDeleteConfirmDialog(context, title, msg, APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), listener);
    }
}
