/*
 * Shows a book's chapter list in a side window sized as a fraction of the screen width, and fills
 * it page by page from a signed HTTP request. build inflates the layout and binds the views, then
 * starts the first loadPage. Later pages are requested from the scroll listener once the end of
 * the list is visible, hasMore is set and no load is running. Each response is parsed in
 * parseChapters, and the view changes are posted to the application handler, where the chapters
 * are appended to ChapterAdapter and page advances. Tapping a row calls openChapter, which either
 * opens the book directly or opens the chapter through BookOpener.
 */
package com.torbedor.iReader.nativeBookStore.ui.window;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsGestureWindow;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.bookopen.BookOpener;
import buildinfo.BuildFlags;
import net.UrlRewritingHttpClient;
import com.torbedor.net.BaseHttpRequest;

/** @Description 书籍详情--目录窗口 */
public class BookDetailChapterWindow extends AbsGestureWindow {
    

    /**竖屏宽度比*/
    public static final float WIDTH_RATIO_PORTRAIT = 0.8875f;
    /**横屏宽度比*/
    public static final float WIDTH_RATIO_LANDSCAPE = 0.618f;
    
    public FragmentActivityBase activity;
    public BookStoreFragmentBase fragment;
    public String bookId;
    public String bookName;
    public int bookType;  
    public ListView listView;
    public ChapterAdapter adapter;
    
    public Handler handler;
    /**
     * Next page to request, starting at 1. It advances only after a response that added at least
     * one chapter, so a retry asks again for the page that failed.
     */
    public int page = 1;
    public int pageSize = 30;
    /**
     * Set at the start of every loadPage and cleared when a response is handled or an error is
     * shown. onScroll checks it so that a second request is not started while one is running.
     */
    public boolean loading = false;
    /**
     * Starts false so the scroll listener cannot ask for page 2 before the first response has
     * reported page_count.
     */
    public boolean hasMore = false;//是否有下一页
    public int sourceType;
    
    public View footerView;
    public View footerLoadingView;
    public View footerNetErrorView;
    public View loadingContainer;
    public View netErrorContainer;
    public TextView netErrorText;

    
    /**
     * Stores what later steps need: bookId goes into the request, bookName and bookType build the
     * local file path, sourceType picks the open mode, and fragment is checked before a response
     * touches the error or loading views.
     */
    public BookDetailChapterWindow(FragmentActivityBase activity, Handler handler, String bid, int btype, String bkname, int st, BookStoreFragmentBase fragment) 
    {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        bookId = bid;
        bookType = btype;
        bookName = bkname;
        sourceType = st;
        this.fragment = fragment;
    }
    
    @Override
    public void build(int w) 
    {
        super.build(w);
        
        disableFocus();
        enableAnimation();
        
        ViewGroup root = (ViewGroup) mInflater.inflate(R.layout.book_detail_chapter_window, null);
        
        // From KITKAT up, IMenu.MENU_HEAD_HEI is added to the layout's own top padding rather than
        // replacing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int padding = IMenu.MENU_HEAD_HEI;
            root.setPadding(root.getPaddingLeft(), 
                    root.getPaddingTop() + padding,
                    root.getPaddingRight(),
                    root.getPaddingBottom());
        }
        
        DisplayMetrics dm = APP.getDisplayMetrics(getContext());
        float widthRatio = WIDTH_RATIO_PORTRAIT;
        // A screen wider than it is tall counts as landscape. For example, a 1080-pixel portrait
        // width gives (int)(1080 * 0.8875) = 958 pixels, and a 1920-pixel landscape width gives
        // (int)(1920 * 0.618) = 1186.
        if (dm.widthPixels > dm.heightPixels) {
            widthRatio = WIDTH_RATIO_LANDSCAPE;
        }
        
        // bindViews must run before loadPage, because loadPage touches netErrorContainer and the
        // footer views and would fail on unset fields.
        bindViews(root);
        loadPage();
        addRoot(root, new LinearLayout.LayoutParams((int) (dm.widthPixels * widthRatio), LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public boolean contains(float x, float y) {
        // Reports every coordinate as inside this window, whatever its actual width.
        return true;
    }
    
    @Override
    public void closeWithoutAnimation() 
    {
        // activity is null when one of the Context-only constructors was used, hence the check.
        if (null != activity) {
            activity.refreshGuesture();
        }
        super.closeWithoutAnimation();
    }
    
    private void bindViews(View root)
    {
        listView = (ListView) root.findViewById(R.id.book_detail_chapter_listview);

        adapter = new ChapterAdapter();
        // The footer holds both the paging spinner and the tap-to-retry error row. It is removed
        // for good once no more pages exist.
        footerView = View.inflate(getContext(), R.layout.book_detail_list_footer, null);
        footerLoadingView = footerView.findViewById(R.id.loading_progress);
        footerNetErrorView = footerView.findViewById(R.id.loading_net_error);
        footerNetErrorView.setOnClickListener(retryListener);
        // The footer is added before setAdapter, which older Android versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) 
            {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
            {                
                //滚动到底部且有下一页时加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading) 
                {
                    loadPage();
                }
            }
        });
        
        loadingContainer = root.findViewById(R.id.loading_progress_fl);
        netErrorContainer = root.findViewById(R.id.net_error_container);
        netErrorText = (TextView) root.findViewById(R.id.net_error_tv);
    }
    
    
    private void loadPage()
    {       
        loading = true;
        
        // A net type of -1 goes straight to the error views without building a request.
        // showLoadError clears loading.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) 
        {
            showLoadError();
            return;
        }
        
        // Resets the error views so that a retry shows the spinner again.
        netErrorContainer.setVisibility(View.GONE);
        footerLoadingView.setVisibility(View.VISIBLE);
        footerNetErrorView.setVisibility(View.GONE);
        
        final UrlRewritingHttpClient client = new UrlRewritingHttpClient(new OnHttpEventListener() 
        {
            
            @Override
            public void onHttpEvent(BaseHttpRequest task, int eventType, final Object object) 
            {
                final String data;
                switch (eventType) 
                {
                    //返回数据
                    case 5:
                    {
                        // For this event the response object is cast to a String body. A null
                        // object is ignored.
                        if (object == null)
                        {
                            return;
                        }
                        data = (String) object;
                        
                        // The view changes are posted, and they are skipped when the fragment is
                        // null or unavailable. Parsing itself runs right away inside this
                        // callback.
                        IreaderApplication.getInstance().getHandler().post(new Runnable()
                        {
                            
                            @Override
                            public void run() {
                                if (fragment != null && !fragment.isUnavailable()) {
                                    fadeOutLoading();
                                    netErrorContainer.setVisibility(View.GONE);
                                    footerLoadingView.setVisibility(View.VISIBLE);
                                    footerNetErrorView.setVisibility(View.GONE);
                                }
                            }
                        });
                        
                        parseChapters(data);
                        break;
                    }
                    //请求失败
                    case 0:
                    {
                        // On failure the error views are shown from a posted runnable, with the
                        // same fragment check.
                        IreaderApplication.getInstance().getHandler().post(new Runnable()
                        {
                            @Override
                            public void run() {
                                if (fragment != null && !fragment.isUnavailable()) {
                                    showLoadError();
                                }
                            }
                        });
                        
                        break;
                    }
                }
            }
        });

        // The current values of page and pageSize are sent, so each call asks for the next page
        // not yet added.
        String url = "https://api.novelshop.example/store/book/chapters?book_id=" + bookId + "&page=" + page + "&size=" + pageSize;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(pageSize));
        params.put("timestamp", timestamp);
        // The signature covers book_id, page, size and timestamp. The same timestamp string also
        // goes into the header, so both must come from this one value.
        String sign = Security.hash(Util.getSortedParamStr(params));

        Map<String, String> requestProperty = new HashMap<>();
        requestProperty.put("X-ZY-Sign", sign);
        requestProperty.put("X-ZY-Client", URL.getClientId());
        requestProperty.put("X-ZY-Timestamp", timestamp);
        client.get2(url, requestProperty);
    }

    
    private void parseChapters(final String strBody)
    {
        try 
        {
            JSONObject jsonObject = new JSONObject(strBody);
            // If "body" is missing, the next line throws a NullPointerException, which the catch
            // below reports as a load error.
            jsonObject = jsonObject.optJSONObject("body");
            JSONArray chapterArray = jsonObject.optJSONArray("data");
            // An empty or missing data array ends paging: page does not advance, hasMore is
            // cleared, the footer is removed and loading is reset.
            if (chapterArray == null || chapterArray.length() <= 0)
            {
                hasMore = false;
                IreaderApplication.getInstance().getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listView.removeFooterView(footerView);
                        loading = false;
                    }
                });
                return;
            }
            
            // Entries that are not JSON objects are skipped. Missing fields take the optX
            // defaults: 0 for id and word count, an empty name, and NaN for price. A NaN price is
            // neither equal to 0 nor at most 0, so such a chapter gets no free tag.
            final ArrayList<ChapterBean> chapters = new ArrayList<ChapterBean>();
            int count = chapterArray.length();
            JSONObject item;
            ChapterBean chapterBean;
            for (int i = 0; i < count; i++)
            {
                item = chapterArray.optJSONObject(i);
                if (item == null)
                {
                    continue;
                }
                
                chapterBean = new ChapterBean();
                chapterBean.mId = item.optInt("id");
                chapterBean.mName = item.optString("name");
                chapterBean.mWordCount = item.optInt("word_count");
                chapterBean.mPrice = item.optDouble("price");
                
                chapters.add(chapterBean);
            }
            
            // Without a page object, hasMore keeps its previous value. For example, page_count 3
            // with page 1 sets hasMore true, while at page 3 it becomes false and the footer is
            // dropped.
            JSONObject pageJson = jsonObject.optJSONObject("page");
            if (pageJson != null)
            {
                int pageCount = pageJson.optInt("page_count");
                if (pageCount > page)
                {
                    hasMore = true;
                }
                else
                {
                    hasMore = false;
                }
            }
            
            // The adapter append, the page advance and the reset of loading happen together inside
            // this posted runnable.
            IreaderApplication.getInstance().getHandler().post(new Runnable()
            {
                
                @Override
                public void run() 
                {
                    if (chapters != null && chapters.size() > 0)
                    {
                        adapter.addChapters(chapters);
                        // page advances only when chapters were actually added, so a page whose
                        // entries were all skipped is not counted.
                        page++;
                    }
                    
                    if (!hasMore)
                    {
                        listView.removeFooterView(footerView);
                    }
                    loading = false;
                }
            });
        }
        catch(Exception e)
        {
            // Malformed JSON, a missing body and any other exception during parsing all end here
            // and are shown as a load error.
            IreaderApplication.getInstance().getHandler().post(new Runnable()
            {
                @Override
                public void run() {
                    if (fragment != null && !fragment.isUnavailable()) {
                        showLoadError();
                    }
                }
            });
        }
    }
    
    private void showLoadError()
    {
       loading = false;

       // On the first page there is no list yet, so the full-area error is shown. Later pages keep
       // the list, switch the footer to its retry row and show a toast.
       if (page == 1)
       {
           netErrorContainer.setVisibility(View.VISIBLE);
           // A null listener still makes the container clickable, so taps on it are consumed,
           // while only the text itself retries.
           netErrorContainer.setOnClickListener(null);

           String errorInfo =  APP.getString(R.string.cartoon_chapter_load_error);
           SpannableStringBuilder builder = new SpannableStringBuilder(errorInfo);
           ForegroundColorSpan reloadColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
           // Colors the text after the first full-width comma. If there is no such comma, indexOf
           // gives -1 and the span starts at 0, so it covers the whole string.
           builder.setSpan(reloadColorSpan, errorInfo.indexOf('，') + 1, errorInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           netErrorText.setText(builder);
           netErrorText.setOnClickListener(retryListener);
       }
       else
       {
           loadingContainer.setVisibility(View.GONE);

           footerLoadingView.setVisibility(View.GONE);
           footerNetErrorView.setVisibility(View.VISIBLE);
           
           APP.showToast(R.string.net_error_toast);
       }

    }
    
    private void openChapter(ChapterBean chapter)
    {
        // Nothing opens while handler is unset, as happens with the Context-only constructors.
        if (handler == null)
        {
            return;
        }

        int chapterId = chapter.mId;

        // For bookType 1, openBook is used when the local .epub exists and either has no property,
        // is not flagged by isZYEpubTrail, or the chapter price is 0. With no local file, openBook
        // is used only when the price is 0. Every other case falls through to openChapter below.
        if (bookType == 1) {
            String filePath = PATH.getBookPath() + bookName + ".epub";
            if (FILE.isExist(filePath)) {
                Book_Property bookProperty = LayoutCore.getFileBookProperty(filePath);
                if (bookProperty == null || !bookProperty.isZYEpubTrail() || chapter.mPrice == 0)
                {
                    BookOpener.getInstance().openBook(
                            bookId,
                            bookName,
                            bookType,
                            chapterId,
                            new FromPageParam("\u4e66\u7c4d\u8be6\u60c5\u9875", "bookdetail", bookId));
                    return;
                }

            } else if (chapter.mPrice == 0) {
                BookOpener.getInstance().openBook(
                        bookId,
                        bookName,
                        bookType,
                        chapterId,
                        new FromPageParam("\u4e66\u7c4d\u8be6\u60c5\u9875", "bookdetail", bookId));
                return;
            }
        }

        // bookType 0 maps to .ebk3 and any other type to .epub, under PATH.getBookPath().
        String filePath = PATH.getBookPath() + bookName + (bookType == 0 ? ".ebk3" : ".epub");

        //按来源类型选择打开方式
        int bkDisplayType = 1;
        // sourceType 10 switches the display type from 1 to 3, and the number is passed to
        // BookOpener as it is.
        if (sourceType == 10) {
            bkDisplayType = 3;
        }
        BookOpener.getInstance().openChapter(
                APP.getCurrActivity(),
                sourceType,
                bookId,
                filePath,
                bkDisplayType,
                String.valueOf(chapterId),
                bookType);
        
        // The analytics event is sent only on this openChapter path; the direct openBook branches
        // return before it.
        BEvent.gaEvent("NativeStoreActivity","bookdetailcatalog_chapter", "bookdetailcatalog_chapter_" + bookId , null);
    }
    
    /**
     * Non-static so that rows can call the window's openChapter and getContext. It only appends,
     * so rows keep the order in which pages arrived, and a null list passed to addChapters is
     * ignored.
     */
    public class ChapterAdapter extends BaseAdapter
    {
        public ArrayList<ChapterBean> chapters;
        
        public ChapterAdapter()
        {
            chapters = new ArrayList<ChapterBean>();
        }
        
        public void addChapters(ArrayList<ChapterBean> chapters)
        {
            if (chapters == null)
            {
                return;
            }
            
            this.chapters.addAll(chapters);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() 
        {
            return chapters.size();
        }

        @Override
        public Object getItem(int position) 
        {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int i) 
        { 
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder;
            View view;
            final ChapterBean bean = chapters.get(position);
            if (convertView == null)
            {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.book_store_detail_chapter_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.chapter_item_name);
                holder.tagView = (TextView) view.findViewById(R.id.chapter_item_tag);
                view.setTag(holder);
            }
            else
            {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            
            // Every bound value, the click listener included, is set on each call, because a
            // recycled row may have shown another chapter.
            holder.nameView.setText(bean.mName);
            if(BuildFlags.contentDescEnabled){
                // The content description gets "/free" only for a price of exactly 0, while the
                // tag below also shows for negative prices.
                Util.setContentDesc(holder.nameView,"chapter_item"+(bean.mPrice == 0 ? "/free" : ""));
            }
            if (bean.mPrice <= 0) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.INVISIBLE);
            }
            // The listener captures this row's bean, so a tap opens the chapter the row currently
            // shows.
            view.setOnClickListener(new OnClickListener()
            {    
                @Override
                public void onClick(View v) 
                {
                    openChapter(bean);
                }
            });
            
            return view;
        }
        
    }
    
    public static class ViewHolder 
    {
        public TextView nameView;
        public TextView tagView;
    }
    
    /**
     * Retries with the current page, which does not advance on failure, so the failed page is
     * asked for again. It is attached to both the footer error row and the first-page error text.
     */
    public OnClickListener retryListener = new OnClickListener()
    {
        @Override
        public void onClick(View v) 
        {
            loadPage();
        }
    };
    
    private void fadeOutLoading() 
    {
        // After the first successful response the container is already GONE, so later pages do not
        // replay the 250 ms fade from opaque to transparent.
        if (loadingContainer.getVisibility() != View.GONE) 
        {
            loadingContainer.setVisibility(View.GONE);
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(250);
            loadingContainer.startAnimation(alpha);
        }
    }

    /**
     * These constructors leave activity, fragment, handler and the book fields unset.
     */
    public BookDetailChapterWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookDetailChapterWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookDetailChapterWindow(Context context) {
        super(context);
    }
}
