/*
 * A pass-through activity that finishes right after onCreate. It either forwards the launching
 * intent's data and extras to WelcomeActivity or hands the intent to PushJumpHandler. Each
 * activity it starts gets an enableGuesture extra set to true and a push-left transition. A result
 * delivered back to it also opens WelcomeActivity and then finishes.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import app.bookshelf.listener.PushJumpHandler;

public class RouteActivity extends ActivityBase {

    /**
     * Treats the intent data's string form as a file path and asks FileItem whether it is an
     * office document. Any exception is logged and true is returned. A null data Uri causes one at
     * toString. So an intent that cannot be read goes down the WelcomeActivity path, not to
     * PushJumpHandler.
     */
    public final boolean isOfficeIntent(Intent intent) {
        try {
            String scheme = intent.getData().toString();
            FileItem fi = new FileItem(new File(scheme));
            return fi.isOffice();
        } catch (Exception e) {
            LOG.e(e);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.setCurrActivity(this);
        if (isOfficeIntent(getIntent())) {
            // open file
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setData(getIntent().getData());
            // putExtras(Intent) copies the launching intent's extras alongside its data, so
            // WelcomeActivity sees the same extras that reached this activity.
            intent.putExtras(getIntent());
            startActivity(intent);
        } else {
            PushJumpHandler.handleIntentJump(this, getIntent());
        }
        // Finishing in both branches means this activity never stays visible; only the activity it
        // started remains.
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // A null intent skips the extra but is still passed to the superclass.
        if (intent != null) {
            intent.putExtra("enableGuesture", true);
        }

        super.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent != null) {
            intent.putExtra("enableGuesture", true);
        }

        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
