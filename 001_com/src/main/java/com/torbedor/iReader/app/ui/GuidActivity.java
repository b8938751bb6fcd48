package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReader.R;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;

import listener.OnChangeViewListener;

/**
 * First-run guide pages. Swiping past the last page or pressing back opens HomeActivity.
 */
public class GuidActivity extends ActivityBase {

    public Intent targetIntent = null;
    public ViewGroup guideArea;
    public LinearLayout guideIndex ;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        targetIntent = new Intent(this, HomeActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent = getIntent();
        if (intent != null) {
            // Copies the launch intent's data and action into the home intent, so a deep link
            // survives the guide.
            targetIntent.fillIn(intent, Intent.FILL_IN_DATA | Intent.FILL_IN_ACTION);
        }
        initViews();
        // Turns off the base activity gesture, presumably so it does not clash with the horizontal
        // pager.
        setGuestureEnable(false);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        setContentView(R.layout.bookshelf_gui);
        guideArea = (ViewGroup) findViewById(R.id.guideArea);
        ScrollerFullScreenHorizontal scroller = (ScrollerFullScreenHorizontal) findViewById(R.id.h_scroller);
        guideIndex = (LinearLayout) findViewById(R.id.guide_index);
        guideArea.setDrawingCacheEnabled(true);
        setIndexEnabled(guideIndex, 0);

        scroller.setOnChangeViewListener(new OnChangeViewListener() {

            @Override
            public void onPageReselected(View view) {
                startActivity(targetIntent);
                Util.overridePendingTransition(GuidActivity.this, R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }

            @Override
            public void onPageChanged(int screenId, View listView) {
                setIndexEnabled(guideIndex, screenId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back skips the remaining pages instead of just closing the app.
        startActivity(targetIntent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables only the indicator at the page index. An index out of range leaves every indicator
     * disabled.
     */
    private void setIndexEnabled(LinearLayout linearLayout, int page)
    {
        for (int i = 0; i < linearLayout.getChildCount(); i++)
        {
            View view = linearLayout.getChildAt(i);

            if (i == page)
            {
                view.setEnabled(true);
            }
            else
            {
                view.setEnabled(false);
            }
        }
    }
}
