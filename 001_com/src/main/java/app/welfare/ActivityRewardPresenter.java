/*
 * Loads one campaign's reward card and claims its gifts through CampaignApi, reporting to the
 * hosting book store fragment, which must also implement ShelfActionListener. loadActivity clears
 * the card and fetches the campaign by url. It parses the JSON body into a GiftSection and passes
 * it to onStyleLoaded with its target_type; parse errors and network failures call onReset.
 * receiveReward posts a claim and shows a progress dialog until the reply arrives. On success it
 * calls the optional ClickCallback, refreshes the mission center and shows a success toast.
 */
package app.welfare;

import android.widget.TextView;

import app.mission.callback.ShelfActionListener;
import app.promo2.GiftInfo2;
import app.promo2.GiftItem;
import app.promo2.GiftSection;
import app.task.CampaignApi;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.read.R;

import ib.FragmentHolder;

import helper.MissionCenterHelper;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class ActivityRewardPresenter extends FragmentHolder {

    public ShelfActionListener fragment;

    public interface ClickCallback {
        /**
         * Lets the caller update the button that started a claim; receiveReward passes back the
         * same TextView it was given, and only after the server reports success.
         */
        void onRewarded(TextView btn);

    }

    public ActivityRewardPresenter(BookStoreFragmentBase bookStoreFragmentBase) {
        super(bookStoreFragmentBase);
        // Cast from the constructor argument, so a fragment that does not implement
        // ShelfActionListener fails with a ClassCastException at construction.
        fragment = (ShelfActionListener) bookStoreFragmentBase;
    }

    public void loadActivity(String url) {
        // The card is emptied before the request is sent, and it is filled again only by
        // onStyleLoaded or reset by onReset.
        fragment.onCleared();
        new CampaignApi().requestCampaignInfo(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Replies that arrive after the fragment is no longer ready are dropped without
                // touching the view.
                if (!isFragmentReady()) return;

                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();

                        JSONObject b = new JSONObject(json).getJSONObject("body");

                        // getInt throws if target_type is missing, which sends the reply to
                        // onReset in the catch block.
                        int type = b.getInt("target_type");

                        GiftSection activityRewardBean = new GiftSection();
                        activityRewardBean.name = b.optString("desc");
                        activityRewardBean.activityId = b.optString("campaign_id");
                        activityRewardBean.link = b.optString("inner_pic");

                        // target type 1 carries a progress and targets, other types carry gifts and a button
                        if (type == 1) {
                            JSONObject p = b.optJSONObject("process_info");
                            activityRewardBean.type= p.optString("desc");
                            JSONArray a = b.optJSONArray("target_info");

                            for (int i = 0; i < a.length(); i++){
                                GiftInfo2 item = GiftInfo2.parse(a.getJSONObject(i));
                                activityRewardBean.infos.add(item);
                            }
                        } else {
                            JSONObject p = b.optJSONObject("event_info");
                            JSONArray a = p.optJSONArray("gift_info");

                            activityRewardBean.claimed = p.optBoolean("is_draw");
                            activityRewardBean.selected = p.optBoolean("is_finished", false);

                            activityRewardBean.type = p.optString("desc");
                            // optInt yields 0 when gift_id is absent, so giftId becomes the string
                            // "0" rather than null.
                            activityRewardBean.giftId = String.valueOf(p.optInt("gift_id"));

                            for (int i = 0; i < a.length(); i++){
                                GiftItem item = GiftItem.parse(a.getJSONObject(i));
                                activityRewardBean.items.add(item);
                            }

                            JSONObject button = b.optJSONObject("button_info");
                            activityRewardBean.deepLink = button.optString("jump_url");
                            activityRewardBean.buttonText = button.optString("desc");
                        }

                        // Reached only when the response is successful; otherwise the card stays
                        // cleared with no reset call.
                        fragment.onStyleLoaded(type, activityRewardBean);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    fragment.onReset();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                fragment.onReset();
            }
        });
    }


    public void receiveReward(String activityId, String taskId, String onSuccessTag, TextView button, ClickCallback callback) {
        Call<ResponseBody> call = new CampaignApi().receiveGift(activityId, taskId);

        // Each path closes the dialog: both callbacks hide it, and onResponse does so before any
        // parsing, so a parse exception also closes it.
        APP.showProgressDialog(APP.getString(R.string.progressing));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                APP.hideProgressDialog();

                try {
                    String json = r.body().string();
                    JSONObject o = new JSONObject(json);
                    JSONObject body = o.optJSONObject("body");
                    // Only a true successful flag in the body counts. A false or missing flag
                    // shows the same network error toast as a failed call.
                    if (body.optBoolean("successful")) {
                        if (callback != null) {
                            callback.onRewarded(button);
                        }

                        MissionCenterHelper.refresh();
                        APP.showToast(R.string.mission_detail_gift_reward_success);
                    } else {
                        APP.showToast(R.string.online_net_error_tip);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    APP.showToast(R.string.online_net_error_tip);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                APP.hideProgressDialog();
                APP.showToast(R.string.online_net_error_tip);
            }
        });

        // The analytics event is sent as soon as the claim is started, before any reply arrives
        // and whatever the result.
        BEvent.firebaseEvent("welfare_click", "multiple_activity_reward", activityId, onSuccessTag);
    }
}
