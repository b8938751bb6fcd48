/*
 * Lists one text row per plugin manifest, each followed by a thin divider, and copies a row's text
 * to the clipboard on long press. Padding and divider sizes are computed in onCreate, the
 * container is found in onViewCreated, and then the presenter is asked to show the plugins.
 * addPluginInfo appends to that container, so it works only after that point.
 */
package com.torbedor.iReader.ui.fragment;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import presenter.DgPluginPresenter;

/***
 * 调试用：列出插件信息，长按复制
 */
public class DgViewFragment extends BaseFragment<DgPluginPresenter> implements View.OnLongClickListener {
    public LinearLayout contentLayout;
    public int paddingPx;
    public int dividerHeight;

    public DgViewFragment() {
        setPresenter(new DgPluginPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes are converted from dp here, before any row can be added, using the attached
        // activity.
        initDimensions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dg_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentLayout = findViewById(R.id.dg_view_content_layout);
        mPresenter.showPlugins();
    }

    @Override
    public void assembleToolbar() {
        mToolbar.setTitle("PluginInfo");
    }

    /**
     * Each call appends a TextView holding the manifest's toString text, then a full-width divider
     * dividerHeight tall, so rows and dividers alternate in call order.
     */
    public void addPluginInfo(Plug_Manifest plugManifest) {
        TextView tvInfo = new TextView(getActivity());
        tvInfo.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        tvInfo.setText(plugManifest.toString());
        tvInfo.setOnLongClickListener(this);
        contentLayout.addView(tvInfo);
        View view = new View(getActivity());
        view.setBackgroundResource(R.drawable.drawable_common_divide_line);
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
    }
    

    public final void initDimensions() {
        paddingPx = Util.dipToPixel(getActivity(), 5);
        dividerHeight = Util.dipToPixel(getActivity(), 0.5f);
    }

    @Override
    public boolean onLongClick(View v) {
        // The cast holds because the listener is set only on TextViews created in addPluginInfo.
        String pluginInfo = ((TextView) v).getText().toString();
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(pluginInfo);
        Vibrator vib = (Vibrator) APP.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        // A 30 ms vibration and a toast confirm the copy; returning true consumes the long press
        // so no click follows.
        vib.vibrate(30);
        APP.showToast("文本已复制到粘贴板");
        return true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
