/*
 * Overlays a full-screen panel on the activity with two buttons that slide up from below; one of
 * them opens the book list creator screen. show() inflates the panel once, attaches it with
 * addContentView and animates the buttons in, the second one 100 ms after the first.
 * dismissPanel() slides them out in reverse order. When the last animation ends, it detaches the
 * panel and drops it, so the next show() inflates a fresh one. Whether rootView has a parent is
 * the only record of the panel being open, and isShowing reports it.
 */
package app.booklist2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public class CreateBookListPanel implements View.OnClickListener {

    public Activity activity;

    public View rootView;

    public View createLayout, seekLayout;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the panel, so it must be
     * constructed on a looper thread, and all delayed steps run there.
     */
    public Handler handler = new Handler();

    /**
     * Each animation is created on first use and reused by later shows and dismissals.
     */
    public Animation createSlideIn, seekSlideIn, createSlideOut, seekSlideOut;


    public CreateBookListPanel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The root view forwards its clicks here through the listener set in show().
        if (v.getId() == R.id.create_all_rl) { // 点击背景处
            dismissPanel();
        } else if (v.getId() == R.id.create_booklist_ll) { // 创建书单
            Intent i = new Intent(activity, ActivityBookListCreater.class);
            // 类型
            i.putExtra("CreateType", 0);
            activity.startActivity(i);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.seek_booklist_ll) { // 寻找书单

        }
    }


    private void showCreateButtons() {
        if (createSlideIn == null) {
            // Starts 150dp below the resting spot and rises over 400 ms; the overshoot tension of
            // 1.5 carries the view past its rest position before it settles.
            createSlideIn = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            createSlideIn.setInterpolator(new OvershootInterpolator(1.5f));
            createSlideIn.setDuration(400);
        }
        if (seekSlideIn == null) {
            seekSlideIn = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            seekSlideIn.setInterpolator(new OvershootInterpolator(1.5f));
            seekSlideIn.setDuration(400);
        }

        // createLayout is only assigned in show(), so this checks for null before animating.
        if (createLayout != null) {
            createLayout.startAnimation(createSlideIn);
            // Becomes visible from the INVISIBLE state that show() set.
            createLayout.setVisibility(View.VISIBLE);
        }

        // 延迟一定时间
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (seekLayout != null) {
                    seekLayout.startAnimation(seekSlideIn);
                    seekLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    public void show() {
        // Inflated only when missing; dismissPanel nulls it after detaching, so each open after a
        // dismissal starts from a new view.
        if (rootView == null) {
            rootView = View.inflate(activity, R.layout.create_booklist_view, null);
            rootView.setOnClickListener(this);
        }

        // A parent means the panel is already attached, so a second show() call does not add it
        // twice or replay the animation.
        if (rootView.getParent() == null) {
            createLayout = rootView.findViewById(R.id.create_booklist_ll);
            seekLayout = rootView.findViewById(R.id.seek_booklist_ll);

            createLayout.setOnClickListener(this);
            seekLayout.setOnClickListener(this);

            // INVISIBLE keeps the buttons in the layout but hidden until their slide-in starts.
            createLayout.setVisibility(View.INVISIBLE);
            seekLayout.setVisibility(View.INVISIBLE);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // addContentView places the panel over the existing content, and MATCH_PARENT makes it
            // cover the whole window.
            activity.getWindow().addContentView(rootView, lp);

            showCreateButtons();
        }
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void dismissPanel() {

        // Slides down by half the display height plus 80dp; for example, 1920px tall at density 3
        // gives 960 + 240 = 1200px. fillAfter holds the views at that end point until the panel is
        // removed.
        if (createSlideOut == null) {
            createSlideOut = new TranslateAnimation(0, 0, 0, (DeviceInfor.DisplayHeight() / 2 + Util.dipToPixel(
                    activity, 80)));
            createSlideOut.setDuration(200);
            createSlideOut.setFillAfter(true);
        }
        if (seekSlideOut == null) {
            seekSlideOut = new TranslateAnimation(0, 0, 0, (DeviceInfor.DisplayHeight() / 2 + Util.dipToPixel(
                    activity, 80)));
            seekSlideOut.setDuration(200);
            seekSlideOut.setFillAfter(true);
        }

        // Needs show() to have set seekLayout. The seek button leaves first and the create button
        // 100 ms later, the reverse of the entrance order.
        seekLayout.startAnimation(seekSlideOut);
        seekLayout.setVisibility(View.VISIBLE);

        // 延迟移开控件
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (seekLayout == null || createLayout == null) {
                    return;
                }
                createLayout.startAnimation(createSlideOut);
                createSlideOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted so that it runs after the animation callback that
                        // delivered onAnimationEnd, not during it.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (rootView == null) {
                                    return;
                                }
                                ViewParent parent = rootView.getParent();
                                if (parent != null) {
                                    ((ViewGroup) parent).removeView(rootView);
                                    // Clearing rootView makes isShowing false and forces the next
                                    // show() to inflate the panel again and rebind createLayout
                                    // and seekLayout.
                                    rootView = null;
                                }
                            }
                        });
                    }
                });

                createLayout.setVisibility(View.VISIBLE);
            }
        }, 100);
    }
}
