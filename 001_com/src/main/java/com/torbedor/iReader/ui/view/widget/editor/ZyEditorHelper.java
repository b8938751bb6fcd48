/*
 * Static helpers for the rich-text editor that handle emoticon packs, per-user pack ownership,
 * keyboard and navigation-bar sizes, and reply or topic requests coming from web pages. Emoticon
 * text moves between HTML, Spanned text and an underscore-separated save string
 * ("name_packId_emotId_width_height"); the bracketed "[name]" form is derived from that string.
 * checkItemClick, isNeedBuy and getNeedUpdateAsset decide whether a tapped emoticon can be
 * inserted or must be bought first. A purchase page is opened with startActivityFee and closed
 * later by handleEmotOrderFinish. The reply and editor handlers create one ZyEditorView per top
 * fragment on the main thread, then reuse it.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import emoticon.EmotPackManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.ParserResultInfo;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import emot.EmotSpan;

import editor.SpannedHtmlCodec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import app.navigation.PageRouter;

import account.AccountAuthBase;
import account.LoginLauncher;

/**
 * Holds no instance state; the only mutable state is the lazily filled static emotDir and
 * emotColorDrawable.
 */
public class ZyEditorHelper {
    /**
     * handleEmotOrderFinish stores the bought pack id in the result intent under this key, or -1
     * when the order response Code is not 0.
     */
    public static final String INTENT_KEY_EMOT_FEE_ID = "INTENT_KEY_EMOT_FEE_ID";// 表情返回 intent key
    /**
     * isSupportEntrance compares these codes with a pack's comma-separated support list; a list
     * containing the ENTRANCE_ALL code matches every entrance.
     */
    public static final int ENTRANCE_ALL = 0;// 所有场景都支持
	public static final int ENTRANCE_TOPIC = 1;// 书架-话题
	public static final int ENTRANCE_REPLY = 2;// 回复
    public static final int ENTRANCE_DANMU = 3; // 弹幕
    public static final int ENTRANCE_IDEA = 4;// 想法
    public static final int ENTRANCE_VOICE_COMMENT = 5;// 听书评论
    public static final int ENTRANCE_VOICE_REPLY = 6;// 听书评论回复
    public static final int ENTRANCE_BANLI_COMMENT = 7;// 板栗 卡片的评论
    public static final int ENTRANCE_BOOK_COMMENT = 8;// 书籍页面的点评
 	@VersionCode(750)
	public static final int ENTRANCE_NOT_FULLSCREEN = 99;// 非全屏
    @VersionCode(760)
    public static final int ENTRANCE_FULLSCREEN_TALK = 98;// 全屏书评

    /**
     * These modes are passed to SpannedHtmlCodec. The fromHtml overloads default to MODE_FULL, and
     * fromHtmlOnlyHandleEmot uses MODE_ONLY_EMOT_CHAR.
     */
    public static final int MODE_FULL = 1;//全选项 
    public static final int MODE_EMOT_CHAR = 2;//处理表情，处理文本样式
    public static final int MODE_ONLY_EMOT_CHAR = 3;//只处理表情

    public static final int PACK_TYPE_CHAR = 0;            // 表情包类型为字符表情
    public static final int PACK_TYPE_IMG  = 1;            // 表情包类型为图片表情
    /**
     * isNeedBuy compares the free and own values with EmotPackInfo.is_free and EmotPackInfo.own.
     */
    public static final int PACK_FREE_NO = 0;            // 表情包无法免费
    public static final int PACK_FREE_YES = 1;            // 表情包可以免费
    public static final int PACK_OWN_NO = 0;            // 表情包未拥有
    public static final int PACK_OWN_YES = 1;           // 表情包已拥有
    public static final int STYLE_CHAR_SMALL  = 0;        // 特殊表情字体大小：小
    public static final int STYLE_CHAR_MIDDLE = 1;        // 特殊表情字体大小：中 
    public static final int STYLE_CHAR_LARGE  = 2;        // 特殊表情字体大小：大

    /**
     * Keyboard height is stored separately for each orientation. SP_DEFVALUE_KEYBOARD_HEIGHT (-1)
     * is what getKeyboardHeight returns when nothing has been saved for the current orientation.
     */
    public static final String keyboardHeightPortraitKey = "SP_KEY_KEYBOARD_HEIGHT_PORTRAIT";	//保存系统键盘高度 值
    public static final String keyboardHeightLandscapeKey = "SP_KEY_KEYBOARD_HEIGHT_LANDSCAPE";
	public static final int SP_DEFVALUE_KEYBOARD_HEIGHT = -1;

    /**
     * Preference key holding the user name whose emoticon assets were last refreshed;
     * getNeedUpdateAsset compares it with the current account.
     */
    public static final String assetUserKey = "SP_KEY_ZYEDITOR_ASSET_USR";
    /**
     * Filled from PATH.getEmotDir on the first call to any of the three path builders, then shared
     * by all of them.
     */
    public static String emotDir;
    public static ColorDrawable emotColorDrawable;

    /**
     * A Device.getNetType result of -1 counts as offline: the network-error toast is shown and
     * false is returned.
     */
    public static boolean checkNet() {
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.online_net_error_tip);
            return false;
        }
        return true;
    }

    public static void updateAssetFinish() {
        // Records the current user name, so getNeedUpdateAsset returns false until a different
        // account is active.
        SPHelperTemp.getInstance().setString(assetUserKey, Account.getInstance().getUserName());
    }

    public static boolean getNeedUpdateAsset() {
        String cacheKey = SPHelperTemp.getInstance().getString(assetUserKey, "");
        // The default empty string is compared when nothing has been stored. Any mismatch means
        // ownership flags cannot yet be trusted for this user.
        return !cacheKey.equals(Account.getInstance().getUserName());
    }

    public static void updateCurUsrAsset() {
        // Only delegates; updateAssetFinish is not called here.
        EmotPackManager.refreshAssets();
    }

    public static boolean isSupportEntrance(int coverSource, String support_coverSource) {
        // Each comma-separated entry is trimmed and matched against "0" (ENTRANCE_ALL) or the
        // requested code. Example: coverSource 2 with list "1, 2" gives entries "1" and " 2"; " 2"
        // trims to "2", so the result is true. A null or empty list returns false.
        if (!StringUtil.isEmpty(support_coverSource)) {
            String[] arr = support_coverSource.split(",");
            String cur = String.valueOf(ENTRANCE_ALL);
            String cur2 = String.valueOf(coverSource);
            for (String str : arr) {
                if (str.trim().equals(cur) || str.trim().equals(cur2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从html 获取spanned
     */
    public static Spanned fromHtml(String html) {
        // Every overload ends in SpannedHtmlCodec with MODE_FULL and type0 -1 unless the caller
        // passes other values.
        return fromHtml(html,MODE_FULL);
    }

    public static Spanned fromHtml(String html,int mode){
        return fromHtml(html,mode,-1);
    }

    public static Spanned fromHtml(String html,int mode,int type0){
        return SpannedHtmlCodec.toSpannedFromString(html, mode,type0);
    }

    public static Spanned fromHtml(ParserResultInfo info){
        // Uses the same defaults as fromHtml(String) for content that has already been parsed.
        return SpannedHtmlCodec.toSpannedFromInfo(info, MODE_FULL, -1);
    }
    
    /**
     * 从html  转成spanned 只处理表情 文本为原始文本
     */
    public static String fromHtmlOnlyHandleEmot(String html){
        // toString drops the spans, so only the plain text of the converted result is returned.
        return SpannedHtmlCodec.toSpannedFromString(html, MODE_ONLY_EMOT_CHAR, -1).toString();
    }

    /**
     * 移除指定块的replaceSpan 获取指定块的文本数据
     */
    public static String getClipTextFromSpanned(CharSequence text) {
        // Non-Spanned input has no replacement spans, so its text is returned as it is.
        if (text == null) return "";
        if (!(text instanceof Spanned)) {
            return text.toString();
        }
        // rebuild Spannable
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // 所有ReplacementSpan 都替换成简单格式文本
        ReplacementSpan[] array = builder.getSpans(0, builder.length(), ReplacementSpan.class);
        if (array != null && array.length > 0) {
            // Start and end are read from the builder on each pass, so they reflect the edits made
            // for spans handled earlier.
            for (int i = array.length - 1; i >= 0; i--) {
                int start = builder.getSpanStart(array[i]);
                int end = builder.getSpanEnd(array[i]);
                // 处理表情
                builder.insert(end, ZyEditorHelper.getEmotSimpleFormat(builder.toString().substring(start, end)));
                // The simple form is inserted after the span's text before that text is deleted,
                // so start still points to the original characters. Example: "smile_3_12_40_40"
                // becomes "[smile]". If the covered text has no underscore, or starts with one,
                // the span's text is just removed.
                builder.delete(start, end);
            }
        }
        return builder.toString();
    }

    /**
     * Created on the first call and reused by every later caller.
     */
    public static ColorDrawable getEmotColorDrawable(){
        if(emotColorDrawable == null){
            emotColorDrawable  = new ColorDrawable();
        }
        return emotColorDrawable;
    }

    public static void setBitmap(final ImageView imageView, boolean emot, int packId, String url){
        // The cache key comes from the emoticon icon path or the pack icon path, both built from
        // packId. The same key tags the view and names the download.
        final String cacheKey = emot ? ZyEditorHelper.getEmotIconPath(packId) : ZyEditorHelper.getPackIconPath(packId);
        Bitmap bitmap = VolleyLoader.getInstance().get( APP.getAppContext(),cacheKey);
        if(bitmap !=null && !bitmap.isRecycled()){
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setImageBitmap(null);
            // On a cache miss the image is cleared first. With an empty url nothing is requested
            // and the view stays blank. Load errors are ignored.
            if(!StringUtil.isEmpty(url)){
                imageView.setTag(cacheKey);
                VolleyLoader.getInstance().get(url,cacheKey, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {}

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        Bitmap bitmap =  response.mBitmap;
                        if(bitmap!=null && !bitmap.isRecycled()){
                            // The bitmap is applied only if the view's tag still equals this key,
                            // so a late response for an earlier key cannot overwrite a view that
                            // has since been tagged with another one.
                            if(imageView.getTag()!=null&&response.mCacheKey.equals(imageView.getTag())){
                                imageView.setImageBitmap(response.mBitmap);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives every EmotSpan in the text one shared callback that invalidates the view, so the view
     * redraws when a span's drawable asks for it. Null content, a null view or non-Spanned text do
     * nothing.
     */
    public static void initEmotDrawableCallback(CharSequence content, final View view){
        if(content==null||view ==null || !(content instanceof Spanned)){
            return;
        }
        Spanned sp = (Spanned)content;
        EmotSpan[] spans = sp.getSpans(0, content.length(), EmotSpan.class);
        if(spans !=null && spans.length>0){
            EmotSpan.Callback listener = new EmotSpan.Callback() {
                @Override
                public void invalidateDrawable(@NonNull Drawable who) {
                    view.invalidate();
                }
            };
            for(EmotSpan span : spans){
                span.setCallback(listener);
            }
        }
    }


    /**
     * 获取表情小图标
     */
    public static String getEmotIconPath(int emotId){
        // The id is appended straight after emotDir with no separator or prefix; the pack and zip
        // paths add "pack_" and "packzip_" so the three kinds of file stay apart in one directory.
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir + emotId;
    }

    /**
     *  获取表情包图标
     */
    public static String getPackIconPath(int packId){
        // Example: packId 5 gives emotDir followed by "pack_5".
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir +"pack_"+ packId;
    }

    /**
     * 获取表情包压缩包路径
     */
    public static String getPackIconZipPath(int packId){
        // Example: packId 5 gives emotDir followed by "packzip_5".
        if (StringUtil.isEmpty(emotDir)) {
            emotDir = PATH.getEmotDir();
        }
        return emotDir +"packzip_"+ packId;
    }

    /**
     * Parses "name_packId_emotId_width_height"; for example "smile_3_12_40_40" gives name smile,
     * pack 3, emot 12 and size 40x40. At least five parts are needed, extra parts are ignored, and
     * a name containing "_" shifts every field. A non-numeric field or fewer parts returns null.
     * type and strChar are never set.
     */
    public static EmotSaveFormat getEmotSaveFormat(String path){
        EmotSaveFormat emotSaveFormat = null;
        if(!StringUtil.isEmpty(path)){
            String[] strs = path.split("_");
            if(strs.length>4){
                try{
                    EmotSaveFormat format = new EmotSaveFormat();
                    format.name = strs[0];
                    format.packId =Integer.parseInt(strs[1]);
                    format.emotId = Integer.parseInt(strs[2]);
                    format.width = Integer.parseInt(strs[3]);
                    format.height = Integer.parseInt(strs[4]);
                    emotSaveFormat = format;
                }catch (Exception e){}
            }
        }
        return emotSaveFormat;
    }

    public  static String getStrSaveFormat(EmotSaveFormat emotSaveFormat) {
        // Uses the unscaled width and height.
        return getStrSaveFormat(emotSaveFormat,false);
    }

    /**
     * @param isSmall 是否是InputEditText typeface size 为small
     */
    public  static String getStrSaveFormat(EmotSaveFormat emotSaveFormat,boolean isSmall) {
        // Builds the same five-part string that getEmotSaveFormat parses; a null format gives "".
        // With isSmall, width and height are multiplied by 1.25 and truncated, for example 40
        // gives 50 and 33 gives 41.
        StringBuilder builder = new StringBuilder("");
        if(emotSaveFormat!=null){
            builder.append(emotSaveFormat.name);
            builder.append("_");
            builder.append(emotSaveFormat.packId);
            builder.append("_");
            builder.append(emotSaveFormat.emotId);
            builder.append("_");
            builder.append(isSmall ? (int)(emotSaveFormat.width * 1.25) : emotSaveFormat.width);
            builder.append("_");
            builder.append(isSmall ? (int)(emotSaveFormat.height * 1.25) : emotSaveFormat.height);
        }
        return builder.toString();
    }


    /**
     *
     * @return str 简单格式化表情
     */
    public static String getEmotSimpleFormat(String emotStr) {
        // Keeps the text before the first underscore, in brackets: "smile_3_12_40_40" gives
        // "[smile]". An empty string, a missing underscore or one at index 0 gives "".
        String simpleFormatStr = "";
        if (!TextUtils.isEmpty(emotStr)) {
            int s = emotStr.indexOf("_");
            if (s > 0) {
                simpleFormatStr = "[" +emotStr.substring(0, s) + "]";
            }
        }
        return simpleFormatStr;
    }

    public static List<EmotPackInfo> getLstEmot(int coverSource){
        // Returns a new list each call, keeping the order of EmotPackManager.packs. It is empty
        // when packs is null, empty, or has no pack whose support_entrace accepts coverSource.
        List<EmotPackInfo> lstEmot = new ArrayList<>();
        if(EmotPackManager.packs!=null && EmotPackManager.packs.size()>0){
            for (EmotPackInfo pack : EmotPackManager.packs) {
                if (ZyEditorHelper.isSupportEntrance(coverSource, pack.support_entrace)) {
                    lstEmot.add(pack);
                }
            }
        }
        return lstEmot;
    }

	public static void setKeyboardHeight(int height){
		// Orientation is read from the current activity; with no activity, isLandscape is false
		// and the portrait key is written.
		if(isLandscape()){
			SPHelperTemp.getInstance().setInt(keyboardHeightLandscapeKey, height);
		}else{
			SPHelperTemp.getInstance().setInt(keyboardHeightPortraitKey, height);
		}
	}
	public static int getKeyboardHeight(){
		if(isLandscape()){
			// Returns -1 when no height has been saved for this orientation.
			return SPHelperTemp.getInstance().getInt(keyboardHeightLandscapeKey, SP_DEFVALUE_KEYBOARD_HEIGHT);
		}
		return SPHelperTemp.getInstance().getInt(keyboardHeightPortraitKey, SP_DEFVALUE_KEYBOARD_HEIGHT);
	}


    public static boolean isNeedBuy(EmotPackInfo emotPackInfo){
        // Ownership counts only while assets are current for this user. Example: is_free 0 and own
        // 1, but the stored asset user differs from the current one, so the pack is treated as not
        // owned and a purchase is required until updateAssetFinish runs.
        int isOwn = (!getNeedUpdateAsset() && emotPackInfo.own == PACK_OWN_YES) ? PACK_OWN_YES : PACK_OWN_NO;
        boolean needBuy = emotPackInfo.is_free == PACK_FREE_NO && isOwn == PACK_OWN_NO;
        return needBuy;
    }


    /**
     * Returns true only when the emoticon may be inserted now. Paid packs first need a login and a
     * ready EmotPackManager; free packs skip both checks. Each branch that starts an action checks
     * Util.inQuickClick first, so rapid repeated taps trigger it only once.
     */
    public static boolean checkItemClick(EmotPackInfo emotPackInfo, EmotInfo emotInfo,
                                         String bookId, String bookName, int source) {
        boolean needBuy = isNeedBuy(emotPackInfo);
        // needBuy was computed before any asset refresh started here, so a refresh takes effect on
        // the next tap.
        if (emotPackInfo.is_free == PACK_FREE_NO) {
            if (PluginRely.isLoginSuccess()) {
                // Logged in but packs not loaded: a refresh is started if the network is up, and
                // this tap inserts nothing.
                if (!EmotPackManager.ready) {
                    if (Util.inQuickClick()) {
                        return false;
                    }
                    if (checkNet()) {
                        updateCurUsrAsset();
                    }
                    return false;
                }
            } else {
                if (Util.inQuickClick()) {
                    return false;
                }
                // Opens the login screen from the current activity and reports the tap as not
                // handled.
                LoginLauncher.launchLogin(APP.getCurrActivity());
                return false;
            }
        }
        if (!needBuy) {
            // insertImg
            return true;
        } else {
            // buy it
            if (checkNet()) {
                if (Util.inQuickClick()) {
                    return false;
                }
                // Opens the purchase page. Without a network, checkNet shows its toast and nothing
                // else happens.
                startActivityFee(emotPackInfo.id, bookId, bookName, source);
            }
        }
        return false;
    }

    public static void startActivityFee(int id, String bookId, String bookName, int source) {
        // With no current activity nothing is started.
        Activity activity = APP.getCurrActivity();
        if (activity != null) {
            String feeUrl = URL.URL_EDITOR_EMOT_ORDER;
            Intent intent = new Intent(activity, ActivityFee.class);
            Bundle bundle = new Bundle();
            // The pack id is appended directly to URL_EDITOR_EMOT_ORDER, then bid, bname and type
            // are added with their values unencoded.
            bundle.putString("feeUrl", feeUrl + id
                    + "&bid=" + bookId
                    + "&bname=" + bookName
                    + "&type=" + source);
            intent.putExtras(bundle);
            // Request code 8454; the fee page's result is set later by handleEmotOrderFinish or
            // handleEmotVipOrderFinish.
            activity.startActivityForResult(intent, 8454);
            Util.overridePendingTransition(activity, R.anim.slide_in_bottom_500, 0);
        }
    }
    
    public static boolean isLandscape() {
        // Returns false when there is no current activity.
        if (APP.getCurrActivity() != null) {
            int orientation = APP.getCurrActivity().getResources().getConfiguration().orientation;
            return orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return false;
    }

    /**
     * 处理网页发起的回复
     */
	public static void handleReplyJs(JSONObject jsonObj,final WebView webview){
 		// Reads the reply target from the "Data" object. Missing strings become "" through
 		// optString.
 		JSONObject jsonData = jsonObj.optJSONObject("Data");
 		final String topicId = jsonData.optString("topicId");
 		// parentId is read as an int and turned into text, so a missing value is sent as "0".
 		final String parentId = String.valueOf(jsonData.optInt("parentId"));
 		final String to = jsonData.optString("to");
 		final String toUser = jsonData.optString("toUser");
 		String hint = jsonData.optString("hint");
 		JSONObject jsonFunc = jsonData.optJSONObject("func");
 		String funcOpen = "";
 		String funcClose = "";
 		// The JS callback names are read only when a WebView was given; otherwise they stay empty.
 		if(jsonFunc!=null && webview!=null){
 			funcOpen = jsonFunc.optString("keyboardOpen");
 			funcClose = jsonFunc.optString("keyboardClose");
 		}
 		
 		// Without a hint from the page, "回复：" plus toUser is used, or "" when toUser is also
 		// empty.
 		if(StringUtil.isEmpty(hint)){
 			hint = StringUtil.isEmpty(toUser) ?  "" : "回复：" + toUser;
 		}
 		
 		
 		// Final copies let the anonymous IUIListener below capture them.
 		final String _funcOpen = funcOpen;
 		final String _funcClose = funcClose;
		// The hint goes into handleReplyInner's first parameter, which is passed on as the edit
		// text hint. Replies are limited to 2000 characters.
		handleReplyInner(hint, to,  2000, new ZyEditorHelper.IInteractListener() {

			@Override
			public void submit(final ZyEditorView view, String content) {
				// The form holds content, topicId, parentId, an empty res and to, and is signed
				// with the account before being posted as URL-encoded UTF-8 bytes.
				String url = URL.appendURLParam(URL.URL_EDITOR_REPLY);
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				map.put("content", content);
				map.put("topicId", topicId);
				map.put("parentId", parentId);
				map.put("res", "");
				map.put("to", to);
				AccountAuthBase.signParamsWithAccount(map);
				
				try {
					HttpChannel channel = new HttpChannel();
					channel.setListener(new HttpEventListener() {
						
						@Override
						public void onHttpEvent(BaseHttpRequest req, int event, Object data) {
							switch (event) {
							// For event 5 the progress dialog is closed and data is parsed as
							// JSON; response code 0 shows the success toast, and any other code
							// shows the server msg or a generic failure text. Unparseable data
							// shows the failure toast.
							case 5:
								try {
									APP.hideProgressDialog();
									JSONObject objResp = new JSONObject(data.toString());
									if (objResp.optInt("code")==0) {
										APP.showToast(R.string.editor_submit_success);
										IreaderApplication.getInstance().runOnMainThread(new Runnable() {
											public void run() {
												if(view !=null){
													view.setVisibility(View.GONE);
												}
												if (webview != null) {
										 			webview.scrollTo(0, 0);
										 			String originUrl= webview.getOriginalUrl();
													// Both "&showBox=1" and "?showBox=1" are removed
													// from the page's original URL before it is
													// reloaded, after scrolling to the top and hiding
													// the editor.
													originUrl = originUrl.replace("&showBox=1", "").replace("?showBox=1", "");
													webview.loadUrl(originUrl);
                                                }
											}});
									}else{
										String msg =  objResp.optString("msg");
										msg = StringUtil.isEmpty(msg)? APP.getResources().getString(R.string.editor_submit_fail):msg;
										APP.showToast(msg);
									}
								} catch (JSONException e) {
									APP.showToast(R.string.editor_submit_fail);
								}
								break;
							// Event 0 closes the dialog and shows the generic network error; other
							// events are ignored.
							case 0:
								
								APP.hideProgressDialog();
								APP.showToast(R.string.network_general_error);
								break;
							default:
								break;
							}
						}
						
					});
					// When PluginRely reports no network, nothing is posted and no dialog appears.
					if(PluginRely.getNetTypeImmediately() == -1){
						APP.showToast(R.string.network_general_error);
					}else{
						channel.postRaw(url, Util.getUrledParamStr(map).getBytes("UTF-8"));
						// The dialog is shown after the post starts; cancelling it cancels the
						// channel.
						APP.showProgressDialog(APP.getResources().getString(R.string.editor_submit_loading), new APP.ProgressCancelListener() {
							@Override
							public void onCancel(Object dlg) {
								 channel.cancel();
							}
						});
					}
				} catch (UnsupportedEncodingException e) {}

			}


			// Web replies do not support inserting books or images, so both callbacks do nothing.
			@Override
			public void insertBook(ZyEditorView view, String content) {
				
			}

			@Override
			public void insertImg(ZyEditorView view) {				
			}

		},
		new IUIListener() {
			
        	// Calls the page's keyboardOpen function. Both int arguments are ignored.
        	@Override
        	public void show(int errorVisible,int textCount) {
        		
        		Util.runOnUiThreadWebpage(webview,"javascript:"+_funcOpen+"()");
        	}
			

			@Override
			public void hide() {
				// Calls the page's keyboardClose function through the same WebView.
				Util.runOnUiThreadWebpage(webview,"javascript:"+_funcClose+"()");
				
			}
		});
	}

    /**
     * Runs on the main thread. Response Code 0 marks the pack in Body as owned. When the current
     * activity is a fee page, it returns RESULT_OK carrying that id (or -1) and finishes. A
     * non-empty Msg is shown as a toast. Any exception, such as a missing Data object, is
     * swallowed.
     */
    public static void handleEmotOrderFinish(final JSONObject jsonObj) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonData = jsonObj.optJSONObject("Data");
                    int emotId = -1;
                    if(jsonData.optInt("Code",-1) == 0){
                        emotId = jsonData.optInt("Body");
                        EmotPackManager.markOwned(emotId);
                    }
                    if(APP.getCurrActivity()!=null && (APP.getCurrActivity() instanceof ActivityFee
                            || APP.getCurrActivity() instanceof ActivityReFee)){
                        Intent intent = new Intent();
                        intent.putExtra(INTENT_KEY_EMOT_FEE_ID, emotId);
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, intent);
                        APP.getCurrActivity().finish();
                    }
                    String msg = jsonData.optString("Msg","");

                    if(!StringUtil.isEmpty(msg)){
                        APP.showToast(msg);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

 	/**
 	 * Same flow as handleEmotOrderFinish, but success refreshes all assets instead of marking one
 	 * pack, and the result intent carries no pack id.
 	 */
 	@VersionCode(760)
    public static void handleEmotVipOrderFinish(final JSONObject jsonObj) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonData = jsonObj.optJSONObject("Data");
                    if(jsonData.optInt("Code",-1) == 0){
                        EmotPackManager.refreshAssets();
                    }
                    if(APP.getCurrActivity()!=null && (APP.getCurrActivity() instanceof ActivityFee
                            || APP.getCurrActivity() instanceof ActivityReFee)){
                        Intent intent = new Intent();
                        APP.getCurrActivity().setResult(Activity.RESULT_OK, intent);
                        APP.getCurrActivity().finish();
                    }
                    String msg = jsonData.optString("Msg","");
                    if(!StringUtil.isEmpty(msg)){
                        APP.showToast(msg);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

	/**
	 * Runs on the main thread against the top fragment of the current ActivityBase. The editor
	 * view is created once per fragment and cached in mEditorView, so count and the insert options
	 * apply only to the first call; later calls just update the hint and listeners, show the view,
	 * and prefill it when formatStr is non-empty.
	 */
	@VersionCode(750)
    public static void handleNotFullScreen(final String hint,
            final String to, final int count, final boolean hasOtherInsert, final String insert1,
            final String insert2, final String formatStr,
            final IInteractListener interactListener,
            final IUIListener uiListener) {
        // With no interact listener nothing is shown.
        if (interactListener == null) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                	if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityBase)) {
						BaseFragment fragment =  ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
						if(fragment!=null){
							if (fragment.mEditorView == null) {
			                	fragment.mEditorView = new ZyEditorView(APP.getCurrActivity());
			                    fragment.mEditorView.initControlBarNotFullScreen(ENTRANCE_NOT_FULLSCREEN, count, hasOtherInsert, insert1, insert2,
										interactListener);
			                    // The view is added invisible, set to adjust-pan input mode, and
			                    // made visible only after its hint and listeners are set.
			                    fragment.mEditorView.setVisibility(View.INVISIBLE);
								((ViewGroup) fragment.getView()).addView(fragment.mEditorView);
								APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			                }
			                fragment.mEditorView.updateEditTextHint(hint, to);
			                fragment.mEditorView.setUIListener(uiListener);
			                fragment.mEditorView.setInteractListener(interactListener);
			                fragment.mEditorView.setVisibility(View.VISIBLE);
			                if (!StringUtil.isEmpty(formatStr)) {
			                	fragment.mEditorView.getViewEditText().setTextFormated(formatStr);
			                }
						}
					}
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * 显示回复输入框
     */
    public static void handleReplyInner(final String parentId, final String to, final int count,
            final IInteractListener listener,
            final IUIListener uiListener) {
        if (listener == null) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                	if (APP.getCurrActivity() != null && (APP.getCurrActivity() instanceof ActivityBase)) {
						BaseFragment fragment =  ((ActivityBase) APP.getCurrActivity()).getCoverFragmentManager().getTopFragment();
						if(fragment!=null){
							if (fragment.mEditorView == null) {
			                	fragment.mEditorView = new ZyEditorView(APP.getCurrActivity());
			                	fragment.mEditorView.initControlBar(ZyEditorHelper.ENTRANCE_REPLY, count, listener);
			                	fragment.mEditorView.setVisibility(View.INVISIBLE);
								((ViewGroup) fragment.getView()).addView(fragment.mEditorView);
								APP.getCurrActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			                }
			                fragment.mEditorView.updateEditTextHint(parentId, to);
			                fragment.mEditorView.setUIListener(uiListener);
			                fragment.mEditorView.setInteractListener(listener);
			                fragment.mEditorView.setVisibility(View.VISIBLE);
						}
					}
                } catch (Exception e) {}
            }
        });
    }

    /**
     * Returns at once when there is no current activity. Otherwise, on the main thread, it copies
     * the topic fields from "Data" into a bundle and opens the comment page in a new activity with
     * request code 8456.
     */
    public static void handleEditTopicJs(final JSONObject jsonObj) {
        if(APP.getCurrActivity() == null) return;

        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                try {
                    JSONObject jsonData = jsonObj.optJSONObject("Data");
                    String circleId = jsonData.optString("circleId");
                    String topicId = jsonData.optString("topicId");
                    boolean caUpImg = jsonData.optBoolean("caUpImg");
                    String upImgToast = jsonData.optString("upImgToast");
                    final String activityId = jsonData.optString("activityId");
                    final String activityDesc = jsonData.optString("activityDesc");
                    // fastjson parses the whole Data object into ParserResultInfo, so any matching
                    // fields in Data fill it.
                    ParserResultInfo info = JSON.parseObject(jsonData.toString(),ParserResultInfo.class);
                    String url = PageRouter.buildPluginUrl("pluginwebdiff_bookdetail") + "/BookCommentFragmentNew";
                    Bundle bundle = new Bundle();
                    bundle.putInt("supportEntrance", ZyEditorHelper.ENTRANCE_TOPIC);
                    // The same 2000-character limit and ENTRANCE_TOPIC entrance are passed to the
                    // opened page.
                    bundle.putInt("maxCount", 2000);
                    bundle.putString("circleId", circleId);
                    bundle.putString("topicId", topicId);
                    bundle.putBoolean("caUpImg", caUpImg);
                    bundle.putString("upImgToast", upImgToast);
                    bundle.putParcelable("parserResultInfo", info);
                    bundle.putString("activityId", activityId);
                    bundle.putString("activityDesc", activityDesc);
                    PageRouter.openWithNewActivity(APP.getCurrActivity(), url, bundle,8456, true);
                } catch (Exception e) {}
            }
        });
    }

	/**
	 * A device with neither a permanent menu key nor a back key is taken to have an on-screen
	 * navigation bar.
	 */
	public static boolean navigationBarExist(Context context) {
		if(context == null) return false;
		boolean exist = false;
		boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		if(!menu && !back){
			exist = true;
		}else{
			exist = false;
		}
		if(!exist){
			WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metricsWithoutNavigationBar = new DisplayMetrics();
			Display display = manager.getDefaultDisplay();
			display.getRealMetrics(metricsWithoutNavigationBar);
			int height = metricsWithoutNavigationBar.heightPixels;
			int width = metricsWithoutNavigationBar.widthPixels;
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;
			// Otherwise a bar is assumed when the real display is larger than the app's display
			// area. Example: real 1080x2340 against 1080x2214 gives a 126-pixel difference, so the
			// result is true.
			if(width-screenWidth>0||height-screenHeight>0){
				exist = true;
				return exist;
			}
		}
		return exist;
	}
	
    /**
     * Returns 0 when there is no context or no navigation bar is detected; the local variable
     * statusHeight holds the navigation bar height.
     */
    public static int getNavigationHeight(Context context) {
    	if(context == null) return 0;
    	int statusHeight = 0;
    	if(navigationBarExist(context)){
			Resources resources = context.getResources();
			// Reads the system "navigation_bar_height" dimension from the "android" package.
			int resourceId = resources.getIdentifier("navigation_bar_height",
			"dimen", "android");
			statusHeight = resources.getDimensionPixelSize(resourceId);
		}
    	return statusHeight;
	}
    
    
    /**
     * Fields of one emoticon in the underscore-separated save string. Only name, packId, emotId,
     * width and height are parsed or written here.
     */
    public static class EmotSaveFormat {
        public String name;
        public int type;
        public int packId;
        public int emotId;
        public int width;
        public int height;
        public String strChar;
    }

    /**
     * Editor visibility callbacks. The web reply implementation in handleReplyJs maps show and
     * hide to page JavaScript functions.
     */
    public interface IUIListener {
        public void show(int errorVisible, int count);
        public void hide();
    }

    /**
     * Editor action callbacks. handleReplyJs acts only on submit, which receives the entered
     * content.
     */
    public interface IInteractListener {
        public void insertImg(ZyEditorView view);
        public void insertBook( ZyEditorView view,String bookName);
        public void submit(ZyEditorView view, String content);
    }
}
