/*
 * Gathers gallery images from the system media store, makes small thumbnails and scaled copies of
 * them, and sends a chosen picture to an upload address. The address, callback, slice flag and
 * file-path flag arrive from a web page through handleUploadRequest or handleUploadUrl and are
 * kept in static fields. uploadIcon later reads uploadUrl from there, so one of those handlers has
 * to run first. getAlbums and getImagesInBucket filter each row with isAcceptableImage. Thumbnails
 * come from the map filled by loadThumbnailCache when it has an entry, and otherwise are decoded
 * from the image itself at the size set by updateThumbnailSize.
 */
package app.avatarupload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.uploadicon.ActivityUploadIcon;
import com.torbedor.iReader.uploadicon.Album;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import download.task.UploadCallback;
import download.task.UploadDialog;

import app.pdf.SlideConfigManager;

import org.json.JSONObject;

import app.util5.StorageUtils;

public class UploadIconHelper {

    public static boolean isUploading;
    public static int sampleCount;
    public static final int REQUEST_CODE_A = 186;
    public static final int REQUEST_CODE_B = 187;
    public static final int REQUEST_CODE_C = 188;
    /**
     * Thumbnail size in pixels, passed to ThumbnailUtils.extractThumbnail; updateThumbnailSize may
     * raise it to 200x150 or 240x180.
     */
    public static int thumbHeight = 120;
    public static int thumbWidth = 160;
    /**
     * Smallest accepted media-store SIZE in bytes (5120); isAcceptableImage rejects rows below it
     * unless the size is zero or negative.
     */
    public static int maxFileSize = 5 * 1024;
    /**
     * Bucket display name that isAcceptableImage always rejects.
     */
    public static String cacheDirName = "cache";
    /**
     * Set by handleUploadRequest or handleUploadUrl and read by uploadIcon as the upload target.
     */
    public static String uploadUrl = "";
    public static String uploadCallback = "";
    public static String tempPath = "";
    public static boolean sliceUpload = true;
    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_URI = "uri";
    /**
     * Default output file for camera captures; getCameraImageUri parses the same path.
     */
    public static String cameraImagePath = PATH.getCacheDir() + "user_carame.jpg";
    // 页面要求用 filePath 传递路径
    public static boolean filePathMode = false;
    /** the picture grid is scrolling (thumbnails may wait) */
    public static boolean isScrolling;

    // 图片 id -> 系统缩略图路径
    public static HashMap<String, String> thumbnailCache = new HashMap<String, String>();


    /**
     * Adds 1 before truncating to int, e.g. 10dp at density 1.5 gives 15 + 1 = 16.
     */
    public static int dipToPx(int dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip, APP.getAppContext()
                .getResources().getDisplayMetrics()) + 1.0f);
    }


    /**
     * Returns one Album per bucket, walking the images newest first by DATE_TAKEN; an empty list
     * comes back if the query returns no cursor.
     */
    public static ArrayList<Album> getAlbums(Context context) {
        ArrayList<Album> listAll = new ArrayList<Album>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.SIZE};
        Cursor mCursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (mCursor == null) {
            return listAll;
        }

        try {
            String workPath = PATH.getWorkDir();
            // Images whose path starts with the app storage directory followed by a dot are
            // excluded as well.
            String publicPath = StorageUtils.getAppStorageDir() + ".";
            while (mCursor.moveToNext()) {
                if (!isAcceptableImage(mCursor, workPath, publicPath))
                    continue;
                // 获取图片的id
                String id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media._ID));

                int buketId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                // 获取图片所在相册的名字
                String bucketName = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Album album = new Album(id, buketId, bucketName, path, 0);
                ensureAlbumUri(album);
                // Relies on Album equality; a row equal to an album already in the list only
                // increments that first entry's mNum, so the newest image represents the bucket.
                if (!listAll.contains(album))
                    listAll.add(album);
                else {
                    Album a = listAll.get(listAll.indexOf(album));
                    a.mNum++;
                }
            }
            return listAll;
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            Util.close(mCursor);
        }
    }

    // 可用内存，单位 MB
    public static int getAvailableMemoryMb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Integer division truncates, e.g. 1,610,612,736 bytes available gives 1536.
        return (int) (memoryInfo.availMem / 1024L / 1024L);
    }

    public static Intent createCaptureIntent() {
        return createCaptureIntent(cameraImagePath);
    }

    /** The camera intent that writes the photo to the given path. */
    public static Intent createCaptureIntent(String imagePath) {
        File toFile = new File(imagePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The "output" extra tells the camera app to write the full-size photo to this file URI
        // instead of returning a small preview.
        intent.putExtra("output", Util.getFileUrl(APP.getAppContext(), toFile));
        return intent;
    }

    /**
     * Lists every accepted image of one bucket, newest first by DATE_ADDED, with no merging of
     * rows; the bucket id is passed as a bound selection argument.
     */
    public static ArrayList<Album> getImagesInBucket(int buketId, Context context) {
        ArrayList<Album> listImg = new ArrayList<Album>();
        ContentResolver contentResolver = context.getContentResolver();


        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.TITLE, MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        String whereClause = MediaStore.Images.Media.BUCKET_ID + "=?";
        String selection[] = {buketId + ""};
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                whereClause, selection,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (cursor == null) {
            return listImg;
        }
        try {
            String workPath = PATH.getWorkDir();
            String publicPath = StorageUtils.getAppStorageDir() + ".";
            while (cursor.moveToNext()) {
                if (!isAcceptableImage(cursor, workPath, publicPath))
                    continue;

                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                // Each entry gets a count of 1, unlike the per-bucket entries built by getAlbums.
                Album album = new Album(id + "", path, bucketName, title, 1, 0, 0, mimetype);
                ensureAlbumUri(album);
                listImg.add(album);

            }
            return listImg;
        } finally {
            Util.close(cursor);
        }
    }

    @SuppressLint("NewApi")
    public static Bitmap createThumbnailFromFile(Uri uri) {
        // Reads the URI's path as a plain file, so this only suits file paths, not content URIs; a
        // failed decode gives null, and extractThumbnail then returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        // Centre-crops to thumbWidth x thumbHeight; with OPTIONS_RECYCLE_INPUT the source is
        // recycled unless it is itself returned, which the check below guards against.
        Bitmap bitmapMini = ThumbnailUtils.extractThumbnail(bitmap, thumbWidth, thumbHeight,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bitmapMini;

    }

    /**
     * 同步根据selectedImage 获取 图片
     *
     * @param context
     * @param uri     原始图片url
     */
    public static Bitmap createThumbnailFromUri(Context context, Uri uri) {
        if (context == null || uri == null)
            return null;
        Bitmap bitmap = null;
        try {
            // Opens through the content resolver, so content URIs work here, unlike
            // createThumbnailFromFile.
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor
                    .getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
            Bitmap bitmapMini = ThumbnailUtils.extractThumbnail(bitmap,
                    thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            return bitmapMini;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a missing file or an I/O error while opening or closing.
        return null;
    }

    public static Bitmap getAlbumThumbnail(Album album, Context c) {

        Bitmap bitmap = null;

        // The cache is keyed by the album's title field; a hit sets hasThum and decodes the stored
        // thumbnail file, while a miss decodes and crops the full image, which costs far more.
        if (null != thumbnailCache && null != thumbnailCache.get(album.title)) {
            album.hasThum = true;
            bitmap = BitmapFactory.decodeFile(thumbnailCache.get(album.title));
        } else {
            album.hasThum = false;
            bitmap = createAlbumThumbnail(album);
        }
        return bitmap;
    }

    public static Bitmap createAlbumThumbnail(Album album) {
        return createThumbnailFromFile(album.resolveSourceUri());

    }

    public static String getThumbnailPath(Album album) {
        return thumbnailCache.get(album.title);
    }

    /**
     * 是否是可以接受的图片路径 用于上传
     *
     * @param cursor
     * @param workPath
     * @param publicPath
     */
    public static boolean isAcceptableImage(Cursor cursor, String workPath, String publicPath) {
        int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));// 图片大小
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        // Accepts a row only if its path is set, its size is at least 5120 bytes or unknown (zero
        // or less), it lies outside the work and app storage directories, and its bucket is not
        // the cache bucket; e.g. a 3000-byte image is rejected but a size-0 row passes.
        return !TextUtils.isEmpty(path)
                && (size >= maxFileSize || size <= 0) // 过滤小于5K的图片
                && !path.startsWith(workPath)
                && !path.startsWith(publicPath)
                && !cacheDirName.equals(albumName);
    }

    /**
     * 将图片保存到系统媒体库中
     *
     * @param filePath
     */
    public static void insertImageToMediaStore(String filePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Uses the current activity's resolver, so an activity has to be in the foreground when
        // this is called.
        APP.getCurrActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 将 bitmap 保存到 filepath 中
     *
     * @param bitmap
     * @param filepath
     */
    public static void saveBitmap(Bitmap bitmap, String filepath) {
        File file = new File(filepath);
        try {
            // Deleting first makes sure no bytes of an older, longer file remain after the new
            // JPEG is written.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Quality 100 keeps the JPEG as close to the decoded bitmap as possible; the
                // closing in finally runs even if compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Decodes a picked image through its file descriptor, shrinks it, and writes it to the cache
     * directory under filename; returns null for a null URI or when opening or closing fails.
     */
    public static String saveUriToCacheFile(Uri selectedImage, String filename) {
        String filepath;
        if (selectedImage == null) {
            filepath = null;
        } else {
            try {

                ParcelFileDescriptor parcelFileDescriptor = APP
                        .getAppContext().getContentResolver()
                        .openFileDescriptor(selectedImage, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor
                        .getFileDescriptor();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // First pass reads only the dimensions, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
                        options);

                // Scales each side by sqrt(pixels*4/1048576), aiming at roughly 262,144 pixels;
                // e.g. 4000x3000 gives sqrt(45) truncated to 6, which the decoder rounds down to a
                // power of two, 4, so the result is 1000x750; an image under 512x512 gives 0,
                // which the decoder treats as 1.
                options.inSampleSize = (int) Math.sqrt((long) options.outWidth
                        * options.outHeight * 4 / (1024 * 1024));
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(
                        fileDescriptor, null, options);

                filepath = PATH.getCacheDir() + filename;

                // The stream is closed only after the second decode, because both passes read the
                // same descriptor.
                saveBitmap(bitmap, filepath);

                parcelFileDescriptor.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                filepath = null;
            } catch (IOException e) {
                e.printStackTrace();
                filepath = null;
            }

        }

        return filepath;
    }

    /**
     * @param imgPath
     */
    public static String scaleToIconCache(String imgPath) {
        return scaleToCache(imgPath, "icon_photo_cache.jpg");
    }

    /**
     * @param imgPath
     */
    public static String scaleToCache(String imgPath, String toDest) {
        String filepath;

        BitmapFactory.Options options = new BitmapFactory.Options();
        //inJustDecodeBounds = true，只解码图片的大小
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        options.inSampleSize = (int) Math.sqrt((long) options.outWidth
                * options.outHeight * 4 / (1024 * 1024));
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(imgPath, options);

        filepath = PATH.getCacheDir() + toDest;
        saveBitmap(bitmap, filepath);
        return filepath;
    }

    public static void ensureAlbumUri(Album album) {
        // 以 MediaStore.Images.Media.EXTERNAL_CONTENT_URI + id 拼接图片的 uri
        if (Util.isGreaterAndroidP()) {
            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + album.title);
            album.setThumbnailUri(uri);
        }
    }

    /**
     * Only raises the size from its defaults and never resets it: a pad gets 240x180, and a phone
     * with at least 1,024,000 screen pixels (800*1280) gets 200x150, e.g. 1080x1920 = 2,073,600.
     */
    public static void updateThumbnailSize() {
        DeviceInfor.DeviceType type = DeviceInfor.deviceType;
        int area = DeviceInfor.DisplayHeight() * DeviceInfor.DisplayWidth();
        if (type == DeviceInfor.DeviceType.PAD) {
            thumbWidth = 240;
            thumbHeight = 180;
        } else {
            if (type == DeviceInfor.DeviceType.PHONE && area >= 800 * 1280) {
                thumbWidth = 200;
                thumbHeight = 150;
            }
        }
    }

    /**
     * online 获取上传地址后更换头像
     *
     * @param act
     * @param message
     */
    public static void handleUploadRequest(Activity act, AbsDownloadWebView webView, JSONObject message) {
        String uploadUrl = message.optString("uploadUrl");
        String uploadCallback = message.optString("uploadCallback");
        boolean isSlice = message.optBoolean("isSlice", true);
        int position = message.optInt("pos", 0);
        boolean showFilePath = message.optBoolean(UploadIconHelper.KEY_FILE_PATH, false);
        // The statics are stored before dispatch so that a later uploadIcon call uses this page's
        // address, whichever branch runs.
        UploadIconHelper.uploadUrl = uploadUrl;
        UploadIconHelper.uploadCallback = uploadCallback;
        UploadIconHelper.sliceUpload = isSlice;
        UploadIconHelper.filePathMode = showFilePath;
        // Branch order matters: the upload screen itself ignores the request, then online
        // activities, then a CustomWebView's fragment, and any other activity is treated as an
        // ActivityBase.
        if (act instanceof ActivityUploadIcon) {
            //已经在上传头像界面不响应

        } else if (act instanceof ActivityOnlineBase) {
            ActivityOnlineBase activityOnline = (ActivityOnlineBase) act;
            activityOnline.startUploadIcon(uploadUrl, position);
        } else if (webView != null && webView instanceof CustomWebView) {
            CustomWebView ebookWebView = (CustomWebView) webView;
            ebookWebView.getFragment().onUploadStart(uploadUrl, position);
        } else {
            final ActivityBase activityBookshelf = (ActivityBase) act;
            final CoverFragmentManager fragmentManager = activityBookshelf.getCoverFragmentManager();
            // The work is posted to the main handler so the fragment lookup and the message send
            // run on the UI thread.
            IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    if (fragmentManager != null) {

                        int showIndex = 0;
                        // When a LoginFragment is on top, the fragment beneath it (index 1) gets
                        // the upload message instead.
                        if (fragmentManager.getFragmentByLastIndex(0) instanceof LoginFragment) {
                            showIndex = 1;
                        }

                        if (fragmentManager.getFragmentByLastIndex(showIndex) != null && fragmentManager.getFragmentByLastIndex(showIndex).getHandler() != null) {
                            Message msg = Message.obtain();
                            Bundle uploadData = new Bundle();
                            uploadData.putString("uploadUrl", uploadUrl);
                            uploadData.putInt("position", position);
                            msg.what = 910028;
                            msg.setData(uploadData);
                            fragmentManager.getFragmentByLastIndex(showIndex).getHandler().sendMessage(msg);
                        }
                    }
                }

            });
        }
    }

    /**
     * 获取网盘上传地址
     *
     * @param act
     * @param uploadUrl
     */
    public static void handleUploadUrl(Activity act, String uploadUrl) {
        // Only stores the address and forwards it to online activities; the upload screen and
        // other activities just keep the static value.
        UploadIconHelper.uploadUrl = uploadUrl;
        if (act instanceof ActivityUploadIcon) {
            ;
        } else if (act instanceof ActivityOnlineBase) {
            ActivityOnlineBase activityOnline = (ActivityOnlineBase) act;
            activityOnline.setUploadUrl(uploadUrl);
        } else {
            boolean isBookShelf = act instanceof ActivityBookShelf;
        }
    }

    /**
     * 把系统媒体库中的缩略图储存在map中
     *
     * @param context
     */
    public static void loadThumbnailCache(Context context) {
        // Fills thumbnailCache with image id to thumbnail file path from the system thumbnail
        // table; the map is never cleared here, so a repeated call overwrites entries for the same
        // id.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
            cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int size = cursor.getCount();
                // Loops by count after moveToFirst, so each of the count rows is read exactly
                // once.
                for (int i = 0; i < size; i++) {
                    String pictureId = cursor.getString(cursor.
                            getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String thumbnailPath = cursor.getString(cursor.
                            getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    thumbnailCache.put(pictureId, thumbnailPath);
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 上传头像 API
     *
     * @param activity
     * @param upFile   上传的图片
     */
    public static UploadDialog uploadIcon(final ActivityBase activity, final String upFile, boolean needActiveRet) {
        // 显示正在上传等待提示框
        APP.showProgressDialog(APP.getString(R.string.upload_icon_msg_wait));
        UploadDialog uploadDialog = new UploadDialog();
        uploadDialog.setListener(new UploadCallback() {

            @Override
            public void onEvent(int code, Object result) {
                switch (code) {
                    case 0:
                        //加载头像成功
                        APP.hideProgressDialog();
                        activity.getHandler().sendEmptyMessage(8101);
                        break;
                    case 5:
                        // 上传失败
                        APP.hideProgressDialog();
                        Message message = new Message();
                        message.what = 8100;
                        // The failure result is sent to the activity's handler as a string.
                        message.obj = result.toString();
                        activity.getHandler().sendMessage(message);
                        SlideConfigManager.getInstance().setPdfUpdating(true);
                        break;
                }

            }
        });
        uploadDialog.init(upFile, uploadUrl, "upfile", needActiveRet);
        uploadDialog.send();
        return uploadDialog;
    }

    /** Where a picture chosen with the system picker is copied for the editor. */
    public static Uri getTempImageUri() {
        // The string is a bare path with no scheme, so the URI has one as well.
        return Uri.parse(PATH.getCacheDir() + "upload_icon_pick.jpg");
    }

    /**
     * Matches the file that the no-argument createCaptureIntent asks the camera to write.
     */
    public static Uri getCameraImageUri(){
        return Uri.parse(cameraImagePath);
    }
}
