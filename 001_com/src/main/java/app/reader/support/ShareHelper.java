/*
 * Turns a web page into a shareable image using a WebView. The constructor reads the image page
 * URL and share options from JSON into a ShareData. shareImage posts an HtmlCaptureTask to the
 * main thread, which does one of two things: it either loads the page and stores the options,
 * target path and an empty time-out marker in view tags, or, if the image already exists, shares
 * or saves it at once. saveAndShare posts an HtmlCaptureShareTask that reads those tags back,
 * captures the rendered WebView as a bitmap, saves it, and then copies it to the gallery or shows
 * the share dialog. It only works after a capture task has set the tags.
 */
package app.reader.support;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.UIShare;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

public class ShareHelper {
    /**
     * Values of ShareData.type: 0 saves to the gallery, 1 shares, and 2 does both. TYPE_DIRECT
     * neither saves nor shares in the tasks below.
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_SAVE = 0;
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_SHARE_AND_SAVE = 2;
    /** 不显示进度框与提示 */
    public static final int TYPE_DIRECT = 3;

    public final String imageUrl;
    public final ShareData shareData;
    public WebView webView;

    public ShareHelper(JSONObject jsonObj, WebView webView) {
        this.webView = webView;
        this.imageUrl = jsonObj.optString("imgUrl");
        int maxSize = jsonObj.optInt("maxSize");
        int type = jsonObj.optInt("type");
        // Missing numbers default to 0; readyTime 0 makes the time-out check run with no delay.
        int readyTime = jsonObj.optInt("readyTime");
        String shareType = jsonObj.optString("shareType");
        String pos = jsonObj.optString("pos");
        String title = jsonObj.optString("title");
        String content = jsonObj.optString("content");
        String linkUrl = jsonObj.optString("linkUrl");
        JSONObject attr = jsonObj.optJSONObject("attr");

        shareData = new ShareData(imageUrl, readyTime, maxSize, type, shareType, pos, title, content, linkUrl);
    }

    public void shareImage() {
        // Needs a WebView and an image page URL; otherwise nothing is posted.
        if (webView == null || StringUtil.isEmpty(imageUrl)) {
            return;
        }

        HtmlCaptureTask task = new HtmlCaptureTask(webView, imageUrl, shareData);
        // Posted to the main handler because WebView calls must run on the UI thread.
        IreaderApplication.getInstance().getMainHandler().post(task);
    }
    
    public void saveAndShare() {
        // The task reads back the tags that HtmlCaptureTask set on this WebView, so it only does
        // work after shareImage has loaded a page.
        IreaderApplication.getInstance().getMainHandler().post(new HtmlCaptureShareTask(webView, shareData));
    }
    
    public static class ShareData {
        public String imageUrl;
        public int readyTime;
        /**
         * scale is not set from JSON; it is only copied between ShareData objects.
         */
        public float scale;
        public int maxSize;
        public int type;
        public String shareType;
        public String pos;
        public String title;
        public String content;
        public String linkUrl;
        
        public ShareData(String imageUrl, int readyTime, int maxSize, int type, String shareType, String pos, String title, String content, String linkUrl) {
            this.imageUrl = imageUrl;
            this.readyTime = readyTime;
            this.maxSize = maxSize;
            this.type = type;
            this.shareType = shareType;
            this.pos = pos;
            this.title = title;
            this.content = content;
            this.linkUrl = linkUrl;
        }
    }
    
    public static class HtmlCaptureTask implements Runnable {
        public WebView webView;
        public String pageUrl;
        public ShareData shareData;

        public HtmlCaptureTask(WebView webView, String pageUrl, ShareData shareData) {
            this.webView = webView;
            this.pageUrl = pageUrl;
            this.shareData = shareData;
        }

        @Override
        public void run() {
            if (webView != null) {
                // Removes any earlier WebViewClient and WebChromeClient before the capture page
                // loads.
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                // 生成分享图片存放目录
                final String imagePath = Util.getCapturedHtmlImagePath(pageUrl);
                // An existing file at the capture path means the page was captured before, so it
                // is reused instead of loading the page again.
                if (!FILE.isExist(imagePath)) {
                    if (shareData.type != TYPE_DIRECT) {
                        int netType = Device.getNetType();
                        // A net type of -1 takes the no-network path: a toast for the normal
                        // types, and a silent return for TYPE_DIRECT.
                        if (netType == -1) {
                            PluginRely.showToast(R.string.open_book_drm_no_net);
                            return;
                        } else {
                            APP.showProgressDialog("正在生成图片...");
                        }
                    } else {// 无提示框
                        int netType = Device.getNetType();
                        if (netType == -1) {
                            return;
                        }
                    }

                    webView.loadUrl(pageUrl);
                    webView.setTag(R.id.html_capture_image_bean, shareData);
                    webView.setTag(R.id.html_capture_image_type, shareData.type);
                    webView.setTag(R.id.html_capture_image_path, imagePath);
                    // An empty marker means the capture has not timed out; the delayed check below
                    // replaces it with the path if no image appears.
                    webView.setTag(R.id.html_capture_image_over_time, "");
                    // The time-out runs after readyTime seconds, so readyTime 5 gives 5000 ms. If
                    // the image file still does not exist then, the marker is set so a later
                    // HtmlCaptureShareTask gives up, and types 0 to 2 get a toast.
                    IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            APP.hideProgressDialog();
                            if (!FILE.isExist(imagePath)) {
                                if (webView != null) {
                                    webView.setTag(R.id.html_capture_image_over_time, imagePath);
                                }

                                int shareType = shareData.type;
                                if (shareType == TYPE_SAVE || shareType == TYPE_SHARE || shareType == TYPE_SHARE_AND_SAVE) {
                                    int netType = Device.getNetType();
                                    if (netType == -1) {
                                        PluginRely.showToast(R.string.open_book_drm_no_net);
                                    } else {
                                        PluginRely.showToast("网络忙...稍后再试~");
                                    }
                                }
                            }
                        }

                    }, shareData.readyTime * 1000);
                } else {// 已有图片生成
                    int shareType = shareData.type;
                    // Sharing here uses the stored file, loaded through VolleyLoader, instead of a
                    // new capture.
                    if (shareType == TYPE_SHARE || shareType == TYPE_SHARE_AND_SAVE) {
                        UIShare uiShare = new UIShare(APP.getCurrActivity());
                        ImageView imageView = new ImageView(APP.getAppContext());
                        Bitmap bitmap = VolleyLoader.getInstance().get(imagePath, 0, 0);
                        imageView.setImageBitmap(bitmap);
                        uiShare.setShareData(imageView, new MessageReqImage(shareData.title, shareData.content, "",
                                shareData.pos, shareData.shareType, imagePath));
                        uiShare.show();
                    }

                    // The gallery copy is skipped when it already exists, so repeated saves do not
                    // duplicate it.
                    if ((shareType == TYPE_SAVE || shareType == TYPE_SHARE_AND_SAVE)
                            && !FILE.isExist(Util.getGalleryImagePath(imagePath))) {
                        Util.copyImageToGallery(APP.getAppContext(), imagePath);
                    }
                }
            }
        }
    }
    
    /**
     * Runs once the page has rendered; the capture task's tags decide the type, the target path
     * and whether the time-out has passed.
     */
    public static class HtmlCaptureShareTask implements Runnable {
        public WebView webView;
        public ShareData shareData;
        
        public HtmlCaptureShareTask(WebView webView, ShareData shareData) {
            this.webView = webView;
            this.shareData = shareData;
        }
        
        @Override
        public void run() {
            int shareType;
            String imagePath;
            String isSetOverTime;
            try {
                // A missing type tag unboxes null and throws; the catch below then ends the task
                // without doing anything.
                shareType = (Integer) webView.getTag(R.id.html_capture_image_type);
                imagePath = (String) webView.getTag(R.id.html_capture_image_path);
                isSetOverTime = (String) webView.getTag(R.id.html_capture_image_over_time);
                ShareData bean = null;
                if (webView.getTag(R.id.html_capture_image_bean) != null &&
                        webView.getTag(R.id.html_capture_image_bean) instanceof ShareData) {
                    bean = (ShareData) webView.getTag(R.id.html_capture_image_bean);
                }
                // Options stored by the capture task replace those of this task's own ShareData,
                // so the share dialog uses the title and text of the page that was loaded.
                if (bean != null) {
                    shareData.imageUrl = bean.imageUrl;
                    shareData.readyTime = bean.readyTime;
                    shareData.scale = bean.scale;
                    shareData.maxSize = bean.maxSize;
                    shareData.type = bean.type;
                    shareData.shareType = bean.shareType;
                    shareData.pos = bean.pos;
                    shareData.title = bean.title;
                    shareData.content = bean.content;
                    shareData.linkUrl = bean.linkUrl;
                }

                // A non-empty marker means the time-out already ran, so no image is produced.
                if (!StringUtil.isEmpty(isSetOverTime)) {
                    return;
                }
            } catch (Throwable e) {
                return;
            }

            Bitmap generateBitMap;
            try {
                // Both OutOfMemoryError and exceptions end the task here.
                generateBitMap = Util.getWebViewBitmap(APP.getAppContext(), webView);
            } catch (OutOfMemoryError | Exception e) {
                // 截图失败时放弃
                return;
            }

            if (!StringUtil.isEmpty(isSetOverTime)) {
                return;
            }

            if (BitmapUtils.isBitmapInvalid(generateBitMap)) {
                return;
            }

            // The tag path is passed as the target, and the returned imgPath is what the share
            // message carries.
            String imgPath = Util.saveImageToTmp(APP.getAppContext(), imagePath, generateBitMap);
            if (StringUtil.isEmpty(imgPath)) {
                return;
            }

            if (!StringUtil.isEmpty(isSetOverTime)) {
                return;
            }

            if (shareType == TYPE_SAVE
                    || shareType == TYPE_SHARE_AND_SAVE) {
                Util.copyImageToGallery(APP.getAppContext(), imagePath);
            }

            // The progress dialog is hidden before the share screen opens; TYPE_SAVE ends here
            // after the gallery copy.
            APP.hideProgressDialog();

            if (shareType == TYPE_SHARE
                    || shareType == TYPE_SHARE_AND_SAVE) {
                if (!StringUtil.isEmpty(isSetOverTime)) {
                    return;
                }
                UIShare uiShare = new UIShare(APP.getCurrActivity());
                ImageView imageView = new ImageView(APP.getAppContext());
                // Shows the freshly captured bitmap rather than reloading the file.
                imageView.setImageBitmap(generateBitMap);
                uiShare.setShareData(imageView, new MessageReqImage(shareData.title, shareData.content, "",
                        shareData.pos, shareData.shareType, imgPath));
                uiShare.show();
            }
        }
    }
}
