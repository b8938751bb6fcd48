/*
 * Sends the request held by ShareBase through the opensdk API. share runs its gates in order: the
 * network type, whether the app is installed and, for WEIXIN_FRIEND, two API support checks. Any
 * failure reports status 6 through prepareSend with a message and stops. buildMessage then fills a
 * SendMessageToWX.Req, choosing the scene from the request's ShareEnum and dispatching on the
 * request's concrete type to a builder. The builder sets the media object, a thumbnail scaled to
 * THUMB_SIZE and a transaction id from makeTransaction. The request is sent only when the builder
 * returns true.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torbedor.iReader.Platform.Share.MessageReq;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.MessageReqImage;
import com.torbedor.iReader.Platform.Share.MessageReqLink;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.FILE;

import thirdauthor.WeixinApiHelper;
import app.util5.BitmapUtils;
import app.util2.StringUtil;

public class WeixinShareTask extends ShareBase {

    // 缩略图的大小
    public static final int THUMB_SIZE = 106;

    @Override
    public void share() {
        // 检查网络
        if (Device.getNetType() == -1) {
            prepareSend(6, context.getString(R.string.share_fail));
            return;
        }

        // A single API instance serves the three capability checks and the final sendReq.
        IWXAPI iApi = WeixinApiHelper.createApi(context);
        boolean isSupportAPI = WeixinApiHelper.isSupportApi553(context, iApi);
        boolean isSupportTimeLine = WeixinApiHelper.isSupportApi570(context, iApi);
        boolean isWXAppInstalled = WeixinApiHelper.isWeixinInstalled(context, iApi);
        if (!isWXAppInstalled) {// 未安装微信
            prepareSend(6, context.getString(R.string.WXAppInstalled_noSpace));
            return;
        }

        // Together with the next check, a WEIXIN_FRIEND share proceeds only when both
        // isSupportApi570 and isSupportApi553 report true; any other ShareEnum skips both gates.
        if (!isSupportTimeLine && mRequest.mEnum == ShareEnum.WEIXIN_FRIEND) {
            prepareSend(6, context.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        if (isSupportTimeLine && mRequest.mEnum == ShareEnum.WEIXIN_FRIEND && !isSupportAPI) {
            prepareSend(6, context.getString(R.string.WXAppInstalled_api_low_friend_fail));
            return;
        }

        Req req = new Req();
        // If a builder fails, nothing is sent; buildBookMessage reports its own failures, while
        // the image, link and note builders return false without reporting.
        if (buildMessage(req)) {
            if (mRequest.mEnum == ShareEnum.WEIXIN_FRIEND) {
                showWXChooseDlg();
            }
            iApi.sendReq(req);
        }

    }

    /**
     * Attaches a fresh WXMediaMessage to req and presets its title and description from the
     * request before dispatch, so each builder overrides only what differs. The result is the
     * builder's own return value, or true for plain text.
     */
    public final boolean buildMessage(Req req) {
    boolean result = false;
    WXMediaMessage msg = new WXMediaMessage();
    req.message = msg;

    // WEIXIN_FRIEND maps to WXSceneTimeline, and every other value, including WEIXIN, maps to
    // WXSceneSession.
    req.scene = mRequest.mEnum == ShareEnum.WEIXIN_FRIEND ? SendMessageToWX.Req.WXSceneTimeline
            : SendMessageToWX.Req.WXSceneSession;// 是分享给朋友还是朋友圈

    msg.title = mRequest.mTitle;
    msg.description = mRequest.mContent;

    // The first matching instanceof branch wins, so the order decides which builder runs when one
    // request type extends another.
    if (mRequest instanceof MessageReqBook) {
        result = buildBookMessage(req, msg);
    } else if (mRequest instanceof MessageReqLink) {
        result = buildLinkMessage(req, msg);
    } else if (mRequest instanceof MessageReqNote) {
        result = buildNoteMessage(req, msg);
    } else if (mRequest instanceof MessageReqImage) {
        result = buildImageMessage(req, msg);
    } else {
        // 纯文本
        WXTextObject textObj = new WXTextObject();
        textObj.text = mRequest.mContent;
        req.transaction = makeTransaction("text");
        // For plain text the description is replaced by mSummary, while the shared text itself is
        // mContent.
        msg.description = mRequest.mSummary;
        msg.mediaObject = textObj;
        result = true;
    }
    return result;

    }

     /**
      * The request's image, or the default cover when that image is invalid, becomes the PNG
      * thumbnail. A local image also has its path converted by WeixinApiHelper and set on the
      * image object. Any exception is printed and yields false.
      */
     public boolean buildImageMessage(Req req, WXMediaMessage msg) {
     try {

         WXImageObject imgObj = new WXImageObject();
         MessageReqImage tmpReq = (MessageReqImage) mRequest;
         Bitmap tmpBitmap = tmpReq.getImage();
         if (BitmapUtils.isBitmapInvalid(tmpBitmap)) {// 图片无效
             tmpBitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
         }
         tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, THUMB_SIZE, THUMB_SIZE, true);

         if (tmpReq.isLocal()) {// 本地图片
             IWXAPI api = WeixinApiHelper.createApi(context);
             String path = WeixinApiHelper.convertSharePath(context, tmpReq.mImageURL, api);
             imgObj.setImagePath(path);
         }
         msg.thumbData = BitmapUtils.toPngBytesRecycling(tmpBitmap, true);
         req.transaction = makeTransaction("img");
         BitmapUtils.recycleBitmap(tmpBitmap);
         msg.mediaObject = imgObj;

         return true;
     } catch (Exception e) {
         e.printStackTrace();
         return false;
     }
     }

     /**
      * Chooses between sending the book file itself and sending a web page link, based on hasFile,
      * whether mLinkURL is present and the target platform; any exception reports status 6 with
      * share_fail.
      */
     public final boolean buildBookMessage(Req req, WXMediaMessage msg) {

     try {

         MessageReqBook tmpReq = (MessageReqBook) mRequest;
         Bitmap tmpBitmap = tmpReq.getImage();
         if (BitmapUtils.isBitmapInvalid(tmpBitmap)) {// 图片无效
             tmpBitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
         }
         tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, THUMB_SIZE, THUMB_SIZE, true);

         // For WEIXIN_FRIEND, a book with a file and no link gets the default share URL written
         // into the request, so the next test fails and the web page branch is used; the request
         // object keeps this URL afterwards.
         if (tmpReq.hasFile() && StringUtil.isEmpty(tmpReq.mLinkURL)
                 && mRequest.mEnum == ShareEnum.WEIXIN_FRIEND) {
             // 有文件，并且没有链接，的确定是分享给微信朋友
             tmpReq.mLinkURL = ShareUtil.getDefaultShareURL();
         }

         if (tmpReq.hasFile() && StringUtil.isEmpty(tmpReq.mLinkURL) && mRequest.mEnum == ShareEnum.WEIXIN) {// 图书有文件且无链接，则分享文件

             long fileSize = FILE.getSize(tmpReq.mFilePath);
             // The limit is 10 * 1024 * 1024 = 10485760 bytes. A larger file reports status 5 with
             // an empty message and aborts, while a file of exactly that size is still sent.
             if (fileSize > 10 * 1024 * 1024) {// 文件大小限制
                 ShareStatusNotifier.onShareStatus(mRequest, 5,
                         "");
                 return false;
             }
             // 书籍文件
             WXAppExtendObject appdata = new WXAppExtendObject();
             req.transaction = makeTransaction("appdata");
             appdata.filePath = tmpReq.mFilePath;
             // extInfo carries the file's name, taken from its path.
             appdata.extInfo = FILE.getName(appdata.filePath);
             // This branch sets the thumbnail through setThumbImage rather than thumbData.
             msg.setThumbImage(tmpBitmap);
             msg.mediaObject = appdata;
             return true;
         } else {
             // 无文件，或者有链接，都分享web到微信朋友或朋友圈
             WXWebpageObject webpage = new WXWebpageObject();
             // Reached in every case except WEIXIN with a file and no link; the title is set again
             // from mTitle.
             webpage.webpageUrl = tmpReq.mLinkURL;
             req.transaction = makeTransaction("webpage");
             msg.thumbData = BitmapUtils.toPngBytesRecycling(tmpBitmap, true);
             tmpBitmap.recycle();
             msg.mediaObject = webpage;
             msg.title = mRequest.mTitle;
             return true;
         }
     } catch (Exception e) {
         e.printStackTrace();
         prepareSend(6, context.getString(R.string.share_fail));
     }
     return false;
     }

     /**
      * Builds a web page message from mLinkURL; a thumbnail is added only when the request's image
      * is valid, otherwise the message has none. Exceptions are swallowed and yield false without
      * any status report.
      */
     public boolean buildLinkMessage(Req req, WXMediaMessage msg) {

     try {
        MessageReqLink tmpReq = (MessageReqLink) mRequest;

         // link web
         WXWebpageObject webpage = new WXWebpageObject();
         webpage.webpageUrl = tmpReq.mLinkURL;
         req.transaction = makeTransaction("webpage");
         Bitmap tmpBitmap = tmpReq.getImage();

         if (!BitmapUtils.isBitmapInvalid(tmpBitmap)) {
             tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, THUMB_SIZE, THUMB_SIZE, true);
             msg.thumbData = BitmapUtils.toPngBytesRecycling(tmpBitmap, true);
         }

         BitmapUtils.recycleBitmap(tmpBitmap);
         msg.mediaObject = webpage;
         return true;
     } catch (Exception e) {
     }

     return false;
     }


     /**
      * Builds the same image message as buildImageMessage, reading the request as a
      * MessageReqImage.
      */
     public boolean buildNoteMessage(Req req, WXMediaMessage msg) {

     try {

         WXImageObject imgObj = new WXImageObject();
         MessageReqImage tmpReq = (MessageReqImage) mRequest;
         Bitmap tmpBitmap = tmpReq.getImage();
         if (BitmapUtils.isBitmapInvalid(tmpBitmap)) {// 图片无效
             tmpBitmap = VolleyLoader.getInstance().get(ShareUtil.getDefaultCoverPath(), 0, 0);
         }
         tmpBitmap = Bitmap.createScaledBitmap(tmpBitmap, THUMB_SIZE, THUMB_SIZE, true);

         if (tmpReq.isLocal()) {// 本地图片
             IWXAPI api = WeixinApiHelper.createApi(context);
             String path = WeixinApiHelper.convertSharePath(context, tmpReq.mImageURL, api);
             imgObj.setImagePath(path);
         }
         msg.thumbData = BitmapUtils.toPngBytesRecycling(tmpBitmap, true);
         req.transaction = makeTransaction("img");
         BitmapUtils.recycleBitmap(tmpBitmap);
         msg.mediaObject = imgObj;
         return true;
     } catch (Exception e) {
         e.printStackTrace();
         return false;
     }
     }

    @Override
    public boolean canShare() {
        return true;
    }

    /**
     * Hands both arguments to ShareBase; the context and mRequest fields read throughout this
     * class are inherited from it.
     */
    public WeixinShareTask(Context context, MessageReq request) {
        super(context, request);
    }

    @Override
    public void release() {
    }

    // 以类型前缀加当前时间生成唯一的事务标识
    public final String makeTransaction(String type) {
        // For example, makeTransaction("img") yields "img" followed by the current milliseconds,
        // and a null type yields the digits alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
