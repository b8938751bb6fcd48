/*
 * Runs share flows that need an Activity and its results. The caller places the content in a
 * static field and starts this activity with a "shareType" extra; onCreate picks the Facebook,
 * Google+, LINE or invite handler. Each handler takes the static value, clears it (the invite bean
 * excepted) and starts the outside flow. onActivityResult forwards results to the Facebook
 * callback manager and InviteHelper, reports RESULT_OK to the matching Share callback, and always
 * finishes. Facebook and LINE outcomes are also posted on the event bus as EventShareResult.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.EventShareResult;

import bus.EventBusHelper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import com.facebook.share.widget.ShareDialog;

import invite.InviteHelper;
import invite.InviteContent;

public class ShareActivity extends Activity {

    /**
     * Handoff fields that the caller fills before launch and that the handlers read; an empty one
     * makes its handler finish at once.
     */
    public static Intent GPLUS_INTENT;
    public static ShareContent FB_SHARECONTENT;
    public static InviteContent mInviteMsgBean;

    /**
     * Request codes matched in onActivityResult; invite results are matched there by the literal
     * 4102.
     */
    public static int REQUEST_GPLUS_CODE = 1012;
    public static int REQUEST_LINE_CODE = 1013;

    public static String LINE_SHARE_TYPE;
    public static String LINE_SHARE_CONTENT;

    /**
     * Created for each Facebook share; the dialog callback fires only because onActivityResult
     * forwards results to it.
     */
    public CallbackManager mFBCallbackManager;
    public String mShareType;

    private void shareFB() {
        if (FB_SHARECONTENT == null) {
            finish();
            return;
        }

        try {
            mFBCallbackManager = CallbackManager.Factory.create();
            ShareContent shareContent = FB_SHARECONTENT;
            // Cleared before the dialog shows, so a later launch without new content finishes
            // instead of sharing again.
            FB_SHARECONTENT = null;
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.registerCallback(mFBCallbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Share.getInstance().onShareFBSuccess();

                            // EventShareResult codes used here: 0 success, 1 error, 2 cancelled;
                            // only success also tells Share.
                            EventShareResult event = new EventShareResult("facebook", 0);
                            EventBusHelper.postSafely(event);
                        }

                        @Override
                        public void onCancel() {
                            EventShareResult event = new EventShareResult("facebook", 2);
                            EventBusHelper.postSafely(event);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            EventShareResult event = new EventShareResult("facebook", 1);
                            EventBusHelper.postSafely(event);
                        }
                    }
            );
            shareDialog.show(shareContent);
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }

    private void shareGPLUS() {
        if (GPLUS_INTENT == null) {
            finish();
            return;
        }

        try {
            Intent intent = GPLUS_INTENT;
            GPLUS_INTENT = null;
            // The intent is cleared before starting, so it is used once even when the start
            // throws.
            startActivityForResult(intent, REQUEST_GPLUS_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            APP.showToast(R.string.google_plus_not_installed);
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
        }

    }

    private void shareInvite() {
        if (mInviteMsgBean == null) {
            finish();
            return;
        }

        try {
            InviteHelper.shareInvite(this, mInviteMsgBean);
        } catch (Exception e) {
            e.printStackTrace();
            APP.showToast(R.string.share_fail);
            finish();
        }
    }

    private void shareLine() {
        if (TextUtils.isEmpty(LINE_SHARE_TYPE) || TextUtils.isEmpty(LINE_SHARE_CONTENT)) {
            finish();
            return;
        }

        try {
            String type = LINE_SHARE_TYPE;
            String content = LINE_SHARE_CONTENT;

            LINE_SHARE_CONTENT = null;
            LINE_SHARE_TYPE = null;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("line://msg/" + type + "/" + content));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, REQUEST_LINE_CODE);

            // Success is posted as soon as the intent starts, before any result comes back.
            EventBusHelper.postSafely(new EventShareResult("line", 0));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            EventBusHelper.postSafely(new EventShareResult("line", 1));
            APP.showToast(R.string.Line_not_installed);
        } catch (Exception e) {
            e.printStackTrace();
            EventBusHelper.postSafely(new EventShareResult("line", 1));
            APP.showToast(R.string.share_fail);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Finishes with no transition animation.
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mFBCallbackManager != null) {
            mFBCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // InviteHelper sees every result, including Facebook and LINE ones.
        InviteHelper.onResult(requestCode, resultCode, data);

        // Only RESULT_OK reaches Share's callbacks; any other result just finishes the activity.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GPLUS_CODE) {
                Share.getInstance().onShareGPLUSSuccess();
            } else if (requestCode == REQUEST_LINE_CODE) {
                Share.getInstance().onShareLineSuccess();
            } else if (requestCode == 4102) {
                Share.getInstance().onInviteSuccess();
            }
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unknown type finishes the activity at once.
        mShareType = getIntent().getStringExtra("shareType");

        if ("facebook".equals(mShareType)) {
            shareFB();
        } else if ("google_plus".equals(mShareType)) {
            shareGPLUS();
        } else if ("line".equals(mShareType)) {
            shareLine();
        } else if ("invite".equals(mShareType)) {
            shareInvite();
        } else {
            finish();
        }
    }
}
