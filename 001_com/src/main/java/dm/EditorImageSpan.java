/*
 * Shows an image inside the editor text as a closeable span that either uploads a local picture
 * (file path or content Uri) or downloads one that already has a remote URL. init measures the
 * image, sizes the status labels and starts the upload or download. The network callbacks then
 * move state between uploading or downloading, loaded, and the failure or invalid states. Every
 * state change and every spinner frame goes through listener.onStateChanged so the host can
 * redraw. drawContent renders each state, and a tap on the drawn reload area retries the failed
 * transfer.
 */
package dm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressDrawable;
import com.torbedor.iReader.ui.view.widget.editor.bean.ImgInsertInfo;

import app.avatarupload.UploadIconHelper;

import app.util2.StringUtil;

import download.task.UploadCallback;
import download.task.UploadDialog;

import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;

public class EditorImageSpan extends CloseableSpan {
    /**
     * These state values select what drawContent and drawBackground render, and whether
     * isInReloadArea accepts touches.
     */
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_UPLOAD_FAILED = 2;
    public static final int STATE_LOADED = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_DOWNLOAD_FAILED = 5;
    public static final int STATE_INVALID = 6;
    public static final int spinnerSize = Util.dipToPixel2(16);
    public static final int borderPadding = Util.dipToPixel2(5);
    public static final int iconGap = Util.dipToPixel2(8);
    public ImgInsertInfo insertInfo;
    public int state;
    public UploadDialog uploadTask;
    public MaterialProgressDrawable progressDrawable;
    public Drawable reloadIcon;
    public Rect reloadBounds;
    public Paint bitmapPaint;
    public Paint backgroundPaint;
    public Bitmap previewBitmap;
    public Paint textPaint;
    public int textHeight;
    public int uploadingWidth;
    public int uploadFailWidth;
    public int downloadingWidth;
    public int downloadFailWidth;
    public int errorWidth;
    public String displayText;
    public String uploadingText;
    public String uploadFailText;
    public String downloadingText;
    public String downloadFailText;
    public String pathErrorText;
    public String loadFailText;
    public String localCachePath;
    public Rect imageBounds;
    public int imageWidth;
    public int imageHeight;
    public int boxWidth;
    public int boxHeight;
    /**
     * This callback is kept in a field so that it is not collected while the progress drawable
     * holds it.
     */
    public Drawable.Callback drawableCallback;

    public EditorImageSpan(String path, String circleId) {
        insertInfo = new ImgInsertInfo();
        insertInfo.mLocalPath = path;
        insertInfo.mCircleId = circleId;
        init(true);
    }

    public EditorImageSpan(String path, String circleId, Uri uri) {
        insertInfo = new ImgInsertInfo();
        insertInfo.mLocalPath = path;
        insertInfo.mCircleId = circleId;
        insertInfo.mUri = uri;
        init(true);
    }

    public EditorImageSpan(ImgInsertInfo info) {
        insertInfo = info;
        // An info that already carries a remote URL is displayed by downloading it; any other info
        // is uploaded from its local path.
        init(!insertInfo.hasRemoteUrl());
    }

    public final void markLoaded() {
        // Shared end of both the upload and download success paths; stopping the spinner also
        // stops the redraw requests that arrive through drawableCallback.
        progressDrawable.stop();
        state = STATE_LOADED;
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    public final void init(boolean isUpload) {
        //准备localCachePath
        prepareLocalPath(isUpload);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(APP.getResources().getColor(R.color.color_fff5f5f5));
        bitmapPaint = new Paint();

        textPaint = new Paint();
        textPaint.setTextSize(Util.dipToPixel2(13));
        textPaint.setAntiAlias(true);
        textPaint.setColor(APP.getResources().getColor(R.color.color_A6222222));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // bottom minus top is the full glyph box height; drawContent uses it together with ascent
        // to centre the labels vertically.
        textHeight = (int) (metrics.bottom - metrics.top);

        if (isUpload) {
            uploadingText = APP.getString(R.string.editor_zyimgspan_uploading);
            uploadFailText = APP.getString(R.string.editor_zyimgspan_uploadfail);
            pathErrorText = APP.getString(R.string.editor_zyimgspan_path_error);
        } else {
            downloadingText = APP.getString(R.string.editor_zyimgspan_downloading);
            downloadFailText = APP.getString(R.string.editor_zyimgspan_downloadfail);
        }
        loadFailText = APP.getString(R.string.editor_zyimgspan_loadfailsimple);

        initProgressDrawable();
        reloadIcon = APP.getResources().getDrawable(R.drawable.zyeditor_span_reload);
        int reloadSize = Util.dipToPixel2(20);
        reloadIcon.setBounds(0, 0, reloadSize, reloadSize);

        // measureImage sets boxWidth and boxHeight, which getWidth() returns, so the label-width
        // checks and centerContent below must come after it.
        measureImage(isUpload);

        if (isUpload) {
            uploadingWidth = spinnerSize + iconGap + (int) textPaint.measureText(uploadingText);
            displayText = uploadFailText;
            // Width of reload icon plus gap plus label; if the full failure text does not fit the
            // box, the shorter generic text is used and the width is recomputed.
            uploadFailWidth = reloadIcon.getIntrinsicWidth() + iconGap + (int) textPaint.measureText(displayText);
            if (uploadFailWidth > getWidth()) {
                displayText = loadFailText;
                uploadFailWidth = reloadIcon.getIntrinsicWidth() + iconGap + (int) textPaint.measureText(displayText);
            }
            errorWidth = (int) textPaint.measureText(pathErrorText);
        } else {
            downloadingWidth = spinnerSize + iconGap + (int) textPaint.measureText(downloadingText);
            displayText = downloadFailText;
            downloadFailWidth = reloadIcon.getIntrinsicWidth() + iconGap + (int) textPaint.measureText(displayText);
            if (downloadFailWidth > getWidth()) {
                displayText = loadFailText;
                downloadFailWidth = reloadIcon.getIntrinsicWidth() + iconGap + (int) textPaint.measureText(displayText);
            }
        }
        // Recomputes offsetX now that the box size is known; the call in the superclass
        // constructor ran while the box width was still 0.
        centerContent();
        reloadBounds = new Rect();

        if (isUpload) {
            // The transfer starts from the constructor, so callbacks can arrive as soon as the
            // span exists.
            startUpload();
        } else {
            startDownload();
        }
    }

    /**
     * 准备localCachePath
     *    mLocalPath为上传临时路径且文件存在时，复制一份作为localCachePath，并用它替换mLocalPath
     * 下载流程先不检查
     */
    public final void prepareLocalPath(boolean isUpload){
        // Only the shared camera capture path is copied here; any other local file is left for
        // resolveLocalPath to handle.
        if(isUpload){
            if(!StringUtil.isEmpty(insertInfo.mLocalPath)
                && UploadIconHelper.cameraImagePath.equals(insertInfo.mLocalPath)
                && FILE.isExist(insertInfo.mLocalPath)){
                // The current time is mixed into the name so that repeated captures to the same
                // camera path get distinct cache files.
                String fileName = (insertInfo.mLocalPath + System.currentTimeMillis());
                localCachePath = UploadIconHelper.scaleToCache(insertInfo.mLocalPath, String.valueOf(fileName.hashCode()));
                if (FILE.isExist(localCachePath)){
                    // Once the copy exists the temporary capture is deleted and mLocalPath points
                    // at the copy. Because localCachePath then equals mLocalPath, resolveLocalPath
                    // reuses it instead of scaling again.
                    FILE.deleteFileSafe(insertInfo.mLocalPath);
                    insertInfo.mLocalPath = localCachePath;
                } else {
                    localCachePath = "";
                }
            }
        }
    }
    public final void initProgressDrawable() {
        progressDrawable = new MaterialProgressDrawable(APP.getAppContext());
        progressDrawable.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        progressDrawable.setColorSchemeColors(ThemeManager.getInstance().getColor(R.color.theme_color_font));
        int strokeWidth = Util.dipToPixel2(2);
        // With spinnerSize 16dp and stroke 2dp, the ring radius is (16 - 4) / 2 = 6dp, which keeps
        // the stroke inside the 16dp bounds.
        progressDrawable.setSizeParameters(EditorImageSpan.spinnerSize, EditorImageSpan.spinnerSize, (EditorImageSpan.spinnerSize - strokeWidth * 2) / 2, strokeWidth, 0, 0);
        progressDrawable.setAlpha(255);
        progressDrawable.setBounds(0, 0, EditorImageSpan.spinnerSize, EditorImageSpan.spinnerSize);
        drawableCallback = new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                // Each invalidation of the spinner becomes a state-change notification, so the
                // host redraws the span for every animation frame.
                if (listener != null) {
                    listener.onStateChanged(EditorImageSpan.this);
                }
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            }
        };
        progressDrawable.setCallback(drawableCallback);
    }

    /**
     * 初始化图片的展示尺寸
     */
    public final void measureImage(boolean isUpload) {
        int minWidth = Util.dipToPixel2(134);
        // The box starts as a 100dp square and only grows to fit the scaled image, so small or
        // unmeasured images still get a visible placeholder.
        boxWidth = boxHeight = Util.dipToPixel2(100);
        if (spanWidth <= 0) {
            return;
        }

        if (isUpload && !StringUtil.isEmpty(insertInfo.mLocalPath)) {
            boolean pathExists = FILE.isExist(insertInfo.mLocalPath);
            boolean uriExists = insertInfo.mUri != null;
            // For an upload, the size comes from the file when it exists, otherwise from the
            // content Uri; the result is also written back into insertInfo for the download side.
            if (pathExists || uriExists) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                if (pathExists) {
                    BitmapFactory.decodeFile(insertInfo.mLocalPath, options);
                    imageWidth = options.outWidth;
                    imageHeight = options.outHeight;
                    insertInfo.width = imageWidth;
                    insertInfo.height = imageHeight;
                } else {
                    ParcelFileDescriptor parcelFD = null;
                    try {
                        parcelFD = APP.getAppContext().getContentResolver().openFileDescriptor(insertInfo.mUri, "r");
                        BitmapFactory.decodeFileDescriptor(parcelFD.getFileDescriptor(), null, options);
                        imageWidth = options.outWidth;
                        imageHeight = options.outHeight;
                        insertInfo.width = imageWidth;
                        insertInfo.height = imageHeight;
                        parcelFD.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (!isUpload){
            // For a download, the size comes from the width and height stored in insertInfo.
            if(insertInfo != null) {
                imageWidth = insertInfo.width;
                imageHeight = insertInfo.height;
            }
        }
        int maxWidth = spanWidth - horizontalMargin * 2;
        int maxHeight = maxWidth * 16 / 9;
        int oldWidth = imageWidth;
        // Worked example with maxWidth 300: a 150x300 image widens to 300x600; maxHeight is
        // 300*16/9=533, so it becomes 266x533. Images narrower than minWidth keep their own size.
        if (oldWidth > minWidth && oldWidth < maxWidth) {
            //图片宽度大于minWidth没超过最大时，启用maxWidth，优先满宽显示
            imageWidth = maxWidth;
            imageHeight = (int) (imageHeight / ((oldWidth + 0f) / maxWidth));
        }
        int oldHeight = imageHeight;
        if (oldHeight > maxHeight) {
            //当高度超过这最大高时，按最大高适配宽度
            imageHeight = maxHeight;
            // Shrinks the width by the same ratio as the height so the aspect ratio is kept;
            // integer truncation may lose a pixel.
            imageWidth = (int) (imageWidth / ((oldHeight + 0f) / maxHeight));
        }
        oldWidth = imageWidth;
        if (oldWidth > maxWidth) {
            //当宽度大于最大宽时，按最大宽适配高
            imageWidth = maxWidth;
            imageHeight = (int) (imageHeight / ((oldWidth + 0f) / maxWidth));
        }
        // 调整整个区域的最大尺寸
        if (boxWidth < imageWidth) {
            boxWidth = imageWidth;
        }
        if (boxHeight < imageHeight) {
            boxHeight = imageHeight;
        }
        // Used as both the source and destination rectangle in drawBackground, so the preview is
        // drawn at the scaled size.
        imageBounds = new Rect(0, 0, imageWidth, imageHeight);
    }

    /**
     * 非本地文件或者上传文件已消失置状态为无效并返回false
     * 文件存在但localCachePath不存在或与本地文件不一致时生成上传及显示用的路径
     */
    public final boolean resolveLocalPath() {
        // An empty path, or a path whose file is gone with no Uri to fall back on, marks the span
        // invalid, and startUpload then sends nothing.
        if (!StringUtil.isEmpty(insertInfo.mLocalPath)) {
            boolean isFileExits = FILE.isExist(insertInfo.mLocalPath);
            boolean hasUri = insertInfo.mUri != null;
            if (!isFileExits && !hasUri) {
                state = STATE_INVALID;
                return false;
            }
            //如果之前有上传过，localCachePath里会有值,并且本地地址与localCachePath一致，直接用
            if (StringUtil.isEmpty(localCachePath) || !localCachePath.equals(insertInfo.mLocalPath)) {
                if (isFileExits) {
                    //文件存在，上传后作为显示地址
                    localCachePath = UploadIconHelper.scaleToCache(insertInfo.mLocalPath, String.valueOf(insertInfo.mLocalPath.hashCode()));
                } else {
                    //只有Uri上传后的地址作为显示地址
                    localCachePath = UploadIconHelper.saveUriToCacheFile(insertInfo.mUri, String.valueOf(insertInfo.mLocalPath.hashCode()));
                }
            }
            return true;
        }
        state = STATE_INVALID;
        return false;
    }

    public final void startUpload() {
        if (!resolveLocalPath()) {
            return;
        }
        String uploadUrl = URL.URL_EDITOR_IMG_UPLOAD + insertInfo.mCircleId;
        // A retry cancels the previous task first, so a late callback from an abandoned upload
        // cannot overwrite the new state.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        uploadTask = new UploadDialog();
        uploadTask.setListener(new UploadCallback() {
            @Override
            public void onEvent(int what, Object msg) {
                // 0：上传失败；5：上传结束，msg为服务端返回内容
                switch (what) {
                    case 0:
                        // Upload events are handed to the main thread before any state change,
                        // preview change or listener notification.
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                markUploadFailed();
                            }
                        });
                        break;
                    case 5:
                        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean status = false;
                                // Success needs code 0 and both returned URLs present; any parse
                                // failure, including a missing body object, drops into the catch
                                // and is reported as a failed upload.
                                try {
                                    JSONObject json = new JSONObject(String.valueOf(msg));
                                    if (json.optInt("code") == 0) {
                                        if (insertInfo == null) {
                                            insertInfo = new ImgInsertInfo();
                                        }
                                        JSONObject body = json.optJSONObject("body");
                                        insertInfo.showImgurl = body.optString("showImgurl");
                                        insertInfo.saveImgurl = body.optString("saveImgurl");
                                        if (insertInfo.hasRemoteUrl()) {
                                            status = true;
                                            String newPath = PluginRely.getDownloadFullIconPathHashCode(insertInfo.showImgurl);
                                            // The cache file is moved to the same path that
                                            // startDownload uses for this showImgurl, and the
                                            // preview is reloaded from there.
                                            FILE.rename(localCachePath, newPath);
                                            previewBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), newPath, imageWidth, imageHeight);
                                        }
                                    }
                                } catch (Exception e) {
                                }
                                if (status) {
                                    markLoaded();
                                } else {
                                    markUploadFailed();
                                }

                            }
                        });
                        break;
                }
            }
        });
        //上传时肯定有localCachePath
        previewBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), localCachePath, imageWidth, imageHeight);
        uploadTask.init(localCachePath, uploadUrl, "upfile", false);
        progressDrawable.start();
        // The state is set before send(), so a failure callback always overrides the uploading
        // state.
        state = STATE_UPLOADING;
        uploadTask.send();
    }

    @Override
    public void drawContent(@NonNull Canvas canvas, CharSequence text, @IntRange(from = 0) int start, @IntRange(from = 0) int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // These locals shadow the superclass offsetX; they are offsets inside the box, not within
        // the line.
        int offsetX;
        int offsetY;
        if (STATE_LOADED == state) {
            drawBackground(canvas);
        } else if (STATE_UPLOADING == state || STATE_DOWNLOADING == state) {
            drawBackground(canvas);
            if (STATE_UPLOADING == state) {
                offsetX = getWidth() > uploadingWidth ? (getWidth() - uploadingWidth) / 2 : 0;
            } else {
                offsetX = getWidth() > downloadingWidth ? (getWidth() - downloadingWidth) / 2 : 0;
            }
            offsetY = (getHeight() - EditorImageSpan.spinnerSize) / 2;
            canvas.save();
            canvas.translate(offsetX, offsetY);
            progressDrawable.draw(canvas);
            // Moves right past the spinner and gap, then down so the text box is centred on the
            // spinner; ascent is negative, so subtracting it lands on the baseline.
            canvas.translate(EditorImageSpan.spinnerSize + EditorImageSpan.iconGap, (EditorImageSpan.spinnerSize - textHeight) / 2 - textPaint.ascent());
            canvas.drawText(STATE_UPLOADING == state ? uploadingText : downloadingText, 0, 0, textPaint);
            canvas.restore();
        } else if (STATE_UPLOAD_FAILED == state || STATE_DOWNLOAD_FAILED == state) {
            drawBackground(canvas);
            int showNumber = STATE_UPLOAD_FAILED == state ? uploadFailWidth : downloadFailWidth;
            offsetX = getWidth() > showNumber ? (getWidth() - showNumber) / 2 : 0;
            offsetY = (getHeight() - reloadIcon.getIntrinsicHeight()) / 2;
            canvas.save();
            canvas.translate(offsetX, offsetY);
            // reloadBounds is the clickable area in view coordinates, covering the icon and label
            // plus borderPadding above and below. It is only refreshed here, so reload taps match
            // the last drawn frame.
            reloadBounds.left = bounds.left + offsetX;
            reloadBounds.top = offsetY + bounds.top - EditorImageSpan.borderPadding;
            reloadBounds.right = reloadBounds.left + showNumber;
            reloadBounds.bottom = reloadBounds.top + reloadIcon.getIntrinsicHeight() + EditorImageSpan.borderPadding * 2;
            reloadIcon.draw(canvas);
            offsetX = reloadIcon.getIntrinsicWidth() + EditorImageSpan.iconGap;
            offsetY = (reloadIcon.getIntrinsicHeight() - textHeight) / 2;
            canvas.translate(offsetX, offsetY - textPaint.ascent());
            canvas.drawText(displayText, 0, 0, textPaint);
            canvas.restore();
        } else if (STATE_INVALID == state) {
            drawBackground(canvas);
            offsetX = getWidth() > errorWidth ? (getWidth() - errorWidth) / 2 : 0;
            offsetY = (getHeight() - textHeight) / 2;
            canvas.save();
            canvas.translate(offsetX, offsetY - textPaint.ascent());
            canvas.drawText(pathErrorText, 0, 0, textPaint);
            canvas.restore();
        }
    }

    public final void drawBackground(Canvas canvas) {
        if ((STATE_UPLOADING == state || STATE_UPLOAD_FAILED == state || STATE_LOADED == state) && previewBitmap != null
                && !previewBitmap.isRecycled()) {
            // While uploading or after an upload failure the preview is drawn at alpha 38 of 255,
            // so the status overlay stays readable; a loaded image is drawn opaque.
            bitmapPaint.setAlpha(STATE_LOADED == state ? 255 : 38);
            int diffWidth = boxWidth - imageWidth;
            int diffHeight = boxHeight - imageHeight;
            if (diffWidth == 0 && diffHeight == 0) {
                canvas.drawBitmap(previewBitmap, imageBounds, imageBounds, bitmapPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
                canvas.save();
                // A box larger than the image centres it on a filled background; e.g. box 100x100
                // and image 60x80 shift the image by 20,10.
                canvas.translate(diffWidth / 2, diffHeight / 2);
                canvas.drawBitmap(previewBitmap, imageBounds, imageBounds, bitmapPaint);
                canvas.restore();
            }
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        }
    }

    @Override
    public boolean handleTap(int x, int y) {
        // The close area is checked before the reload area, so a tap where the two overlap closes
        // the span rather than retrying.
        if (super.handleTap(x, y)) {
            return true;
        }
        if (isInReloadArea(x, y)) {
            if (STATE_UPLOAD_FAILED == state) {
                // The failed state decides whether a retry repeats the upload or the download.
                startUpload();
            } else if (STATE_DOWNLOAD_FAILED == state) {
                startDownload();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean handleTouchDown(int x, int y) {
        if (super.handleTouchDown(x, y)) {
            return true;
        }
        // isInReloadArea only accepts touches in a failed state, so at other times the touch is
        // claimed only through the close area.
        return isInReloadArea(x, y);
    }

    public final boolean isInReloadArea(int x, int y) {
        if (STATE_UPLOAD_FAILED == state || STATE_DOWNLOAD_FAILED == state) {
            if (x > reloadBounds.left && x < reloadBounds.right && y > reloadBounds.top && y < reloadBounds.bottom) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCloseMarginX() {
        return closeIconMargin;
    }

    @Override
    public int getCloseMarginY() {
        return closeIconMargin;
    }

    @Override
    public int getWidth() {
        return boxWidth;
    }

    @Override
    public int getHeight() {
        return boxHeight;
    }

    /**
     * Has an effect only while uploading; the task is cancelled and the spinner stopped.
     */
    public void cancelUpload() {
        if (STATE_UPLOADING == state) {
            if (uploadTask != null) {
                uploadTask.cancel();
            }
            if (progressDrawable != null) {
                progressDrawable.stop();
            }
        }
    }

    public final void startDownload() {
        // Without a display URL there is nothing to fetch, so the span goes straight to the
        // download-failed state.
        if (insertInfo != null && !StringUtil.isEmpty(insertInfo.showImgurl)) {
            progressDrawable.start();
            state = STATE_DOWNLOADING;

            String localPath = PluginRely.getDownloadFullIconPathHashCode(insertInfo.showImgurl);
            VolleyLoader.getInstance().get(insertInfo.showImgurl, localPath, new ImageListener() {

                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Bitmap newPic = response.mBitmap;
                    // A bitmap is accepted only when its cache key matches this URL's local path,
                    // ignoring case; any other response is treated as a failure.
                    if (newPic != null && !newPic.isRecycled() && response.mCacheKey.equalsIgnoreCase(localPath)) {
                        previewBitmap = response.mBitmap;
                        markLoaded();
                    } else {
                        markDownloadFailed();
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                    markDownloadFailed();
                }
            });

        } else {
            markDownloadFailed();
        }
    }

    public final void markDownloadFailed() {
        progressDrawable.stop();
        state = STATE_DOWNLOAD_FAILED;
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    public final void markUploadFailed() {
        progressDrawable.stop();
        state = STATE_UPLOAD_FAILED;
        // The cache copy is removed unless it is the source file itself, so a retry through
        // resolveLocalPath builds a fresh copy.
        if (StringUtil.isEmpty(localCachePath) || !localCachePath.equals(insertInfo.mLocalPath)) {
            FILE.delete(localCachePath);
        }
        if (listener != null) {
            listener.onStateChanged(this);
        }
    }

    /**
     * Returns the live object that the upload callback fills with showImgurl and saveImgurl, so
     * callers see the remote URLs once the state is loaded.
     */
    public ImgInsertInfo getInsertInfo() {
        return insertInfo;
    }

}
