/*
 * Lets the user pick a region from RegionManager's map and returns the choice to the caller.
 * loadRegions turns each map entry into a LanguageItem whose code is the map key and whose locale
 * tag holds the region name, and the list follows the map's iteration order. The incoming
 * "region_code" extra, or "+886" when it is absent, selects the initially highlighted row. A tap
 * returns "region_code" and "region" with RESULT_OK.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.account.RegionInfo;
import app.account.RegionManager;

import app.language.LanguageAdapter;
import language.LanguageItem;

public class ChooseRegionActivity extends ActivityBase {
    public ZYTitleBar titleBar;
    public ListView regionList;
    public List<LanguageItem> regions;
    public RegionAdapter regionAdapter;


    private void loadRegions() {
        regions = new ArrayList<>();
        Map<String, RegionInfo> regionMap = RegionManager.getRegionMap();
        Iterator<String> iterator = regionMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            LanguageItem item = new LanguageItem();
            item.setCode(key);
            RegionInfo info = regionMap.get(key);
            // An entry with a null RegionInfo is still listed, with no name set.
            if (null != info) {
                item.setLocaleTag(info.getName());
            }
            regions.add(item);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the slide-right transition right after finish makes it replace the default exit
        // animation.
        com.torbedor.iReader.tools.Util.overridePendingTransition(ChooseRegionActivity.this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_region_layout);
        regionList = findViewById(R.id.region_list);
        titleBar = findViewById(R.id.top_view);
        titleBar.setTitleRes(R.string.region_title);
        loadRegions();
        regionAdapter = new RegionAdapter(this, regions);
        regionList.setAdapter(regionAdapter);

        regionList.setOnItemClickListener((parent, view, position, id) -> {
            Intent resultIntent = new Intent();
            // The position indexes the same regions list the adapter was built from, so the code
            // and the name belong to the tapped row.
            resultIntent.putExtra("region_code", regions.get(position).getCode());
            resultIntent.putExtra("region", regions.get(position).getLocaleTag());
            setResult(RESULT_OK, resultIntent);
            finish();
        });

        String code = getIntent().getStringExtra("region_code");
        if (TextUtils.isEmpty(code)) {
            //默认选中台湾
            code = "+886";
        }
        // The search stops at the first code that matches in list order; a code that is not in the
        // map means setSelectedPosition is never called.
        for (int i = 0; i < regions.size(); i++) {
            if (regions.get(i).getCode().equals(code)) {
                regionAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    /**
     * Adds no behavior to LanguageAdapter.
     */
    public static class RegionAdapter extends LanguageAdapter {

        public RegionAdapter(Context context, List<LanguageItem> list) {
            super(context, list);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen under this fixed name each time the activity resumes.
        BEvent.gaSendScreen("ChooseRegionActivity");
    }


}
