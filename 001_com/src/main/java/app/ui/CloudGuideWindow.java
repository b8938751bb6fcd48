/*
 * Shows a one-time guide dialog over the bookshelf fragment. It can appear only after arm() and
 * while the KEY_CLOUD_SYNC_GUIDE preference is unset; show inflates the layout into a ZYDialog
 * once and reuses it until dismiss clears it. When the dialog closes while armed, the preference
 * is stored so it won't show again, pending bookshelf sync resumes through postDismiss, and the
 * dismiss listener is told.
 */
package app.ui;

import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import app.bookshelf.BookshelfSyncManager;
import app.popup.FragmentPopup;

/**
 * 新用户云书架引导
 */

public class CloudGuideWindow extends FragmentPopup<BookShelfFragment> {
    private View guideView;
    private ImageView closeButton;
    // 小书封面root
    private ViewGroup bookRoot;
    // 备份提示
    private TextView backupHintView;
    private ZYDialog dialog;
    private ImageView guideImage;
    private TextView knowButton;
    // 是否是新用户
    public static final String NEW_USER_TAG_KEY = "cloud_new_user_tag";
    private static boolean syncGuideFlag = false;
    private static boolean newUserFlag = false;


    /**
     * Only a true tag is written; passing false leaves any stored value unchanged.
     */
    public static void markNewUser(boolean tag) {
        if (tag) {
            SPHelper.getInstance().setBoolean(NEW_USER_TAG_KEY, true);
        }
    }

    /**
     * Gates canShow, the stored once-only flag, the dismiss listener and resuming sync.
     */
    private boolean armed;

    public void arm() {
        this.armed = true;
    }

    /**
     * Disarming first means the dialog's dismiss handler neither stores the flag nor calls the
     * listener, and postDismiss doesn't resume sync.
     */
    public void cancel() {
        armed = false;
        dismiss();
    }

    public void setDismissListener(GuideDismissListener listener) {
        this.dismissListener = listener;
    }

    public interface GuideDismissListener {
        void onDismiss();
    }

    private GuideDismissListener dismissListener;

    @Override
    public boolean canShow() {
        // Both conditions must hold, and a fragment must still be present.
        boolean show = !SPHelper.getInstance().getBoolean("KEY_CLOUD_SYNC_GUIDE", false)
                && armed;

        if (show) {
            return getFragment() != null;
        }

        return false;
    }


    /**
     * Goes through the popup base class's postShow rather than calling show directly.
     */
    public void display() {
        postShow();
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void dismiss() {
        // References are cleared even when nothing is showing, so the next show builds a fresh
        // dialog.
        if (isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        guideView = null;
        guideImage = null;
        knowButton = null;
        closeButton = null;
    }

    @Override
    public void show() {

        Fragment f = getFragment();
        if (f == null) {
            return;
        }
        // The view and dialog are built only once per dismiss cycle.
        if (dialog == null) {
            guideView = View.inflate(f.getActivity(), R.layout.cloud_window, null);
            guideImage = (ImageView) guideView.findViewById(R.id.cloud_image);
            knowButton = (TextView) guideView.findViewById(R.id.cloud_btn_know);
            closeButton = (ImageView) guideView.findViewById(R.id.cloud_close);

            bookRoot = (ViewGroup) guideView.findViewById(R.id.cloud_book_root);
            backupHintView = (TextView) guideView.findViewById(R.id.cloud_hint_backup);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and the close area both hand dismissal to postDismiss; only the
                    // close area also records a cldButton event with tg set to 0.
                    if (v.getId() == R.id.cloud_btn_know) {
                        postDismiss();
                    } else if (v.getId() == R.id.cloud_close_layout) {
                        postDismiss();
                        ArrayMap<String, String> properties = new ArrayMap<>();
                        properties.put("tg", "0");
                        BEvent.event("cldButton", properties);
                    }

                }
            };


            View closeLayout = guideView.findViewById(R.id.cloud_close_layout);
            // The listener is attached to the close layout, not to closeButton itself.
            closeLayout.setOnClickListener(listener);
            knowButton.setOnClickListener(listener);
            dialog = ZYDialog.newDialog(f.getActivity()).setTheme(R.style.search_Dialog)
                    .setWindowFormat(PixelFormat.TRANSLUCENT)
                    .setGravity(Gravity.CENTER)
                    .setTransparent(true)
                    .setRootView(guideView)
                    .create();

            // Every way the dialog closes passes through here.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    postDismiss();
                    // The flag is written and the listener told only while still armed.
                    if (armed) {
                        SPHelper.getInstance().setBoolean("KEY_CLOUD_SYNC_GUIDE", true);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }
            });
        }

        // A dialog already on screen isn't shown again.
        if (!isShowing()) {
            boolean isNight = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

            dialog.show();

        }
    }

    @Override
    public void postDismiss() {
        // Pending bookshelf sync resumes only when the guide was armed.
        if (armed) {
            BookshelfSyncManager.getInstance().resumePendingSync();
        }
        super.postDismiss();
    }

    @Override
    public void postShow() {
        super.postShow();
    }

    @Override
    public int getPriority() {
        // Priority value given to the popup base class.
        return 2;
    }

    public CloudGuideWindow(BookShelfFragment fragment) {
        super(fragment);
    }

}
