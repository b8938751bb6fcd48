/*
 * Fragment with one toggle for teenager mode and a link that opens the children's privacy
 * agreement page through Online.startUrl. The toggle's label and colours are refreshed from
 * Account's flag when the views are bound and after each successful toggle.
 */
package com.torbedor.iReader.teenager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class TeenagerModeSettingFragment extends BaseFragment {

    public TextView mToogleTextView;
    public TextView mProtocalTextView;
    public View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViewId must run before setListener, because the listeners are attached to the views
        // it looks up.
        mView = inflater.inflate(R.layout.fragment_teennagermode, null);
        bindViewId();
        setListener();
        return mView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public final void setListener() {
        mToogleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Device.getNetType() returns -1, the handler shows a toast and returns
                // without changing the flag.
                if (Device.getNetType() == -1) {
                    PluginRely.showToast("请检查网络连接是否正常");
                    return;
                }
                // The toast text is chosen from the state before the flip, so it names the state
                // being entered.
                APP.showToast(Account.getInstance().isTeenagerMode() ? "青少年模式已关闭" : "青少年模式已开启");
                Account.getInstance().setTeenagerMode(!Account.getInstance().isTeenagerMode());
                refreshToogleTextView();
            }
        });
        mProtocalTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Online.startUrl(URL.URL_BASE_PHP + "/fe3/reader/other/statement/privacyagreement_child.html", false);
            }
        });
    }

    public final void bindViewId() {
        mToogleTextView = mView.findViewById(R.id.tv_toogle);
        mProtocalTextView = mView.findViewById(R.id.tv_privacy);
        refreshToogleTextView();
    }

    /**
     * With the mode on, the button shows the close label with bg_ad_read_btn and color_E8554D
     * text. With it off, it shows the open label with bg_color_golook and white text.
     */
    public final void refreshToogleTextView() {
        if (Account.getInstance().isTeenagerMode()) {
            mToogleTextView.setText("关闭青少年模式");
            mToogleTextView.setBackgroundResource(R.drawable.bg_ad_read_btn);
            mToogleTextView.setTextColor(getResources().getColor(R.color.color_E8554D));
        } else {
            mToogleTextView.setText("开启青少年模式");
            mToogleTextView.setBackgroundResource(R.drawable.bg_color_golook);
            mToogleTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
