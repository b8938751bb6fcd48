/*
 * Loads the list of share channels from the "share.cfg" asset and sends each share request to a
 * handler for its channel. The public onShare maps a ShareEnum to a ShareBase subclass, logs an
 * analytics event, stores the handler in mBase and then runs the private onShare, which
 * authorizes, opens the edit step or shares. Channel result callbacks such as onShareFBSuccess and
 * onShareWeiboCallback reach mBase later, and only when its request's enum matches their channel,
 * so mBase is the state shared between starting a share and hearing its result. shareWeb and
 * shareBook build MessageReq objects from JSON or book data and feed the same path.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import share.CopyLinkShare;
import share.TwitterShare;
import share.WhatsAppShare;
import app.util2.StringUtil;

public class Share {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static Share mInstance;
    /**
     * Orders channels ascending by mSort; for example, entries with sorts 3, 1 and 2 end up as 1,
     * 2, 3.
     */
    public Comparator<ShareType> mComparator = (value1, value2) -> Integer.compare(value1.mSort, value2.mSort);
    /**
     * Handler of the current share, replaced each time onShare picks a channel; the result
     * callbacks and onEditedShare read it.
     */
    public ShareBase mBase;

    /**
     * Channels parsed from share.cfg and sorted by mSort; null until init parses a non-empty
     * asset.
     */
    public List<ShareType> mShareTypes;

    /**
     * The null check is outside the lock, and the lock wraps only the construction.
     */
    public static Share getInstance() {
        if (mInstance == null) {
            synchronized (Share.class) {
                mInstance = new Share();
            }
        }

        return mInstance;
    }

    /**
     * Reloads when the list is null or empty, so an asset that parses to no entries is read again
     * on every call; it returns null if reading or parsing fails.
     */
    public synchronized List<ShareType> getShareTypes() {
        if (mShareTypes == null || mShareTypes.isEmpty()) {
            init(APP.getAppContext());
        }
        return mShareTypes;
    }

    public synchronized void init(Context ctx) {
        // s starts empty, so the branch below always reads the asset.
        String s = "";
        InputStream mIs = null;
        ByteArrayOutputStream baos = null;
        try {
            if (StringUtil.isEmpty(s)) {
                mIs = ctx.getAssets().open("share.cfg");

                // Copies the asset in 4 KB chunks until read returns 0 or -1.
                byte[] bys = new byte[4096];
                int byteread = 0;
                baos = new ByteArrayOutputStream();

                while ((byteread = mIs.read(bys, 0, bys.length)) > 0) {
                    baos.write(bys, 0, byteread);
                }

                if (baos.size() > 0) {
                    // The text is decoded only when bytes were read; an empty asset leaves s empty
                    // and mShareTypes unchanged.
                    s = new String(baos.toByteArray(), "UTF-8");
                }
            }

            if (!StringUtil.isEmpty(s)) {
                JSONArray arr = new JSONArray(s);
                int len = arr.length();

                // The list is replaced before the entries are parsed; an entry without "type" or
                // "sort" throws, the empty catch ends init, and the entries before it stay in the
                // list unsorted.
                mShareTypes = new ArrayList<>(len);
                LOG.I("TEST", arr.toString());
                for (int i = 0; i < len; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String name = obj.optString("name", "");
                    // type and sort are required because getString and getInt throw when they are
                    // absent; name and iconUrl default to empty.
                    String type = obj.getString("type");
                    int sort = obj.getInt("sort");
                    String iconUrl = obj.optString("iconUrl", "");

                    ShareType item = new ShareType();
                    // Lowercased so that "Other" or "OTHER" also matches "other", whose label
                    // comes from a string resource instead of the config.
                    type = type.toLowerCase();
                    item.mType = type;

                    if (type.equals("other")) {
                        item.mName = APP.getAppContext().getString(R.string.public_more);
                    } else {
                        item.mName = name;
                    }

                    item.mSort = sort;
                    item.mIconUrl = iconUrl;
                    mShareTypes.add(item);
                }

                if (mShareTypes.size() > 0) {
                    Collections.sort(mShareTypes, mComparator);
                }
            }
        } catch (Exception e) {

        } finally {
            FILE.close(mIs);
            FILE.close(baos);
        }
    }

    /**
     * 重新编辑后发送
     */
    public final synchronized void onEditedShare(Activity activity, MessageReq req, IShareStatus iss) {
        // Needs an earlier onShare to have set mBase. The edited request replaces the handler's
        // request, and the handler either authorizes or shares directly, skipping the edit step
        // that the private onShare would open.
        mBase.mReq = req;
        mBase.setIShareStatus(iss);
        if (!mBase.isSessionValid()) {
            mBase.author();
        } else {
            if (mBase.isSessionValid()) {
                mBase.onShare();
            }
        }
    }

    public synchronized void onInviteSuccess() {
        // Acts only when the current request is an invite, so a result arriving for another
        // channel does not finish the wrong share.
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.INVITE) {
            return;
        }

        mBase.onSuccess();
    }

    public final synchronized void onShare(final Activity activity, final ShareEnum type, final MessageReq req, final IShareStatus iss) {
        if (activity == null) {
            return;
        }

        // Set before the UI-thread work so that the handler and the later callbacks see the chosen
        // channel.
        req.mEnum = type;
        // The body runs later on the UI thread, outside this method's lock.
        activity.runOnUiThread(() -> {
            String shareEventName = "share_click";

            // The event name depends on the screen in front: the reading screen
            // Activity_RalvoLia_TXT gives "book_read_click".
            Activity ctx = APP.getCurrActivity();

            if (ctx instanceof Activity_RalvoLia_TXT) {
                shareEventName = "book_read_click";
            }

            // Analytics label of the channel; an empty label, as for WEIBO and SMS, skips the
            // event below.
            String channel = "";

            // QQ, QQ_ZONE and ALIPAY have no handler here, so they end like an unchosen type.
            if (req.mEnum == ShareEnum.QQ || req.mEnum == ShareEnum.QQ_ZONE || req.mEnum == ShareEnum.ALIPAY) {

                channel = "";
                if (iss != null) {
                    iss.onShareStatus(req, 7, "请选择分享的类型");
                }
                return;
            } else if (req.mEnum == ShareEnum.WEIXIN || req.mEnum == ShareEnum.WEIXIN_FRIEND) {
                mBase = new SharingWX(activity, req);
                channel = "timeline";
            } else if (req.mEnum == ShareEnum.WEIBO) {
                mBase = new SharingSina(activity, req);

                channel = "";
            } else if (req.mEnum == ShareEnum.SMS) {
                mBase = new SharingSMS(activity, req);
                channel = "";
            } else if (req.mEnum == ShareEnum.FB) {
                mBase = new SharingFB(activity, req);
                channel = "facebook";
            } else if (req.mEnum == ShareEnum.LINE) {
                mBase = new SharingLine(activity, req);
                channel = "line";
            } else if (req.mEnum == ShareEnum.OTHER) {
                mBase = new SharingOther(activity, req);
                channel = "more";
            } else if (req.mEnum == ShareEnum.INVITE) {
                mBase = new SharingInvite(activity, req);
                channel = "invite";
            } else if (req.mEnum == ShareEnum.WHATSAPP) {
                mBase = new WhatsAppShare(activity, req);
                channel = "whatsapp";
            } else if (req.mEnum == ShareEnum.TW) {
                mBase = new TwitterShare(activity, req);
                channel = "twitter";
            } else if (req.mEnum == ShareEnum.COPYLINK) {
                mBase = new CopyLinkShare(activity, req);
                channel = "copylink";
            } else {
                if (iss != null) {
                    iss.onShareStatus(req, 7, "请选择分享的类型");
                }
                return;
            }

            // share_type is always put in the map, but the event is sent only when the channel
            // label is non-empty.
            Map<String, String> eventParam = new HashMap<>();

            eventParam.put("share_type", channel);
            if (StringUtil.isNotEmpty(channel)) {
                BEvent.firebaseEvent(shareEventName, "share", req.mBookID, req.mBookName, eventParam);
            }

            // The listener must be set before the private onShare so that authorization, edit and
            // send results reach iss.
            mBase.setIShareStatus(iss);
            onShare();
        });
    }

    public synchronized void onShareApSuccess() {
        // Acts only when the current request is ALIPAY, following the same guard as the other
        // channel callbacks.
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.ALIPAY) {
            return;
        }

        mBase.onSuccess();
    }

    /**
     * Result of WeiboShareActivity: 1 sent, 0 failed, -1 cancelled.
     */
    public synchronized void onShareWeiboCallback(int code) {
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.WEIBO) {
            return;
        }
        // Code 1 reports success and code 0 reports failure with code 2; -1 (cancelled) and any
        // other value do nothing.
        if (code == 1) {
            mBase.onSuccess();
        } else if (code == 0) {
            mBase.onFail(2, APP.getString(R.string.share_fail));
        }
    }

    public synchronized void onShareFBSuccess() {
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.FB) {
            return;
        }

        mBase.onSuccess();
    }

    public synchronized void onShareGPLUSSuccess() {
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.GPLUS) {
            return;
        }

        mBase.onSuccess();
    }

    public synchronized void onShareLineSuccess() {
        if (mBase == null || mBase.mReq == null || mBase.mReq.mEnum != ShareEnum.LINE) {
            return;
        }

        mBase.onSuccess();
    }

    public synchronized void onShareWxSuccess() {
        // Both WeChat forms, WEIXIN and WEIXIN_FRIEND, are accepted here.
        if (mBase == null || mBase.mReq == null) {
            return;
        }

        if (mBase.mReq.mEnum != ShareEnum.WEIXIN && mBase.mReq.mEnum != ShareEnum.WEIXIN_FRIEND) {
            return;
        }


        mBase.onSuccess();
    }

    public void shareApp2FB() {
        // Builds a link request from the app's share strings and URL constants and shares it to
        // Facebook from the current activity with a default ShareStatus.
        MessageReqLink req = new MessageReqLink(APP.getString(R.string.share_text_title), APP.getString(R.string.share_text_content), APP.getString(R.string.share_text_summary), ShareUtil.getPosExp(), ShareUtil.getTypeExp(), URL.SHARE_APP_URL, URL.SHARE_APP_ICON_URL);
        Share.getInstance().onShare(APP.getCurrActivity(), ShareEnum.FB, req, new ShareStatus());
    }

    public void shareWeb(Activity activity, JSONObject jsonObject, IShareStatus iss) {
        try {
            // title and shareType are required; if either is missing, getString throws and the
            // empty catch ends the call with no share and no status.
            String title = jsonObject.getString("title");
            String summary = jsonObject.optString("summary", "");
            String url = jsonObject.optString("url", "");
            String imgUrl = jsonObject.optString("picUrl", "");
            String shareType = jsonObject.getString("shareType");
            boolean isEdit = jsonObject.optBoolean("isEdit", false);
            boolean isShowSpeaker = jsonObject.has("Speaker");
            String speaker = jsonObject.optString("Speaker", "");

            // "attract" is optional; an empty object stands in so that each of its fields reads as
            // "".
            JSONObject attractObj = jsonObject.optJSONObject("attract");

            if (attractObj == null) {
                attractObj = new JSONObject();
            }

            String adPos = attractObj.optString("type", "");
            String pos = attractObj.optString("pos", "");
            String msgId = attractObj.optString("shareId", "");
            String attrType = attractObj.optString("shareType", "");

            MessageReq messageReq = null;
            // The request class follows attract.type: the book type gives a book request and the
            // image type an image request; otherwise a link request is used if url is non-empty,
            // and a plain request if it is empty.
            if (adPos.equalsIgnoreCase(ShareUtil.getTypeBook())) {
                messageReq = new MessageReqBook(title, summary, summary, pos, adPos, url, imgUrl, "");
            } else if (adPos.equalsIgnoreCase(ShareUtil.getTypeImage())) {
                messageReq = new MessageReqImage(title, summary, summary, pos, adPos, imgUrl);
            } else {
                if (!StringUtil.isEmpty(url)) {
                    messageReq = new MessageReqLink(title, summary, summary, pos, adPos, url, imgUrl);
                } else {
                    messageReq = new MessageReq(title, summary, summary, pos, adPos);
                }
            }

            messageReq.mAttrShareType = attrType;
            messageReq.mAttrShareId = msgId;

            // A "Speaker" key with an empty value gets the default web speaker; without the key,
            // mSpeaker is not set.
            if (isShowSpeaker) {
                messageReq.mSpeaker = StringUtil.isEmpty(speaker) ? ShareUtil.defaultWebSpeaker() : speaker;
            }

            JSONObject attrObj = attractObj.optJSONObject("attr");

            if (attrObj != null) {
                messageReq.add(attrObj.toString());
            }

            // Matching is case-insensitive, and "more" and "other" both give OTHER; an unknown
            // shareType stays NONE, which onShare answers with status 7.
            ShareEnum shareEnum = ShareEnum.NONE;
            if (shareType.equalsIgnoreCase("weixin")) {
                shareEnum = ShareEnum.WEIXIN;
            } else if (shareType.equalsIgnoreCase("weixin_friend")) {
                shareEnum = ShareEnum.WEIXIN_FRIEND;
            } else if (shareType.equalsIgnoreCase("sms")) {
                shareEnum = ShareEnum.SMS;
            } else if (shareType.equalsIgnoreCase("more") || shareType.equalsIgnoreCase("other")) {
                shareEnum = ShareEnum.OTHER;
            } else if (shareType.equalsIgnoreCase("facebook")) {
                shareEnum = ShareEnum.FB;
            } else if (shareType.equalsIgnoreCase("line")) {
                shareEnum = ShareEnum.LINE;
            } else if (shareType.equalsIgnoreCase("invite")) {
                shareEnum = ShareEnum.INVITE;
            } else if (shareType.equalsIgnoreCase("whatsapp")) {
                shareEnum = ShareEnum.WHATSAPP;
            } else if (shareType.equalsIgnoreCase("twitter")) {
                shareEnum = ShareEnum.TW;
            } else if (shareType.equalsIgnoreCase("copylink")) {
                shareEnum = ShareEnum.COPYLINK;
            }

            messageReq.mEnum = shareEnum;
            onShare(activity, shareEnum, messageReq, iss);
        } catch (Exception e) {
        }

    }

    /**
     * There are three outcomes: with no session, the handler authorizes; with a session and the
     * edit step not hidden, onEdit sends status 8; otherwise the handler sends at once.
     */
    private void onShare() {
        if (!mBase.isSessionValid()) {
            mBase.author();
        } else {

            if (mBase.isSessionValid() && !mBase.mReq.isHideEdit) {
                mBase.onEdit();
            } else {
                if (mBase.isSessionValid()) {
                    mBase.onShare();
                }
            }
        }
    }

    /**
     * Does nothing; ShareBase.onSuccess and onFail call it, and mBase stays set afterwards.
     */
    public final synchronized void recycle() {
    }

    /**
     * As onShare; the WeChat-friend special form is not offered here, so the flag changes nothing.
     */
    public final synchronized void onShare(Activity activity, ShareEnum type, MessageReq req, IShareStatus iss, boolean isWxFriendSpecial) {
        onShare(activity, type, req, iss);
    }

    /**
     * A status plugins leave for each other about the last share (0 none); this class only keeps it.
     */
    private int mSharedStatus;

    public synchronized int getSharedStatus() {
        return mSharedStatus;
    }

    public synchronized void setSharedStatus(int status) {
        mSharedStatus = status;
    }

    /**
     * Listeners of shareBook calls, by the context that started them, told when that share went
     * through.
     */
    private final Map<Context, OnShareSuccessListener> mShareBookListeners = new HashMap<>();

    /**
     * Shares a book page: the channel is picked in the share dialog; listener hears of success.
     */
    public void shareBook(Context context, String bookId, String shareUrl, OnShareSuccessListener listener) {
        // An empty shareUrl falls back to the book's page URL; the content is
        // ShareUtil.getDefault() formatted with the title.
        String url = StringUtil.isEmpty(shareUrl) ? navigation.BookLink.getBookUrl(bookId) : shareUrl;
        String title = APP.getString(R.string.share_text_title);
        String content = String.format(ShareUtil.getDefault(), title);
        MessageReqBook req = new MessageReqBook(title, content, content, ShareUtil.getPosExp(), ShareUtil.getTypeBook(), url, "", "");
        req.mBookID = bookId;
        shareBook(context, req, listener);
    }

    /**
     * A shelf book: its id, the share URL (empty for the book page), its type and the position that
     * asks for the share.
     */
    public void shareBook(Context context, String bookId, String shareUrl, String bookType, String pos, OnShareSuccessListener listener) {
        // Same as the shorter overload, but the position and request type come from the caller
        // instead of the defaults.
        String url = StringUtil.isEmpty(shareUrl) ? navigation.BookLink.getBookUrl(bookId) : shareUrl;
        String title = APP.getString(R.string.share_text_title);
        String content = String.format(ShareUtil.getDefault(), title);
        MessageReqBook req = new MessageReqBook(title, content, content, pos, bookType, url, "", "");
        req.mBookID = bookId;
        shareBook(context, req, listener);
    }

    /**
     * A context that is not an Activity returns here without ever calling the listener.
     */
    private void shareBook(final Context context, final MessageReqBook req, final OnShareSuccessListener listener) {
        if (!(context instanceof Activity)) {
            return;
        }
        synchronized (mShareBookListeners) {
            if (listener != null) {
                // The listener is keyed by context, so a second shareBook from the same context
                // replaces the earlier listener.
                mShareBookListeners.put(context, listener);
            }
        }
        // NONE reaches the branch in onShare that reports status 7 to this status object without
        // creating a handler.
        onShare((Activity) context, ShareEnum.NONE, req, new ShareStatus() {
            @Override
            public void onShareStatus(MessageReq r, int status, String msg) {
                if (status == 0) {
                    OnShareSuccessListener l;
                    synchronized (mShareBookListeners) {
                        // Removed before it is called, so one registration fires at most once;
                        // other statuses leave it in place until removeShareBookListener.
                        l = mShareBookListeners.remove(context);
                    }
                    if (l != null) {
                        l.onShareSuccesss();
                    }
                }
                // Still passes every status on to the default ShareStatus handling.
                super.onShareStatus(r, status, msg);
            }
        });
    }

    /**
     * Lets a context drop its pending listener, so the map no longer refers to it.
     */
    public void removeShareBookListener(Context context) {
        synchronized (mShareBookListeners) {
            mShareBookListeners.remove(context);
        }
    }
}
