/*
 * Loads pages of presale books through PreSaleManager, 20 items per request, and feeds them to a
 * PreSaleListFragment held in the inherited loader field. The inherited loading flag lets only one
 * request run at a time: loadPage returns early while it is set, and every reply path clears it.
 * On a zero code, body.data becomes BookVoucherItem entries that go to onPageLoaded. Any other
 * code, a parse error or a network failure calls onToggle with the move flag.
 */
package app.welfare;

import com.torbedor.iReader.active.welfare.fragment.PreSaleListFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;

import store.api.PreSaleManager;
import mvp.ItemListPresenter;
import app.promo2.BookVoucherItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class PreSaleListPresenter extends ItemListPresenter {


    public PreSaleListPresenter(BookStoreFragmentBase bookStoreFragmentBase) {
        super(bookStoreFragmentBase);
        // The cast requires the fragment to be a PreSaleListFragment.
        loader = (PreSaleListFragment) bookStoreFragmentBase;
    }

    @Override
    public void loadPage(final int page, final boolean move, final boolean refresh) {
        // Calls made while the fragment is not ready or a page is still loading are ignored, not
        // queued.
        if( !isFragmentReady() ||  loading.get()) return;

        loading.set(true);
        loader.onShowChanged( move);

        new PreSaleManager().getPresaleList(page, 20).enqueue(new Callback<ResponseBody> () {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try{
                    String json = response.body().string();
                    JSONObject o = new JSONObject(json);
                    int code = o.getInt("code");

                    // body.data is read before the code is checked, so a reply without it goes to
                    // the catch block even when the code is non-zero.
                    JSONArray array = o.getJSONObject("body").getJSONArray("data");

                    if( code!= 0){
                       loader.onToggle( move);
                    }else{
                        List<BookVoucherItem> books = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            BookVoucherItem s = BookVoucherItem.parse(array.getJSONObject(i));
                            books.add(s);
                        }

                        loader.onHide();
                        loader.onShow();
                        // The same page, move and refresh values given to loadPage reach the
                        // fragment unchanged except refresh, which is not passed on.
                        loader.onPageLoaded(page, move, books);
                    }

                    loading.set(false);
                }catch (Exception e){
                   // If onToggle itself throws, the nested catch reports the failure once more
                   // with move set to false.
                   try {
                       loading.set(false);
                       loader.onToggle( move);
                   }catch (Exception e1){
                       e1.printStackTrace();
                       loader.onToggle(false);
                   }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                loading.set(false);
                loader.onToggle( move);
            }
        });
    }
}
