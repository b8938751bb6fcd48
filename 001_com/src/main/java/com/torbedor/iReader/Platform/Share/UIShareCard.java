/*
 * Shows a bottom dialog that previews an excerpt, an idea or a book comment as styled share cards,
 * then passes the chosen card to a share sheet. The constructor reads a Bundle made by buildBundle
 * into fields. getPages then builds four ViewPager pages for ideas or one for a comment and binds
 * user or vote info, idea, digest, book info and a QR code onto each. The cover comes from a cache
 * file or is downloaded into one, and refreshCover sets it on the pages. An idea that needs a
 * server check is posted by checkNote, and the dialog only opens after onCheckResult or
 * onNoteCheckFail.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellelor.iReaderFree.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.View.box.NightShadowImageView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import account.AccountAuthBase;
import yb.BookListDetailAdapter;
import app.util3.ShareBgDrawable;
import net.jalvovia.HttpEventListener;
import app.bookshelf.listener.GraySkinManager;
import app.util5.BitmapUtils;
import app.util5.QrCodeUtil;
import app.util2.StringUtil;

/**
 * 分享卡片
 * 
 */
public class UIShareCard extends Dialog implements ShareTabView.OnSelectListener
{
    /**
     * Bundle keys written by buildBundle and read back in readArguments, bindPage and the share
     * click handler; the whole Bundle is also handed to ShareUtil.getReqFromBundle when a share
     * note is built.
     */
    public static final String     TITLE_KEY           = "Title";
    public static final String     BOOK_NAME_KEY       = "BookName";
    public static final String     BOOK_ID_KEY         = "BookId";
    public static final String     DIGEST_KEY          = "Digest";
    public static final String     IDEA_KEY            = "Idea";
    public static final String     IDEA_TYPE_KEY       = "IdeaType";
    public static final String     AUTHOR_KEY          = "Author";
    public static final String     BOOK_URL_KEY        = "BookUrl";
    public static final String     IMAGE_URL_KEY       = "ImageUrl";
    public static final String     IMAGE_PATH_KEY      = "ImagePath";
    public static final String     VOTE_NUM_KEY        = "VoteNum";

    /**
     * Unlike the other string keys, buildBundle stores the chapter id without an empty-string
     * default, so it can be null; the share click handler turns null or empty into "" before
     * reporting it.
     */
    public static final String     CHAPTER_ID_KEY      = "ChapterId";
    public static final int        INITIAL_STATE       = 1;

    public Activity                activity;
    public int                     animation;
    public int                     gravity;
    public FrameLayout             rootLayout;
    public ShareTabView            shareTabView;
    public TextView                cancelView;
    public TextView                shareView;
    public LinearLayout            btnLayout;
    public ViewPager               viewPager;
    public ShareAdapter            adapter;
    public List<View>              pages;
    public SharePageView           sharePage;
    /**
     * Cached QR bitmap: once createQrCode succeeds it returns this same bitmap for every later
     * page, whatever URL is passed.
     */
    public Bitmap                  qrCode;
    /**
     * Read once from the general config in initView; it hides the shadow view and styles the
     * preview pages built in getPages.
     */
    public boolean                 nightMode;
    /**
     * Plain idea text shown on the cards; for SHARE_TYPE_IDEA readArguments clears it, and it only
     * gets text again when the server check passes in onCheckResult.
     */
    public String                  idea;
    public int                     ideaType;
    /**
     * HTML-parsed form of idea; when non-null, bindIdea shows it instead of the raw idea string.
     */
    public CharSequence            ideaText;
    public String                  digest;
    /**
     * Raw idea text held back for the server check; it is sent as the "content" parameter and
     * becomes idea only if the check passes.
     */
    public String                  checkContent;
    public int                     shareSource;
    public Bundle                  args;

    public String                  author;
    public String                  bookName;
    public String                  bookId;
    public String                  imageUrl;
    public String                  imagePath;
    // 分享图片路径绝对位置，保存时放的地方
    public String                  imageUrlShare;

    /**
     * Set to false by refreshCover when imagePath yields no bitmap and the default cover drawable
     * is used instead.
     */
    public boolean                 coverLoaded         = true;

    public BookListDetailAdapter   pageListener;

    /**
     * needCheck is set by readArguments for idea type 2. isChecking stays true while the check
     * request is in flight, and the share button refuses to proceed during that time. checkDone is
     * set when a request starts and cleared on failure, so show() knows whether to start a check.
     */
    public boolean                 needCheck           = false;
    public boolean                 isChecking          = false;
    public boolean                 checkDone           = false;

    public ShareContentType        contentType;                ;

    public enum ShareContentType
    {
        SHARE_TYPE_IDEA, SHARE_TYPE_COMMENT

    }

    /**
     * initView runs at the end of the constructor and reads args and contentType, so both must be
     * assigned before it; args must be non-null because readArguments calls getString on it.
     */
    public UIShareCard(Activity ctx, int shareSource, BookListDetailAdapter listener, Bundle args, ShareContentType type)
    {
        super(ctx, R.style.DialogYesDimEnabled);
        activity = ctx;
        this.animation = R.style.Animation_menuAnim;
        gravity = Gravity.BOTTOM;
        this.shareSource = shareSource;
        pageListener = listener;
        this.args = args;
        contentType = type;
        initView(activity);
    }

    /**
     * 拼接经过 URL 编码的 query 字符串
     * 
     * @return query 字符串，无有效参数时为空串
     */
    public static String buildQuery(Map<String, String> params)
    {
        // Joins each pair with a non-empty key and value as key=value&, encoding only the value;
        // empty keys, empty values and null entries are skipped. Example: {a:"x y", b:""} appends
        // "a=x+y&", because URLEncoder turns a space into '+', and b is dropped.
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);

        Iterator<Entry<String, String>> iter = params.entrySet().iterator();
        Entry<String, String> entry;
        while (iter.hasNext())
        {
            entry = iter.next();

            if (null == entry)
                continue;

            String key = entry.getKey();
            String val = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val))
            {
                sb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
            }
        }

        String ret = sb.toString();
        // An empty builder means no pair qualified; otherwise every appended pair ends in '&', so
        // one trailing character is cut, turning "a=x+y&" into "a=x+y".
        if (ret.length() < 1)
            return "";
        else
            return ret.substring(0, ret.length() - 1);
    }

    public static Bundle buildBundle(String title, String bookName, String bookId, String chapterId,
                                     String idea, String digest, String auther, String bookUrl, String imageUrl,
                                     String imagePath, int voteNum, int ideaType)
    {
        // Every string except chapterId is normalised to "" when empty, so readers get non-null
        // values; voteNum and ideaType are stored as given.
        Bundle ret = new Bundle();
        title = StringUtil.isEmpty(title) ? "" : title;
        ret.putString(TITLE_KEY, title);
        bookName = StringUtil.isEmpty(bookName) ? "" : bookName;
        ret.putString(BOOK_NAME_KEY, bookName);
        bookId = StringUtil.isEmpty(bookId) ? "" : bookId;
        ret.putString(BOOK_ID_KEY, bookId);
        ret.putString(CHAPTER_ID_KEY, chapterId);
        idea = StringUtil.isEmpty(idea) ? "" : idea;
        ret.putString(IDEA_KEY, idea);
        digest = StringUtil.isEmpty(digest) ? "" : digest;
        ret.putString(DIGEST_KEY, digest);
        auther = StringUtil.isEmpty(auther) ? "" : auther;
        ret.putString(AUTHOR_KEY, auther);
        bookUrl = StringUtil.isEmpty(bookUrl) ? "" : bookUrl;
        ret.putString(BOOK_URL_KEY, bookUrl);
        imageUrl = StringUtil.isEmpty(imageUrl) ? "" : imageUrl;
        ret.putString(IMAGE_URL_KEY, imageUrl);
        imagePath = StringUtil.isEmpty(imagePath) ? "" : imagePath;
        ret.putString(IMAGE_PATH_KEY, imagePath);
        ret.putInt(VOTE_NUM_KEY, voteNum);
        ret.putInt(IDEA_TYPE_KEY, ideaType);
        return ret;
    }

    public final Bitmap createQrCode(String qrCodeUrl, String logoPath, int type)
    {
        // Encodes only when no bitmap is cached yet: a 50dp square in the two resource colours at
        // error-correction level L. Any Throwable is logged and the current qrCode, still null, is
        // returned.
        if (qrCode == null)
        {
            try
            {
                int size = Util.dipToPixel(getContext(), 50);
                int backgroundColor = getContext().getResources().getColor(R.color.fcfcfc);
                int foregroundColor = getContext().getResources().getColor(R.color.item_h1_text_color);
                qrCode = QrCodeUtil.encodeQrWithLogo(qrCodeUrl, size, size, backgroundColor, foregroundColor, null,
                        logoPath, ErrorCorrectionLevel.L);
            } catch (Throwable e)
            {
                LOG.e(e);
            }
        }
        return qrCode;
    }

    public final void loadCover(final ShareBgDrawable bg, final String coverPath, int type)
    {
        // Only page style 2 or comment content gets a blurred background; for example, idea pages
        // of type 0, 1 and 3 return here and keep their own background.
        if (type != 2 && contentType != ShareContentType.SHARE_TYPE_COMMENT)
            return;
        // Takes the cover bitmap from the VolleyLoader cache by path and falls back to the bundled
        // default cover, so the blur always has a source bitmap.
        Bitmap bitmap = VolleyLoader.getInstance().get(coverPath, 0, 0);
        if (bitmap == null)
        {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_book_default_cover_icon);
        }
        final Bitmap blured = ImageBlur.blur(bitmap, 30, 40, 5);
        // The background is set in a main-thread runnable, and only when both the drawable and the
        // blurred bitmap exist.
        IreaderApplication.getInstance().runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (bg != null && blured != null)
                {
                    bg.setBackgroundBitmap(blured);
                }
            }
        });
    }

    public final void loadQrCode(ImageView view, final int type, boolean misaligned)
    {
        // The share URL is the base URL alone when bookId is empty or "0"; otherwise it gets the
        // share path, book id, user name, fixed flags and the device P2 value.
        StringBuilder urlBuilder = new StringBuilder(URL.URL_SHARE_BASE);
        if (!TextUtils.isEmpty(bookId) && !bookId.equals("0"))
        {
            urlBuilder.append("/share/").append(bookId).append("?shareUsr=").append(Account.getInstance().getUserName())
                    .append("&isCode=1&logCa=share_show").append("&p2=").append(Device.P2);
        }
        String qrCodeUrl = urlBuilder.toString();
        // The logo path is made from the cache dir plus the hash of the final URL, so the same URL
        // always maps to the same file name.
        String logoPath = PATH.getCacheDir() + qrCodeUrl.hashCode() + "_dr";
        int margin = Util.dipToPixel(getContext(), 1);
        // Pads the QR view by one dp on each side, with one pixel less on the right, and paints it
        // with the same background colour used inside the QR code.
        view.setPadding(margin, margin, margin - 1, margin);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.fcfcfc));
        view.setImageBitmap(createQrCode(qrCodeUrl, logoPath, type));
    }

    public final void checkNote()
    {
        // Both flags are set before posting. isChecking blocks the share button, and checkDone
        // stops a repeated show() from starting a second request while this one is pending.
        isChecking = true;
        checkDone = true;
        String url = URL.URL_SHARE_NOTE_CHECK;
        url = URL.appendURLParam(url);
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("content", checkContent);
        // The parameter map is signed before buildQuery turns it into the form body, so the
        // signature covers the content value.
        AccountAuthBase.signParams(params);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener()
        {

            @Override
            public <T> void onHttpEvent(int id, Object obj, Object... param)
            {
                // Cleared for every callback id, including ids this switch ignores, so the share
                // button unblocks after any response.
                isChecking = false;
                switch (id)
                {
                    // Id 0 is treated as a failed request; id 5 carries the response body, which
                    // must be a String.
                    case 0:
                        onNoteCheckFail();
                        break;
                    case 5:
                        if (obj == null || !(obj instanceof String))
                        {
                            onNoteCheckFail();
                            break;
                        }
                        JSONObject result = JSON.parseObject((String) obj);
                        // If the body does not parse to an object, the check is treated as failed.
                        if (result == null)
                        {
                            onNoteCheckFail();
                            break;
                        }
                        // getIntValue returns 0 for a missing field. A missing "body" therefore
                        // reaches onCheckResult as state 0, which counts as not passed.
                        int code = result.getIntValue("code");
                        if (code == 0)
                        {
                            int state = result.getIntValue("body");
                            onCheckResult(state);
                        } else
                        {
                            onNoteCheckFail();
                            break;
                        }
                        break;
                }
            }
        };
        try
        {
            PluginRely.postUrlString(false, url, listener, null, buildQuery(params));
        } catch (UnsupportedEncodingException e)
        {
            LOG.e(e);
            onNoteCheckFail();
        }
    }

    public final void onUserActivity()
    {
        activity.onUserInteraction();
    }

    public final void onNoteCheckFail()
    {
        // Clearing checkDone lets the next show() start the check again. The progress dialog
        // opened by show() is hidden here, and the dialog is dismissed only if it is showing.
        checkDone = false;
        APP.hideProgressDialog();
        PluginRely.showToast(R.string.share_note_check_fail);
        if (isShowing())
        {
            dismiss();
        }
    }

    public final void onCheckResult(final int state)
    {
        // Runs on the main thread because it touches views and the adapter. Only state 1 passes:
        // idea becomes checkContent and is parsed into ideaText. Any other state leaves idea
        // empty, so the cards render as an excerpt and a toast explains it.
        IreaderApplication.getInstance().runOnMainThread(new Runnable()
        {

            @Override
            public void run()
            {
                boolean pass = state == 1;
                idea = pass ? checkContent : "";
                if (!StringUtil.isEmpty(idea))
                {
                    ideaText = ZyEditorHelper.fromHtml(idea);
                }
                refreshPages(false);
                adapter.notifyDataSetChanged();
                if (!pass)
                {
                    APP.showToast(R.string.share_note_check_not_pass);
                }
                // Calls show() again. checkDone is still true from checkNote, so show() now skips
                // the check, hides the progress dialog and opens the dialog.
                show();
            }
        });
    }

    public final void readArguments()
    {
        bookId = args.getString(BOOK_ID_KEY);
        idea = args.getString(IDEA_KEY);
        imagePath = args.getString(IMAGE_PATH_KEY);
        digest = args.getString(DIGEST_KEY);
        bookName = args.getString(BOOK_NAME_KEY);
        imageUrl = args.getString(IMAGE_URL_KEY);
        author = args.getString(AUTHOR_KEY);
        ideaType = args.getInt(IDEA_TYPE_KEY);
        // For idea content, idea is always cleared here. Only idea type 2 keeps the text, in
        // checkContent, for the server check; other idea types are shown without idea text.
        if (ShareContentType.SHARE_TYPE_IDEA == contentType)
        {
            if (2 == ideaType)
            {
                checkContent = idea;
                needCheck = true;
            }
            idea = "";
        } else if (ShareContentType.SHARE_TYPE_COMMENT == contentType)
        {
            // Comment content shows its text at once, parsed from HTML into ideaText, with no
            // server check.
            if (!StringUtil.isEmpty(idea))
            {
                ideaText = ZyEditorHelper.fromHtml(idea);
            }
        }
    }

    public final void bindBookInfo(SharePageView page, String bookName, String author)
    {
        // Every bindX method returns quietly on a null page, so bindPage can be called with any
        // page reference.
        if (page == null)
        {
            return;
        }
        TextView bookNameView = (TextView) page.findViewById(R.ViewId.id_book_name);
        bookNameView.setText(bookName);
        TextView authorView = (TextView) page.findViewById(R.ViewId.id_book_author);
        authorView.setText(author);
    }

    public final void bindDigest(SharePageView page, String digest)
    {
        if (page == null)
        {
            return;
        }
        // An empty or null digest hides the content text view instead of showing an empty line.
        if (!TextUtils.isEmpty(digest))
        {
            page.contentText.setVisibility(View.VISIBLE);
            page.contentText.setText(digest);
        } else
        {
            page.contentText.setVisibility(View.GONE);
        }
    }

    public final void loadCoverImage()
    {
        // Needs at least one page because refreshCover walks the pages list; getPages calls this
        // only after filling it.
        if (pages == null || pages.size() < 1)
            return;
        if (TextUtils.isEmpty(imagePath))
        {
            // A missing local path falls back to the cache dir plus the hash of imageUrl, or of the
            // book id when there is no image URL, so the same URL maps to the same file.
            imagePath = PATH.getCacheDir() + (TextUtils.isEmpty(imageUrl) ? "cover_" + bookId : imageUrl).hashCode();
        }
        // A missing file is downloaded to imagePath. When imageUrl is empty but bookId is set, the
        // cover download URL for that book id is used instead; if both are empty, url stays the
        // empty imageUrl.
        if (!FILE.isExist(imagePath))
        {
            String url = imageUrl;
            if (StringUtil.isNullOrEmpty(imageUrl) && !StringUtil.isNullOrEmpty(bookId))
            {
                url = URL.URL_COVER_DOWNLOAD + bookId;
                url = URL.appendURLParam(url);
            }
            HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener()
            {
                @Override
                public void onHttpEvent(BaseHttpRequest req, int messageID, Object param)
                {
                    // Message ids 0 and 7 both call refreshCover with shareCard true. If the share
                    // page exists and imageUrlShare is set, its snapshot is then saved again with
                    // whatever cover is now in the cache.
                    switch (messageID)
                    {
                        case 0:
                            refreshCover(true, false);
                            break;

                        case 7:
                            refreshCover(true, false);
                            break;

                        default:
                            break;
                    }
                }
            });
            channel.downloadFile(url, imagePath);
        } else
        {
            // The file already exists, so the cover is applied at once without saving a share
            // snapshot.
            refreshCover(false, false);
        }
    }

    public final void bindIdea(SharePageView page, int type)
    {
        if (page == null)
        {
            return;
        }
        DashTextView ideaView = (DashTextView) page.findViewById(R.ViewId.id_book_idea);
        // The idea block is visible only when idea is non-empty; ideaText, when present, keeps its
        // spans by being wrapped in a SpannableStringBuilder.
        if (!StringUtil.isEmpty(idea))
        {
            if (ideaText == null)
            {
                ideaView.setText(idea);
            } else
            {
                ideaView.setText(SpannableStringBuilder.valueOf(ideaText));
            }
            // Only page style 3 gets the extra 6.6dp bottom padding under the idea text.
            if (type == 3)
                ideaView.setPadding(0, 0, 0, Util.dipToPixel(getContext(), 6.6f));
            page.ideaLayout.setVisibility(View.VISIBLE);
        } else
        {
            page.ideaLayout.setVisibility(View.GONE);
        }
    }

    public final void bindUser(SharePageView page, String avatar, String name, String timestamp)
    {
        if (page == null)
            return;
        // Hides the content text and shows the user row. bindPage then calls bindDigest, which
        // sets the content text visibility again from the digest.
        page.contentText.setVisibility(View.GONE);
        page.userInfoLayout.setVisibility(View.VISIBLE);
        MultiShapeView avatarView = (MultiShapeView) page.findViewById(R.ViewId.id_user_cover);
        Util.setCover(avatarView, avatar);
        TextView nameView = (TextView) page.findViewById(R.ViewId.id_user_name);
        nameView.setText(name);
        TextView timeView = (TextView) page.findViewById(R.ViewId.id_share_time);
        timeView.setText(timestamp);
    }

    public final void bindVotes(SharePageView page, int votes)
    {
        if (page == null)
            return;
        // The comment layout is the reverse of bindUser: the user row is hidden and the content
        // text shown, with the star view given 5 and the vote count.
        page.userInfoLayout.setVisibility(View.GONE);
        page.contentText.setVisibility(View.VISIBLE);
        StarView star = (StarView) page.findViewById(R.ViewId.id_share_comment);
        star.setRating(5, votes);
    }

    public final void bindQrCode(SharePageView page, int type)
    {
        if (page == null)
            return;
        // misaligned is true only for page style 3 when night mode is off in the general config.
        boolean misaligned = !ConfigMgr.getInstance().getGeneralConfig().mEnableNight && type == 3;
        ImageView imageView = (ImageView) page.findViewById(R.ViewId.id_iv_qr_code);
        loadQrCode(imageView, type, misaligned);
    }

    public final void bindPage(SharePageView page, boolean shareCard, int type)
    {
        if (page == null)
            return;
        // Comment cards show the vote count from args. Other cards show the user: nickname first,
        // then user name, then a literal default name, with a suffix that depends on whether idea
        // is empty.
        if (contentType == ShareContentType.SHARE_TYPE_COMMENT)
        {
            int votes = args.getInt(VOTE_NUM_KEY);
            bindVotes(page, votes);
        } else
        {
            String userName = TextUtils.isEmpty(Account.getInstance().getNickName()) ? (TextUtils.isEmpty(Account
                    .getInstance().getUserName()) ? "我" : Account.getInstance().getUserName()) : Account.getInstance().getNickName();
            String name = userName + (TextUtils.isEmpty(idea) ? "的摘录" : "的读书手札");
            // The date shown is derived from DRMHelper.getServerTime instead of the device clock.
            bindUser(page, Account.getInstance().getUserAvatar(), name, Util.getDateStr(new Date(DRMHelper.getServerTime())));
        }
        // Order matters: bindDigest runs after bindUser or bindVotes, so the digest decides the
        // final visibility of the content text.
        bindIdea(page, type);
        bindDigest(page, digest);
        bindBookInfo(page, bookName, author);
        bindQrCode(page, type);
    }

    public final void refreshPages(boolean shareCard)
    {
        // Same path fallback as in loadCoverImage.
        if (TextUtils.isEmpty(imagePath))
        {
            imagePath = PATH.getCacheDir() + (TextUtils.isEmpty(imageUrl) ? "cover_" + bookId : imageUrl).hashCode();
        }
        // The page index is passed as the style type, and nightMode is passed as the shareCard
        // argument.
        for (int i = 0; i < pages.size(); i++)
        {
            bindPage((SharePageView) pages.get(i), nightMode, i);
        }
    }

    /**
     * 在主线程刷新封面
     * 
     * @param shareCard
     *            是否把分享页截图保存到 imageUrlShare
     * @param shareOnly
     *            是否只刷新分享页
     */
    public final void refreshCover(final boolean shareCard, final boolean shareOnly)
    {
        // All view work is posted to the main thread because loadCoverImage calls this from an
        // HTTP callback. loadCoverImage passes (true, false) and createShareNote passes (false,
        // true).
        IreaderApplication.getInstance().runOnMainThread(new Runnable()
        {

            @Override
            public void run()
            {
                coverLoaded = true;
                Bitmap cover = VolleyLoader.getInstance().get(imagePath, 0, 0);
                if (cover == null)
                {
                    coverLoaded = false;
                    cover = VolleyLoader.getInstance().get(getContext(), R.drawable.img_book_cover_default);
                }
                // shareOnly skips the preview pages; each preview page gets the cover bitmap and,
                // through loadCover, a blurred background for its index.
                if (!shareOnly)
                {
                    int len = pages.size();
                    for (int i = 0; i < len; i++)
                    {
                        MultiShapeView view = (MultiShapeView) pages.get(i).findViewById(R.ViewId.id_book);
                        view.setImageBitmap(cover);
                        loadCover(((SharePageView) pages.get(i)).getBackground(), imagePath, i);
                    }
                }
                if (sharePage != null)
                {
                    MultiShapeView view = (MultiShapeView) sharePage.findViewById(R.ViewId.id_book);
                    view.setImageBitmap(cover);
                    loadCover(sharePage.getBackground(), imagePath, viewPager.getCurrentItem());
                    // The share page snapshot is saved as a JPEG only when shareCard is true and
                    // createShareNote has already set imageUrlShare; otherwise the method stops
                    // after setting the cover.
                    if (!shareCard)
                        return;
                    if (TextUtils.isEmpty(imageUrlShare))
                        return;
                    Bitmap bitmap = BitmapUtils.captureMeasuredView(sharePage);
                    BitmapUtils.saveAsJpegDefault(bitmap, imageUrlShare);
                }

            }
        });
    }

    public final void initView(Context context)
    {
        LayoutInflater mLInflater = LayoutInflater.from(activity);
        rootLayout = (FrameLayout) mLInflater.inflate(R.layout.share_card, null);
        setContentView(rootLayout);
        btnLayout = (LinearLayout) rootLayout.findViewById(R.ViewId.share_btn_layout);
        shareTabView = (ShareTabView) rootLayout.findViewById(R.ViewId.share_book_tabhost);
        cancelView = (TextView) rootLayout.findViewById(R.ViewId.tv_cancel);
        shareView = (TextView) rootLayout.findViewById(R.ViewId.tv_share);
        viewPager = (ViewPager) rootLayout.findViewById(R.ViewId.share_book_viewpager);
        // A limit of four keeps all four idea pages alive, so bound pages are not rebuilt while
        // swiping.
        viewPager.setOffscreenPageLimit(4);
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        rootLayout.findViewById(R.ViewId.view_shadow).setVisibility(nightMode ? View.GONE : View.VISIBLE);
        // A null type falls back to idea content. Comment content hides the card layout because
        // show() sends comments straight to the share sheet.
        if (contentType == null)
        {
            contentType = ShareContentType.SHARE_TYPE_IDEA;
        } else if (contentType == ShareContentType.SHARE_TYPE_COMMENT)
        {
            rootLayout.setVisibility(View.GONE);
        }
        // readArguments must run before getPages, because binding reads idea, digest, bookName and
        // the other fields it fills.
        readArguments();
        initListeners();
        adapter = new ShareAdapter(getPages());
        viewPager.setAdapter(adapter);
    }

    public final void initListeners()
    {
        // The tab view drives the pager through onIconSelected, and the page-change listener below
        // moves the tab back, keeping the two in step.
        shareTabView.setOnSelectListener(this);
        cancelView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "cancel_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";
                Util.clickEvent(data);

                // Cancel dismisses this dialog and then calls recycle on the Share singleton.
                dismiss();
                Share.getInstance().recycle();
            }
        });
        shareView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "card_share";
                data.block_type = "window";
                data.block_name = "划线主题弹窗";
                Util.clickEvent(data);

                // While the server check is pending the share sheet is not opened, so an unchecked
                // idea cannot be shared.
                if (isChecking)
                {
                    APP.showToast(R.string.share_note_is_checking);
                    return;
                }
                UIShare share = new UIShare(activity);
                // createShareNote builds a fresh off-screen card for the current page and sets
                // imageUrlShare. A successful share in the sheet also dismisses this dialog
                // through onShare.
                share.setShareData(null, createShareNote());
                share.show();
                share.setOnShareListener(new UIShare.ShareListener()
                {
                    @Override
                    public void onCancel()
                    {
                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = bookName;
                        data.page_key = bookId;
                        data.cli_res_type = "cancel_share";
                        data.block_type = "window";
                        data.block_name = "分享弹窗";
                        Util.clickEvent(data);
                    }

                    @Override
                    public void onShare(int type)
                    {

                        EventMapData data = new EventMapData();
                        data.page_type = "reading";
                        data.page_name = bookName;
                        data.page_key = bookId;
                        data.cli_res_type = "share";
                        data.block_type = "window";
                        data.block_name = "分享弹窗";
                        SimpleArrayMap map = new ArrayMap<>();
                        map.put("share_type", ShareUtil.getShareType(type));
                        data.ext = map;
                        Util.clickEvent(data);

                        dismiss();
                    }
                });

                ArrayMap<String, String> extraInfo = new ArrayMap<String, String>();
                String chapterId = args.getString(CHAPTER_ID_KEY);
                extraInfo.put("bid", TextUtils.isEmpty(bookId) ? "" : bookId);
                extraInfo.put("cid", TextUtils.isEmpty(chapterId) ? "" : chapterId);
                // The event type is "pic" for comments. For ideas it is "shuzhai" when idea is
                // empty, including a failed check, and "xiangfa" otherwise; tpl_id is the current
                // page index.
                if (contentType != null && contentType == ShareContentType.SHARE_TYPE_COMMENT)
                    extraInfo.put("type", "pic");
                else
                {
                    extraInfo.put("type", TextUtils.isEmpty(idea) ? "shuzhai" : "xiangfa");
                }
                extraInfo.put("tpl_id", String.valueOf(viewPager.getCurrentItem()));
                BEvent.event("cpl_share", extraInfo);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int pos)
            {

            }

            @Override
            public void onPageScrolled(int pos, float offset, int distance)
            {

            }

            @Override
            public void onPageSelected(int pos)
            {

                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = bookName;
                data.page_key = bookId;
                data.cli_res_type = "line_theme";
                data.cli_res_id = String.valueOf(pos);
                data.cli_res_name = "style-" + pos;
                Util.clickEvent(data);

                // Keeps the tab highlight in step with swipes; the reverse direction goes through
                // selectPage.
                shareTabView.setCurrentIndex(pos);
            }
        });
    }

    public List<View> getPages()
    {
        // Pages are built once. Comment content gets one page of style 2 with its scroll padding
        // removed; idea content gets four pages with styles 0 to 3. The cover load starts only
        // after the list is full.
        if (pages == null)
        {
            pages = new ArrayList<>();
            int count = contentType == ShareContentType.SHARE_TYPE_COMMENT ? 1 : 4;
            for (int i = 0; i < count; i++)
            {
                SharePageView page = new SharePageView(activity);
                int type = contentType == ShareContentType.SHARE_TYPE_COMMENT ? 2 : i;
                page.applyStyle(false, contentType == ShareContentType.SHARE_TYPE_COMMENT, nightMode, type);
                if (contentType == ShareContentType.SHARE_TYPE_COMMENT)
                {
                    page.findViewById(R.ViewId.share_book_scroll_layout).setPadding(0, 0, 0, 0);
                }
                bindPage(page, nightMode, type);
                pages.add(page);
            }
            loadCoverImage();
        }
        return pages;
    }

    public MessageReqNote createShareNote()
    {

        // A new page is made on every call with the share-card style and night mode off, so the
        // shared image does not follow the reader's night setting.
        sharePage = new SharePageView(getContext());
        int type = contentType == ShareContentType.SHARE_TYPE_COMMENT ? 2 : viewPager.getCurrentItem();
        sharePage.applyStyle(true, contentType == ShareContentType.SHARE_TYPE_COMMENT, false, type);
        bindPage(sharePage, false, type);
        // Only the share page gets the cover here, with no snapshot. imageUrlShare is set
        // afterwards from the request, so a later refreshCover(true, ...) can save to it.
        refreshCover(false, true);
        MessageReqNote req = ShareUtil.getReqFromBundle(sharePage, args);
        imageUrlShare = req.mImageURL;
        return req;
    }

    /**
     * 选中相应页面
     * 
     * @param pos
     *            页面位置
     */
    @Override
    public void onIconSelected(int index)
    {
        selectPage(index);
    }

    public void selectPage(int pos)
    {
        // Moves the pager one page per call toward pos. Example: current item 3, pos 1 gives cY 3
        // and currentY -2, so two steps of -1 land on item 1.
        int cY = viewPager.getCurrentItem() % 4;
        int currentY = pos - cY;

        int scrollY = Math.abs(currentY);
        for (int i = 0; i < scrollY; i++)
            viewPager.setCurrentItem(viewPager.getCurrentItem() + (currentY > 0 ? 1 : -1));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Each key, touch and trackball event is reported to the activity as user interaction
        // before normal dispatch.
        onUserActivity();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        onUserActivity();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev)
    {
        onUserActivity();
        return super.dispatchTrackballEvent(ev);
    }

    @Override
    public void show()
    {
        // getWindow() may be null here, so a null view is passed in that case.
        GraySkinManager.applyGrayIfNeeded(getWindow() != null ? getWindow().getDecorView() : null);
        // Comment content never shows this dialog: page 0 and a new share note go straight into a
        // UIShare sheet, and nothing happens if no page exists.
        if (contentType == ShareContentType.SHARE_TYPE_COMMENT)
        {
            if (pages == null || pages.size() < 1)
            {
                return;
            }
            UIShare share = new UIShare(activity);
            share.setShareData(pages.get(0), createShareNote());
            share.show();
        } else
        {
            // Window size, gravity and animation are set only when not yet showing, so the second
            // show() from onCheckResult does not reapply them.
            if (!isShowing())
            {
                Window dialogWindow = getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = gravity;
                dialogWindow.setAttributes(lp);
                if (animation != 0)
                {
                    dialogWindow.setWindowAnimations(animation);
                }
                if (contentType == ShareContentType.SHARE_TYPE_IDEA)
                {
                    // The guide and the toast run 250ms later, once layout has positions to
                    // measure, and only if the dialog is still showing by then.
                    viewPager.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // The guide overlay appears once per install, tracked by the
                            // "guideNew13" flag, and any touch on it removes it.
                            if (isShowing() && !SPHelperTemp.getInstance().getBoolean("guideNew13", false))
                            {
                                final FrameLayout guideRoot = new FrameLayout(activity);
                                NightShadowImageView img = new NightShadowImageView(activity);
                                img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                img.setImageResource(R.drawable.guide_idea_share_center);
                                guideRoot.setOnTouchListener(new View.OnTouchListener()
                                {

                                    @Override
                                    public boolean onTouch(View v, MotionEvent event)
                                    {
                                        if (guideRoot.getParent() != null)
                                            BookSHUtil.removeFromParent(guideRoot);
                                        return false;
                                    }
                                });
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        Util.dipToPixel2(APP.getAppContext(), 64));
                                View pageView = pages.get(viewPager.getCurrentItem());
                                pageView = pageView.findViewById(R.ViewId.share_book_scroll_layout);
                                // When less than 10dp is left between the button row and the
                                // current page's bottom, the guide is centred. Otherwise it is
                                // centred on the page vertically, for example pager top 100, page
                                // top 20, height 400 and guide height 128px give 100+20+200-64 =
                                // 256.
                                if ((btnLayout.getTop() - viewPager.getTop() - pageView.getBottom()) < Util.dipToPixel2(APP
                                        .getAppContext(), 10))
                                {
                                    params.gravity = Gravity.CENTER;
                                } else
                                {
                                    int top = viewPager.getTop();
                                    params.topMargin = top + pageView.getTop() + pageView.getHeight() / 2 - params.height
                                            / 2;
                                    params.gravity = Gravity.CENTER_HORIZONTAL;
                                }
                                guideRoot.addView(img, params);
                                rootLayout.addView(guideRoot, new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                SPHelperTemp.getInstance().setBoolean("guideNew13", true);
                            }
                            if (isShowing() && !needCheck)
                            {
                                // The privacy toast shows once, tracked by "privateNoe", and only
                                // for ideas that needed no server check.
                                if (!SPHelperTemp.getInstance().getBoolean("privateNoe", false))
                                {
                                    APP.showToast(R.string.share_note_private);
                                    SPHelperTemp.getInstance().setBoolean("privateNoe", true);
                                }
                            }
                        }
                    }, 250);
                }
            }
            setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancel and dismiss both close the navigation bar again when the host is the
                    // TXT reader activity.
                    if (activity != null && activity instanceof Activity_RalvoLia_TXT)
                    {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });
            setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    if (activity != null && activity instanceof Activity_RalvoLia_TXT)
                    {
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
            });
            // On the first call an unchecked idea starts checkNote, shows a progress dialog and
            // returns without opening. onCheckResult then calls show() again with checkDone true,
            // and onNoteCheckFail dismisses instead.
            if (needCheck && !TextUtils.isEmpty(checkContent))
            {
                if (!checkDone)
                {
                    checkNote();
                    APP.showProgressDialog("");
                    return;
                } else
                {
                    APP.hideProgressDialog();
                }
            }
            // Hides the progress dialog on every path that reaches super.show().
            APP.hideProgressDialog();
            super.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
