/*
 * Shows one recommended book as a row. bind copies a BookInfo2 into the child views that initView
 * inflated once, then installs two click handlers. The add-shelf button asks PluginRely to add the
 * book and switches itself to the joined state. A click on the row itself calls requestBuy, which
 * sends the book's online string to the read-book URL and passes a successful body to
 * handleAction. updateAddShelfState lets the owner refresh the button later; both handlers read
 * the book field when clicked, so they act on the most recently bound book.
 */
package com.torbedor.iReader.read.Book.recommend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorDialog;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.RoundImageView2;
import com.torbedor.net.HttpChannel;

import book.BookInfo2;

import org.json.JSONObject;

import app.util2.StringUtil;

//==============================================================================
// 功    能 : `LocalRecommendItemView` 是一个用于展示推荐图书信息的自定义 View。
//==============================================================================
public class LocalRecommendItemView extends RelativeLayout {
    public RoundImageView2 cover;
    /**
     * Set by bind and read by both click handlers and by updateAddShelfState; it stays null until
     * the first bind, which makes updateAddShelfState return at once.
     */
    @Nullable public BookInfo2 book;
    public TextView nameView;
    public TextView gradeView;
    public TextView descView;
    public TextView statusView;
    public TextView addShelfView;
    public TextView tagView;
    /**
     * Captured right after inflation, before any state change, so the enabled shelf state can put
     * back the layout's own text colours.
     */
    private ColorStateList addShelfDefaultColors;

    /**
     * Each constructor runs the matching RelativeLayout constructor and then initView, so the
     * child views exist before bind can run.
     */
    public LocalRecommendItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LocalRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LocalRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the item layout with this view as the attached root and caches the children;
     * initBorderPaint on the cover runs once here, not on every bind.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.local_recommend_select_item, this, true);
        cover = findViewById(R.ViewId.iv_cover);
        cover.initBorderPaint();

        nameView = findViewById(R.ViewId.tv_name);
        gradeView = findViewById(R.ViewId.tv_grade);
        descView = findViewById(R.ViewId.tv_desc);
        statusView = findViewById(R.ViewId.tv_status);
        addShelfView = findViewById(R.ViewId.tv_add_shelf);
        addShelfDefaultColors = addShelfView.getTextColors();
        tagView = findViewById(R.ViewId.tv_tag);
    }

    /*===========================================================================
     = 功 能 : 对外方法（bind 由外部调用完成数据绑定）
     ===========================================================================*/
    public void bind(BookInfo2 book, final int index) {
        // Stored first because the listeners created below read this field when clicked, not the
        // parameter.
        this.book = book;

        // A NullPointerException from any step, such as a null book, is caught and ends binding
        // there, so views after the failing call keep their previous content.
        try {

            // A null or recycled bitmap and a loader error all fall back to the default cover, so
            // a reused row never keeps another book's image.
            ZyImageLoader.getInstance().get(this.book.getCover(), new ZyImageLoaderListener() {
                @Override
                public void onResponse(Bitmap br, String url, boolean isImmediate) {
                    if (br == null || br.isRecycled()) {
                        cover.setImageResource(R.drawable.cover_default);
                    } else
                        cover.setImageBitmap(br);
                }

                @Override
                public void onError(Exception e, String url, Drawable mErrorDrawable) {
                    cover.setImageResource(R.drawable.cover_default);
                }
            }, 0, 0);

            nameView.setText(this.book.getName());

            descView.setText(this.book.getDescription());

            // The ongoing label is the default; only a complete state equal to "y" in any case,
            // e.g. "Y", switches to the completed label, and null keeps the default.
            String status = "连载中";
            if (this.book.getCompleteState() != null && this.book.getCompleteState().toLowerCase().equals("y")) {
                status = "已完结";
            }

            // Popularity of zero or less adds nothing; exactly 10000 takes the else branch and
            // prints the raw count, while anything above is divided by 10000 before the
            // ten-thousand unit is appended.
            if (this.book.getPopularity() > 0) {
                if (this.book.getPopularity() > 10000) {
                    status += "·" + this.book.getPopularity() / 10000 + "万人气";
                } else {
                    status += "·" + this.book.getPopularity() + "人气";
                }
            }
            statusView.setText(status);

            // Ratings below 8 clear the text instead of hiding the view; 8 and above show the rate
            // with the points suffix.
            if (this.book.getRate() >= 8) {
                gradeView.setText(this.book.getRate() + "分");
            } else {
                gradeView.setText("");
            }
            // Shelf membership is read fresh on every bind; the joined branch disables the button
            // and greys its text.
            if (PluginRely.isExistInBookshelf(this.book.getBookId())) {
                addShelfView.setEnabled(false);
                addShelfView.setText("已加入");
                addShelfView.setTextColor(getResources().getColor(R.color.color_A6222222));
            } else {
                addShelfView.setEnabled(true);
                // The enabled branch restores the inflated text colours, so a recycled view that
                // once showed the joined state does not keep the greyed colour.
                addShelfView.setText("加入书架");
                addShelfView.setTextColor(addShelfDefaultColors);
            }

            // The tag is hidden when the icon string is empty and shown with that text otherwise,
            // so a reused row does not keep an old tag.
            if (StringUtil.isEmpty(this.book.getIcon())) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(this.book.getIcon());
            }

            // The listener is replaced on every bind; index is fixed from this call, while book is
            // read from the field at click time.
            addShelfView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the net type is -1 only a toast is shown, and the button stays enabled
                    // for another try.
                    if (PluginRely.getNetType() == -1) {
                        PluginRely.showToast("网络异常，稍后重试");
                        return;
                    }
                    // The button switches to the joined state right after the add call, without
                    // checking its outcome; the final sensor argument is 2 here and 1 for the row
                    // click.
                    PluginRely.addToBookShelf(LocalRecommendItemView.this.book.getBookId());
                    addShelfView.setText("已加入");
                    addShelfView.setEnabled(false);
                    addShelfView.setTextColor(getResources().getColor(R.color.color_A6222222));

                    SensorDialog.localRecommendClickWindow(LocalRecommendItemView.this.book, index,2);
                }
            });

            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same -1 guard as the shelf button, then requestBuy with the book's online
                    // string, then the sensor event with type 1.
                    if (PluginRely.getNetType() == -1) {
                        PluginRely.showToast("网络异常，稍后重试");
                        return;
                    }
                    requestBuy(LocalRecommendItemView.this.book.getOnlineEncStr());

                    SensorDialog.localRecommendClickWindow(LocalRecommendItemView.this.book, index,1);
                }
            });
        } catch (NullPointerException e) {

        }

    }

    /**
     * 处理服务端返回的命令，Action 非空时交给 JS 命令处理。
     */
    public void handleAction(final JSONObject json) {
        // A null body, which optJSONObject gives when body is missing or not an object, is
        // ignored.
        if (json == null) {
            return;
        }
        // optString yields an empty string for a missing key, so isBlank filters both missing and
        // whitespace-only Actions; the whole JSON is forwarded, not just Action.
        String command = json.optString("Action");
        if (!StringUtil.isBlank(command))
            PluginRely.invokeJavascriptActionDoCommend(json.toString());
    }

    /*===========================================================================
     = 功 能 : 对外方法
     ===========================================================================*/
    public void requestBuy(String encryption) {
        // The given string goes in dk, pk and pca are fixed, and vBuy is always 0.
        String mUrl = URL.URL_READ_BOOK + "?dk=" + encryption + "&pk=" + "client_buyButton&pca=book.brief&vBuy=" + 0;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int eventID, Object obj, Object... objArgs) {
                // For event 5 the payload is cast to String and parsed as JSON; code 0 passes body
                // to handleAction, and any other code toasts msg or, if it is empty, the fallback
                // string resource.
                if (eventID == 5) {
                    try {
                        LOG.I("GlobalDialog", String.valueOf(obj));
                        JSONObject object = new JSONObject((String) obj);
                        int code = object.optInt("code");
                        String msg = object.optString("msg");
                        JSONObject jsonObject = object.optJSONObject("body");
                        if (code == 0) {
                            handleAction(jsonObject);
                        } else {
                            PluginRely.showToast(TextUtils.isEmpty(msg) ? LocalRecommendItemView.this.getResources().getString(R.string.title_notebook_open_fail) : msg);
                        }
                    } catch (Exception e) {
                        // Parse errors and a payload that is not a String both end here and show
                        // the fallback toast.
                        e.printStackTrace();
                        PluginRely.showToast(R.string.title_notebook_open_fail);
                    }

                } else if (eventID == 0) {
                    // Event 0 toasts the payload's string form; every other event id is ignored.
                    PluginRely.showToast(String.valueOf(obj));
                }
            }

        };
        // NET_ONLY is passed as the request type, and the listener above receives each event for
        // this request.
        PluginRely.getUrlString(HttpChannel.CacheMode.NET_ONLY.getRequstType(), mUrl, listener, null);

    }

    /*===========================================================================
     = 功 能 : 提供外部接口，外部可通知 item 更新书架加入状态等。
     ===========================================================================*/
    public void updateAddShelfState() {
        // Returns without change before the first bind or when the button was not found.
        if (book == null || addShelfView == null)
            return;
        if (PluginRely.isExistInBookshelf(book.getBookId())) {
            addShelfView.setEnabled(false);
            addShelfView.setText("已加入");
            addShelfView.setTextColor(getResources().getColor(R.color.color_A6222222));
        } else {
            addShelfView.setEnabled(true);
            addShelfView.setText("加入书架");
            addShelfView.setTextColor(addShelfDefaultColors);
        }
    }

    /**
     * Uses the single-argument constructor, so no attributes or style are applied.
     */
    public static LocalRecommendItemView create(@NonNull Context context) {
        return new LocalRecommendItemView(context);
    }

}
