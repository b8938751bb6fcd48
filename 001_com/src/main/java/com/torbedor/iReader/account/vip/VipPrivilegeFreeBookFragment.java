/*
 * Free-book privilege page. It inflates its layout, then sets up the shared title bar plus a
 * button that opens the book store as a single VIP page. initTitleBar extends the base version, so
 * the button is wired only after the title bar lookup succeeds.
 */
package com.torbedor.iReader.account.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.read.R;

public class VipPrivilegeFreeBookFragment extends VipPrivilegeCommonFragment {
    public static final String TAG = "VipPrivilegeFreeBook";

    public TextView goBookStoreView;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        goBookStoreView = (TextView) findView(R.id.vip_go_book_store);
        goBookStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BookStoreMainActivity reads these extras: type 5, the "VIP" tab position, and
                // single-page mode.
                Intent intent = new Intent(getActivity(), BookStoreMainActivity.class);
                intent.putExtra("type", 5);
                intent.putExtra("tabPosition", "VIP");
                intent.putExtra("isSinglePage", true);
                getActivity().startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is handed to attachGesture before initTitleBar runs, since that method's
        // findView lookups depend on the inflated views.
        View root = inflater.inflate(R.layout.vip_free_book_page_layout, null);
        attachGesture(root);
        initTitleBar();
        return rootView;
    }
}
