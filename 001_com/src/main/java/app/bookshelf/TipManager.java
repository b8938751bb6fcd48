/*
 * Fetches an image and a jump URL for a tip from the server and keeps them in a lazily created
 * single instance. fetchImage sends a signed GET carrying the user name. From a successful
 * response it stores jumpUrl at once, then loads the picture on the main thread at screen size.
 * The bitmap is stored only if loading succeeds. clear recycles the bitmap and resets both fields.
 */
package app.bookshelf;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import account.AccountAuthBase;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

public class TipManager
{
    /**
     * Null until a load succeeds. jumpUrl can already be set while this is still null.
     */
    public Bitmap image;
    public static TipManager instance;
    public String jumpUrl;

    public TipManager()
    {

    }

    public static TipManager getInstance()
    {
        if (instance == null)
        {
            instance = new TipManager();
        }

        return instance;
    }

    /**
     * 清除所有状态
     */
    public void clear()
    {
        if (image != null)
        {
            // recycle frees the pixels, so any reference to the old bitmap held elsewhere must not
            // be drawn after clear.
            image.recycle();
            image = null;
        }
        jumpUrl = null;
    }

    public void fetchImage()
    {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener()
        {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int resultCode, Object msg)
            {
                // Only code 5 with a body is handled. Failures and every parsing exception are
                // dropped silently, leaving the previous image and jumpUrl in place.
                if (resultCode == 5 && msg != null)
                {
                    try
                    {
                        JSONObject root = new JSONObject((String) msg);
                        // body is read with getString and parsed again, which accepts either a
                        // nested object or a JSON string, since getString coerces an object to its
                        // text.
                        JSONObject body = new JSONObject(root.getString("body"));
                        String picUrl = body.getString("picUrl");
                        // An empty picUrl returns before jumpUrl is touched, so the previous
                        // values stay.
                        if (TextUtils.isEmpty(picUrl))
                        {
                            return;
                        }

                        jumpUrl = body.getString("url");
                        IreaderApplication.getInstance().runOnMainThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // The bitmap is requested at the display width and height. A
                                // failed load leaves image unchanged.
                                PluginRely.loadImage(picUrl, new ZyImageLoaderListener()
                                {
                                    @Override
                                    public void onResponse(Bitmap bitmap, String url, boolean cache)
                                    {
                                        if (bitmap != null)
                                        {
                                            image = bitmap;
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e, String url, Drawable drawable)
                                    {

                                    }

                                }, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight(), null);
                            }

                        });

                    }
                    catch (Exception e)
                    {

                    }
                }
            }

        });
        Map params = new HashMap<String, String>();
        Account account = Account.getInstance();
        params.put("usr", account.getUserName());
        // signParams runs on the filled map before it is encoded into the query string, so any new
        // parameter must be added before this call.
        AccountAuthBase.signParams(params);
        String url = URL.URL_SCHEME_BACK_POP + Util.getUrledParamStr(params);
        url = URL.appendURLParam(url);
        httpChannel.getString(url);
    }
}
