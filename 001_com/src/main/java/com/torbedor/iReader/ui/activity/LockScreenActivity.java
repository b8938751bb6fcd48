/*
 * Shows a full-screen activity over the keyguard while an audio book plays, with a clock, chapter
 * and author text, the cover, a blurred cover background and playback buttons. onCreate reads the
 * current play task from PluginRely, builds the views and registers a play-state listener, a
 * fee-helper listener and a broadcast receiver, all of which onDestroy removes again. onStart
 * either redraws from the cover and author already in memory or requests album details over HTTP.
 * The reply is cached on disk as "<bookId>_<json>", and a failed request falls back to that cache
 * when its id matches. The album header picks the cover URL and author, the image loader fetches
 * the cover, and refreshInfo puts text, cover and blurred background on screen, while button taps
 * go to PluginRely or ClubPlayerController and send click events through Util.
 */
package com.torbedor.iReader.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookCoverImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LockScreenLayout;
import com.torbedor.iReader.ui.view.shimmer.ShimmerFrameLayout;
import com.torbedor.iReader.ui.view.widget.LockScreenControlLayout;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.ClubPlayerController;
import com.torbedor.iReader.widget.ImageBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.ActionCancelListener;

import app.fee.ClubFeeHelper;

import app.fee.DownloadTaskState;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import app.shelf.tab.BitmapUtil2;

public class LockScreenActivity extends ActivityBase implements View.OnClickListener
{
    public static final String TAG = LockScreenActivity.class.getSimpleName();
    /**
     * Set from Build.VERSION.SDK_INT in hideNavigationAndStatusBar during onCreate;
     * onWindowFocusChanged compares it with KITKAT before reapplying the immersive flags.
     */
    public int mSdkVersion;
    /**
     * True between onResume and onPause or onStop; the screen-on branch of mTimeReceiver reports a
     * show event only while it is true and otherwise closes the activity.
     */
    public boolean mIsResume;

    // top view
    public TextView mTextSystemTime;
    public TextView mTextSystemDate;
    public TextView mTextWeek;

    // chapter view
    public TextView mTextLockChapterName;
    public TextView mTextLockAlbumName;
    public BookCoverImageView mImageCover;

    // content layout
    public RelativeLayout mRelativeLayoutContent;
    public LockScreenControlLayout mLinearLayoutControlPanel;
    public ShimmerFrameLayout mShimmerLayout;

    public LockScreenLayout mLayoutContainer;

    /**
     * Book id, name, type, chapter id and chapter name start from the current play task and are
     * overwritten by every play-state callback that carries a non-null bundle.
     */
    public int mBookId;
    public String mBookName;
    public int mType;
    /**
     * Starts at -1, a value isInvalidBook rejects, so the playback controls do nothing until a
     * real chapter id is known.
     */
    public int mChapterId = -1; // chapter data
    public String mChapterName;
    /**
     * mCover is the bitmap refreshInfo draws; it holds mDefaultCover until the image loader
     * delivers the album cover, and onStart uses the difference between the two to decide whether
     * a fetch is needed.
     */
    public Bitmap mCover, mDefaultCover;
    /**
     * Blurred, downsampled copy made by setLayoutBackground and used as the container background;
     * recycled in onDestroy.
     */
    public Bitmap mCoverBlurBitmap;
    /**
     * Chosen by applyAlbumInfo from the header's cover or coverSquare field.
     */
    public String mCoverUrl;

    /**
     * Declared as Object but only ever assigned a WeakPlayStateListener or null; null means no
     * callback is registered with PluginRely.
     */
    public Object mPlayStateListener;

    /**
     * Speaker name, or author when the speaker name is empty, taken from the album header; onStart
     * treats an empty value as not yet loaded.
     */
    public String mAlbumAuthor;

    /**
     * Play list from PluginRely; only its first and last entries are read, by updateButtonState.
     */
    public List<ChapterBean> mData;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: window flags go on before content is shown, initPlayTaskInfo fills mType,
        // mBookId, mChapterId and mData before initViews reads them for cover size and button
        // states, and listeners are registered only after the views they update exist.
        setupWindow();
        hideNavigationAndStatusBar();
        setContentView(R.layout.activity_lock_screen);
        // With no play task this calls finish(), which does not stop the remaining steps; they run
        // with mBookId 0 and mChapterId -1, which isInvalidBook rejects.
        initPlayTaskInfo();
        initViews();
        registerPlayStateCallback();
        subscribeBookActions();
        registerTimeReceiver();
        LOG.I(TAG, "onCreate..");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LOG.I(TAG, "onDestroy..");
        // Unregisters everything onCreate registered, then recycles the three bitmaps; each check
        // skips a bitmap that is null or already recycled.
        removePlayStateCallback();
        unsubscribeBookActions();
        unregisterTimeReceiver();
        if (mCoverBlurBitmap != null && !mCoverBlurBitmap.isRecycled())
        {
            mCoverBlurBitmap.recycle();
            mCoverBlurBitmap = null;
        }

        if (mCover != null && !mCover.isRecycled())
        {
            mCover.recycle();
            mCover = null;
        }

        if (mDefaultCover != null && !mDefaultCover.isRecycled())
        {
            mDefaultCover.recycle();
            mDefaultCover = null;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mIsResume = false;
        // The shimmer animation runs only while the activity is resumed.
        mShimmerLayout.stopShimmer();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mIsResume = true;
        mShimmerLayout.startShimmer();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Reuse what is in memory only when a real cover (not the default), its blurred copy and
        // the author are all present, as when coming back from the background; otherwise hide the
        // content panel until new data arrives, show the default cover and fetch album details.
        if (mCover != null && !mCover.isRecycled() && mCoverBlurBitmap != null
                && !mCoverBlurBitmap.isRecycled() && !StringUtil.isEmpty(mAlbumAuthor) && mCover != mDefaultCover)
        {
            refreshInfo();
            return;
        }
        mRelativeLayoutContent.setVisibility(View.GONE);
        mCover = mDefaultCover;
        fetchAlbumInfo();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        mIsResume = false;
    }

    @Override
    public void onBackPressed()
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are set again each time the window regains focus; IMMERSIVE_STICKY
        // exists from KitKat on, hence the SDK check.
        if (mSdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public final void setupWindow()
    {
        // These flags let the window appear over the keyguard and ask the system to dismiss a
        // non-secure keyguard when it is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock_screen);
    }

    private void initPlayTaskInfo()
    {
        // The keys here match those read from play-state bundles in WeakPlayStateListener; missing
        // ints fall back to -1.
        BaseBundle taskBundle = PluginRely.getCurPlayTaskerClub();
        if (taskBundle != null)
        {
            mType = taskBundle.getInt("mType", -1);
            mBookId = taskBundle.getInt("mBookId", -1);
            mBookName = taskBundle.getString("mBookName");
            mChapterId = taskBundle.getInt("mChapterId", -1);
            mChapterName = taskBundle.getString("mChapterName");
            mData = PluginRely.getPlayList();
        } else
        {
            finish();
        }
    }

    /**
     * All callbacks are empty; the listener lives in a final field so removeListener in onDestroy
     * receives the same instance that addListener received in onCreate.
     */
    public final ActionCancelListener<DownloadTaskState> mBookActionListener = new ActionCancelListener<DownloadTaskState>()
    {
        @Override
        public void onActionFailed(DownloadTaskState downloadTaskState)
        {

        }

        @Override
        public void onActionSuccess(DownloadTaskState downloadTaskState)
        {

        }

        @Override
        public void onActionCancel(DownloadTaskState downloadTaskState)
        {

        }
    };

    public final void subscribeBookActions()
    {
        ClubFeeHelper.getInstance().addListener(mBookActionListener);
    }

    public final void unsubscribeBookActions()
    {
        ClubFeeHelper.getInstance().removeListener(mBookActionListener);
    }

    public final void registerPlayStateCallback()
    {
        // The null check prevents a second registration; removePlayStateCallback resets the field
        // so a later registration can happen again.
        if (mPlayStateListener == null)
        {
            mPlayStateListener = new WeakPlayStateListener(this);
            PluginRely.addPlayStateCallback((PluginRely.OnPlayStateChangedListener) mPlayStateListener);
        }
    }

    public final void removePlayStateCallback()
    {
        if (mPlayStateListener != null)
        {
            PluginRely.removePlayStateCallback((PluginRely.OnPlayStateChangedListener) mPlayStateListener);
            mPlayStateListener = null;
        }
    }

    public final void initViews()
    {
        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.rl_content);
        mLinearLayoutControlPanel = (LockScreenControlLayout) findViewById(R.id.ll_control);
        mShimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
        mLayoutContainer = (LockScreenLayout) findViewById(R.id.background);
        mImageCover = (BookCoverImageView) findViewById(R.id.iv_cover);
        mTextSystemTime = (TextView) findViewById(R.id.tv_system_time);
        mTextSystemDate = (TextView) findViewById(R.id.tv_system_date);
        mTextWeek = (TextView) findViewById(R.id.tv_system_weekday);
        mTextLockChapterName = (TextView) findViewById(R.id.tv_chapter_name);
        mTextLockAlbumName = (TextView) findViewById(R.id.tv_author_name);

        // Time, date and weekday are filled at once and then kept current by the ACTION_TIME_TICK
        // branch of mTimeReceiver.
        mTextSystemTime.setText(Util.getSystemTime());
        mTextSystemDate.setText(Util.getSystemDate());
        mTextWeek.setText(Util.getWeekOfDate());

        setCoverSize();

        mLinearLayoutControlPanel.setOnButtonClickListener(this);
        // State 3 is the value onPlayStateChangedOnUIThread maps to the pause icon and clickedPlay
        // treats as playing, so the button starts with the icon that matches the current state.
        boolean isPlaying = PluginRely.getPlayState(mBookId) == 3;
        mLinearLayoutControlPanel.playButton.setImageResource(isPlaying ? R.drawable.lock_screen_pause : R.drawable.lock_screen_play);
        mLinearLayoutControlPanel.playButton.setContentDescription(isPlaying ? "PlayButton/Play" : "PlayButton/Pause");
        // Dims previous or next when the current chapter is the first or last entry of mData.
        updateButtonState(mChapterId);
        // Loaded here so that onStart, which runs after onCreate, can copy it into mCover when a
        // fetch is needed.
        mDefaultCover = VolleyLoader.getInstance().get(this, R.drawable.cover_default_2);
        mImageCover.setOnClickListener(this);
    }

    public final void setCoverSize()
    {
        // Type 27 gets a 1:1 cover; every other type gets 124 by 165.
        if (mType == 27)
        {
            mImageCover.setCoverSize(1, 1);
        } else
        {
            mImageCover.setCoverSize(124, 165);
        }
    }

    public final BroadcastReceiver mTimeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent == null || context == null)
            {
                return;
            }
            // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, as
            // this one is.
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction()))
            {
                updateTimeViews();
            } else if ("notify_user_present".equals(intent.getAction()))
            {
                finish();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
            {
                LOG.I(TAG, "screen_on");

                // A screen-on while the activity is not resumed closes it instead of reporting a
                // show event.
                if (mIsResume)
                {
                    reportShowEvent();
                } else
                {
                    finish();
                }
            }
        }
    };

    public final void registerTimeReceiver()
    {
        // Both registration and unregistration only log exceptions, so a failed register does not
        // stop onCreate and unregistering a receiver that was never registered does not crash
        // onDestroy.
        try
        {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction("notify_user_present");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(mTimeReceiver, filter);
        } catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
    }

    public final void unregisterTimeReceiver()
    {
        try
        {
            unregisterReceiver(mTimeReceiver);
        } catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
    }

    public final void updateTimeViews()
    {
        mTextSystemTime.setText(Util.getSystemTime());
        mTextSystemDate.setText(Util.getSystemDate());
        mTextWeek.setText(Util.getWeekOfDate());
    }

    public final void showViews()
    {
        // Reveals the content panel that onStart hid before fetching; the null checks let it run
        // even if the views were never found.
        if (mRelativeLayoutContent != null)
        {
            mRelativeLayoutContent.setVisibility(View.VISIBLE);
        }
        if (mShimmerLayout != null)
        {
            mShimmerLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateBlurredCoverImage(Bitmap bitmap)
    {
        mImageCover.setImageBitmap(bitmap);

        Bitmap coverBitmap = null;
        // For type 27 the background uses a center crop of the cover; if the crop returns null the
        // full bitmap is used, and the cover view always gets the uncropped bitmap.
        if (mType == 27)
        {
            coverBitmap = BitmapUtil2.getInstance().cropCenter(bitmap);
        }
        if (coverBitmap != null)
        {
            setLayoutBackground(coverBitmap);
        } else setLayoutBackground(bitmap);
        showViews();
    }

    public final void refreshInfo()
    {
        // Draws whatever mChapterName, mAlbumAuthor and mCover currently hold; with no fetched
        // data mCover is still mDefaultCover and the author may be null.
        mTextLockChapterName.setText(mChapterName);
        mTextLockAlbumName.setText(mAlbumAuthor);
        updateBlurredCoverImage(mCover);
    }

    public void saveAlbumCache(String data)
    {
        String path = getCacheFilePath();
        // The old file is always deleted and a new one is written only for non-empty data, so
        // saveAlbumCache(null) or saveAlbumCache("") just clears the cache. Example: mBookId 42
        // with data {...} is stored as 42_{...}.
        FILE.delete(path);
        if (!StringUtil.isEmpty(data))
        {
            FILE.writeFile((mBookId + "_" + data).getBytes(), path);
        }
    }

    public final String getAlbumUrl(int type)
    {
        // Type 26 selects the TING constant; any other type, 27 included, selects the DAKA
        // constant.
        return 26 == type ?
                CONSTANT.VOICE_ALBUM_DETAIL_TING_URL : CONSTANT.VOICE_ALBUM_DETAIL_DAKA_URL;
    }

    public final void loadAlbumData()
    {
        String data = readAlbumCache();
        // With no usable cache the screen is drawn from current values; otherwise the cached JSON
        // goes through the same parsing as a fresh reply.
        if (StringUtil.isEmpty(data))
        {
            // Show default cover image and author
            refreshInfo();
        }else
        {
            parseAlbumJson(data);
        }
    }

    public final String readAlbumCache()
    {
        String path = getCacheFilePath();
        if (!FILE.isExist(path))
        {
            return "";
        }
        String result = FILE.read(path);
        String data = "";
        String[] content;

        if (TextUtils.isEmpty(result))
        {
            return data;
        }
        // Limit 2 splits only at the first underscore, so underscores inside the JSON survive.
        // Example: with mBookId 42, the text 42_{"a":"x_y"} gives id "42" and the whole JSON; with
        // mBookId 7 the same file yields "". Text without an underscore leaves one element, so
        // content[1] throws into the catch and "" is returned.
        content = result.split("_", 2);
        try
        {
            String id = content[0];
            String json = content[1];
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(json) && id.equals(String.valueOf(mBookId)))
            {
                data = json;
            }

        } catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
        }
        return data;
    }

    public final String buildRequestUrl()
    {
        // Example with type 26 and book 42: the TING URL followed by
        // &id=42&albumId=42&type=2&hasHeader=1&pageSize=30&page=1&reqType=26&orderBy=0&onlyHeader=1;
        // the book id is sent both as id and as albumId.
        String path = getAlbumUrl(mType) +
                "&id=" + mBookId +
                "&albumId=" + mBookId +
                "&type=" + 2 +
                "&hasHeader=" + 1 +
                "&pageSize=" + 30 +
                "&page=" + 1 + "&reqType=" + mType +
                "&orderBy=" + 0 +
                "&onlyHeader=" + 1;
        try
        {
            // If getAutoOrderSign throws, the URL is returned without the autoBuy parameter.
            path += "&autoBuy=" + PluginRely.getAutoOrderSign(mBookId);
        } catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
        }
        return path;
    }

    public final void fetchAlbumInfo()
    {
        String ts = null;
        String sn = null;
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener()
        {
            @Override
            public <T> void onHttpEvent(int event, Object t, Object... objects)
            {
                // Event 0 falls back to the cache on the UI thread; event 5 carries the reply in
                // t, which is cached before parsing so a later failed request can use it. Other
                // events are ignored.
                switch (event)
                {
                    case 0:
                        // fall back to the cached album data
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                loadAlbumData();
                            }
                        });
                        break;
                    case 5:
                        saveAlbumCache(String.valueOf(t));
                        parseAlbumJson(String.valueOf(t));
                        break;
                    default:
                        break;
                }
            }
        };

        String url = buildRequestUrl();
        url += "&a0=" + ts + "&pk=" + sn;
        PluginRely.getUrlString(false, url, listener, null);
    }


    public final void parseAlbumJson(String data)
    {
        // parsed becomes true only when the text is JSON whose body object contains commonHeader;
        // otherwise, including empty input or a JSONException, the cache is cleared and the
        // activity closes.
        boolean parsed = false;
        if (!StringUtil.isEmpty(data))
        {
            try
            {
                JSONObject commonHeader = null;
                JSONObject rootObject = new JSONObject(data);
                JSONObject body = rootObject.optJSONObject("body");
                if (body != null)
                {
                    commonHeader = body.optJSONObject("commonHeader");
                }
                if (commonHeader != null)
                {
                    applyAlbumInfo(commonHeader);
                    parsed = true;
                }
            } catch (JSONException e)
            {
                LOG.E("log", e.getMessage());
            }
        }
        if (!parsed)
        {
            saveAlbumCache(null);
            finish();
        }
    }

    public final void applyAlbumInfo(JSONObject header)
    {
        // A header for a different album clears the cache and draws the current values instead of
        // applying its fields. optString returns "" for a missing key, which never equals the
        // decimal form of an int.
        String id = header.optString("id");
        if (!id.equals(String.valueOf(mBookId)))
        {
            saveAlbumCache("");
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    refreshInfo();
                }
            });
            return;
        }

        String author = header.optString("author");
        String cover = header.optString("cover");
        String speaker = header.optString("speakerName");
        author = !StringUtil.isEmpty(speaker) ? speaker : author;
        String square = header.optString("coverSquare");
        String name = header.optString("name");
        boolean isDepart = mType == 27;
        mBookName = name;
        // Example: type 27 with coverSquare "s" and cover "c" uses "s", and with an empty
        // coverSquare uses "c"; any other type uses "c" unless it is empty, then "s".
        boolean useSquare = isDepart ? !StringUtil.isEmpty(square) : StringUtil.isEmpty(cover);
        mCoverUrl = useSquare ? square : cover;
        mAlbumAuthor = author;

        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Loading starts on the UI thread. A usable bitmap goes through
                // Bitmap.createBitmap into mCover before refreshInfo; on error refreshInfo draws
                // with whatever mCover already holds, normally the default cover.
                ZyImageLoader.getInstance().get(
                        mCoverUrl,
                        new ZyImageLoaderListener()
                        {
                            @Override
                            public void onResponse(Bitmap response, String imageUrl, boolean isImmediate)
                            {
                                if (response != null && !response.isRecycled())
                                {
                                    mCover = Bitmap.createBitmap(response);
                                    refreshInfo();
                                }
                            }

                            @Override
                            public void onError(Exception e, String url, Drawable errorDrawable)
                            {
                                refreshInfo();
                            }
                        }, 0,0,
                        Bitmap.Config.RGB_565);
            }
        });
    }

    public static String getCacheFilePath()
    {
        // One file shared by all books; readAlbumCache tells books apart by the id prefix.
        return PluginRely.getCacheDir() + "lock_screen_data.json";
    }

    public final void hideNavigationAndStatusBar()
    {
        // Records the SDK level for onWindowFocusChanged and applies the immersive flags at once.
        mSdkVersion = Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View decor = getWindow().getDecorView();
        decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
        {
            @Override
            public void onSystemUiVisibilityChange(int visibility)
            {
                // Whenever a visibility change arrives with the FULLSCREEN bit clear, the
                // hide-navigation flags are applied again so the bars go away after the user
                // reveals them.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Ignores taps before the control panel exists and taps that Util.inQuickClick reports as
        // too quick.
        if (mLinearLayoutControlPanel == null)
        {
            return;
        }
        if (Util.inQuickClick())
        {
            return;
        }
        final int viewId = v.getId();
        if (viewId == R.id.id_lock_screen_play)
        {
            clickedPlay();
        } else if (viewId == R.id.id_lock_screen_play_next)
        {
            clickedPlayNext();
        } else if (viewId == R.id.id_lock_screen_play_pre)
        {
            clickedPlayPre();
        } else if (viewId == R.id.id_lock_screen_seek_pre)
        {
            clickedSeekBack();
        } else if (viewId == R.id.id_lock_screen_seek_next)
        {
            clickedSeekForward();
        } else if (viewId == R.id.iv_cover)
        {
            clickedCover();
        }
    }

    public final void clickedSeekForward()
    {
        if (isInvalidBook())
        {
            return;
        }
        // Each seek sends a fresh ChapterBean carrying the current book, chapter and type with a
        // relative seekBy offset; seeking back builds the same bean with a negative offset.
        ChapterBean chapterBean = new ChapterBean();
        chapterBean.mBookId = mBookId;
        chapterBean.mChapterId = mChapterId;
        chapterBean.mType = mType;
        chapterBean.seekBy = 15000; // seek forward 15s.
        chapterBean.percent = -1;
        ClubPlayerController.getInstance().seekBy(chapterBean);
        reportSeekClick(true);
    }

    public final void clickedSeekBack()
    {
        if (isInvalidBook())
        {
            return;
        }
        ChapterBean bean = new ChapterBean();
        bean.mBookId = mBookId;
        bean.mChapterId = mChapterId;
        bean.mType = mType;
        bean.seekBy = -15000; // seek back 15s.
        bean.percent = -1;
        ClubPlayerController.getInstance().seekBy(bean);
        reportSeekClick(false);
    }

    public final void clickedPlayPre()
    {
        if (isInvalidBook())
        {
            return;
        }
        // Dimming here uses mChapterId from before the switch; it is refreshed when a state-5
        // callback stores the new chapter and updateChapterName runs.
        PluginRely.playPre();
        updateButtonState(mChapterId);
        reportChapterSwitchClick(true);
    }

    public final void clickedPlay()
    {
        if (isInvalidBook())
        {
            return;
        }
        // Toggles: state 3 pauses, any other state starts the stored book and chapter.
        if (PluginRely.getPlayState(mBookId) == 3)
        {
            PluginRely.pause();
        } else
        {
            PluginRely.play(mBookId, mBookName, mChapterId, mChapterName, mType);
        }
        reportPlayClick();
    }

    public final void clickedPlayNext()
    {
        if (isInvalidBook())
        {
            return;
        }
        PluginRely.playNext();
        updateButtonState(mChapterId);
        reportChapterSwitchClick(false);
    }

    public final void stopPlayback()
    {
        if (isInvalidBook())
        {
            return;
        }
        PluginRely.stop();
    }

    public final boolean isInvalidBook()
    {
        // 0 is the int default left when no play task was found or a bundle lacks mBookId; -1 is
        // the fallback used in initPlayTaskInfo.
        return mBookId == 0 || mBookId == -1 || mChapterId == -1;
    }

    public final void updateButtonState(int chapterId)
    {
        if (mData == null || mData.isEmpty())
        {
            return;
        }

        // Example: with chapters 10, 11, 12 and chapterId 10, previous is dimmed and next stays at
        // full opacity; chapterId 12 does the reverse; a one-chapter list whose id matches dims
        // both.
        ChapterBean first = mData.get(0);
        ChapterBean last = mData.get(mData.size() - 1);

        if (first != null)
        {
            setPreButtonEnable(first.getChapterId() == chapterId); // first page
        }
        if (last != null)
        {
            setNextButtonEnable(last.getChapterId() == chapterId); // last page
        }
    }


    public final void setNextButtonEnable(boolean enable)
    {
        if (mLinearLayoutControlPanel == null)
        {
            return;
        }
        // true means the current chapter is the last one: the button is drawn at half opacity and
        // labelled negative. Only alpha changes, so taps still reach clickedPlayNext.
        if (enable)
        {
            mLinearLayoutControlPanel.nextPlayButton.setAlpha(0.5f);
            mLinearLayoutControlPanel.nextPlayButton.setContentDescription("NextButton/Negative");
        } else
        {
            mLinearLayoutControlPanel.nextPlayButton.setAlpha(1f);
            mLinearLayoutControlPanel.nextPlayButton.setContentDescription("NextButton/Active");
        }
    }

    public final void setPreButtonEnable(boolean enable)
    {
        if (mLinearLayoutControlPanel == null)
        {
            return;
        }
        // Same scheme as setNextButtonEnable, for the previous button when the current chapter is
        // the first one.
        if (enable)
        {
            mLinearLayoutControlPanel.previousPlayButton.setAlpha(0.5f);
            mLinearLayoutControlPanel.previousPlayButton.setContentDescription("PreButton/Negative");
        } else
        {
            mLinearLayoutControlPanel.previousPlayButton.setAlpha(1f);
            mLinearLayoutControlPanel.previousPlayButton.setContentDescription("PreButton/Active");
        }
    }

    public void onPlayStateChangedOnUIThread(final Bundle bundle, int state)
    {
        // 3 shows the pause icon, 0 and 4 the play icon, 5 refreshes the chapter name; other
        // states change nothing on screen. WeakPlayStateListener has already copied the ids from
        // the bundle.
        switch (state)
        {
            case 3:
                showPause();
                break;
            case 0:
            case 4:
                showPlay();
                break;
            case 5:
            {
                updateChapterName(bundle);
                break;
            }
            default:
                break;
        }
    }

    public final void showPause()
    {
        if (mLinearLayoutControlPanel != null)
        {
            mLinearLayoutControlPanel.playButton.setImageResource(R.drawable.lock_screen_pause);
        }
    }

    public final void showPlay()
    {
        if (mLinearLayoutControlPanel != null)
        {
            mLinearLayoutControlPanel.playButton.setImageResource(R.drawable.lock_screen_play);
        }
    }

    public final void updateChapterName(Bundle bundle)
    {
        // Takes the name from the bundle and the mChapterId the listener has just stored.
        String name = bundle.getString("mChapterName");
        mTextLockChapterName.setText(name);
        updateButtonState(mChapterId);
    }


    /**
     * set background with a blurred image.
     *
     * @param bitmap cover
     */
    public final void setLayoutBackground(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The cover is encoded as PNG and decoded again with this sample size, so a
                // 480x640 cover becomes 60x80 with 8 or 40x53 with 12; the small image is then
                // blurred with value 8 and set as the container background.
                options.inSampleSize = mType == 27 ? 12 : 8;
                byte[] bts = baos.toByteArray();
                Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(
                        bts, 0, bts.length), null, options);
                int blurValue = 8;
                mCoverBlurBitmap = ImageBlur.blurInPlace(this, result, blurValue);
                mLayoutContainer.setBackgroundDrawable(new BitmapDrawable(mCoverBlurBitmap));
            } catch (Throwable e)
            {
                // Any failure while encoding, decoding or blurring is logged and closes the
                // activity.
                LOG.e(e.getMessage());
                finish();
            }
        }
    }

    /**
     * 点击播放
     */
    public final void reportPlayClick()
    {
        EventMapData data = new EventMapData();
        data.page_type = "lock_detail";
        data.page_key = String.valueOf(mBookId);
        data.page_name = mBookName;
        data.cli_res_type = "play"; // 播放
        data.cli_res_id = "";
        data.cli_res_name = "播放";
        Map ext = new HashMap<>();
        // Read after clickedPlay has already asked to pause or play, so it reflects whatever state
        // PluginRely reports at that moment.
        ext.put("act_type", PluginRely.getPlayState(mBookId) == 3 ? "pause" : "play");
        data.ext = ext;
        data.station_uid = "S155168876850926";
        Util.clickEvent(data);
    }

    /**
     * 点击上一集/下一集
     */
    public final void reportChapterSwitchClick(boolean isPre)
    {
        EventMapData data = new EventMapData();
        // page_type, page_key and page_name identify the lock screen and current book in every
        // report; type, name and station id change with direction.
        data.page_type = "lock_detail";
        data.page_key = String.valueOf(mBookId);
        data.page_name = mBookName;
        data.cli_res_type = isPre ? "prev" : "next";
        data.cli_res_id = "";
        data.cli_res_name = isPre ? "上一集" : "下一集";
        data.station_uid = isPre ? "S155168872540929" : "S155168912192658";
        Util.clickEvent(data);
    }

    /**
     * 点击封面
     */
    public final void clickedCover()
    {
        // Tapping the cover only sends this click event, naming the book as the clicked resource;
        // the block fields are sent empty.
        EventMapData data = new EventMapData();
        data.page_type = "lock_detail";
        data.page_key = String.valueOf(mBookId);
        data.page_name = mBookName;
        data.cli_res_type = "bk"; // 书籍
        data.cli_res_id = String.valueOf(mBookId);
        data.cli_res_name = mBookName;
        data.cli_res_pos = "";
        data.block_pos = "";
        data.block_name = "";
        data.block_type = "";
        data.block_id = "";
        data.station_uid = "S155127373978239";
        Util.clickEvent(data);
    }

    /**
     * 点击快进/快退
     */
    public final void reportSeekClick(boolean isForward)
    {
        EventMapData data = new EventMapData();
        data.page_type = "lock_detail";
        data.page_key = String.valueOf(mBookId);
        data.page_name = mBookName;
        data.cli_res_type = isForward ? "forward" : "backward";
        data.cli_res_id = "";
        data.cli_res_name = isForward ? "快进15s" : "快退15s";
        data.station_uid = isForward ? "S155168918273669" : "S155168990989664";
        Util.clickEvent(data);
    }

    public final void reportShowEvent()
    {
        EventMapData data = new EventMapData();
        data.page_type = "lock_detail";
        data.page_key = String.valueOf(mBookId);
        data.page_name = mBookName;
        // Sent through Util.showEvent rather than clickEvent, when the screen turns on while the
        // activity is resumed.
        data.cli_res_type = "show";
        data.station_uid = "S155127308395174";
        Util.showEvent(data);
    }

    /**
     * Holds the activity through a WeakReference so PluginRely's listener list does not keep a
     * destroyed activity alive; each callback that touches the activity first checks the
     * reference.
     */
    public static class WeakPlayStateListener implements PluginRely.OnPlayStateChangedListener
    {
        public WeakReference<LockScreenActivity> mReference;

        public WeakPlayStateListener(LockScreenActivity activity)
        {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onPlayerStateChanged(final Bundle bundle, final int state)
        {
            final LockScreenActivity activity = mReference.get();
            if (activity != null && bundle != null)
            {
                // Fields are copied before dispatch so the handlers see the new book and chapter;
                // missing int keys read as 0, which isInvalidBook rejects for the book id.
                activity.mBookId = bundle.getInt("mBookId");
                activity.mBookName = bundle.getString("mBookName");
                activity.mChapterId = bundle.getInt("mChapterId");
                activity.mChapterName = bundle.getString("mChapterName");
                activity.mType = bundle.getInt("mType");
                activity.onPlayStateChangedOnUIThread(bundle, state);
            }
        }

        @Override
        public void onPlayPositionChanged(Bundle bundle, int percent)
        {

        }

        @Override
        public void onBufferingProgressChanged(Bundle bundle, int percent)
        {

        }

        @Override
        public void onMediaParepared(Bundle bundle, int position)
        {

        }

        @Override
        public void onMediaError(int what, int code, Exception e)
        {
            LockScreenActivity activity = mReference.get();
            if (activity != null)
            {
                // A media error stops playback through stopPlayback, which does nothing while the
                // book is invalid.
                activity.stopPlayback();
            }
        }

        @Override
        public void loadPlayTaskerFinish(Bundle bundle)
        {

        }

        @Override
        public void loadPlayTasker(int type, int hadPayedState)
        {

        }

        @Override
        public void loadFeeTasker(Bundle bundle)
        {

        }

        @Override
        public void cancel(int type, int hadPayedState)
        {
            LockScreenActivity activity = mReference.get();
            if (activity != null)
            {
                // A cancel only resets the button to the play icon.
                activity.showPlay();
            }
        }

    }
}
