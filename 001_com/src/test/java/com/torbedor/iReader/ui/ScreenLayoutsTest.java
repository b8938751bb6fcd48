package com.torbedor.iReader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.history.ui.ReadHistoryFragment;
import com.torbedor.iReader.local.filelocal.NameMenu;
import com.torbedor.iReader.local.filelocal.SortMenu;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowReadBrightNew;
import com.torbedor.read.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bookshelf.listener.ShelfDialogs;

/**
 * Screens the program builds from its layouts find every view they look up, with the type they expect.
 * Runs under the app's own application: the theme and preference singletons these screens read need it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shelfExitDialogForwardsTheExitButtonAndTheSortMenusBind() {
        final View[] clicked = {null};
        ZYDialog dialog = ShelfDialogs.showExitDialog(activity, v -> clicked[0] = v);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.open_free_bt));
        View exit = dialog.findViewById(R.id.exit_bt);
        FromLauncher.tap(exit);
        assertSame(exit, clicked[0]);
        assertFalse(dialog.isShowing());

        SortMenu sort = new SortMenu(activity, 2);
        sort.createView();
        assertNotNull(sort.timeView);
        assertNotNull(sort.nameView);
        assertNotNull(sort.sizeView);
        NameMenu names = new NameMenu(activity, 1);
        names.createView();
        assertNotNull(names.importView);
        assertNotNull(names.phoneView);
    }

    @Test
    public void sortMenuItemsSortAsTheyAreNamed() {
        StringBuilder sorts = new StringBuilder();
        SortMenu sort = new SortMenu(activity, 0);
        sort.setListener(new SortMenu.SortMenuListener() {
            public void onSortByTime() { sorts.append("time "); }
            public void onSortByName() { sorts.append("name "); }
            public void onSortBySize() { sorts.append("size "); }
        });
        activity.setContentView(sort.createView());
        FromLauncher.tap(sort.timeView);
        FromLauncher.tap(sort.nameView);
        FromLauncher.tap(sort.sizeView);
        assertEquals("time name size ", sorts.toString());
    }

    @Test
    public void readerBrightnessWindowBuildsItsControls() {
        WindowControl control = new WindowControl(activity);
        WindowReadBrightNew window = new WindowReadBrightNew(activity);
        window.init(100, 10, 50, 1, true, true);
        control.show(900000001, window);
        assertTrue(control.isShowing(900000001));
        assertNotNull(window.seekBar);
        assertTrue(window.sysLightSwitch.switchButton.isChecked());
        assertNotNull(window.protectEyeSwitch.subjectView);
    }

    @Test
    public void passwordLoginEnablesSubmitOnceBothFieldsAreFilled() {
        LoginViewPassword login = new LoginViewPassword(activity);
        login.accountEdit.getEditText().setText("reader01");
        assertFalse(login.submitButton.isEnabled());
        login.passwordEdit.getEditText().setText("secret1");
        assertTrue(login.submitButton.isEnabled());
        assertNotNull(login.forgetText);

        LoginViewChangePwdByPwd change = new LoginViewChangePwdByPwd(activity);
        assertNotNull(change.oldPwdEdit.getEditText());
        assertNotNull(change.newPwdEdit.getEditText());
        assertNotNull(change.submitButton);
    }

    @Test
    public void readHistoryPageHasToolbarListAndEditBars() {
        View root = new ReadHistoryFragment().onCreateView(LayoutInflater.from(activity), null, null);
        assertTrue(root.findViewById(R.id.toolbar_layout_id) instanceof ZYToolbar);
        assertTrue(root.findViewById(R.id.list) instanceof RecyclerView);
        assertTrue(root.findViewById(R.id.rl_edit).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        assertTrue(root.findViewById(R.id.tv_delete) instanceof TextView);
        assertTrue(root.findViewById(R.id.tv_select_all) instanceof TextView);
        assertEquals(View.GONE, root.findViewById(R.id.ll_edit_bottom).getVisibility());
        assertNotNull(root.findViewById(R.id.llNotResult_init));
    }
}
