/*
 * Static helpers for the message screens. They send the message-init request and store the
 * returned time, attach a scroll listener chosen by network type, and load images asynchronously
 * into an ImageView or AnimImageView. A URL tag lets a late response be discarded.
 */
package push2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.ui.view.AnimImageView;
import com.torbedor.iReader.ui.view.widget.PauseOnScrollListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.misc.MsgCenterManager;
import message.ActionCallback;
import message.MessageService;
import com.torbedor.iReader.app.Device;

/**
 * 消息模块的界面辅助方法
 */
public class MessageUiHelper {

    /**
     * 请求消息初始化接口
     */
    public static void requestMessageInit() {
        MessageService mService = new MessageService();
        // On success, the "body" string is stored as the last time the message center was entered;
        // parse errors and failures are ignored.
        mService.requestMessageText("/zybk/api/message/init", new ActionCallback<String>() {
            @Override
            public void onActionSuccess(String obj) {
                try {
                    JSONObject json = new JSONObject(obj);
                    String readMsgTime = json.optString("body");
                    MsgCenterManager.getInstance().setLastEnterMsgCenterTime(readMsgTime);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onActionFailed(String obj) {
            }
        });
    }

    /**
     * Scroll listener depends on network type 1, 2 or 3; any other type adds the given listener
     * alone, if there is one.
     */
    public static void bindScrollPause(RecyclerView mView, RecyclerView.OnScrollListener listener) {
        RecyclerView.OnScrollListener mOnScrollListener = null;

        // A null view throws before the network type is read.
        if (mView == null) {
            throw new IllegalArgumentException("mView 不能为空");
        }
        int net = Device.getNetType(mView.getContext());
        if (net == 3) {
            mOnScrollListener = new PauseOnScrollListener(false, false, listener);
        } else if (net == 2) {
            mOnScrollListener = new PauseOnScrollListener(false, true, listener);
        } else if (net == 1) {
            // Mapping: type 3 gives flags (false, false), type 2 gives (false, true) and type 1
            // gives (true, true), each wrapping the given listener.
            mOnScrollListener = new PauseOnScrollListener(true, true, listener);
        }

        if (mOnScrollListener == null) {
            mOnScrollListener = listener;
        }
        // With an unmatched network type and a null listener nothing is added.
        if (mOnScrollListener != null) {
            mView.addOnScrollListener(mOnScrollListener);
        }
    }

    public static void loadImageInto(final ImageView imageView, String url, int roundPixels, int roundCircle) {
        // 先清空上次加载的图片
        imageView.setImageBitmap(null);
        // The view is tagged with the requested URL so the callback can drop stale results. For
        // example, if URL A is requested and the view is then reused for B, A's response sees tag
        // B and is skipped.
        imageView.setTag(url);

        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String bitmapUrl, boolean isFromMemory) {
                Object tag = imageView.getTag();
                if (tag != null && tag instanceof String && tag.equals(bitmapUrl)) {
                    // A null or recycled bitmap is ignored, and errors are ignored too, so the
                    // view stays blank.
                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onError(Exception error, String imageUrl, Drawable errorDrawable) {
            }
        }, roundPixels, roundCircle);
    }

    public static void loadAnimImageInto(final AnimImageView imageView, String url, int roundPixels, int roundCircle) {
        // 先清空上次加载的图片
        imageView.setImage(null, false);
        imageView.setTag(url);

        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String bitmapUrl, boolean isFromMemory) {
                Object tag = imageView.getTag();
                if (tag != null && tag instanceof String && tag.equals(bitmapUrl)) {
                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        // The second argument is true when the bitmap did not come from memory.
                        imageView.setImage(bitmap, !isFromMemory);
                    }
                }
            }

            @Override
            public void onError(Exception error, String imageUrl, Drawable errorDrawable) {
            }
        }, roundPixels, roundCircle);
    }
}
