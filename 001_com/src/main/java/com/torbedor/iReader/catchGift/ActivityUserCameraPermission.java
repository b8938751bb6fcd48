/*
 * Asks for the camera runtime permission and, once it is held, starts image capture on whichever
 * activity APP reports as current, so this screen only brokers the request and then closes.
 * onCreate either requests the permission or goes straight to openCamera. A refusal ends in a
 * toast, or, when the system will not prompt again, in a dialog that sends the user to the app's
 * settings page. waitingForSettings links that dialog to onResume and onActivityResult, and either
 * of those closes the screen when the user returns.
 */
package com.torbedor.iReader.catchGift;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.permission.PermissionDialogs;
import app.permission.StoragePermissions;

import app.avatarupload.UploadIconHelper;

/**
 * <pre>
 *     desc   : 相机权限
 * </pre>
 */
public class ActivityUserCameraPermission extends Activity {

	/**
	 * Request code checked in onRequestPermissionsResult. REQUEST_SETTINGS tags the settings-page
	 * launch so that onActivityResult knows to finish.
	 */
	public static final int REQUEST_CAMERA_PERMISSION = 101;
	public static final int REQUEST_SETTINGS          = 102;
	public static final  String CAMERA_PERMISSION          = "android.permission.CAMERA";
	public String photoPath;
	/**
	 * Set only after the settings page is launched, so the next onResume finishes this activity.
	 * onActivityResult clears it.
	 */
	public boolean waitingForSettings = false;

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations closes the screen with no visible transition.
		Util.overridePendingTransition(this, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		waitingForSettings = false;
		if (requestCode == REQUEST_SETTINGS) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Optional target path. When it is empty or absent, the capture intent is built without
		// one.
		photoPath = getIntent().getStringExtra("photoPath");
		if (!StoragePermissions.hasPermissions(this, new String[]{CAMERA_PERMISSION})) {
			ActivityCompat.requestPermissions(this, new String[]{CAMERA_PERMISSION}, REQUEST_CAMERA_PERMISSION);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA_PERMISSION) {
			if (StoragePermissions.allGranted(grantResults)) {
				openCamera();
			} else {
				//权限被禁止
				if (!StoragePermissions.shouldShowRationale(this, new String[]{CAMERA_PERMISSION})) {
					showPermissionNeverSuggestDialog();
				} else {
					APP.showToast(R.string.catch_gift_camera_permission_denied);
					finish();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (waitingForSettings) {
			finish();
		}
	}

	private void openCamera() {
		// Finishes first, so the capture result under request code 186 goes to the current
		// activity rather than to this screen.
		finish();
		if (APP.getCurrActivity() != null) {
			Intent captureIntent = TextUtils.isEmpty(photoPath) ? UploadIconHelper.createCaptureIntent() : UploadIconHelper.createCaptureIntent(photoPath);
			try {
				APP.getCurrActivity().startActivityForResult(captureIntent, 186);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void showPermissionNeverSuggestDialog() {
		PermissionDialogs.showSimpleDialog(this, APP.getString(R.string.catch_gift_camera_permission_denied_never), (dialog, which) -> {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", APP.getAppContext().getPackageName(), null));
				APP.startActivityForResult(intent, REQUEST_SETTINGS);
				waitingForSettings = true;
			} else {
				finish();
			}
		});
	}
}
