package com.bbk.account.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bbk.account.base.utils.SerializableMap;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The account SDK's password check opens the account app's verify screen with what the caller gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BBKAccountManagerTest {

    @Test
    public void theVerifyScreenGetsTheCallersStoreParams() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A phone with an account app that has the verify screen.
        PackageInfo accountApp = new PackageInfo();
        accountApp.packageName = "com.bbk.account";
        accountApp.versionCode = 6060;
        shadowOf(activity.getPackageManager()).installPackage(accountApp);
        HashMap<String, String> storeParams = new HashMap<>();
        storeParams.put("page", "detail");

        new BBKAccountManager(activity).verifyPasswordInfo(activity, "reader", true, "tips", "content", "hint",
                storeParams);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bbk.account.activity.AccountVerifyActivity", started.getComponent().getClassName());
        assertEquals(storeParams, ((SerializableMap) started.getSerializableExtra("jumpToStoreParams")).map);
    }
}
