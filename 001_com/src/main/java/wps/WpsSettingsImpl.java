/*
 * Stores viewer options in fields through the setters and turns them into a launch intent in
 * openFile. openFile checks that the file exists and packs the mode, broadcast, package, clear and
 * auto-jump flags, plus an optional save path, into a Bundle. It targets the viewer's pre-start
 * activity with ACTION_VIEW, attaches the file as a content or file URI depending on the Android
 * version, and starts from the current activity when one exists. It returns false for a missing
 * file, an unshareable path or a missing viewer activity.
 */
package wps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

public class WpsSettingsImpl implements WpsSettings {

    /**
     * Used for FileProvider lookups, and to launch when there is no current activity.
     */
    public final Context context;
    public int openMode = 0;//打开模式
    public boolean sendSaveBroad = false;
    public boolean sendCloseBroad = false;
    public String thirdPackage = "";
    public boolean clearBuffer = false;
    public boolean clearTrace = false;
    public boolean clearFile = false;
    public float readPercent = 0f;
    public boolean autoJump = false;
    public String savePath = "";
    /**
     * Held as a fraction; setViewScale converts it from a percentage.
     */
    public float viewScale = 1f;
    public int scrollX = 0;
    public int scrollY = 0;
    public String filePath = "";

    public WpsSettingsImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean openFile(String path) {
        // The path is recorded before the existence check, so filePath changes even when the open
        // fails.
        filePath = path;
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(WpsConstants.KEY_OPEN_MODE, openModeName(openMode));
        bundle.putBoolean(WpsConstants.KEY_SEND_SAVE_BROAD, sendSaveBroad);
        bundle.putBoolean(WpsConstants.KEY_SEND_CLOSE_BROAD, sendCloseBroad);
        bundle.putString(WpsConstants.KEY_THIRD_PACKAGE, thirdPackage);
        bundle.putBoolean(WpsConstants.KEY_CLEAR_BUFFER, clearBuffer);
        bundle.putBoolean(WpsConstants.KEY_CLEAR_TRACE, clearTrace);
        bundle.putBoolean(WpsConstants.KEY_CLEAR_FILE, clearFile);

        bundle.putBoolean(WpsConstants.KEY_AUTO_JUMP, autoJump);

        // An empty save path is left out of the bundle rather than sent as an empty string.
        if (!TextUtils.isEmpty(savePath)) {
            bundle.putString(WpsConstants.KEY_SAVE_PATH, savePath);
        }

        // NEW_TASK is required when starting from a non-activity context, which the fallback below
        // may use.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName(WpsConstants.WPS_PACKAGE, WpsConstants.WPS_PRE_START_ACTIVITY);

        // Apps targeting Android N and later may not expose file URIs, so the file is shared as a
        // FileProvider content URI with read permission granted. getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri uri = FileProvider.getUriForFile(context, "com.vellelor.iReader.provider", file);
                intent.setData(uri);
            } catch (IllegalArgumentException e) {
                LOG.e(e);
                return false;
            }
        }else {
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
        }
        intent.putExtras(bundle);
        try {
            // Starting for a result lets the current activity receive the viewer's result under
            // this request code.
            if (APP.getCurrActivity() != null) {
                APP.getCurrActivity().startActivityForResult(intent, 8464);
            } else {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            LOG.e(e);
            return false;
        }

        return true;
    }

    @Override
    public void setClearBuffer(boolean clear) {
        clearBuffer = clear;
    }

    @Override
    public void setAutoJump(boolean auto) {
        autoJump = auto;
    }

    @Override
    public void setViewScale(int scale) {
        // Converts a percentage to a fraction: 150 becomes 1.5 and 100 becomes 1.0.
        viewScale = scale / 100f;
    }

    @Override
    public void setScrollX(int x) {
        scrollX = x;
    }

    @Override
    public void setSavePath(String path) {
        savePath = path;
    }

    @Override
    public void setScrollY(int y) {
        scrollY = y;
    }

    @Override
    public void setClearFile(boolean f) {
        clearFile = f;
    }

    @Override
    public void setClearTrace(boolean f) {
        clearTrace = f;
    }

    @Override
    public void setThirdPackage(String packageName) {
        thirdPackage = packageName;
    }

    @Override
    public void setSendSaveBroad(boolean sendSaveBroad) {
        this.sendSaveBroad = sendSaveBroad;
    }

    @Override
    public void setSendCloseBroad(boolean sendCloseBroad) {
        this.sendCloseBroad = sendCloseBroad;
    }

    @Override
    public void setReadPercent(float readPercent) {
        this.readPercent = readPercent;
    }

    @Override
    public void setOpenMode(int state) {
        openMode = state;
    }

    public final String openModeName(int openMode) {
        switch (openMode) {
            case STATE_1:
                return "ReadOnly";
            case STATE_2:
                return "ReadMode";
            case STATE_3:
                return "SaveOnly";
            default:
                return "Normal";
        }
    }
}
