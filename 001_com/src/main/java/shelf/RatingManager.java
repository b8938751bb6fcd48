/*
 * Drives the in-app rating prompt: showRatingIfNeeded decides whether it appears, the answer leads
 * to the app market or the feedback screen, and each choice is logged as an analytics event.
 * pendingShow must be set true beforehand, and the next call clears it whatever the outcome. The
 * trigger passed in is kept in the static currentTrigger, which reportAction reads later to pick
 * the event tag. Shared preferences hold the show count, the last show time and whether the user
 * chose to rate.
 */
package shelf;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.feedback.ActivityFeedBack;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import apputil.ResourceUtil;

import api.TaskApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingManager {

    /**
     * Action codes passed to reportAction; each trigger maps them to its own event tag.
     */
    public static final int ACTION_FIVE_STARS = 1;

    public static final int ACTION_DISLIKE = 2;

    public static final int ACTION_CLOSE = 3;

    public static final String EVENT_CATEGORY = "ActivityBookShelf";

    public static final String ALREADY_STAR_KEY = "already_star";

    public static final String SHOW_COUNT_KEY = "show_star_count";

    public static final String LAST_SHOW_TIME_KEY = "last_show_star_time";

    /**
     * One-shot flag that showRatingIfNeeded checks and clears; while it is false, that method does
     * nothing.
     */
    public static boolean pendingShow = false;

    /**
     * showRatingIfNeeded sets this and showRatingDialog does not, so choices from the latter are
     * tagged with the trigger left from before, NONE at start.
     */
    public static RatingTrigger currentTrigger = RatingTrigger.NONE;

    public enum RatingTrigger {
        NONE,
        WIFI_IMPORT,
        LOCAL_IMPORT,
        GET_TICKET,
        CHECK_IN,
        ADD_BOOK,
        FIRST_BACK,
        READ_FINISH,
        BOOK_SHELF,
        BACK_FROM_READ_PAGE
    }

    /**
     * Without a current activity this returns early, so no dislike event is logged either.
     */
    public static void openFeedback() {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }

        activity.startActivity(new Intent(activity, ActivityFeedBack.class));
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
        reportAction(ACTION_DISLIKE);
    }

    /**
     * Sends the rating task report asynchronously; the result is only logged.
     */
    public static void reportRating() {
        new TaskApi()
                .reportTask(22, 0, "{}")
                .enqueue(new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        LOG.debug("reportRating finish");
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        LOG.error("reportRating error");
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Falls back to the market URL in a browser when the market app cannot be opened; the
     * five-star action is logged either way.
     */
    public static void openStorePage() {
        try {
            ResourceUtil.openAppMarket();
        } catch (Exception e) {
            e.printStackTrace();
            APP.openBrowser(URL.URL_APP_MARKET);
        }
        reportAction(ACTION_FIVE_STARS);
    }

    /**
     * The tag depends on the current trigger and the action: NONE uses rateus_click_ tags, and the
     * other triggers use rs_c_ tags with a suffix. A trigger without a branch, such as
     * BACK_FROM_READ_PAGE, or an unknown action leaves the tag empty, and the event is still sent
     * with it.
     */
    public static void reportAction(int action) {
        String eventTag = "";
        if (currentTrigger == RatingTrigger.NONE) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rateus_click_5";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rateus_click_dislike";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rateus_click_close";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.WIFI_IMPORT) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_wifi";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_wifi";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_wifi";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.LOCAL_IMPORT) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_local";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_local";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_local";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.GET_TICKET) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_icons";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_icons";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_icons";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.CHECK_IN) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_checkin";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_checkin";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_checkin";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.ADD_BOOK) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_addbook";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_addbook";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_addbook";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.FIRST_BACK) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_backbook";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_backbook";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_backbook";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.READ_FINISH) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_readfinish";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_readfinish";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_readfinish";
                    break;

                default:
                    break;
            }
        } else if (currentTrigger == RatingTrigger.BOOK_SHELF) {
            switch (action) {
                case ACTION_FIVE_STARS:
                    eventTag = "rs_c_5_bookshelf";
                    break;

                case ACTION_DISLIKE:
                    eventTag = "rs_c_dislike_bookshelf";
                    break;

                case ACTION_CLOSE:
                    eventTag = "rs_c_close_bookshelf";
                    break;

                default:
                    break;
            }
        }
        BEvent.gaEvent(EVENT_CATEGORY, "button_press", eventTag, null);
    }

    /**
     * Shows the prompt at once, without any of the limits in showRatingIfNeeded; when isInterval
     * is true, a positive answer also reports the rating task. Unlike the delayed prompt, this one
     * does not set ALREADY_STAR_KEY.
     */
    public static void showRatingDialog(final boolean isInterval) {
        SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
                APP.getString(R.string.tts_dlg_restmind_title),
                APP.getString(R.string.rating_star_pre_tip),
                R.array.rating_star_dialog_btn, (bindView, seqInGroup, id, extraObject) -> {
                    // An id of -1 is ignored; otherwise a Boolean extra opens the store page when
                    // true and feedback when false, and any other extra does nothing.
                    if (id == -1) {
                        return;
                    }
                    if (extraObject instanceof Boolean) {
                        if ((Boolean) extraObject) {
                            openStorePage();
                            if (isInterval) {
                                reportRating();
                            }
                        } else {
                            openFeedback();
                        }
                    }
                });
    }

    /**
     * Checks, in order, the pending flag, the PraisePopup preference, fewer than three past
     * prompts and a day since the last one, then schedules the dialog 500 ms later.
     */
    public static void showRatingIfNeeded(RatingTrigger trigger) {
        if (!pendingShow) {
            return;
        }
        pendingShow = false;
        if (!SPHelper.getInstance().getBoolean("PraisePopup", false)) {
            return;
        }
        int showCount = SPHelper.getInstance().getInt(SHOW_COUNT_KEY, 0);
        if (showCount >= 3) {
            return;
        }
        // With no stored time the default -1 makes delta the current time in seconds, far above a
        // day, so the first prompt passes. A prompt shown ten hours earlier gives a delta of
        // 36,000 s, below 86,400, so the method returns.
        long lastShowTime = SPHelper.getInstance().getLong(LAST_SHOW_TIME_KEY, -1);
        long now = System.currentTimeMillis();
        long delta = (now - lastShowTime) / 1000;
        // at most one prompt per day
        if (delta < 24 * 60 * 60) {
            return;
        }

        currentTrigger = trigger;
        try {
            // With no live activity the method returns before the prompt is counted.
            if (APP.getCurrActivity() == null || APP.getCurrActivity().isFinishing()) {
                return;
            }

            APP.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(),
                            APP.getString(R.string.tts_dlg_restmind_title),
                            APP.getString(R.string.rating_star_pre_tip),
                            R.array.rating_star_dialog_btn, (bindView, seqInGroup, id, extraObject) -> {
                                if (id == -1) {
                                    return;
                                }
                                if (extraObject instanceof Boolean) {
                                    if ((Boolean) extraObject) {
                                        openStorePage();
                                        // Only this delayed prompt records that the user chose to
                                        // rate.
                                        SPHelper.getInstance().setBoolean(ALREADY_STAR_KEY, true);
                                    } else {
                                        openFeedback();
                                    }
                                }
                            });
                }
            }, 500);
            // The count and time are stored as soon as the dialog is scheduled, before it shows,
            // so each scheduled prompt counts toward the limit of three whether or not it is
            // answered.
            SPHelper.getInstance().setInt(SHOW_COUNT_KEY, showCount + 1);
            SPHelper.getInstance().setLong(LAST_SHOW_TIME_KEY, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
