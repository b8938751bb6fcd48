/*
 * Shows the reader core's image galleries in a ViewPager laid over the reading activity, in one of
 * two modes: reading mode places a small pager exactly over the image's rectangle on the page,
 * while gallery mode covers the window with zoomable images and a bottom bar of titles, download
 * and share buttons. open() fetches the gallery's image list from the core, inflates the layout
 * and attaches it to the window, and reset() detaches it again. The inner adapter builds each page
 * and decodes its bitmap through decodeBitmap, which sizes it by sourceRect and caches it. A tap
 * or a second finger in reading mode calls reset() then open() in gallery mode, and page changes
 * are reported back to the core.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.read.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

public class GalleryManager implements View.OnClickListener {

    /**
     * Reading mode keeps the pager inside the image's rectangle on the page; gallery mode fills
     * the window and enables the bottom bar, key handling and pinch views.
     */
    public static final int MODE_READING = 1;
    public static final int MODE_GALLERY = 2;
    public GalleryRelativeLayout layout;
    /** GallerView(ViewPager) */
    public ViewPager viewPager;
    /** 是否打开，以及如何打开的标记 */
    public int mode = MODE_READING;
    /** Activity */
    public Activity_RalvoLia_TXT activity;
    /** 阅读器内核 */
    public core reader;
    /** 当前GalleryView当前显示图片位置 */
    public int position = 0;
    /** 当前GalleryView所有图片 */
    public int imageCount;
    /** 打开Gallery之前，在阅读器中图片所在位置矩形 */
    public Rect sourceRect;
    /** 当前所有图片链接地址和标题信息 */
    public JNIGalleryImageInfo imageInfo;
    /** 当前GalleryView页码 */
    public int galleryIndex;
    /** 是否打开 */
    public boolean showing;
    /**
     * Passed to the first pinch view built after a reset to choose whether it plays the opening
     * animation.
     */
    public boolean animateOnShow = true;
    /**
     * True until the adapter builds its first gallery-mode page; only that page receives
     * animateOnShow, and reset() arms the flag again.
     */
    public boolean hasOpenAnim = true;
    /**
     * Time in milliseconds of the last accepted download or share click, shared by both buttons
     * for a 250 ms debounce.
     */
    public long lastClickTime = 0;
    /** 动画使用图片背景 */
    public Bitmap frameBitmap;

    /** 页码显示TextView_bottom */
    public TextView indexView;
    /** 页码显示total TextView_bottom */
    public TextView countView;
    /** 说明 TextView_bottom */
    public TextView contentView;
    /** 标题 TextView_bottom */
    public TextView titleView;
    /** 底部 LinearLayout_bottom */
    public View bottomBar;
    /** 展示文字内、Scroll */
    public ScrollView scrollView;

    /**
     * The core supplies gallery info, resource streams and page refreshes; no view exists until
     * open() runs.
     */
    public GalleryManager(Activity_RalvoLia_TXT activity, core reader) {
        this.activity = activity;
        this.reader = reader;
    }

    /**
     * 返回当前Gallery状态，是否打开
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 打开Gallery
     */
    public void open(Rect rect, int mode, int position, int galleryIndex, boolean animateOnShow) {
        // Switching to another gallery tears down the current one first, so the showing check
        // below does not block it.
        if (this.galleryIndex != galleryIndex) {
            reset();
        }

        // A second open for the same gallery while it is shown is ignored; callers that want a
        // mode switch call reset() first, as bindPageClick does.
        if (showing)
            return;
        // Without info from the core nothing is changed and the gallery stays closed.
        imageInfo = reader.getCurGalleryInfo(galleryIndex);
        if (imageInfo == null)
            return;

        this.animateOnShow = animateOnShow;
        this.position = position;
        this.mode = mode;
        this.galleryIndex = galleryIndex;
        this.showing = true;
        this.sourceRect = rect;
        // The layout is inflated fresh on every open and detached again by reset().
        layout = (GalleryRelativeLayout) View.inflate(activity, R.layout.gallery_viewpager, null);
        viewPager = (ViewPager) layout.findViewById(R.id.gallery_viewpager);
        List<String> urls = imageInfo.getGalleryImages();
        imageCount = urls.size();
        // Must follow the mode assignment, since initBottomBar only wires the bar in gallery mode.
        initBottomBar(layout);
        if (mode == MODE_READING) {// 阅读界面
            // Keeps two pages on either side alive while the inline pager first appears; the
            // listener lowers this to one once the first scroll settles.
            viewPager.setOffscreenPageLimit(2);
            // Only reading mode draws the counter hint; it is one-based, so position 0 shows "1 /
            // count".
            layout.showHint(true);
            layout.setIndex(position + 1, imageCount);
            layout.setBackgroundColor(Color.BLACK);

        } else {// 打开Gallery页
            BEvent.event("gallery_open");
            // The frame bitmap is handed to each pinch view as the background for its animation.
            this.frameBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);
        }
        GalleryPagerAdaper adapter = new GalleryPagerAdaper(urls);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    viewPager.setOffscreenPageLimit(1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Records a slide event per mode, then keeps position, the hint, the bottom bar
                // and the core's own gallery index in step with the page shown, and asks the core
                // to redraw the page.
                if (GalleryManager.this.mode == MODE_READING) {
                    BEvent.event("readingSlide");
                } else {
                    BEvent.event("gallerySlide");
                }
                GalleryManager.this.position = position;
                layout.setIndex(position + 1, GalleryManager.this.imageCount);
                updatePage(position);
                reader.setGalleryIndex(GalleryManager.this.galleryIndex, GalleryManager.this.position);
                reader.onRefreshPage(false);
            }
        });
        viewPager.setCurrentItem(position);
        FrameLayout.LayoutParams layoutParams = null;

        // In reading mode the pager takes the rectangle's size and is pushed by margins to its
        // top-left corner, e.g. a rect (40,300)-(680,780) gives a 640x480 view at margins 40 and
        // 300.
        if (mode == MODE_READING) {
            layoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height());
            layoutParams.leftMargin = rect.left;
            layoutParams.topMargin = rect.top;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Adding to the window's content puts the gallery above the reading view without changing
        // the reader's own hierarchy.
        activity.getWindow().addContentView(layout, layoutParams);
    }

    /**
     * Forwards the event to the pager; needs an open gallery, since reset() clears viewPager.
     */
    public boolean handleTouch(MotionEvent event) {
        return viewPager.onTouchEvent(event);
    }

    /**
     * Pages carry their index as view id, so the current page is found by position; null when that
     * page is not instantiated or is a plain ImageView in reading mode.
     */
    public PinchImageView getCurrentImageView() {
        return findImageViewById(position);
    }

    /**
     * 初始化底部菜单
     */
    private void initBottomBar(View view) {
        // Reading mode has no bottom bar, so these fields keep their old values and updatePage
        // returns early.
        if (mode == GalleryManager.MODE_GALLERY) {// 打开Gallery
            bottomBar = view.findViewById(R.id.gallery_bottom_ll);
            titleView = (TextView) view.findViewById(R.id.gallery_bottom_title);
            contentView = (TextView) view.findViewById(R.id.gallery_bottom_content);
            indexView = (TextView) view.findViewById(R.id.gallery_bottom_index);
            countView = (TextView) view.findViewById(R.id.gallery_bottom_count);
            scrollView = (ScrollView) view.findViewById(R.id.gallery_bottom_scrollview);
            view.findViewById(R.id.gallery_bottom_download).setOnClickListener(this);
            view.findViewById(R.id.gallery_bottom_share).setOnClickListener(this);
            // Runs before the adapter is set, so no page view is found yet and only the texts are
            // filled.
            updatePage(position);
        }
    }

    /**
     * 处理Key键
     */
    public boolean onKey(int keyCode, KeyEvent e) {
        // Reading mode leaves every key to the activity.
        if (mode != GalleryManager.MODE_GALLERY) {
            return false;
        }

        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            // Menu and Back both close the current image through its dismiss call instead of
            // passing the key on.
            if (showing && viewPager != null) {
                dismissCurrentImage();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_BACK:
            if (showing && viewPager != null) {
                dismissCurrentImage();
                return true;
            }
            break;
        // These keys are swallowed while the gallery shows so they do not reach the reader
        // underneath.
        case KeyEvent.KEYCODE_SEARCH:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (showing)
                return true;
        }
        return false;
    }

    /**
     * Gallery点击事件
     */
    public boolean isTouchInRect(MotionEvent ev) {
        // Only the inline pager occupies sourceRect; the bounds are exclusive, so a touch exactly
        // on an edge counts as outside.
        if (mode != MODE_READING)
            return false;
        float x = ev.getX();
        float y = ev.getY();
        boolean result = false;
        if (viewPager != null && x > sourceRect.left && x < sourceRect.right && y > sourceRect.top
                && y < sourceRect.bottom)
            result = true;

        return result;
    }

    public PinchImageView findImageViewById(int position) {
        PinchImageView iv = null;
        // The id equals the page index set in instantiateItem, so only pages the pager currently
        // holds are found.
        if (viewPager != null && viewPager.findViewById(position) != null
                && (viewPager.findViewById(position) instanceof PinchImageView)) {
            iv = (PinchImageView) viewPager.findViewById(position);
        }
        return iv;
    }

    /**
     * 根据位置绑定点击事件
     */
    private void bindPageClick(View view, final int position) {
        // Only inline pages get a tap handler.
        if (mode != GalleryManager.MODE_READING)
            return;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset first because open() ignores calls while showing; the tapped page becomes
                // the starting page of the full-screen gallery.
                reset();
                open(sourceRect, GalleryManager.MODE_GALLERY, position, galleryIndex, true);
            }
        };
        view.setOnClickListener(listener);
    }

    /**
     * 刷新当前页
     */
    private void updatePage(int index) {
        // Only gallery mode has a bottom bar to fill.
        if (mode != GalleryManager.MODE_GALLERY)
            return;
        if (bottomBar == null || imageInfo == null)
            return;

        PinchImageView iv = findImageViewById(index);
        if (iv != null) {
            // The bar stays visible only while the image sits at its fit scale, so a zoomed image
            // hides it.
            if (iv.currentScale() == iv.fitScale()) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }

        // The counter is one-based: index 2 shows "3" beside " / total".
        indexView.setText(String.valueOf(index + 1));
        countView.setText(" / " + imageInfo.getGalleryImages().size());

        String maintitle = imageInfo.getGalleryMainTitles().get(position);
        String subtitle = imageInfo.getGallerySubTitles().get(position);
        // When the language flag is on, both texts go through the core's conversion with argument
        // 1 before display.
        boolean isHuanTi = ConfigMgr.getInstance().getReadConfig().mLanguage;

        if (isHuanTi) {
            maintitle = core.convertStrFanJian(maintitle, 1);
            subtitle = core.convertStrFanJian(subtitle, 1);
        }

        // The title line appears only when both strings are present; otherwise a lone main title
        // moves into the scrolling content area below.
        if (!TextUtils.isEmpty(maintitle) && !TextUtils.isEmpty(subtitle)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(maintitle);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Content shows the subtitle when there is one, else the main title, and is hidden when
        // both are empty.
        if (TextUtils.isEmpty(subtitle)) {
            scrollView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(maintitle)) {
                scrollView.setVisibility(View.VISIBLE);
                contentView.setText(maintitle);
            }

        } else {
            scrollView.setVisibility(View.VISIBLE);
            contentView.setText(subtitle);
        }
    }

    /** After the reader moved to another page, a gallery opened over the page (reading mode) no longer matches it. */
    public void refresh() {
        if (mode == MODE_READING) {
            reset();
        }
    }

    /**
     * 关闭插画
     */
    public void reset() {
        // Arms the open animation for the next gallery and drops the frame bitmap; showing is
        // cleared even when no layout is attached.
        hasOpenAnim = true;
        frameBitmap = null;
        showing = false;
        if (layout != null) {
            ViewParent parent = layout.getParent();
            // layout and viewPager are cleared only when the layout had a parent, so a detached
            // layout keeps its references.
            if (parent != null) {
                ((ViewGroup) parent).removeView(layout);
                layout = null;
                viewPager = null;
            }
        }
    }

    /**
     * 从指定的资源文件中打开输入流并设置Bitmap
     */
    private Bitmap decodeBitmap(String path) {
        // The image is read twice from one stream, first for bounds and then for pixels, with
        // reset() rewinding between the passes.
        InputStream is;
        try {
            is = reader.createResStream(path);
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt);
        // An image with no readable size is rejected before any pixel decode.
        if (opt.outWidth < 1 || opt.outHeight < 1) {
            FILE.close(is);
            return null;
        }
        // The sample size targets the source rectangle; with no rectangle it is 1, meaning full
        // size.
        opt.inSampleSize = calculateInSampleSize(opt, sourceRect == null ? 0 : sourceRect.width(),
                sourceRect == null ? 0 : sourceRect.height());
        opt.inJustDecodeBounds = false;
        Bitmap bmp;
        if (is != null) {
            try {
                is.reset(); // resets just to mark , so we could read bytes again
                // next time.
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The key joins path and sample size, so one image at two sizes is cached twice, e.g.
        // "img/a.jpg_2".
        String cacheKey = buildCacheKey(path, opt.inSampleSize);
        bmp = VolleyLoader.getInstance().get(cacheKey, 0, 0);
        // Decodes only on a cache miss or an unusable cached bitmap; the result, whether cached or
        // new, is then stored under the key again.
        if (BitmapUtil.isBitmapInvalid(bmp)) {
            bmp = BitmapUtil.decodeStreamSafe(is, opt);
        }
        FILE.close(is);
        VolleyLoader.getInstance().addCache(cacheKey, bmp);
        if (bmp == null)
            return null;
        return bmp;
    }

    /**
     * 构造缓存Key
     */
    private String buildCacheKey(String url, int targetSize) {
        // An empty or null url gives an empty key rather than "_n".
        if (!TextUtils.isEmpty(url)) {
            url += "_" + targetSize;
        } else {
            url = "";
        }
        return url;
    }

    /** 图片的缩放方法 */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // w holds the height and h the width, and each is compared with the matching requested
        // side.
        final int w = options.outHeight;
        final int h = options.outWidth;
        int sampleSize = 1;
        // A zero requested side, as when sourceRect is missing, means no downscale.
        if (reqHeight == 0 || reqWidth == 0)
            return sampleSize;

        if (w > reqHeight || h > reqWidth) {

            // Starts from the ratio of the image's shorter side to its requested side, e.g. 2000
            // wide by 1000 tall against 500x250 gives round(1000/250) = 4, and 2,000,000/16 =
            // 125,000 does not exceed the 125,000 cap, so 4 is kept.
            if (h > w) {
                sampleSize = Math.round((float) w / reqHeight);
            } else {
                sampleSize = Math.round((float) h / reqWidth);
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should sample
            // down the image even further.

            final float totalPixels = w * h;

            // Anything more than the requested pixels we'll sample down
            // further.
            final float totalReqPixelsCap = reqWidth * reqHeight;

            // Raises the factor until the sampled pixel count fits, e.g. 1200x1200 against 300x200
            // starts at 4, gives 90,000 over the 60,000 cap, so it moves to 5 with 57,600 and
            // stops.
            while (totalPixels / (sampleSize * sampleSize) > totalReqPixelsCap) {
                sampleSize++;
            }

        }
        return sampleSize;
    }

    /**
     * Builds one view per url on demand; each view's id is its page index and it is added to and
     * removed from the pager container directly.
     */
    public class GalleryPagerAdaper extends PagerAdapter {

        public List<String> imageUrls;

        public GalleryPagerAdaper(List<String> urls) {
            imageUrls = urls;
        }

        /**
         * Reports positions inside the list as unchanged and all others as gone.
         */
        public int resolveItemPosition(int position, Object object) {
            if (position >= 0 && position < getCount()) return PagerAdapter.POSITION_UNCHANGED;
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ImageView v;
            // Decoding runs synchronously each time a page is created; repeats are served from the
            // cache keyed by path and sample size.
            final Bitmap bmp = decodeBitmap(imageUrls.get(position));
            if (mode == MODE_GALLERY) {// 当前为Galler模式
                final PinchImageView iv = new PinchImageView(activity);
                v = iv;
                // Every pinch view receives the current flag, so only the first one built after a
                // reset sees true.
                iv.setisHasOpenAnim(hasOpenAnim);
                if (hasOpenAnim) {
                    hasOpenAnim = false;
                    iv.setisNeedAnimationOnShow(animateOnShow); // 设置是否需要图片打开动画
                }
                iv.setImageViewRect(sourceRect);
                iv.setImageViewBgNinePath(frameBitmap);
                // The animation starts from the centre of the source rectangle, so sourceRect must
                // be set here.
                iv.setStartingPosition(sourceRect.centerX(), sourceRect.centerY());
                // The start scale makes the image fit the source rectangle's width, e.g. 300 px
                // over 1200 px gives 0.25. Skipped when the decode returned null.
                if (bmp != null)
                    iv.setInitalScale(((float) sourceRect.width()) / bmp.getWidth()); // 计算打开动画起始缩放比例

                iv.setonImageViewStateChangeListener(new PinchImageView.onImageViewStateChangeListener() {
                    @Override
                    public void onImageViewShow() {
                    }

                    @Override
                    public void onImageViewDismiss() {
                        // Dismissing any image closes the whole gallery.
                        reset();
                    }

                    @Override
                    public void onShareShow() {
                        // Only the page currently shown may toggle the bar, so neighbour pages
                        // kept offscreen cannot show or hide it.
                        if (bottomBar != null) {
                            if (bottomBar.getVisibility() != View.VISIBLE
                                    && position == GalleryManager.this.position) {
                                bottomBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onShareHide() {
                        if (bottomBar != null) {
                            if (bottomBar.getVisibility() != View.GONE
                                    && position == GalleryManager.this.position) {
                                bottomBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            } else {
                // Reading mode uses a plain ImageView, and taps on it are handled by
                // bindPageClick.
                v = new ImageView(activity);
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        action = action & MotionEvent.ACTION_MASK;

                        int pointerCount = event.getPointerCount();
                        // A second finger going down switches to the full-screen gallery at the
                        // current page; returning false lets the pager still receive the event.
                        if (pointerCount > 1) {
                            if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
                                reset();
                                open(sourceRect, GalleryManager.MODE_GALLERY, GalleryManager.this.position,
                                        galleryIndex, true);
                            }
                        }
                        return false;
                    }
                });
            }

            // This id is what findImageViewById searches for later.
            v.setId(position);
            v.setImageBitmap(bmp);
            bindPageClick(v, position);
            container.addView(v);
            return v;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons act on the url of the current page.
        if (imageInfo == null || imageInfo.getGalleryImages() == null)
            return;
        String url = imageInfo.getGalleryImages().get(position);
        if (v.getId() == R.id.gallery_bottom_download) {
            // Clicks less than 250 ms after the last accepted one are ignored.
            if (System.currentTimeMillis() - lastClickTime > 250) {
                lastClickTime = System.currentTimeMillis();
                if (!StringUtil.isEmpty(url) && APP.getCurrHandler() != null) {
                    // Pending messages of the same kind are removed first, so at most one request
                    // for this button waits in the handler; the url travels as the message object.
                    APP.getCurrHandler().removeMessages(10102);
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 10102;
                    msg.obj = url;
                    APP.getCurrHandler().sendMessage(msg);
                }
            }
        } else if (v.getId() == R.id.gallery_bottom_share) {
            // Same debounce and replace-then-send pattern as download, with its own message code.
            if (System.currentTimeMillis() - lastClickTime > 250) {
                lastClickTime = System.currentTimeMillis();
                if (!StringUtil.isEmpty(url) && APP.getCurrHandler() != null) {
                    APP.getCurrHandler().removeMessages(10101);
                    Message msg = APP.getCurrHandler().obtainMessage();
                    msg.what = 10101;
                    msg.obj = url;
                    APP.getCurrHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * Acts only when the current page is a pinch view that is on screen.
     */
    private void dismissCurrentImage() {
        PinchImageView iv = getCurrentImageView();
        if (iv != null && iv.isShown()) {
            iv.dismiss();
        }
    }

}
