/*
 * Handles a tap on an idea's like icon. It updates the icon, count and colour at once as if the
 * toggle had already succeeded, then posts the toggle to the server with a LikeHttpCallback. That
 * callback later confirms the change or restores the views. The IdeaItem's liked flag and likeNum
 * are not changed here; they hold the last confirmed state, which LikeResultRunnable either
 * updates or falls back to. The icon stays unclickable from the tap until the callback posts a
 * reset.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;

import account.AccountAuthBase;

import java.util.HashMap;
import java.util.Map;

import net.jalvovia.HttpEventListener;

import idea.IdeaItem;

public class LikeClickListener implements View.OnClickListener{
    public final RalvoLiaFragment.IdeaListAdapter adapter;
    public final ImageView likeIcon;
    public final IdeaItem idea;
    public final TextView likeCountView;
    public final TextView plusOneView;
    /**
     * Row index in the adapter, reported as cli_res_pos in the analytics event after a confirmed
     * toggle.
     */
    public final int position;

    public LikeClickListener(RalvoLiaFragment.IdeaListAdapter adapter, ImageView likeIcon,
                      IdeaItem idea, TextView likeCountView, TextView plusOneView, int position) {
        this.adapter = adapter;
        this.likeIcon = likeIcon;
        this.idea = idea;
        this.likeCountView = likeCountView;
        this.plusOneView = plusOneView;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // When getNetType returns -1, a failure toast is shown and the tap ends before any view
        // changes, so nothing needs undoing.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            APP.showToast(APP.getString(R.string.booklist_detail_do_like_fail));
            return;
        }

        // Stays disabled until one of the reset runnables posted by LikeHttpCallback runs, so taps
        // in the meantime start no second request or animation.
        likeIcon.setClickable(false);

        // The optimistic text is derived from the unchanged likeNum. With likeNum 10, an unlike
        // shows 9 and a like shows 11, while the model keeps 10 until the server answers.
        if (idea.liked) {
            likeCountView.setText(Util.getFormatNum(idea.likeNum - 1));
            likeIcon.setImageResource(R.drawable.up_default);
            likeCountView.setTextColor((adapter.fragment.getResources().getColor(R.color.color_common_text_secondary)));
        } else {
            plusOneView.setVisibility(View.VISIBLE);
            likeCountView.setText(Util.getFormatNum(idea.likeNum + 1));
            likeIcon.setImageResource(R.drawable.up_press);
            likeCountView.setTextColor((adapter.fragment.getResources().getColor(R.color.color_common_text_accent)));

            // 20 dp converted to pixels; this is how far the +1 label rises over the 300 ms
            // animation.
            int translationDistance = Util.dipToPixel2(APP.getAppContext(), 20);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener(new LikeAnimatorUpdater(this, translationDistance));
            animator.addListener(new LikeAnimatorEndListener(this));
            animator.start();
        }
        // Only the two ids are sent, with no like or unlike flag; the map is signed after both are
        // in it.
        Map<String, String> param = new HashMap<String, String>();
        param.put("circleId", idea.getCycleId());
        param.put("topicId", idea.getTopicId());
        AccountAuthBase.signParams(param);

        HttpChannel channel = new HttpChannel();
        // The callback keeps this listener, giving the later runnables access to the views, the
        // idea and the position.
        HttpEventListener listener = new LikeHttpCallback(this);
        channel.setListener(listener);
        channel.postForm(URL.appendURLParamNoSign(URL.URL_PRAISE_IDEA), param);
    }
}
