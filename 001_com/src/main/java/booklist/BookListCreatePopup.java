/*
 * Shows a full-screen overlay with two panels that slide up from below and slide away again before
 * the overlay is removed. addToActivity inflates the overlay, attaches it to the activity's
 * content view and starts showPanels. hide plays the exit animations, and when the create panel's
 * exit ends it detaches the overlay and nulls rootView so the next addToActivity inflates fresh
 * views. One Handler staggers the two panels by 100 ms in both directions. The animations are
 * built on first use and reused after that.
 */
package booklist;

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

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListCreater;
import com.torbedor.iReader.tools.Util;

public class BookListCreatePopup implements View.OnClickListener {

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this popup; the delayed panel animations and the overlay removal run there.
     */
    public Handler handler = new Handler();
    public Activity activity;
    public View rootView;
    public View createLayout;
    public View seekLayout;
    public Animation createInAnimation;
    public Animation seekInAnimation;
    public Animation createOutAnimation;
    public Animation seekOutAnimation;

    public BookListCreatePopup(Activity activity) {
        this.activity = activity;
    }

    public boolean isAdded() {
        // True only while the overlay is attached to a parent, which is from addToActivity until
        // the removal posted by hide runs.
        return rootView != null && rootView.getParent() != null;
    }

    public void hide() {
        if (createOutAnimation == null) {
            // The exit distance is half the display height plus dipToPixel(activity, 80), so
            // panels end below the screen; e.g. DisplayHeight() 1920 and a dip result of 240 give
            // 960 + 240 = 1200 px down. fillAfter holds them there until the overlay is removed.
            createOutAnimation = new TranslateAnimation(0, 0, 0, DeviceInfor.DisplayHeight() / 2 + Util.dipToPixel(activity, 80));
            createOutAnimation.setDuration(200);
            createOutAnimation.setFillAfter(true);
        }
        if (seekOutAnimation == null) {
            seekOutAnimation = new TranslateAnimation(0, 0, 0, DeviceInfor.DisplayHeight() / 2 + Util.dipToPixel(activity, 80));
            seekOutAnimation.setDuration(200);
            seekOutAnimation.setFillAfter(true);
        }
        // seekLayout is dereferenced without a null check, so addToActivity must have run first;
        // the seek panel leaves 100 ms before the create panel.
        seekLayout.startAnimation(seekOutAnimation);
        seekLayout.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekLayout != null) {
                    if (createLayout != null) {
                        createLayout.startAnimation(createOutAnimation);
                        // The listener is set in the same call as startAnimation, before the 200
                        // ms run can end; only the create panel's end triggers removal.
                        createOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Posting moves the removal out of the animation callback into a
                                // later message on the same handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rootView != null) {
                                            final ViewParent parent = rootView.getParent();
                                            if (parent != null) {
                                                ((ViewGroup) parent).removeView(rootView);
                                                // Cleared so the next addToActivity inflates new
                                                // views; createLayout and seekLayout keep pointing
                                                // at the old ones until then.
                                                rootView = null;
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        createLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 100);
    }

    public void addToActivity() {
        // Inflates only when there is no overlay yet; a detached but kept overlay is reused.
        if (rootView == null) {
            rootView = View.inflate(activity, R.layout.create_booklist_view, null);
            rootView.setOnClickListener(this);
        }
        // Guards against adding the overlay twice while it is already attached.
        if (rootView.getParent() == null) {

            createLayout = rootView.findViewById(R.id.create_booklist_ll);
            seekLayout = rootView.findViewById(R.id.seek_booklist_ll);
            createLayout.setOnClickListener(this);
            seekLayout.setOnClickListener(this);
            // Both panels start invisible so neither shows at its resting place before its
            // entrance animation starts, the seek panel waiting 100 ms.
            createLayout.setVisibility(View.INVISIBLE);
            seekLayout.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            activity.addContentView(rootView, lp);
            showPanels();
        }
    }

    public final void showPanels() {

        if (createInAnimation == null) {
            // Panels start 150 dp (via dipToPixel) below their spot and overshoot with tension 1.5
            // over 400 ms.
            createInAnimation = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            createInAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            createInAnimation.setDuration(400);
        }

        if (seekInAnimation == null) {
            seekInAnimation = new TranslateAnimation(0, 0, Util.dipToPixel(activity, 150), 0);
            seekInAnimation.setInterpolator(new OvershootInterpolator(1.5f));
            seekInAnimation.setDuration(400);
        }

        if (createLayout != null) {
            createLayout.startAnimation(createInAnimation);
            createLayout.setVisibility(View.VISIBLE);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seekLayout != null) {
                    seekLayout.startAnimation(seekInAnimation);
                    seekLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_all_rl) {
            hide();
        } else if (v.getId() == R.id.create_booklist_ll) {
            Intent intent = new Intent(activity, ActivityBookListCreater.class);
            intent.putExtra("CreateType", 0);
            activity.startActivity(intent);
            // The transition is applied to APP.getCurrActivity(), not to the stored activity.
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.seek_booklist_ll) {

        }
    }
}
