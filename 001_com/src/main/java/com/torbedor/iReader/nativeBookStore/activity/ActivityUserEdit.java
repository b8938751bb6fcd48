/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday and avatar, plus a
 * read-only user name and email. onCreate binds a UserInfoViewModel so that its profile LiveData
 * goes to onProfileLoaded and its save LiveData goes to handleSaveResult, then starts the first
 * load through refreshProfile. The loadingFlag and profileBound fields gate loading and saving: a
 * load that overlaps one in flight is dropped, and nothing is saved before server data has filled
 * the form. Avatar changes go through a context menu and a chain of activity results (camera, then
 * the edit screen) that ends in another profile reload.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ZYContextMenu;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.ActivityUploadIconEdit;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.Successful;
import com.torbedor.read.kt.model.UserProfileBody;
import com.torbedor.read.kt.viewmodel.UserInfoViewModel;

import app.permission.StoragePermissions;

import app.ui.NetErrorView;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import app.avatarupload.UploadIconHelper;

import app.util2.StringUtil;

/**
 * 个人资料页
 */
public class ActivityUserEdit extends ActivityBase implements View.OnClickListener {

    public ImageView backButton;

    public SlideAccountView avatarView;
    public LinearLayout nameArrowLayout;

    public TextView userNameText;
    public EditText nickEdit;
    public TextView sexText;
    public TextView birthdayText;
    public TextView emailText;
    public TextView saveText;
    public SwipeRefreshLayout refreshLayout;
    public NetErrorView loadingErrorHelper;

    public boolean pendingReload;
    /**
     * Built on first use by showAvatarMenu and reused on later taps.
     */
    public ZYContextMenu avatarMenu;

    /** 资料是否已成功绑定过 */
    private boolean profileBound;

    public View sexContent;
    public LinearLayout copyLayout;

    public UserInfoViewModel viewModel;

    /** 防止重复加载 */
    public final AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Launches the screen from the given activity and applies Util's default transition right
     * after startActivity.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ActivityUserEdit.class);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, which is when overridePendingTransition
        // takes effect for a closing activity.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_layout);

        // Both observers use this activity as lifecycle owner, so profile and save results are
        // delivered only while it is started.
        viewModel = new ViewModelProvider(this).get(UserInfoViewModel.class);
        viewModel.getItemData().observe(this, body -> onProfileLoaded(body));
        viewModel.getSuccessLiveData().observe(this, r -> handleSaveResult(r));

        // Views must exist before refreshProfile, which touches refreshLayout and
        // loadingErrorHelper.
        initViews();
        refreshProfile();
        BEvent.firebaseScreenEvent("my_infomation");
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.invalidateHeadPic();
        userNameText = findViewById(R.id.user_edit_r);
        nickEdit = findViewById(R.id.user_edit_name);
        nameArrowLayout = findViewById(R.id.layout_arrow_edit_name);
        sexText = findViewById(R.id.user_edit_sex);
        birthdayText = findViewById(R.id.user_edit_brithday);
        emailText = findViewById(R.id.tv_email);
        refreshLayout = findViewById(R.id.refresh);
        sexContent = findViewById(R.id.user_edit_sex_content);
        copyLayout = findViewById(R.id.layout_copy);
        backButton = findViewById(com.vellelor.iReader.R.id.iv_back);
        saveText = findViewById(R.id.tv_save);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving hides the nickname cursor before submitting.
                nickEdit.setCursorVisible(false);
                submitProfile();
            }
        });
        nameArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow row turns the nickname field into an active editor: it makes
                // the field focusable, focuses it and asks the input method to show the soft
                // keyboard for it.
                nickEdit.setCursorVisible(true);
                nickEdit.setFocusable(true);
                nickEdit.setFocusableInTouchMode(true);
                nickEdit.setFocusable(true);
                nickEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nickEdit, 0);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout logout = findViewById(R.id.layout_login_out);
        View birthdayArrow = findViewById(R.id.user_edit_brithday_content);

        // Fields are prefilled from the cached Account so the screen is not blank while the
        // network load runs; bindProfile overwrites them later.
        userNameText.setText(Account.getInstance().getUserName());
        nickEdit.setText(Account.getInstance().getNickName());
        nickEdit.setOnClickListener(v -> {
            nickEdit.setCursorVisible(true);
        });
        final ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // Both the copy row and the user name text copy the user name, and they skip empty text so
        // that no empty clip or toast is produced.
        copyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = userNameText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    clipboard.setText(content);
                    ToastUtil.showCustomToast(R.string.my_copy_clipboard);
                }
            }
        });
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = userNameText.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    clipboard.setText(content);
                    ToastUtil.showCustomToast(R.string.my_copy_clipboard);
                }
            }
        });
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the nickname at 20 characters by dropping the last one. Each deletion
                // re-enters afterTextChanged, so a paste that reaches 23 characters is trimmed 23
                // → 22 → 21 → 20, where the check stops.
                if (s.length() > 20) {
                    s.delete(s.toString().length() - 1, s.toString().length());
                }
            }
        });
        // The error view's retry and the pull-to-refresh gesture both go through refreshProfile,
        // so they share its single-load guard.
        loadingErrorHelper = NetErrorView.create((ViewStub) findViewById(R.id.loading_error_view_stub),
                view -> refreshProfile());
        refreshLayout.setOnRefreshListener(() -> refreshProfile());
        avatarView.setOnClickListener(this);
        sexContent.setOnClickListener(this);
        logout.setOnClickListener(this);
        birthdayArrow.setOnClickListener(this);
    }

    private void refreshProfile() {
        // Only the caller that flips loadingFlag from false to true goes on; a refresh requested
        // while one is in flight returns at once. onProfileLoaded clears the flag.
        if (!loadingFlag.compareAndSet(false, true)) {
            return;
        }
        // getHandler is null while refreshLayout is not attached to a window, as during onCreate,
        // so the spinner is posted instead. The posted task re-checks loadingFlag so it does not
        // start a spinner for a load that has already finished.
        if (refreshLayout.getHandler() != null) {
            refreshLayout.setRefreshing(true);
        } else {
            mHandler.post(() -> {
                if (loadingFlag.get()) {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        viewModel.loadUserProfile();
    }

    private void onProfileLoaded(UserProfileBody body) {
        // The flag is cleared before the null check, so the next refresh is allowed after a failed
        // load as well as after a successful one.
        loadingFlag.set(false);
        // A null body is treated as a failed load and shows the retry view instead of binding.
        if (body == null) {
            showLoadError();
            return;
        }
        bindProfile(body);
    }

    private void showLoadError() {
        // The UI change is posted to the main thread and skipped once the activity is finishing.
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            refreshLayout.setRefreshing(false);
            if (loadingErrorHelper != null) {
                loadingErrorHelper.show();
            }
        });
    }

    private void bindProfile(UserProfileBody body) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            Account.getInstance().setAvatar(body.getAvatar());
            refreshLayout.setRefreshing(false);
            loadingErrorHelper.hide();
            userNameText.setText(body.getName());
            // Setting the text and moving the cursor to its end are wrapped, so an exception there
            // does not stop the rest of the binding. The cursor moves only when the nickname is
            // non-empty.
            try {
                nickEdit.setText(body.getNick());
                if (StringUtil.isNotEmpty(body.getNick())) {
                    nickEdit.setSelection(nickEdit.getText().toString().length());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            avatarView.invalidateHeadPic();
            // 0 保密，1 男，2 女
            switch (Util.parseInt(body.getSex())) {
                case 0:
                    sexText.setText(R.string.secret);
                    break;
                case 1:
                    sexText.setText(R.string.male);
                    break;
                case 2:
                    sexText.setText(R.string.female);
                    break;
                default:
                    break;
            }
            // The raw sex value is kept as the tag, and submitProfile sends it back. For a value
            // outside 0 to 2 the label stays as it was, but the tag still changes.
            sexText.setTag(body.getSex());
            birthdayText.setText(body.getBirth());
            // Records that server data has filled the form, which unlocks submitProfile.
            profileBound = true;
            // The email row shows the account signature and falls back to the third-party bound
            // email when the signature is empty.
            String sign = Account.getInstance().getSignature();
            if (StringUtil.isEmpty(sign)) {
                sign = body.getThird_bind_email();
            }
            emailText.setText(sign);
        });
    }

    /**
     * Saving is blocked while a load is showing or before any profile was bound, so a half-bound
     * form is never submitted. A nickname that is empty or only whitespace is rejected with a tip.
     */
    private void submitProfile() {
        if (refreshLayout.isRefreshing()) {
            return;
        }
        if (!profileBound) {
            APP.showToast(R.string.net_error_toast);
            return;
        }
        String name = nickEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            APP.showToast(R.string.user_edit_name_tip);
            return;
        }
        // The progress dialog shown here is hidden at the start of handleSaveResult.
        APP.showProgressDialog(APP.getString(R.string.progressing));
        // The tag holds either the server string from bindProfile or the Integer 1 or 2 from the
        // sex menu. String.valueOf gives the same text for both, e.g. 2 → "2".
        String sex = String.valueOf(sexText.getTag());
        String birthday = birthdayText.getText().toString();
        viewModel.loadUserInfo(name, sex, birthday);
    }

    private void handleSaveResult(Successful result) {
        // The dialog from submitProfile is hidden first, whatever the outcome. A null result means
        // no response and false means a rejected save; both re-enable the form but show different
        // toasts.
        APP.hideProgressDialog();
        if (result == null) {
            resetUi();
            APP.showToast(R.string.net_error_toast);
            return;
        }
        if (result.getSuccessful()) {
            onSaveSuccess();
        } else {
            resetUi();
            APP.showToast(R.string.feedback_false);
        }
    }

    private void onSaveSuccess() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            nickEdit.setEnabled(true);
            refreshLayout.setRefreshing(false);
            // The typed nickname is written to Account and persisted only after a confirmed save,
            // so a failed save leaves the cached nickname unchanged.
            Account.getInstance().setNickName(nickEdit.getText().toString());
            Account.getInstance().persist();
            APP.showToast(R.string.feedback_ok);
        });
    }

    private void resetUi() {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            nickEdit.setEnabled(true);
            refreshLayout.setRefreshing(false);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches a startActivityForResult call in this class: 186 for camera
        // capture, 187 for avatar edit or upload, and 28672 for the account switch started from
        // the logout row.
        switch (requestCode) {
            // 拍照返回
            case 186:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // A successful capture passes the camera image URI on to the edit screen under
                // 187, so both avatar paths end in the 187 branch.
                Intent intent = new Intent(this, ActivityUploadIconEdit.class);
                intent.putExtra("isAvatar", true);
                intent.putExtra("Album", UploadIconHelper.getCameraImageUri());
                startActivityForResult(intent, 187);
                break;
            // 切换账号返回
            case 28672:
                if (resultCode == Activity.RESULT_OK) {
                    refreshProfile();
                }
                break;
            // 头像上传返回
            case 187:
                // The head picture is redrawn only when an avatar URL comes back, but any OK
                // result reloads the profile so the server's avatar gets bound.
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (data != null) {
                            String avatarUrl = data.getStringExtra("avatarUrl");
                            String avatarIconPath = data.getStringExtra("avatarIconPath");
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                avatarView.invalidateHeadPic();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshProfile();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_avatar) {
            // Each tap passes the upload endpoint to showAvatarMenu, which stores it for
            // UploadIconHelper.
            String mPhotoUrl = "https://abs.bookapp.example/zyhw/u/p/api.php?Act=userUploadPhoto";
            showAvatarMenu(mPhotoUrl);
        } else if (id == R.id.layout_login_out) {
            // The logout row opens the login screen in switch-user mode; an OK result from it
            // triggers a reload through the 28672 branch.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.JSSwitchUser);
            startActivityForResult(intent, 28672);
            Util.overridePendingTransition(this, R.anim.options_panel_enter, R.anim.options_panel_out);
        } else if (id == R.id.user_edit_sex_content) {
            // Only male and female are offered: position 0 sets tag 1 and any other position sets
            // tag 2, matching the codes bindProfile reads. The value 0 (secret) can come from the
            // server but not from this menu.
            ZYMenuPopWindow sexMenu = new ZYMenuPopWindow();
            sexMenu.setMenus(R.string.male, R.string.female);
            sexMenu.setOnItemClick((parent, view, position, id1) -> {
                if (position == 0) {
                    sexText.setTag(1);
                    sexText.setText(R.string.male);
                } else {
                    sexText.setTag(2);
                    sexText.setText(R.string.female);
                }
            });
            sexMenu.show(sexContent, Gravity.TOP | Gravity.RIGHT);

        } else if (id == R.id.user_edit_brithday_content) {
            // A new dialog is built on each tap unless one is still showing, and it starts at
            // today's date.
            if (birthdayDialog == null || !birthdayDialog.isShowing()) {
                Calendar calendar = Calendar.getInstance();
                birthdayDialog =
                        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                            // DatePicker months are zero-based, hence the +1: picking 5 March 2000
                            // gives "2000-3-5", without zero padding.
                            String birthday = year + "-" + (month + 1) + "-" + dayOfMonth;
                            birthdayText.setText(birthday);
                        },
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                // Dates after the current moment cannot be picked.
                birthdayDialog.getDatePicker().setMaxDate(new Date().getTime());
                birthdayDialog.setCanceledOnTouchOutside(true);
                birthdayDialog.show();
            }
        }
    }

    public DatePickerDialog birthdayDialog;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog that is still showing is dismissed so it does not outlive the activity's
        // window.
        if (birthdayDialog != null && birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end event here pairs with the page start event in onResume under the same page
        // name.
        BEvent.umOnPageEnd("me_profile_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_profile_page");
        BEvent.umOnPageResume(this);
        // pendingReload is set once an avatar option is chosen and cleared here, so only the next
        // resume reloads the profile; the in-flight guard still blocks overlapping loads.
        if (pendingReload) {
            pendingReload = false;
            refreshProfile();
        }
    }

    public void showAvatarMenu(String photoUrl) {
        // The upload URL is written to a static field of UploadIconHelper on every call, before
        // the cached menu is reused, so the current URL is the one in effect when an option runs.
        UploadIconHelper.uploadUrl = photoUrl;
        // The menu is built once from IMenu's icon buttons; later calls only show it again.
        if (avatarMenu == null) {
            avatarMenu = new ZYContextMenu(this);
            ArrayList menu = IMenu.initIconButton();
            avatarMenu.build(menu, 19, view -> {
                avatarMenu.dismiss();
                Aliquot tag = (Aliquot) view.getTag();
                // pendingReload is set before the branch, so a reload also follows on resume when
                // the permission screen is shown or the album option returns early.
                pendingReload = true;
                // 1 拍照，2 相册
                switch (tag.mAliquotId) {
                    case 1:
                        // The camera permission is checked against APP's current activity; without
                        // it, ActivityUserCameraPermission opens instead of the camera.
                        if (StoragePermissions.hasPermissions((Context) APP.getCurrActivity(),
                                new String[]{Manifest.permission.CAMERA})) {
                            startActivityForResult(UploadIconHelper.createCaptureIntent(),
                                    186);
                        } else {
                            Intent mobileNetowork =
                                    new Intent(this, ActivityUserCameraPermission.class);
                            startActivity(mobileNetowork);
                        }
                        break;
                    case 2:
                        // When shouldSkipStoragePermission reports true, the album chooser is not
                        // opened.
                        if (StoragePermissions.shouldSkipStoragePermission(ActivityUserEdit.this)) {
                            return;
                        }
                        Intent intent = new Intent(this, ActivityUploadIcon.class);
                        intent.putExtra("isAvatar", true);
                        startActivityForResult(intent, 187);
                        break;
                    default:
                        break;
                }
            });
        }
        avatarMenu.show();
    }
}
