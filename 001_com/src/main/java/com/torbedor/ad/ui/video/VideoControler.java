/*
 * Builds the video control overlay in code: a 50 dp bar along the bottom holding the play/pause
 * button and the progress view, plus a 30 dp back button near the top-left corner. A tap on the
 * play/pause button flips its state and passes the new state to the ActionListener. The owner
 * pushes progress through updateProgress and playback state through setPlayState, and attaches its
 * own handling to the back button through getBackButton.
 */
package com.torbedor.ad.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import common.CommonUtils;

public class VideoControler extends RelativeLayout{
    public RelativeLayout controlBar;
    public VideoPauseStartBtn pauseStartBtn; //播放按钮
    public VideoBackBtn backBtn;
    public VideoProgressView progressView;   //进度条
    public ActionListener listener;

    public VideoControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public VideoControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public VideoControler(Context context) {
        super(context);
        initLayout(context);
    }

    public final void initLayout(Context context){
        int padding = CommonUtils.dpToPx(context,10);//距离边缘距离
        int btnSize = CommonUtils.dpToPx(context,50);//控制控件大小

        // 底部工具栏
        LayoutParams controlBarParam = new LayoutParams(LayoutParams.MATCH_PARENT, btnSize);
        controlBarParam.addRule(ALIGN_PARENT_BOTTOM);

        // 开始/暂停按钮
        LayoutParams ppBtnParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ppBtnParam.addRule(ALIGN_PARENT_LEFT);
        // The WRAP_CONTENT sizes above are replaced by a fixed 50 dp square.
        ppBtnParam.width = btnSize;
        ppBtnParam.height = btnSize;
        ppBtnParam.leftMargin = padding;
        ppBtnParam.rightMargin = padding;

        // 进度条
        LayoutParams progParam = new LayoutParams(LayoutParams.MATCH_PARENT, btnSize);
        // The 70 dp left margin equals the button's 10 dp margin, 50 dp width and 10 dp gap, so
        // the progress view starts just past the button.
        progParam.leftMargin = CommonUtils.dpToPx(context,70);

        // 底部工具栏背景
        controlBar = new RelativeLayout(context);
        controlBar.setGravity(Gravity.CENTER_VERTICAL);
        controlBar.setLayoutParams(controlBarParam);
        controlBar.setBackgroundColor(0xdd2b2c2f);

        // 控制按钮
        pauseStartBtn = new VideoPauseStartBtn(context);
        pauseStartBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = pauseStartBtn.getState();
                // Flips between the two states: from STATE_PLAY the new state is STATE_PAUSE, and
                // any other value becomes STATE_PLAY; the listener receives the new state.
                state = (state == VideoPauseStartBtn.STATE_PLAY) ?
                        VideoPauseStartBtn.STATE_PAUSE : VideoPauseStartBtn.STATE_PLAY;
                pauseStartBtn.setState(state);
                if (listener != null)
                    listener.onAction(state);
            }
        });

        // 进度条
        progressView = new VideoProgressView(context);

        // 初始化工具栏
        controlBar.addView(pauseStartBtn,ppBtnParam);
        controlBar.addView(progressView, progParam);
        // 初始化根布局
        addView(controlBar,controlBarParam);

        // 添加返回按钮到广告界面
        backBtn = new VideoBackBtn(context);
        // A 30 dp square back button placed 15 dp from the top and left edges, on top of the
        // overlay rather than in the bar.
        LayoutParams backParam = new LayoutParams(CommonUtils.dpToPx(context,30),CommonUtils.dpToPx(context,30));
        backParam.topMargin = CommonUtils.dpToPx(context,15);
        backParam.leftMargin = CommonUtils.dpToPx(context,15);
        addView(backBtn, backParam);
    }

    /**
     * Forwards the position and total directly to the progress view.
     */
    public void updateProgress(long current,long total){
        progressView.setProgress(current, total);
    }

    public void setPlayState(int state){
        if (pauseStartBtn != null)
            pauseStartBtn.setState(state);
    }

    public View getBackButton(){
        return backBtn;
    }

    /**
     * 设置点击播放/暂停按钮时的回调
     * @param listener
     */
    public void setOnActionListener(ActionListener listener){
        this.listener = listener;
    }

    /**
     * Receives VideoPauseStartBtn.STATE_PLAY or STATE_PAUSE after each tap on the play/pause
     * button.
     */
    public interface ActionListener{
        public void onAction(int state);
    }
}
