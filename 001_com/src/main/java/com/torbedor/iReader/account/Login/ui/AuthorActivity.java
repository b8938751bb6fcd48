/*
 * Asks the signed-in user to let another installed app act on their account, and reports the
 * outcome to a thread waiting on AccountService.LOCK. The other app is named by package, app id
 * and signature extras. onCreate checks those extras, then either shows the consent screen
 * directly or opens LoginActivity first and shows the screen once login returns successfully.
 * showAppInfo fills in both apps' identities and starts the authorization request while the screen
 * waits for the user's confirm tap. The tap and the end of the request each set one bit in
 * pendingFlags, and finishWithResult(true) runs once both bits are present; each cancel or
 * validation failure instead writes a negative code into authToken's flag and finishes with false.
 */
package com.torbedor.iReader.account.Login.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountService;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import account.AuthCodeSyncRequester;
import account.TokenFetcher;
import account.TokenCallback;

import app.account.SideCallback;

public class AuthorActivity extends Activity {
    /**
     * On a failed request during authorization, this token flag sends the user back to
     * LoginActivity instead of completing the token step.
     */
    public static final int TOKEN_CODE_RETRY = 6;

    /**
     * With value 0 this mode contributes no bit, so the second branch in startAuthorization is
     * reached for any mode whose bit 1 is clear.
     */
    public static final int MODE_AUTH_CODE = 0;
    /**
     * The confirm tap sets this bit and FLAG_TOKEN_READY is set when the request step ends;
     * FLAG_ALL_DONE (1 | 2 = 3) is the mask addFlag waits for.
     */
    public static final int FLAG_APP_AUTHORIZED = 1;
    /**
     * Same value as FLAG_APP_AUTHORIZED. It is the default authFlag when the intent carries none,
     * so a missing extra selects the TokenFetcher path in startAuthorization.
     */
    public static final int FLAG_APP_AUTHORIZED_ALT = 1;
    public static final int FLAG_TOKEN_READY = 2;
    public static final int FLAG_ALL_DONE = 3;
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PACKAGE_SIGN = "packageSign";
    public static final String EXTRA_PACKAGE_NAME = "packageName";
    public static final String EXTRA_SHOW_LOGIN = "showLogin";
    public static final String EXTRA_AUTH_FLAG = "authFlag";

    public static final String TING_READER_PACKAGE = "com.torbedor.tingreader";

    public static final String EMPTY_VALUE = "";
    public int authFlag;
    public String appId;
    public String packageSign;
    public String packageName;
    public AuthToken authToken;
    /**
     * Posted once from onCreate AUTH_TIMEOUT_MS later; the back key and the header cancel remove
     * it before finishing.
     */
    public static final int MSG_AUTH_TIMEOUT = ((1 << 16) * 3);
    public static final int AUTH_TIMEOUT_MS = 3000;

    /**
     * Bit set of completed steps, accumulated by addFlag with OR, so a repeated tap or a second
     * token result never clears a bit.
     */
    public int pendingFlags;
    /**
     * Set in showAppInfo; authCallback can only take its login-retry path while this is true.
     */
    public boolean isAuthorizing;

    /**
     * If the request step has already ended, this tap completes the pair and the activity finishes
     * with success.
     */
    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addFlag(FLAG_APP_AUTHORIZED);
        }
    };

    /**
     * A left-side header tap cancels exactly like the back key: it drops the pending timeout
     * message, marks the token -10 and reports failure.
     */
    public SideCallback headerListener = new SideCallback() {
        @Override
        public void onSide(SideCallback.Side side) {
            if (side == SideCallback.Side.left) {
                timeoutHandler.removeMessages(MSG_AUTH_TIMEOUT);
                authToken.setFlag(-10);
                finishWithResult(false);
            }
        }
    };

    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_TIMEOUT:
                    // Waiting grants nothing: only the confirm button authorizes the calling app.
                    break;
                default:
                    break;
            }
        }
    };

    public TokenCallback authCallback = new TokenCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(boolean success, int tokenError, AuthToken token, String msg) {
            // The returned token replaces the local one, so finishWithResult caches this object
            // under appId.
            if (success) {
                authToken = token;
                addFlag(FLAG_TOKEN_READY);
            } else if (!success && isAuthorizing && -1 != Device.getNetType()) {
                if (null != token && null != authToken) {
                    authToken.setFlag(token.getFlag());
                }

                // LoginActivity's result comes back through onActivityResult, and a successful
                // result re-enters showAppInfo, which starts a fresh request.
                if (null != token && token.getFlag() == TOKEN_CODE_RETRY) {
                    startLoginActivity();
                } else {
                    // Any other failure still completes the token step, so a confirm tap finishes
                    // with true while the error code stays in authToken's flag.
                    addFlag(FLAG_TOKEN_READY);
                }
            } else {
                // Failures before isAuthorizing is set, or while getNetType is -1, never retry.
                if (null != token && null != authToken) {
                    authToken.setFlag(token.getFlag());
                }
                addFlag(FLAG_TOKEN_READY);
            }
        }
    };

    public LoginViewHeader header;

    public ImageView appIconView;
    public ImageView ireaderIconView;
    public ImageView avatarView;
    public TextView appNameView;
    public TextView nickView;
    public Button submitButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 28672 is the request code startLoginActivity uses; results for other codes are ignored.
        if (requestCode == 28672) {
            if (resultCode == RESULT_OK) {
                showAppInfo();
            } else {
                // Without a successful login there is no account to show, so the flow ends with
                // -12.
                authToken.setFlag(-12);
                finishWithResult(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (timeoutHandler != null) {
            timeoutHandler.removeMessages(MSG_AUTH_TIMEOUT);
        }
        if (authToken != null) {
            authToken.setFlag(-10);
        }
        finishWithResult(false);
        // finishWithResult has already called finish(); an IllegalStateException from the default
        // back handling is printed rather than propagated.
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is reset and a fresh AuthToken created, so each exit path below has a token to
        // write its flag into.
        authFlag = MODE_AUTH_CODE;
        appId = null;
        packageSign = null;
        packageName = null;
        authToken = new AuthToken();

        Intent intent = getIntent();
        boolean showLogin = true;
        if (intent != null) {
            appId = intent.getStringExtra(EXTRA_APP_ID);
            packageSign = intent.getStringExtra(EXTRA_PACKAGE_SIGN);
            packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            showLogin = intent.getBooleanExtra(EXTRA_SHOW_LOGIN, true);
            // When an extra is absent, showLogin stays true and authFlag falls back to 1, which
            // selects the TokenFetcher path.
            authFlag = intent.getIntExtra(EXTRA_AUTH_FLAG, FLAG_APP_AUTHORIZED_ALT);
        }

        setContentView(R.layout.account_author);

        header = (LoginViewHeader) findViewById(R.id.account_main_header);
        appIconView = (ImageView) findViewById(R.id.icon_app);
        avatarView = (ImageView) findViewById(R.id.icon_avatar);
        ireaderIconView = (ImageView) findViewById(R.id.icon_ireader);
        appNameView = (TextView) findViewById(R.id.tex_author_app_name);
        nickView = (TextView) findViewById(R.id.tex_account_nick);
        submitButton = (Button) findViewById(R.id.btn_author_submit);


        // The package lookup and the request both need all three identifiers; if any is null or
        // empty the flow ends with -104 before the header listener or the timer is set up.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(packageSign)) {
            authToken.setFlag(-104);
            finishWithResult(false);
            return;
        }
        header.setListener(headerListener);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AUTH_TIMEOUT, AUTH_TIMEOUT_MS);

        // An account that is logged in and has a session goes straight to consent; otherwise login
        // is shown, unless the caller passed showLogin=false, which fails with -11.
        if (Account.getInstance().isLoggedIn() && Account.getInstance().hasSession()) {
            showAppInfo();
        } else if (showLogin) {
            startLoginActivity();
        } else {
            authToken.setFlag(-11);
            finishWithResult(false);
        }
    }

    private void startLoginActivity() {
        Intent login = new Intent(this, LoginActivity.class);
        login.putExtra("LauncherBy", LauncherByType.OpenAuthor);
        // The result arrives in onActivityResult under 28672; the launch is tagged
        // LauncherByType.OpenAuthor.
        startActivityForResult(login, 28672);
    }

    private void showAppInfo() {
        PackageInfo pkgInfo = Util.getPackageInfoByPackageName(this, packageName);
        // The calling app must be installed and expose applicationInfo, otherwise -104 ends the
        // flow.
        if (pkgInfo == null || pkgInfo.applicationInfo == null) {
            authToken.setFlag(-104);
            finishWithResult(false);
            return;
        }

        String nativeUrl = Account.getInstance().getUserAvatar();
        String avatarUrl = PATH.getAvatarPath(nativeUrl);
        // Requested at 48 x 48 px; if the loader returns null, the avatar view is left unchanged.
        int iconSize = 3 * 16;
        Bitmap avatarBitmap = VolleyLoader.getInstance().get(avatarUrl, iconSize, iconSize);

        Drawable drawable = null;

        try {
            drawable = pkgInfo.applicationInfo.loadIcon(getPackageManager());
            appNameView.setText(pkgInfo.applicationInfo.loadLabel(getPackageManager()));
        } catch (Exception e) {
            // icon and label are optional
        }
        ireaderIconView.setImageResource(R.drawable.icon);
        nickView.setText(Account.getInstance().getNickName());
        if (avatarBitmap != null) {
            avatarView.setImageBitmap(avatarBitmap);
        }
        if (drawable != null) {
            appIconView.setImageDrawable(drawable);
        }
        // The confirm button is wired only here, so a tap cannot arrive before the account and the
        // calling app are known.
        submitButton.setOnClickListener(submitClickListener);
        // Set before the request starts, so that even an immediate failure callback already sees
        // it.
        isAuthorizing = true;
        startAuthorization(appId, packageName, packageSign, authFlag);
    }

    private void startAuthorization(final String appId, final String packageName, final String packageSign, int mode) {

        // Bit 1 picks the asynchronous TokenFetcher, which reports through authCallback. For
        // example, authFlag 1 or 3 takes this path, while 0 or 2 takes the auth-code thread.
        if ((mode & FLAG_APP_AUTHORIZED_ALT) == FLAG_APP_AUTHORIZED_ALT) {
            TokenFetcher requester = new TokenFetcher();
            requester.fetchToken(appId, packageName, packageSign, authCallback);
        } else if ((mode & MODE_AUTH_CODE) == MODE_AUTH_CODE) {
            // The synchronous request runs off the main thread. Whatever string it returns becomes
            // the access token, with the account's user name as user id, and addFlag is called
            // from this worker thread.
            Thread authCodeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    AuthCodeSyncRequester requester = new AuthCodeSyncRequester();
                    String authCode = requester.requestAuthCode(appId, packageName, packageSign);
                    authToken.setAccessToken(authCode);
                    authToken.setUserId(Account.getInstance().getUserName());
                    addFlag(FLAG_TOKEN_READY);
                }
            }, "authCode");
            authCodeThread.start();
        }
    }

    private void finishWithResult(boolean success) {
        // Records the outcome and wakes one waiting thread. Because the cache put is in the same
        // synchronized block, the woken thread can only resume after the token is already cached
        // under appId.
        synchronized (AccountService.LOCK) {
            AccountService.loginSucceeded = success;
            AccountService.LOCK.notify();
            if (success && authToken != null) {
                AccountService.tokenCache.put(appId, authToken);
            }
        }
        finish();
    }

    // Finishes once both the authorization and the token flags are set
    private void addFlag(int flags) {
        pendingFlags |= flags;
        // Example: a tap first gives 1, and 1 & 3 = 1, so nothing happens; the token step then
        // gives 3 and finishes with success. The reverse order works the same way.
        if ((pendingFlags & FLAG_ALL_DONE) == FLAG_ALL_DONE) {
            finishWithResult(true);
        }
    }
}
