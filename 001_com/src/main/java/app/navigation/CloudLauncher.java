/*
 * Sends the user into cloud features according to login state, which is read through
 * Account.getInstance().hasSession(). With a session, either the notes list or the cloud books
 * page opens. Without one, a two-button dialog shows the login message, and the login choice leads
 * to openCloud, which starts the login activity for a result. openCloud, openCloudNotes and
 * openLoginActivity are thin entry points that feed into these same paths.
 */
package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import android.os.Bundle;
import com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import nd.ButtonsDialog;

public class CloudLauncher {

    /**
     * Only starts the login screen, without checking the session first.
     */
    public static void openCloud(Activity context) {
        openLoginActivity(context);
    }

    /**
     * Fixes isBookMyBelowTitle to false, so the cloud page opens with isMyBookTitle false; if
     * there is no session, the login dialog shows instead.
     */
    public static void openCloudNotes(Activity context) {
        openCloudBooks(context, false);
    }

    public static void openNotesOrPromptLogin(Activity context) {
        if (!Account.getInstance().hasSession()) {
            String title = context.getString(R.string.tanks_tip);
            String msg = context.getString(R.string.cloud_bind_phone_msg);
            final ButtonsDialog dialog = new ButtonsDialog(context);
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
            dialog.setContent(view);
            dialog.setTitleText(title);
            // showItems receives these Boolean values together with the item array
            // R.array.alert_cloud_login; the listener below gets one of them back as object and
            // opens login only for true.
            Boolean[] strings = new Boolean[]{false, true};
            int color = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int colorTxt = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int colorBack = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            TextView mTextView = (TextView) view.findViewById(R.id.delete_source_show);
            mTextView.setText(msg);
            dialog.setCompoundChangeListener(new Listener_CompoundChange() {

                @Override
                public void onCompoundChangeListener(View v, CharSequence text, int type, Object object) {
                    // A null object leaves the dialog open; any Boolean closes it first, and only
                    // true goes on to the login screen.
                    if (object == null)
                        return;
                    dialog.dismiss();
                    boolean oper = (boolean) object;
                    if (oper) {
                        openCloud(context);
                    }
                }
            });
            dialog.showItems(R.array.alert_cloud_login, strings, color, colorTxt, colorBack);
            dialog.show();
            return;
        }
        // Reached only with a session; the notes list starts for a result with its fixed request
        // code and uses the push-left transition.
        Intent n_intent = new Intent(context, ActivityMyCloudNoteList.class);
        context.startActivityForResult(n_intent, 36864);
        Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openLoginActivity(Activity context) {
        // 未登录状态，登陆页
        Intent login_intent = new Intent(context, LoginActivity.class);
        // Passes LauncherByType.Cloud under the "LauncherBy" key, so the login screen receives the
        // entry type with the intent; the screen also starts for a result with its own fixed code.
        login_intent.putExtra("LauncherBy", LauncherByType.Cloud);
        context.startActivityForResult(login_intent, 28672);
        Util.overridePendingTransition(context, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    public static void openCloudBooks(Activity context, boolean isBookMyBelowTitle) {

        if (Account.getInstance().hasSession()) { // 用户登陆后
            // Registers feature task 3 with TaskMgr each time a logged-in user opens this page,
            // before navigation starts.
            TaskMgr.getInstance().addFeatureTask(3);
            Bundle cloudArgs = new Bundle();
            cloudArgs.putBoolean("isMyBookTitle", isBookMyBelowTitle);
            // Opens the cloud page through PageRouter by the fragment's simple class name, passing
            // cloudArgs and request code 8194 instead of starting an activity directly.
            PageRouter.navigate(true, context, PageRouter.buildPageUrl(CloudFragment.class.getSimpleName()), cloudArgs, 8194, true);
            Util.overridePendingTransition(context, R.anim.push_left_in, R.anim.push_left_out);
        } else {
            // This is the same login prompt as in openNotesOrPromptLogin, written with a lambda
            // listener; a change to one copy does not reach the other.
            String title = context.getString(R.string.tanks_tip);
            String msg = context.getString(R.string.cloud_bind_phone_msg);
            final ButtonsDialog dialog = new ButtonsDialog(context);
            ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);
            dialog.setContent(view);
            dialog.setTitleText(title);
            Boolean[] strings = new Boolean[]{false, true};
            int color = APP.getResources().getColor(R.color.color_font_default_title_dialog);
            int colorTxt = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            int colorBack = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
            TextView mTextView = (TextView) view.findViewById(R.id.delete_source_show);
            mTextView.setText(msg);
            dialog.setCompoundChangeListener((Listener_CompoundChange) (v, text, type, object) -> {
                if (object == null)
                    return;
                dialog.dismiss();
                boolean oper = (boolean) object;
                if (oper) {
                    openCloud(context);
                }
            });
            dialog.showItems(R.array.alert_cloud_login, strings, color, colorTxt, colorBack);
            dialog.show();
        }

    }
}
