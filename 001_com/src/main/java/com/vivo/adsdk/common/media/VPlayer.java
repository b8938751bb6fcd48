/*
 * Plays a video, given as a source string or as a supplied MediaPlayer, onto a TextureView and
 * sizes that view to the video's aspect ratio inside its parent. Playback needs two flags:
 * isPrepared, set by onPrepared, and isSurfaceCreated, set by onSurfaceTextureAvailable. Both
 * callbacks call play(), and only the one that arrives second gets past its guard. Each async step
 * first asks IMPlayListener.onAllowPlay() on a non-UI thread through ThreadUtils, then returns to
 * the UI thread to touch the player. The video size is cached and applied again on parent layout
 * changes, texture size changes and crop-mode switches, and destroy() releases the player and
 * surface and detaches the layout listener.
 */
package com.vivo.adsdk.common.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.adsdk.common.util.VADLog;
import com.vivo.adsdk.common.util.VOpenLog;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

public class VPlayer implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        TextureView.SurfaceTextureListener {
    private static final String TAG = "VPlayer";
    private TextureView mSurfaceView;
    private MediaPlayer mMediaPlayer;
    /**
     * When true the view is scaled to cover the whole parent and overflows it; when false the view
     * is only shrunk, and only when the video is larger than the parent.
     */
    private boolean mIsCenterCrop = false;
    private String mMediaSource;
    private IMPlayListener mPlayListener;
    private Surface surface;
    private boolean isSurfaceCreated = false;
    private boolean isPrepared = false;
    private boolean mIsSilent = false;
    /**
     * Set on the first error that is not ignored and never cleared here, so one VPlayer retries at
     * most once in its lifetime.
     */
    private boolean mIsRetry = false;
    /**
     * -1 means the size is not known yet; the resize paths skip or guard on non-positive values.
     */
    private int currentVideoWidth = -1;
    private int currentVideoHeight = -1;
    /**
     * Millisecond offset passed to seekTo before the next start in play(); it is zeroed once used,
     * so a later start does not seek again.
     */
    private int lastPlayProgress = 0;
    private ViewGroup mLayoutParent;
    private View.OnLayoutChangeListener mLayoutListener;

    public VPlayer(TextureView surfaceView) {
        mSurfaceView = surfaceView;
        mSurfaceView.setSurfaceTextureListener(this);

        // The TextureView must already have a ViewGroup parent; a null parent makes the next line
        // throw, and a parent of another type fails the cast.
        mLayoutParent = (ViewGroup)mSurfaceView.getParent();
        mLayoutParent.addOnLayoutChangeListener(mLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Resizes only when the parent's bounds really moved and a video size has been
                // reported, so layout passes before onVideoSizeChanged do nothing.
                if((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                && (currentVideoWidth > 0 || currentVideoHeight > 0)){
                    tryResetSurfaceSize(mSurfaceView, currentVideoWidth, currentVideoHeight);
                }
            }
        });
    }

    /**
     * Clears isPrepared so that play() waits for a fresh onPrepared. An existing player is reset()
     * back to idle so that setDataSource can be called on it again, while a new player gets this
     * object's listeners and, if silent, zero volume.
     */
    private void createPlayerIfNeed(){
        isPrepared = false;
        if(mMediaPlayer==null){
            mMediaPlayer = new MediaPlayer();
            if (mIsSilent) {
                mMediaPlayer.setVolume(0, 0);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }else{
            mMediaPlayer.reset();
        }
    }

    /**
     * Called from onPrepared, onSurfaceTextureAvailable and onResume. It returns quietly until the
     * player is prepared and the texture exists, then binds the surface and starts after an
     * onAllowPlay check.
     */
    private void play(){
        try{
            if(!isPrepared || !isSurfaceCreated || mMediaPlayer==null){
                return;
            }

            // A still-valid surface is replaced by one on the current texture
            if(surface==null || surface.isValid()){
                if(surface!=null){
                    surface.release();
                }
                surface = new Surface(mSurfaceView.getSurfaceTexture());
            }
            // The surface is bound on every call, so a texture recreated after
            // onSurfaceTextureDestroyed is picked up on the next play.
            mMediaPlayer.setSurface(surface);

            // onAllowPlay is queried off the UI thread, and the player calls are posted back to
            // the UI thread.
            ThreadUtils.commonNonUiExecute(new Runnable() {
                @Override
                public void run() {
                    if(mPlayListener==null|| !mPlayListener.onAllowPlay()){
                        return;
                    }

                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Example: after setLastProgress(5000), seekTo(5000) runs, the
                                // offset resets to 0, and start() waits for onSeekComplete, so
                                // playback begins at 5 s rather than jumping there after starting.
                                if(lastPlayProgress>0) {
                                    mMediaPlayer.seekTo(lastPlayProgress);
                                    lastPlayProgress = 0;
                                    mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                        @Override
                                        public void onSeekComplete(MediaPlayer mp) {
                                            try {
                                                // The seek listener is removed before starting, so a
                                                // later seek does not start playback again on its
                                                // own.
                                                mMediaPlayer.setOnSeekCompleteListener(null);
                                                mMediaPlayer.start();
                                                if(mPlayListener!=null){
                                                    mPlayListener.onStart();
                                                }
                                            }catch (Exception e){
                                                VOpenLog.w(TAG, e.getMessage() + "");
                                                if(mPlayListener!=null){
                                                    mPlayListener.onError("play error");
                                                }
                                            }
                                        }
                                    });
                                }else {
                                    mMediaPlayer.start();
                                    if (mPlayListener != null) {
                                        mPlayListener.onStart();
                                    }
                                }
                            }catch (Exception e){
                                VOpenLog.w(TAG, e.getMessage() + "");
                                if(mPlayListener!=null){
                                    mPlayListener.onError("play error");
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            VADLog.d(TAG, "play error", e);
            if(mPlayListener != null) {
                mPlayListener.onError("play error");
            }
        }
    }

    /**
     * Centre crop, video 1920x1080 (ratio 1.78) in a 1080x1920 parent (0.5625): 1.78 < 0.5625 is
     * false, so height becomes 1920, width becomes 3413 and each side margin is (1080-3413)/2 =
     * -1166, centring an overflowing view. In fit mode the same video is wider than 1080, so width
     * becomes 1080, height becomes 607 and the top and bottom margins are (1920-607)/2 = 656.
     */
    private void tryResetSurfaceSize(View surfaceView, int videoWidth, int videoHeight) {
        try {
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            int surfaceContainerWidth = parent.getWidth();
            int surfaceContainerHeight = parent.getHeight();
            // The parent is not measured yet, so nothing changes now; the parent's layout listener
            // calls this again once its bounds change.
            if ((surfaceContainerWidth <= 0) || (surfaceContainerHeight <= 0)) {
                return;
            }

            // The TextureView's layout params must be MarginLayoutParams; any other type throws
            // here and is only logged by the catch.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
            if (mIsCenterCrop) {
                if (((float) videoWidth / videoHeight) < ((float) surfaceContainerWidth / surfaceContainerHeight)) {
                    marginLayoutParams.width = surfaceContainerWidth;
                    marginLayoutParams.height = (int) ((float) surfaceContainerWidth / ((float) videoWidth / videoHeight));
                    int marginTop = (surfaceContainerHeight - marginLayoutParams.height) / 2;
                    marginLayoutParams.setMargins(0, marginTop, 0, marginTop);
                } else {
                    marginLayoutParams.height = surfaceContainerHeight;
                    marginLayoutParams.width = (int) ((float) surfaceContainerHeight * ((float) videoWidth / videoHeight));
                    int marginLeft = (surfaceContainerWidth - marginLayoutParams.width) / 2;
                    marginLayoutParams.setMargins(marginLeft, 0, marginLeft, 0);
                }
            } else {
                // A video that already fits the parent in both dimensions leaves the existing
                // params untouched, though they are still set again below.
                if ((videoWidth > surfaceContainerWidth) || (videoHeight > surfaceContainerHeight)) {
                    if (((float) videoWidth / videoHeight) > ((float) surfaceContainerWidth / surfaceContainerHeight)) {
                        marginLayoutParams.width = surfaceContainerWidth;
                        marginLayoutParams.height = (int) ((float) surfaceContainerWidth / ((float) videoWidth / videoHeight));
                        int marginTop = (surfaceContainerHeight - marginLayoutParams.height) / 2;
                        marginLayoutParams.setMargins(0, marginTop, 0, marginTop);
                    } else {
                        marginLayoutParams.height = surfaceContainerHeight;
                        marginLayoutParams.width = (int) ((float) surfaceContainerHeight * ((float) videoWidth / videoHeight));
                        int marginLeft = (surfaceContainerWidth - marginLayoutParams.width) / 2;
                        marginLayoutParams.setMargins(marginLeft, 0, marginLeft, 0);
                    }
                }
            }
            surfaceView.setLayoutParams(marginLayoutParams);
        }catch (Exception e){
            VADLog.d(TAG, "tryResetSurfaceSize error", e);
        }
    }

    /**
     * 销毁释放资源
     */
    public void destroy(){
        // Each step has its own try, so a failure in stop() or reset() still lets release() run.
        // Clearing the listener also makes every queued onAllowPlay step return early.
        if(mMediaPlayer!=null) {
            VADLog.d(TAG, "realese MPlayer");
            try{
                mMediaPlayer.stop();
            }catch (Exception e){
                VADLog.d(TAG, "release Mediaplayer error", e);
            }
            try{
                mMediaPlayer.reset();
            }catch (Exception e){
                VADLog.d(TAG, "release Mediaplayer error", e);
            }
            try {
                mMediaPlayer.release();
            }catch (Exception e){
                VADLog.d(TAG, "release Mediaplayer error", e);
            }
            mMediaPlayer = null;

            mPlayListener = null;
        }

        if(surface!=null){
            try {
                surface.release();
            }catch (Exception e){
            }
            surface = null;
        }

        // Detaching stops the parent from calling tryResetSurfaceSize on a destroyed player, and
        // the null check makes a second destroy() harmless.
        if(mLayoutParent!=null){
            mLayoutParent.removeOnLayoutChangeListener(mLayoutListener);
            mLayoutParent = null;
        }
    }

    /**
     * Returns 0 when there is no player or when the player throws in its current state.
     */
    public int getCurrentPosition() {
        try {
            if (mMediaPlayer != null) {
                return mMediaPlayer.getCurrentPosition();
            }
        }catch (Exception e){
            VOpenLog.d(TAG, e.getMessage() + "");
        }
        return 0;
    }

    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isPlaying(){
        if (mMediaPlayer != null) {
            try {
                return mMediaPlayer.isPlaying();
            }catch (Exception e){
                return false;
            }
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.e(TAG, String.format("percent = %s", percent));
        if(mPlayListener != null){
            mPlayListener.onBufferingUpdate(mediaPlayer, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        VADLog.d(TAG, "onCompletion");
        // Completion is forwarded only while prepared and the texture exists, so a completion
        // after the surface is destroyed is not reported.
        if (isPrepared && isSurfaceCreated) {
            if (mPlayListener!=null) {
                mPlayListener.onComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        VOpenLog.d(TAG, "onError:" + what + " " + extra);
        // This exact pair is passed back as unhandled with no listener call and no retry.
        // Returning false from OnErrorListener lets MediaPlayer go on to call onCompletion.
        if(what == -38 && extra == 0){
            return false;
        }

        if(mPlayListener!=null){
            mPlayListener.onInternalError(what, extra);
        }

        // A single retry runs setMediaSource with the stored source, which resets the player and
        // prepares again. Returning true marks the error as handled, so onCompletion is not called
        // for it.
        if(!mIsRetry){
            mIsRetry = true;
            ThreadUtils.commonNonUiExecute(new Runnable() {
                @Override
                public void run() {
                    if(mPlayListener==null|| !mPlayListener.onAllowPlay()){
                        return;
                    }

                    ThreadUtils.uiExecute(new Runnable() {
                        @Override
                        public void run() {
                            setMediaSource(mMediaSource);
                        }
                    });
                }
            });
            VADLog.d(TAG, "retry play");
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        VADLog.d(TAG, "onPrepared");
        // Set before the play attempt, because play() returns early without this flag.
        isPrepared = true;
        if (mPlayListener != null) {
            mPlayListener.onPrepared(mp);
        }

        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                if(mPlayListener==null|| !mPlayListener.onAllowPlay()){
                    return;
                }

                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        VADLog.d(TAG, "onSurfaceTextureAvailable");
        // If onPrepared already ran, this call is the one that gets play() past its guard.
        isSurfaceCreated = true;

        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                if(mPlayListener==null|| !mPlayListener.onAllowPlay()){
                    return;
                }

                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        play();
                    }
                });
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared first so that onCompletion and play() stop acting on a surface that is gone.
        // Returning true lets TextureView release the SurfaceTexture itself.
        isSurfaceCreated = false;
        VADLog.d(TAG, "onSurfaceTextureDestroyed");
        safelyPause();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        VADLog.d(TAG, "onSurfaceTextureSizeChanged:"+width+" "+height);
        // Both dimensions must be positive here, while the parent layout listener needs only one.
        if (currentVideoHeight > 0 && currentVideoWidth > 0) {
            tryResetSurfaceSize(mSurfaceView, currentVideoWidth, currentVideoHeight);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int videoWidth, int videoHeight) {
        VADLog.d(TAG, "onVideoSizeChanged " + videoWidth + " " + videoHeight);
        // Cached so that layout and crop changes can recompute the view size later without a new
        // callback.
        currentVideoWidth = videoWidth;
        currentVideoHeight = videoHeight;
        tryResetSurfaceSize(mSurfaceView, videoWidth, videoHeight);
    }

    /**
     * Exceptions, such as pausing a player in a state that does not allow it, are logged and
     * swallowed.
     */
    public void safelyPause() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }catch (Exception e){
            VADLog.d(TAG, "pause error", e);
        }
    }

    /**
     * When ready, this starts playback directly with no onAllowPlay check and no pending seek.
     * Otherwise it reloads the stored source, which goes through the full prepare path and ends in
     * play().
     */
    public void safelyPlay() {
        try{
            if (isPrepared && isSurfaceCreated) {
                if (mMediaPlayer != null) {
                    // The surface is rebound only while the position is 0, before the first frames
                    // play; resuming after a pause keeps the surface already set.
                    if(mMediaPlayer.getCurrentPosition()==0) {
                        if (surface == null || surface.isValid()) {
                            if (surface != null) {
                                surface.release();
                            }
                            surface = new Surface(mSurfaceView.getSurfaceTexture());
                        }
                        mMediaPlayer.setSurface(surface);
                    }
                    mMediaPlayer.start();
                    if(mPlayListener!=null){
                        mPlayListener.onStart();
                    }
                }
            } else {
                // With no stored source, this ends in onError("mediaSource is null") if a listener
                // is set.
                setMediaSource(mMediaSource);
            }
        } catch (Exception e) {
            VADLog.d(TAG, "play error", e);
            if (mPlayListener != null) {
                mPlayListener.onError("play error");
            }
        }
    }

    /**
     * Applies at once if a video size is known; otherwise the next onVideoSizeChanged uses the new
     * mode.
     */
    public void setCenterCrop(boolean centerCrop) {
        mIsCenterCrop = centerCrop;
        if (mSurfaceView != null && currentVideoWidth > 0 && currentVideoHeight > 0) {
            tryResetSurfaceSize(mSurfaceView, currentVideoWidth, currentVideoHeight);
        }
    }

    /**
     * Adopts a player created elsewhere. The source is stored anyway, because the one retry in
     * onError and the fallback in safelyPlay reload from mMediaSource.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer, String mediaSource, boolean prepared){
        mMediaSource = mediaSource;

        VADLog.d(TAG, "the mediaSource is " + mMediaSource);
        // The early return happens only when a listener is set; with no listener, the method goes
        // on with the empty source.
        if(TextUtils.isEmpty(mMediaSource)){
            if (mPlayListener != null) {
                mPlayListener.onError("mediaSource is null");
                return;
            }
        }

        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                if(mPlayListener==null|| !mPlayListener.onAllowPlay()){
                    return;
                }

                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned on the UI thread after onAllowPlay(), and only then does the
                        // player get this object's callbacks.
                        VPlayer.this.mMediaPlayer = mediaPlayer;

                        if (mIsSilent) {
                            VPlayer.this.mMediaPlayer.setVolume(0, 0);
                        }

                        VPlayer.this.mMediaPlayer.setScreenOnWhilePlaying(true);
                        VPlayer.this.mMediaPlayer.setOnPreparedListener(VPlayer.this);
                        VPlayer.this.mMediaPlayer.setOnVideoSizeChangedListener(VPlayer.this);
                        VPlayer.this.mMediaPlayer.setOnCompletionListener(VPlayer.this);
                        VPlayer.this.mMediaPlayer.setOnBufferingUpdateListener(VPlayer.this);
                        VPlayer.this.mMediaPlayer.setOnErrorListener(VPlayer.this);

                        // Passing prepared=true calls onPrepared directly, which sets isPrepared
                        // and starts the play path for an already prepared player.
                        if(prepared){
                            onPrepared(VPlayer.this.mMediaPlayer);
                        }
                    }
                });
            }
        });
    }

    /**
     * The source is stored before it is checked, so onError's retry and safelyPlay use the same
     * string.
     */
    public void setMediaSource(String mediaSource) {
        mMediaSource = mediaSource;

        VADLog.d(TAG, "the mediaSource is " + mMediaSource);
        if(TextUtils.isEmpty(mMediaSource)){
            if (mPlayListener != null) {
                mPlayListener.onError("mediaSource is null");
                return;
            }
        }

        VADLog.i(TAG, "The HardwareAccelerated:" + mSurfaceView.isHardwareAccelerated());
        ThreadUtils.commonNonUiExecute(new Runnable() {
            @Override
            public void run() {
                if(mPlayListener==null || !mPlayListener.onAllowPlay()){
                    return;
                }

                ThreadUtils.uiExecute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Create or reset, then set the source, then prepare asynchronously;
                            // success arrives later in onPrepared. Any exception on the way is
                            // reported only as onError("set source error").
                            createPlayerIfNeed();
                            mMediaPlayer.setDataSource(mMediaSource);
                            mMediaPlayer.prepareAsync();
                            VADLog.d(TAG, "prepareAsync meidia");
                        } catch (Exception e) {
                            if (mPlayListener != null) {
                                mPlayListener.onError("set source error");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only muting is applied to a live player; passing false stores the flag but leaves an
     * existing player's volume unchanged.
     */
    public void setSilent(boolean isSilent){
        mIsSilent = isSilent;
        if(mIsSilent){
            if(mMediaPlayer!=null){
                mMediaPlayer.setVolume(0,0);
            }
        }
    }

    /**
     * Goes through play(), so it does nothing until the player is prepared and the texture exists,
     * and it still honours onAllowPlay and any pending seek.
     */
    public void onResume(){
        play();
    }

    /**
     * Must be called before the start in play() to take effect; the value is used once.
     */
    public void setLastProgress(int progress){
        lastPlayProgress = progress;
    }

    /**
     * Set this before setMediaSource or setMediaPlayer, because every async step returns early
     * while the listener is null.
     */
    public void setPlayListener(IMPlayListener playListener) {
        mPlayListener = playListener;
    }

    /**
     * onAllowPlay is called on a non-UI thread before every deferred step; returning false
     * silently drops that step, with no error callback.
     */
    public interface IMPlayListener {
        void onInternalError(int what, int extra);
        void onError(String msg);
        void onStart();
        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);
        void onComplete();
        void onPrepared(MediaPlayer mp);
        boolean onAllowPlay();
    }
}
