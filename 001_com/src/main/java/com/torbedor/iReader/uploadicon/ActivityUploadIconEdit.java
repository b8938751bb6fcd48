/*
 * Lets the user frame a chosen or camera image inside a border, crop it, and then either upload it
 * as an avatar or return it as a custom background. onCreate decodes the image passed in the
 * intent, then sets the view's starting scale from the border rectangle. decodeAlbum does the
 * decoding: it reads EXIF rotation and size, picks a sample size, decodes and rotates. The bottom
 * menu listener either reselects or confirms; confirming crops the image, saves a size-capped JPEG
 * to mIconPath and, for uploads, starts UploadTask. The task's callback posts handler messages,
 * and onHandleMessage turns them into account updates, a callback notification and finish. The
 * static resultCode, reset in onCreate, is what finish() reports unless the success path has set
 * its own result.
 */
package com.torbedor.iReader.uploadicon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.torbedor.iReader.View.box.AliquotGroupLinearLayout_EX;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.catchGift.ActivityUserCameraPermission;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import app.avatarupload.AlbumClickListener;
import app.avatarupload.UploadIconHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import account.UserInfoLoader;

import callback.ItemModuleListener;

import model.GroupItem;

import org.json.JSONObject;

import app.permission.StoragePermissions;

import g9.UploadTask;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

/**显示头像编辑的 view*/
public class ActivityUploadIconEdit extends ActivityBase {
    /**
     * Handler message codes: the upload listener posts one of these and onHandleMessage dispatches
     * on it.
     */
    public static final int MSG_UPLOAD_ERROR = 10010;
    public static final int MSG_UPLOAD_SUCCESS = 10086;
    
    /**
     * Side of the square avatar in pixels; confirmed crops are scaled to 300 by 300 only when
     * isUpload is set.
     */
    public static final int ICON_WIDTH = 300;
    public static final int ICON_HEIGHT = 300;

    public static final int REQUEST_CROP = 0X09c;
    /**
     * Stored into resultCode when the user confirms a crop, so finish() reports it instead of
     * RESULT_CANCELED.
     */
    public static final int RESULT_CROP = 0X09d;
    public static int resultCode = RESULT_CANCELED;

    /**
     * Byte limit for the saved JPEG; saveBitmap re-encodes at lower quality while the file on disk
     * is larger than this.
     */
    public static int maxFileSize = 100 * 1000;
    /**
     * Static, so it stays set across instances until replaced through setResultCallback; it
     * receives onResult(5, null) after a background is saved and onResult(5, intent) after an
     * upload succeeds.
     */
    public static ResultCallback resultCallback;

    /**
     * Chooses between avatar upload (crop scaled to 300x300, then uploaded) and custom background
     * (crop kept at full size, no upload).
     */
    public boolean isUpload;
    /**请求结果是否 setResult */
    public boolean shouldSetResult = true;
    /** 朋友圈-动态封面 */
    public boolean isChatStory;

    /**
     * albumBitmap is the decoded source shown for editing; iconBitmap is the cropped result that
     * is saved and, for custom avatars, cached after upload.
     */
    public Bitmap iconBitmap, albumBitmap;

    /**显示头像编辑图像 */
    public UploadIconImageView imageView;

    /**
     * Kept so the progress dialog's cancel listener can cancel the running upload.
     */
    public UploadTask uploadTask;

    /** 头像所在区域 */
    public AlbumBorderView borderView;
    /**头像编辑后保存的路径 */
    public static String mIconPath = PATH.getCacheDir() + "icon_cache.jpg";
    /**
     * Frame rectangle read in onCreate; computeInitialScale depends on it being set first.
     */
    public Rect borderRect;

    /**
     * Bottom menu rows; both share menuListener, which tells items apart by their width field.
     */
    public AliquotGroupLinearLayout_EX enterLayout, exitLayout;
    // 解码图片时的采样率
    public static int sampleSize = 1;
    public class Config {
        public boolean enabled;
        public int value;
        public Config() {
            enabled = false;
            value = 1;
        }
    }
    

    // 检测底部平铺布局的点击事件
    public ItemModuleListener menuListener = new ItemModuleListener() {

        @Override
        public void onItemClick(View v, GroupItem item) {
            // The item's width doubles as the action id: 0 reselects the image, 1 confirms the
            // crop.
            switch (item.width) {
                case 0: {
                    // 重新选择
                    if (AlbumClickListener.albumMode == 2) {
                        // In album mode 2 the caller gets RESULT_OK with isClickRetry, and
                        // super.finish() is called so this class's finish() cannot overwrite that
                        // result with the static resultCode.
                        Intent intent = new Intent();
                        intent.putExtra("isClickRetry", true);
                        setResult(Activity.RESULT_OK, intent);
                        recycleBitmaps();
                        ActivityUploadIconEdit.super.finish();
                        break;
                    }
                    if (AlbumClickListener.albumMode == 1) {
                        // Album mode 1 just closes, reporting the current resultCode
                        // (RESULT_CANCELED unless this instance already confirmed a crop).
                        finish();
                    } else {
                        // 检查相机权限
                        if (StoragePermissions.hasPermissions(APP.getCurrActivity(), new String[]{"android.permission.CAMERA"})) {
                            // Request code 186 is matched in onActivityResult, which decodes the
                            // captured photo into the view.
                            startActivityForResult(UploadIconHelper.createCaptureIntent(), 186);
                        } else {
                            // Without camera permission, the permission screen is opened instead
                            // of the camera.
                            Intent intent = new Intent(ActivityUploadIconEdit.this, ActivityUserCameraPermission.class);
                            startActivity(intent);
                        }
                    }
                    break;
                }
                case 1: {
                    // 确定，裁剪并保存
                    if (APP.isFastClick()) {
                        return;
                    }
                    // The border rectangle is used as coordinates into the visible-area bitmap, so
                    // it is checked and clamped against that bitmap's size before cropping.
                    Rect rect = borderView.getRect();
                    Bitmap bitmap = imageView.getVisibleRectangleBitmap();
                    if (bitmap == null) {
                        APP.showToast(APP.getString(R.string.upload_icon_edit_error));
                        return;
                    }

                    if (rect.top < 0 || rect.left < 0 || rect.width() < 0 || rect.height() < 0) {
                        APP.showToast(APP.getString(R.string.upload_icon_edit_error));
                        return;
                    }

                    // Clamps the crop to stay inside the bitmap: for a 500-wide bitmap and a rect
                    // at left 100 with width 450, min gives 450, then 100 + 450 > 500 cuts it to
                    // 400.
                    int bmWidth = Math.min(rect.width(), bitmap.getWidth());
                    int bmHeight = Math.min(rect.height(), bitmap.getHeight());
                    if (rect.left + bmWidth > bitmap.getWidth()) {
                        bmWidth = bitmap.getWidth() - rect.left;
                    }
                    if (rect.top + bmHeight > bitmap.getHeight()) {
                        bmHeight = bitmap.getHeight() - rect.top;
                    }

                    Bitmap pbBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, bmWidth, bmHeight, null,
                                                          true);
                    if (isUpload) {
                        // 头像
                        iconBitmap = Bitmap.createScaledBitmap(pbBitmap, ICON_WIDTH, ICON_HEIGHT, true);
                    } else {
                        // 自定义背景
                        iconBitmap = pbBitmap;
                    }

                    // Written before upload because UploadTask is configured with the file path
                    // mIconPath, not the bitmap.
                    saveBitmap(iconBitmap, mIconPath, 100);
                    // Static and reset in onCreate; the code set here is what finish() hands to
                    // setResult.
                    resultCode = RESULT_CROP;
                    if (isUpload) {
                        // Returns without finishing; the activity closes from onHandleMessage once
                        // the upload reports back.
                        startUpload();
                        return;
                    }else {
                        //自定义背景不需要上传
                        finish();
                        // Called with null data after finish() has set the result; the cropped
                        // background exists only as the file at mIconPath.
                        if (resultCallback != null) {
                            resultCallback.onResult(5, null);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public float centerX, centerY;

    /**
     * Scales the image so its shorter side fills the frame: a 2000x1000 drawable in a 600x600
     * frame counts as wide, so the scale is 600/1000 = 0.6, giving 1200x600 with the width
     * overflowing. Chat-story covers invert the test and fit the longer side instead (600/2000 =
     * 0.3). Also stores the frame centre in centerX and centerY for onCreate to use.
     */
    private float computeInitialScale() {
        centerX = borderRect.exactCenterX();
        centerY = borderRect.exactCenterY();
        float viewfinderH = borderRect.height();
        float viewfinderW = borderRect.width();
        float drawableW = imageView.getDrawable().getIntrinsicWidth();
        float drawableH = imageView.getDrawable().getIntrinsicHeight();
        boolean widthIsLong = drawableW >= drawableH;
        if (isChatStory) {
            widthIsLong = !widthIsLong;
        }
        // 是否满足宽长于高
        if (widthIsLong) {
            return viewfinderH / drawableH;
        } else {
            return viewfinderW / drawableW;
        }
    }

    /**
     * A custom avatar's iconBitmap is left alone because updateLocalAvatar puts it into the image
     * cache; the isRecycled checks let this run more than once, from the back key, finish and
     * onDestroy.
     */
    private void recycleBitmaps() {
        if (!isAvatar && iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        if (albumBitmap != null && !albumBitmap.isRecycled()) {
            albumBitmap.recycle();
        }
    }
    
    @Override
    public void finish() {
        // Skipped after a successful upload, where onHandleMessage has already set RESULT_OK with
        // the avatar extras.
        if (shouldSetResult) {
            setResult(resultCode);
        }
        recycleBitmaps();
        super.finish();
    }

    public void startUpload() {
        // The dialog stays up until onHandleMessage hides it on success or error.
        APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));
        uploadTask = new UploadTask();
        uploadTask.setEventListener((state, obj) -> {
            // State 0 is treated as failure and state 5 as completion with the server's JSON reply
            // in obj; any other state is ignored.
            if (state != 0) {
                if (state == 5) {
                    String zyeid = null;
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        int code = json.optInt("code");
                        switch (code) {
                            case 0:
                                JSONObject body = json.optJSONObject("body");
                                // Set from the body on success; a nonzero code, missing body or
                                // bad JSON sends the error message instead.
                                zyeid = body.optString("avatar");
                                break;

                            default:
                                getHandler().sendEmptyMessage(MSG_UPLOAD_ERROR);
                                return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getHandler().sendEmptyMessage(MSG_UPLOAD_ERROR);
                        return;
                    }
                    // Results go through the activity handler so onHandleMessage does the UI work;
                    // the avatar value is an empty string when the body lacks it.
                    Message msg = Message.obtain();
                    msg.what = MSG_UPLOAD_SUCCESS;
                    msg.obj = zyeid;
                    getHandler().sendMessage(msg);
                }
            } else {
                getHandler().sendEmptyMessage(MSG_UPLOAD_ERROR);
            }
        });
        // The default endpoint is stored in the static field, so later uploads reuse it until
        // something else sets it.
        if (StringUtil.isEmpty(UploadIconHelper.uploadUrl)) {
            UploadIconHelper.uploadUrl = "https://upload.example/api/u/p/api.php?Act=userUploadPhoto";
        }
        uploadTask.configure(mIconPath, UploadIconHelper.uploadUrl, "upfile", true);
        uploadTask.upload();
        // Cancelling the progress dialog cancels the upload task.
        setDialogListener(dialog -> uploadTask.cancel(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 186:
                // Only request 186, the camera capture, is handled; a cancelled capture leaves the
                // current image in place.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // The capture target comes from UploadIconHelper rather than the result intent;
                // its string form is used as the path to decode.
                Uri imaUri = UploadIconHelper.getCameraImageUri();
                String path = imaUri.toString();
                Album album = new Album(path, FILE.getExt(path), FILE.getNameNoPostfix(path));
                albumBitmap = decodeAlbum(album);
                imageView.setImageBitmap(albumBitmap);
                break;
        }
    }
    
    public boolean isAvatar = false;// 是否为自定义头像
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reset first because the field is static and may still hold RESULT_CROP from an earlier
        // instance.
        resultCode = RESULT_CANCELED;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.upload_icon_lcd);
        imageView = ((UploadIconImageView)findViewById(R.id.iv_photo));
        Intent intent = getIntent();
        if (intent != null) {
            Bundle mUpload = intent.getExtras();
            if (mUpload != null) {
                // Defaults to true when extras exist; with no extras isUpload keeps its false
                // default.
                isUpload = mUpload.getBoolean("isUpload", true);
            }
            isChatStory = intent.getBooleanExtra("isChatStory", false);
            isAvatar = intent.getBooleanExtra("isAvatar", false);
            //显示选中的图片
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The picked image arrives either as a plain Uri, decoded from its path, or as an
                // Album, decoded only when it yields a source Uri.
                Parcelable para = intent.getParcelableExtra(Album.EXTRA_KEY);
                if (para instanceof Uri) {
                    Uri uri = (Uri)para;
                    String path = uri.getPath();
                    Album image = new Album(path, FILE.getExt(path), FILE.getNameNoPostfix(path));
                    albumBitmap = decodeAlbum(image);
                    imageView.setImageBitmap(albumBitmap);
                } else if (para instanceof Album) {
                    Album image = (Album) para;
                    Uri uri = image.resolveSourceUri();
                    if (uri != null) {
                        albumBitmap = decodeAlbum(image);
                        //获取到图片再显示初始窗口
                        imageView.setImageBitmap(albumBitmap);
                    }
                }
            }
            
        }
        // 显示其他的 view
        borderView = ((AlbumBorderView)findViewById(R.id.viewfinder_view));
        // Avatar uploads get a constrained border; custom backgrounds do not.
        borderView.setIsConstrain(isUpload);
        enterLayout = ((AliquotGroupLinearLayout_EX)findViewById(R.id.upload_icon_aliquot_enter));
        enterLayout.setItems(IMenu.initIconEditEnter(), 0);
        enterLayout.setListener_Module(menuListener);
        exitLayout = ((AliquotGroupLinearLayout_EX)findViewById(R.id.upload_icon_aliquot_exit));
        exitLayout.setItems(IMenu.initIconEditReelect(), 0);
        exitLayout.setListener_Module(menuListener);

        // Scale and start position are set only when decoding produced a drawable, since the
        // initial scale needs the drawable's intrinsic size.
        if (imageView.getDrawable() != null) {
            // 头像编辑区域
            borderRect = borderView.getRect();
            // computeInitialScale must run before setStartingPosition because it fills centerX and
            // centerY.
            imageView.setInitalScale(computeInitialScale());
            imageView.setBorderRect(borderView.getRect());
            imageView.setStartingPosition(centerX, centerY);
        }
        super.onCreate(savedInstanceState);
        
        
        // Hides the shared progress dialog held by AlbumClickListener, if one exists.
        ProgressDialogHelper dialog = AlbumClickListener.progressDialog;
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmaps();
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_SUCCESS: {
                // 获取用户信息
                UserInfoLoader u = new UserInfoLoader();
                u.requestUserInfo();
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_succ));
                // 更新
                String url = msg.obj == null ? null : (String)msg.obj;
                // Only a custom avatar with a non-empty returned value updates and persists the
                // account.
                if (isAvatar && !TextUtils.isEmpty(url)) {
                    Account.getInstance().setZyEid(url);
                    Account.getInstance().persist();
                }
                Intent intent = new Intent();
                intent.putExtra("avatarUrl", url);
                intent.putExtra("avatarIconPath", mIconPath);
                if (resultCallback != null) {
                    resultCallback.onResult(5, intent);
                }
                // Runs before finishing; for custom avatars it copies the crop to the local avatar
                // path and deletes the cache file.
                updateLocalAvatar();
                if (!isFinishing()) {
                    // shouldSetResult is cleared so finish() does not replace this RESULT_OK and
                    // its extras with the static resultCode.
                    setResult(Activity.RESULT_OK, intent);
                    shouldSetResult = false;
                    finish();
                }
                break;
            }
            case MSG_UPLOAD_ERROR: {
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.upload_icon_msg_error));
                // Deletes the saved crop so a failed upload leaves no cached file behind.
                FILE.delete(mIconPath);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the activity closes through finish() with the current
        // resultCode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            recycleBitmaps();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        setGuestureEnable(false);
        super.onStart();
    }
    
    /**更新本地生效的文件，*/
    public void updateLocalAvatar(){
        // Replaces the account's local avatar file with the new crop, then removes the temporary
        // file. The target path is derived from the current account avatar value, which
        // onHandleMessage may have just updated.
        if (isAvatar) {
            String zyid = Account.getInstance().getUserAvatar();
            String localIcon = PATH.getAvatarPath(zyid);
            FILE.delete(localIcon);
            FILE.copy(ActivityUploadIconEdit.mIconPath, localIcon);
            FILE.delete(ActivityUploadIconEdit.mIconPath);
            if (!BitmapUtil.isBitmapInvalid(iconBitmap)) {
                // iconBitmap is cached under the local path plus "00", which is why recycleBitmaps
                // spares it for custom avatars.
                VolleyLoader.getInstance().addCache(localIcon + "00", iconBitmap);
            }
        }
    }
    
    /**
     * Returns null when the memory check fails or decoding runs out of memory; callers pass that
     * null straight to the image view.
     */
    private Bitmap decodeAlbum(Album album){
        Bitmap bitmap = null;
        File file = new File(album.path);
        // EXIF is read first because prepareSampleSize needs the width and height it fills in.
        album = readExifOrientation(album);
        if (!prepareSampleSize(album, this)) {
            APP.showToast(APP.getString(R.string.upload_icon_edit_error));
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
        // BitmapFactory treats values below 1 as 1 and rounds others down to a power of two, so a
        // sample size of 7 decodes at 1/4 per side.
        options.inSampleSize = ActivityUploadIconEdit.sampleSize;
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            // Rotation is applied after sampling, so it works on the smaller bitmap.
            if (album.rotation != 0) {
                bitmap = rotateBitmap(bitmap, album.rotation);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }
    
    public static void setResultCallback(ResultCallback resultCallback) {
        ActivityUploadIconEdit.resultCallback = resultCallback;
    }

    public static interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }
    
    /**
     * Gets the number of megabytes of available memory.
     */
    public static int getAvailableMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; two divisions by 1024 give whole megabytes, rounded down.
        return (int)(memoryInfo.availMem / 1024L / 1024L); //MB
    }
    
    
    /**
     * Overwrites the file at path with a JPEG of the given quality; a write failure is only
     * logged, and the size check still runs on whatever file exists.
     */
    public void saveBitmap(Bitmap bitmap, String path, int quality) {
        File jpgFile = new File(path);
        try {
            if (jpgFile.exists()) {
                jpgFile.delete();
            }
            jpgFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(jpgFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recurses lowering quality by 20 each time: 100, 80, 60, ... Stops at quality 0 even if
        // the file never fits.
        if (jpgFile.length() > maxFileSize && quality >= 20) {
            saveBitmap(bitmap, path, quality - 20);
        }
    }
    
    private Album readExifOrientation(Album image) {
        int rotation = 0;
        int width = 0;
        int height = 0;
        try {
            ExifInterface exif = new ExifInterface(image.path);
            // A missing orientation reads as -1 and, like flips and normal orientation, leaves
            // rotation at 0.
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            // Dimensions come from EXIF first; when missing they are read from the file bounds
            // below.
            height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                {
                    rotation = 90;
                    break;
                }
                    
                case ExifInterface.ORIENTATION_ROTATE_180:
                {
                    rotation = 180;
                    break;
                }
                    
                case ExifInterface.ORIENTATION_ROTATE_270:
                {
                    rotation = 270;
                    break;
                }
                    
                    default:
                        break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Fallback decodes bounds only, without allocating pixels; a failed decode leaves outWidth
        // at -1, which is clamped to 0.
        if (width <= 0 || height <= 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.path, bounds);
            width = Math.max(0, bounds.outWidth);
            height = Math.max(0, bounds.outHeight);
        }

        // The same Album is modified and returned.
        image.rotation = rotation;
        image.width = width;
        image.height = height;

        return image;
    }
    
    private Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        Matrix matrix = new Matrix();
        // For 90 and 270 degrees the result's width and height swap.
        matrix.setRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
    
    /**
     * Estimates the full decode as width x height x 4 bytes (ARGB_8888) in whole megabytes and
     * refuses it when that exceeds available memory. For example, 4000x3000 gives 48,000,000
     * bytes, which is 45 MB. The chosen value goes into the static sampleSize that decodeAlbum
     * reads next.
     */
    private boolean prepareSampleSize(Album image, Context application) {
        int maxSize = getAvailableMemoryMb(application);
        int bitmapSize = image.width * image.height * 4 / 1024 / 1024;

        if (bitmapSize > maxSize) {
            return false;
        }
        if (isChatStory) {
            // Chat-story covers aim for about 0.7 of the display width in a 9:16 frame: images
            // narrower than 9:16 are sampled by width, others by height. On a 1080-pixel display,
            // a tall image 1512 pixels wide gives 1512 / 756 = 2.
            if (((float) image.width / image.height) < 9f / 16f) {
                ActivityUploadIconEdit.sampleSize = Math.round((float) image.width
                        / (DeviceInfor.DisplayWidth(APP.getAppContext()) * 0.7f));
            } else {
                ActivityUploadIconEdit.sampleSize = Math.round((float) image.height
                        / (DeviceInfor.DisplayWidth(APP.getAppContext()) * .7f * 16f / 9f));
            }
        } else {
            // Other images are sampled by the memory estimate: 45 MB divides to 7 in integer math.
            ActivityUploadIconEdit.sampleSize = Math.round(bitmapSize / 6);
        }
        return true;
    }
}
