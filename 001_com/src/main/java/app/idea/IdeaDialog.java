/*
 * Shows a full-width, bottom-anchored dialog where the user writes an idea on a passage, with an
 * optional quoted summary and a choice between private and public visibility. The constructor
 * inflates and binds the views. onCreate then fills them from an args Bundle built by createArgs
 * or createArgsWithHint. The editor's submit action reaches submitIdea. A private idea goes
 * straight to submit2, which dismisses the dialog and hands the text to OnSubmitListener. A public
 * idea first passes through LoginLauncher.checkAndLogin, with pendingRefresh and refreshIdeas
 * carrying the submit across a login. The close button and the back key both go through tryClose,
 * which asks for confirmation when the text differs from the initial content.
 */
package app.idea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditText;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;

import java.util.HashMap;

import account.LoginLauncher;
import app.bookshelf.listener.GraySkinManager;
import app.util5.DisplayUtil;
import app.util2.StringUtil;

public class IdeaDialog extends Dialog {

    public static final String KEY_HINT = "Hint";
    public static final String KEY_CONTENT = "Content";
    public static final String KEY_SUMMARY = "Summary";
    public static final String KEY_ONLY_FOR_SELF = "OnlyForSelf";
    public static final String KEY_ONLINE_BOOK = "onlineBook";
    public static final String KEY_BOOK_ID = "bookID";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final boolean DEFAULT_ENABLED = true;
    /**
     * Read once from the read config when the class initialises. Later config changes do not
     * affect it.
     */
    public static final boolean DEFAULT_ONLY_FOR_SELF = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
    private Activity activity;
    private int gravity;
    private int animStyle;
    /**
     * Current visibility choice. onCreate overwrites it from the args, refreshPermissionView
     * forces it to true for offline books, and submit2 reports it.
     */
    private boolean onlyForSelf = DEFAULT_ONLY_FOR_SELF;
    private boolean onlineBook = true;
    private int colorForSelf;
    private int colorForAll;
    /**
     * Set by submitIdea and cleared by every touch dispatched to the dialog.
     */
    public boolean submitted;
    private RelativeLayout rootLayout;
    private ImageView closeButton;
    private ViewGroup summaryLayout;
    private ViewGroup headLayout;
    private ZyEditText editText;
    private ZyEditorView editorView;
    private TextView tintText;
    private TextView summaryText;
    private ViewGroup permissionLayout;
    private ImageView permissionIcon;
    private TextView permissionText;
    private ScrollView centerScroll;
    private ViewGroup bottomLayout;
    private ViewGroup alertLayout;
    private String summary;
    private String hint;
    /**
     * Initial editor text taken from args in onCreate. tryClose compares the edited text against
     * it to detect unsaved changes.
     */
    private String content;
    private OnSubmitListener submitListener;
    private Bundle args;
    /**
     * Shared by the close button and the permission row, told apart by view identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (alertLayout != null
                    && alertLayout.getVisibility() == View.VISIBLE) {
                alertLayout.setVisibility(View.INVISIBLE);
            }
            if (v == closeButton) {
                tryClose();
            } else if (v == permissionLayout) {
                // Toggling visibility updates the row immediately and logs the new state as tg=1
                // (private) or tg=0 (public).
                onlyForSelf = !onlyForSelf;
                refreshPermissionView();
                HashMap<String, String> pa = new HashMap<String, String>();
                pa.put("tg", onlyForSelf ? "1" : "0");
                BEvent.event("privState", pa);
            }
        }

    };
    /**
     * Of the editor callbacks, only submit does anything here; it starts the same path as
     * refreshIdeas.
     */
    private ZyEditorHelper.IInteractListener interactListener = new ZyEditorHelper.IInteractListener() {
        @Override
        public void insertImg(ZyEditorView editorView) {
        }

        @Override
        public void insertBook(ZyEditorView editorView, String bookName) {
        }

        @Override
        public void submit(ZyEditorView editorView, String saveContent) {
            submitIdea();
        }
    };

    /**
     * Views are inflated here rather than in onCreate, so the fields exist before any setter or
     * show call. The dialog slides in from the bottom using the menu animation.
     */
    public IdeaDialog(Activity context, OnSubmitListener submitListener, Bundle args) {
        super(context, R.style.DialogYesDimEnabled);
        this.activity = context;
        this.animStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.submitListener = submitListener;
        this.args = args;
        initViews(context);
    }

    /**
     * A null bundle is ignored. The stored id and name are later read by getBookId/getBookName and
     * passed to editorView.initBEvent.
     */
    public static void putBookInfo(Bundle args, String bookID, String bookName) {
        if (args == null) {
            return;
        }
        args.putString(KEY_BOOK_ID, bookID);
        args.putString(KEY_BOOK_NAME, bookName);
    }

    /**
     * @param content        摘要
     * @param hint           输入提示
     * @param profile        想法内容
     * @param defaultOptions 是否仅自己可见
     * @param onlineBook     是否在线书
     */
    public static Bundle createArgsWithHint(String content, String hint, String profile, boolean defaultOptions, boolean onlineBook) {
        // Builds the same bundle as createArgs and adds the hint, storing "" for a null or empty
        // hint so getHint returns "" rather than null.
        Bundle args = createArgs(content, profile, defaultOptions, onlineBook);
        args.putString(KEY_HINT, StringUtil.isEmptyNull(hint) ? "" : hint);
        return args;
    }

    /**
     * @param content        摘要
     * @param profile        想法内容
     * @param defaultOptions 是否仅自己可见
     * @param onlineBook     是否在线书
     */
    public static Bundle createArgs(String content, String profile, boolean defaultOptions, boolean onlineBook) {
        // The parameter named content is stored under KEY_SUMMARY, and profile is stored under
        // KEY_CONTENT. Null or empty strings become "".
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, StringUtil.isEmptyNull(profile) ? "" : profile);
        args.putString(KEY_SUMMARY, StringUtil.isEmptyNull(content) ? "" : content);
        args.putBoolean(KEY_ONLY_FOR_SELF, defaultOptions);
        args.putBoolean(KEY_ONLINE_BOOK, onlineBook);
        return args;
    }

    /**
     * For online books the row reflects onlyForSelf with matching text, colour and icon, and stays
     * clickable. For offline books the idea is forced private and the row is disabled, so a click
     * cannot make it public.
     */
    private void refreshPermissionView() {
        if (onlineBook) {
            if (onlyForSelf) {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
                permissionText.setTextColor(colorForSelf);
                permissionIcon.setImageResource(R.drawable.icon_for_self);
            } else {
                permissionText.setText(APP.getString(R.string.booklist_detail_for_all));
                permissionText.setTextColor(colorForAll);
                permissionIcon.setImageResource(R.drawable.icon_for_all);
            }
        } else {
            onlyForSelf = true;
            permissionText.setText(APP.getString(R.string.booklist_detail_for_self));
            permissionIcon.setImageResource(R.drawable.icon_for_self);
        }
        permissionLayout.setEnabled(onlineBook);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Forwarding to the host activity lets its onUserInteraction see input made inside the
        // dialog's own window. The same applies to touch and trackball events.
        this.notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        submitted = false;
        this.notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        this.notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * The dialog is shown only when the host is an ActivityBase; otherwise nothing appears and
     * onConfirm never runs. onConfirm runs only when the controller reports which == 11. Note that
     * the first argument is the body text and the second is the title.
     */
    public void showConfirmDialog(String content, String title, int btnRes, final Runnable onConfirm) {
        if (activity != null && activity instanceof ActivityBase) {
            ((ActivityBase) activity).getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int which, Object msg) {
                    if (onConfirm != null && which == 11) {
                        onConfirm.run();
                    }
                }
            });
            ((ActivityBase) activity).getAlertDialogController().showDialog(activity, title, content, btnRes);
        }
    }

    /**
     * Example: opened with content "" and the user typed "abc", so the texts differ and a confirm
     * dialog appears before dismissing. If the trimmed text still equals content, the dialog
     * dismisses directly. This depends on onCreate having set content.
     */
    private void tryClose() {
        BEvent.event("idear_close");
        if (alertLayout != null && alertLayout.getVisibility() == View.VISIBLE) {
            alertLayout.setVisibility(View.INVISIBLE);
        } else if (!content.equals(editText.getTextFormated().trim())) {
            showConfirmDialog(APP.getString(R.string.abandon_change), APP.getString(R.string.dialog_idea_content_close), R.array.alert_btn_d, new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * Both book getters fall back to "" when args is null or the key is absent.
     */
    private String getBookId(Bundle args) {
        return args != null ? args.getString(KEY_BOOK_ID, "") : "";
    }

    private String getBookName(Bundle args) {
        return args != null ? args.getString(KEY_BOOK_NAME, "") : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            WindowManager.LayoutParams wlp = getWindow().getAttributes();
            // These flags let the window lay out over the whole screen, including the area under
            // the system decorations.
            wlp.flags = wlp.flags | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            getWindow().setAttributes(wlp);
        }
        // Landscape shows one summary line; portrait shows two.
        summaryText.setMaxLines(ZyEditorHelper.isLandscape() ? 1 : 2);
        // Binds the control bar to editText and tintText and registers interactListener, so the
        // bar's submit action reaches submitIdea.
        editorView.initControlBar(4, editText, 500, tintText, interactListener, true);
        editorView.initBEvent(getBookId(args), getBookName(args), 4);

        editorView.setVisibility(View.VISIBLE);

        summary = getSummary(args);
        // An empty summary hides the whole summary block.
        if (StringUtil.isEmptyNull(summary)) {
            summaryLayout.setVisibility(View.GONE);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryText.setText(summary);
        }
        hint = getHint(args);
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
        content = getContent(args);
        if (!TextUtils.isEmpty(content)) {
            editText.setTextFormated(content);
            // The scroll is posted with a 400 ms delay so it runs after the prefilled text has
            // been applied, leaving the caret area visible at the bottom.
            centerScroll.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 400);
        }
        // onlineBook must be read before refreshPermissionView runs, because an offline book
        // overrides onlyForSelf to true.
        onlineBook = isOnlineBook(args);
        onlyForSelf = isOnlyForSelf(args);
        refreshPermissionView();
    }

    @Override
    public boolean onKeyDown(int keyCode,
                             KeyEvent event) {
        // Back is always consumed and routed through tryClose, so unsaved text triggers the same
        // confirmation as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tryClose();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public String getContent(Bundle args) {
        // Returns "" only for null args; otherwise it returns whatever is stored under the key,
        // which createArgs never leaves null.
        return args == null ? "" : args.getString(KEY_CONTENT);
    }

    public String getHint(Bundle args) {
        return args == null ? "" : args.getString(KEY_HINT);
    }

    public boolean isOnlineBook(Bundle args) {
        // Missing args or a missing key count as an online book.
        return args != null ? args.getBoolean(KEY_ONLINE_BOOK, true) : true;
    }

    @Override
    public void show() {
        // Size, gravity and animation are applied only when the dialog is not already showing. The
        // cancel and dismiss listeners are replaced on every call. Both hide the navigation bar
        // again when the host is Activity_RalvoLia_TXT.
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);
        if (!this.isShowing()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = gravity;
            getWindow().setAttributes(params);
            if (animStyle != 0) {
                getWindow().setWindowAnimations(animStyle);
            }
        }

        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (activity != null && activity instanceof Activity_RalvoLia_TXT) {
                    SystemBarUtil.closeNavigationBar(activity);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity != null && activity instanceof Activity_RalvoLia_TXT) {
                    SystemBarUtil.closeNavigationBar(activity);
                }
            }
        });

        try {
            // An exception from showing the window is logged rather than thrown to the caller.
            super.show();
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    public String getSummary(Bundle args) {
        return args == null ? "" : args.getString(KEY_SUMMARY);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dismisses first, then reports the trimmed formatted text, the summary shown and the final
     * visibility.
     */
    private void submit2() {
        this.dismiss();
        if (submitListener != null) {
            submitListener.onSubmit(editText.getTextFormated().trim(), summary, onlyForSelf);
        }
    }

    public boolean isOnlyForSelf(Bundle args) {
        // Falls back to the config default when args or the key is absent.
        return args == null ? DEFAULT_ONLY_FOR_SELF : args.getBoolean(KEY_ONLY_FOR_SELF, DEFAULT_ONLY_FOR_SELF);
    }

    /**
     * 初始化界面
     *
     * @param context
     */
    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        // The layout is inflated with no parent and given the left and right safe-area paddings
        // (indices 0 and 2). The top and bottom paddings stay at 0.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_idea, null);
        rootLayout.setPadding(DisplayUtil.getSafePaddings()[0], 0, DisplayUtil.getSafePaddings()[2], 0);
        setContentView(rootLayout);

        closeButton = (ImageView) findViewById(R.id.iv_idea_close);
        summaryLayout = (ViewGroup) findViewById(R.id.ll_edit_summary);
        tintText = (TextView) findViewById(R.id.tv_content_tint);
        summaryText = (TextView) findViewById(R.id.tv_edit_summary);
        editText = (ZyEditText) findViewById(R.id.share_edit_note);
        editorView = (ZyEditorView) findViewById(R.id.zyeditor_view);
        permissionLayout = (ViewGroup) findViewById(R.id.ll_for_permission);
        permissionText = (TextView) findViewById(R.id.tv_for_permission);
        permissionIcon = (ImageView) findViewById(R.id.iv_for_permission);
        centerScroll = (ScrollView) findViewById(R.id.center_layout);
        headLayout = (ViewGroup) findViewById(R.id.ll_head);
        bottomLayout = (ViewGroup) findViewById(R.id.ll_bottom);
        closeButton.setOnClickListener(clickListener);
        permissionLayout.setOnClickListener(clickListener);

        // Colours applied to the permission text: the first for private, the second for public.
        colorForSelf = context.getResources().getColor(R.color.color_A6222222);
        colorForAll = context.getResources().getColor(R.color.color_FF60a6f8);
    }

    /** A public idea waits for the login its submit asked for. */
    public boolean pendingRefresh;

    /** Called after that login succeeded: submits the idea again. */
    public void refreshIdeas() {
        pendingRefresh = false;
        submitIdea();
    }

    /**
     * Logs tg=1 when the trimmed text is non-empty, along with the user name. A private idea is
     * submitted at once; a public one waits on the login check below.
     */
    public void submitIdea() {
        submitted = true;
        HashMap<String, String> pa = new HashMap<String, String>();
        pa.put("tg", editText.getTextFormated().trim().length() > 0 ? "1" : "0");
        pa.put("uname", Account.getInstance().getUserName());
        BEvent.event("idear_complete", pa);
        if (onlyForSelf) {
            submit2();
        } else {
            final Runnable onLoggedIn = new Runnable() {
                @Override
                public void run() {
                    submit2();
                }
            };
            final Runnable onPrivateSubmit = new Runnable() {
                @Override
                public void run() {
                    onlyForSelf = true;
                    submit2();
                }
            };
            // onLoggedIn submits with the current visibility, while onPrivateSubmit forces
            // private. The trimmed text is handed over along with the two prompt strings.
            // Without a session the login screen opens; the submit goes on in refreshIdeas once it
            // reports success.
            pendingRefresh = !(Account.getInstance().isLoggedIn() && Account.getInstance().hasSession());
            // Arguments are, in order: the success action, a fallback, two prompt strings, the
            // text and the forced-private action. If LoginLauncher runs the fallback, a confirm
            // dialog appears, and on confirm the idea is submitted as private.
            LoginLauncher.checkAndLogin("idea", onLoggedIn, new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog(APP.getString(R.string.ask_tital), APP.getString(R.string.dialog_idea_content_phone_net), R.array.alert_btn_d, new Runnable() {
                        @Override
                        public void run() {
                            onlyForSelf = true;
                            submit2();
                        }
                    });
                }
            }, APP.getString(R.string.dialog_idea_content_login), APP.getString(R.string.dialog_idea_content_phone), editText.getTextFormated().trim(), onPrivateSubmit);

        }
    }

    /**
     * The multi-window, pause and resume hooks forward host lifecycle changes to the editor view.
     * The host must call them, since the dialog does not observe the activity itself.
     */
    public void onMultiWindowChanged(boolean inMultiWindowMode) {
        editorView.onMultiWindowModeChanged(inMultiWindowMode);
    }

    public void pauseEditor() {
        editorView.onPause();
    }

    public void resumeEditor() {
        editorView.onResume();
    }

    private void notifyUserInteraction() {
        // Relies on activity being non-null, which the constructor sets from its argument.
        activity.onUserInteraction();
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    /**
     * Receives the trimmed text, the summary string from args and whether the idea is private.
     */
    public interface OnSubmitListener {
        void onSubmit(String content, String summary, boolean onlyForSelf);
    }

}
