/*
 * Loads one presale book's details and places a presale order for it through PreSaleManager,
 * driving the PreSaleBookDetailFragment's progress, content and error views. loadDetail stores the
 * fetched PreSaleInfoBean in info. placeOrder later reads the book id, name and voucher from info,
 * so it needs a successful loadDetail first.
 */
package app.welfare;

import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.active.welfare.fragment.PreSaleBookDetailFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.read.R;

import ib.FragmentHolder;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import store.api.PreSaleManager;

public class PreSaleDetailPresenter extends FragmentHolder {


    public PreSaleBookDetailFragment fragment;
    public PreSaleInfoBean info;

    public String bookId;
    public String bookName;

    public PreSaleDetailPresenter(PreSaleBookDetailFragment biographyFragment, String bookId, String bookName) {
        super(biographyFragment);
        this.fragment = biographyFragment;

        this.bookId = bookId;
        this.bookName = bookName;
    }

    public void loadDetail() {
        // The progress view shows until the reply, which ends in either hideStatusViews or
        // showError.
        fragment.showProgress();
        new PreSaleManager().getPresaleInfo(bookId, bookName).enqueue(new Callback<Result<PreSaleInfoBean>>() {
            @Override
            public void onResponse(Call<Result<PreSaleInfoBean>> call, Response<Result<PreSaleInfoBean>> response) {
                try {
                    PreSaleInfoBean d = response.body().body;

                    // A non-zero code inside the payload is thrown, so it shows the same error
                    // view as a missing body or a network failure.
                    if (d.getCode() != 0) throw new Exception();

                    // info is assigned only after the code check, so a failed load leaves any
                    // earlier info in place.
                    info = d;
                    fragment.applyData(info);
                    fragment.hideStatusViews();

                    // hideStatusViews is the last status call, so the loaded content stays visible.
                } catch (Throwable e) {
                    fragment.showError();
                }
            }

            @Override

            public void onFailure(Call<Result<PreSaleInfoBean>> call, Throwable t) {
                fragment.showError();
            }
        });
    }


    public void placeOrder() {
        APP.showProgressDialog(APP.getString(R.string.progressing));

        new PreSaleManager().preOrder(String.valueOf(info.getBook_id()), info.getBook_name(), info.getVoucher()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // The dialog is hidden first in the try and again in the catch, so it closes
                    // on every path through onResponse.
                    APP.hideProgressDialog();
                    String json = response.body().string();
                    JSONObject o = new JSONObject(json);
                    JSONObject body = o.optJSONObject("body");

                    // Only a true successful flag disables the order button. A false flag shows no
                    // toast and leaves the button enabled.
                    if (body.optBoolean("successful")) {
                        fragment.disableOrderButton();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                    APP.hideProgressDialog();
                    APP.showToast(R.string.error);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                APP.hideProgressDialog();
                APP.showToast(R.string.error);
            }
        });

    }
}
