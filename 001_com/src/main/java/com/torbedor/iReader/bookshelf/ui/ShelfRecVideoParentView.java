package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.torbedor.iReader.module.idriver.video.IVideoView;
import com.vellelor.iReaderFree.R;

import java.util.Map;

import app.bookshelf.listener.BookshelfVideoRec;

/**
 * The shelf header's recommended video: a muted, looping 16:9 video that plays while the header is
 * in sight and pauses when it is pushed away.
 */
public class ShelfRecVideoParentView extends FrameLayout implements IVideoView {
    public VideoView videoView;
    public String url;
    public Map<String, String> headers;
    public boolean interceptTouch;
    public boolean hasShelfRec;

    public ShelfRecVideoParentView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.bookshelf_digest_bg_top);
        setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.shelf_rec_bottom_shadow_height));
        videoView = new VideoView(context);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, BookshelfVideoRec.measureVideoHeight()));
        BookshelfVideoRec.startVideo(this);
    }

    @Override
    public void start(String url, Map<String, String> headers, String extra) {
        this.url = url;
        this.headers = headers;
        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
    }

    /** offset: the part of the header in sight, 0..1; the video runs only while some of it shows */
    public void updateOffset(float offset) {
        if (offset <= 0f) {
            pauseVideo();
        } else if (!videoView.isPlaying()) {
            resumeVideo();
        }
    }

    public void pauseVideo() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void resumeVideo() {
        if (!TextUtils.isEmpty(url)) {
            videoView.start();
        }
    }

    public void destroyVideo() {
        videoView.stopPlayback();
    }

    public void releaseVideo() {
        videoView.stopPlayback();
        url = null;
    }

    /** takes up newly fetched video data, if any */
    public void refreshVideo() {
        BookshelfVideoRec.bindPendingData(this);
    }

    public void setTouchIntercept(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public void setRecFlag(boolean hasShelfRec) {
        this.hasShelfRec = hasShelfRec;
    }

    public void recycle() {
        releaseVideo();
        removeAllViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }
}
