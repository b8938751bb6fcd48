package com.torbedor.iReader.eva.evaWelfare.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.torbedor.iReader.eva.bean.ReadLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The reader's reading-reward coin: the total it holds once all tasks are done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EvaWelfareCoinViewTest {

    @Test
    public void finishingAllTasksMidLapKeepsTheGivenTotal() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout bar = new LinearLayout(screen);
        screen.setContentView(bar);
        EvaWelfareCoinView coin = new EvaWelfareCoinView(screen, true, false);
        bar.addView(coin, new LinearLayout.LayoutParams(80, 80));
        ReadLevel level = new ReadLevel();
        level.finishLevelReadDuration = 300;
        level.finishLevelReadAllDuration = 300;
        level.finishLevelGift = 10;
        level.finishLevelGiftPer30s = 1;

        coin.start(Collections.singletonList(level), 0, 0);
        coin.finishAllTask(10);
        ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);

        assertEquals(10, coin.getTotalGoldAmount());
    }
}
