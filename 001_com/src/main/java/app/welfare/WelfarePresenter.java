/*
 * Requests the welfare tab settings from CampaignApi and turns two flags in the JSON body into an
 * ordered list of WelfareTab entries for the fragment. The fragment doubles as the ShelfListener
 * that receives onDismiss before the request, then onDataLoaded or onLoadFailed. A successful
 * response is dropped with no callback when isFragmentReady is false.
 */
package app.welfare;

import android.util.Log;

import app.mission.callback.ShelfListener;
import ib.FragmentHolder;
import app.promo2.WelfareTab;
import app.task.CampaignApi;

import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WelfarePresenter extends FragmentHolder {
    public ShelfListener view;

    public WelfarePresenter(BookStoreFragmentBase biz) {
        super(biz);
        // The fragment passed in must implement ShelfListener, or this cast throws
        // ClassCastException.
        this.view = (ShelfListener) biz;
    }

    public void loadTabs() {
        view.onDismiss();
        CampaignApi api = new CampaignApi();
        api.requestTabs().enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                try {
                    // No callback at all is made when the fragment is not ready; onFailure has no
                    // such check.
                    if (!isFragmentReady()) return;
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject jsonBody = jsonObject.optJSONObject("body");
                    // A missing body object, or a null response body, throws NullPointerException,
                    // which the catch turns into onLoadFailed; absent keys read as false and 0.
                    boolean isNewUser = jsonBody.optBoolean("isnew");
                    boolean showPresale = jsonBody.optInt("is_presale") > 0;
                    String[] resName = new String[] {
                            getActivity().getString(R.string.welfare_new_user),
                            getActivity().getString(R.string.welfare_task),
                            getActivity().getString(R.string.welfare_daily_active),
                            getActivity().getString(R.string.pre_sale_new_book)
                    };
                    List<WelfareTab> data = new ArrayList<>();
                    // Task (valueB 3) then daily active (2) are always present; new-user (1) goes
                    // in front and presale (4) at the end. Example: isnew true and is_presale 1
                    // give valueB order 1, 3, 2, 4.
                    WelfareTab tabBig = new WelfareTab();
                    tabBig.text = resName[1];
                    tabBig.valueB = 3;
                    data.add(tabBig);

                    WelfareTab tabSmall = new WelfareTab();
                    tabSmall.text = resName[2];
                    tabSmall.valueB = 2;
                    data.add(tabSmall);

                    if (isNewUser) {
                        WelfareTab tab = new WelfareTab();
                        tab.text = resName[0];
                        tab.valueB = 1;
                        data.add(0, tab);
                    }

                    if (showPresale) {
                        WelfareTab tab = new WelfareTab();
                        tab.text = resName[3];
                        tab.valueB = 4;
                        data.add(tab);
                    }

                    view.onDataLoaded(data);
                } catch (Exception ex) {
                    view.onLoadFailed();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                Log.e("TAG", "错误信息：" + t.getMessage());
                view.onLoadFailed();
            }
        });
    }
}
