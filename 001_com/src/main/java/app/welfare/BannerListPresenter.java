/*
 * Loads the welfare tab's banner list for the current category through CampaignApi.requestTab and
 * hands the finished list to the fragment through ListDataListener. The reply's info object
 * becomes a leading header banner, followed by one banner for each campaign_list entry. A non-zero
 * code, a parse error or a network failure each end in onToggle(false).
 */
package app.welfare;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.tools.LOG;

import fb.ListDataListener;

import mvp.ItemListPresenter;
import app.promo2.Banner;
import app.task.CampaignApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class BannerListPresenter  extends ItemListPresenter {
    public ListDataListener fragment;

    public BannerListPresenter(BookStoreFragmentBase bookStoreFragmentBase) {
        super(bookStoreFragmentBase);
        // Cast from the constructor argument, so the fragment must implement ListDataListener.
        fragment = (ListDataListener) bookStoreFragmentBase;
    }

    @Override
    public void loadData(final boolean reset) {
        // category is inherited from ItemListPresenter and selects which tab is requested.
        new CampaignApi().requestTab(category).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
                try {
                    String json = r.body().string();
                    LOG.I("welfare", json);

                    JSONObject o = new JSONObject(json);

                    int code = o.getInt("code");
                    JSONObject body = o.optJSONObject("body");

                    // A non-zero code is thrown as an exception after body is read but before it
                    // is used, so it takes the same catch path as a parse error.
                    if( code!= 0){
                        throw new Exception();
                    }

                    List<Banner> banners = new ArrayList<>();

                    JSONObject ot = body.optJSONObject("info");

                    Banner s = new Banner();
                    s.title = ot.optString("title");
                    s.desc =  ot.optString("desc");
                    s.picUrl = ot.optString("pic");
                    // typeId separates the header from campaign rows. For example, a reply with
                    // two campaigns yields three banners with typeIds 0, 1 and 1.
                    s.typeId = 0;
                    banners.add(s);

                    JSONArray a = body.optJSONArray("campaign_list");

                    for (int i = 0; i < a.length(); i++) {
                        Banner banner = Banner.parse(a.optJSONObject(i));
                        banner.typeId = 1;
                        banners.add(banner);
                    }

                    fragment.onListLoaded(banners);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Bad or unparsable replies report through onToggle, as network failures
                    // do in the callback below.
                    fragment.onToggle(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                fragment.onToggle(false);
            }
        });
    }
}
