/*
 * A host activity that shows one routed fragment. onCreate reads window and orientation options
 * from intent extras, builds a FrameLayout with id content_view, asks Router for the fragment
 * matching the "path" extra, and commits it with all the extras as arguments. If no fragment is
 * found, the activity finishes at once. Resources come from the Router's application, and
 * reflection writes them into mResources fields. finish plays a slide-out animation unless the
 * extra disables it, and landscape always gets none.
 */
package com.torbedor.router.api;

import com.torbedor.read.R;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class ActivityContainer extends AppCompatActivity {
    public final static String EXTRA_IS_SCREEN_PORTRAIT = "isPortrait";
    public final static String EXTRA_IS_SHOW_FINISH_ANIM = "isShowFinishAnim";
    public final static String EXTRA_OUTANIM = "outAnim";
    public final static String EXTRA_IS_FULL_SCREEN_CONTENT = "isFullScreenContent";
    private final String FRAGMENT_TAG = "FRAGMENT_TAG";
    public int mOutAnim;
    private boolean mEnableGesture = true;
    private boolean mIsFirstResume = true;
    private boolean mIsFromLogin;
    private boolean mIsStop;
    private boolean mIsShowFinishAnim = true;
    private boolean mIsFullScreenContent = true;
    private boolean mIsScreenPortrait = true;

    /**
     * In landscape the given animations are replaced by none.
     */
    public static void overridePendingTransition(Activity activity, int entering, int exiting) {
        if (activity == null) {
            return;
        }
        final Resources res = activity.getResources();
        if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(entering, exiting);
        }
    }

    /**
     * Walks from the runtime class up through every superclass and sets the named field wherever
     * it is declared. Any level where the lookup or the set throws is skipped.
     */
    public static void setFieldAllClass(Object object, String fieldName, Object value) {

        if (object == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Class<?> clazz = object.getClass();

        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            } catch (Throwable e) {
                // gone to next class.
            }

            clazz = clazz.getSuperclass();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (!mIsShowFinishAnim) {
            ActivityContainer.overridePendingTransition(this, 0, 0);
        } else {
            int inAnim = R.anim.push_right_in;
            // A zero or negative mOutAnim falls back to push_right_out.
            int outAnim = mOutAnim <= 0 ? R.anim.push_right_out : mOutAnim;
            ActivityContainer.overridePendingTransition(this, inAnim, outAnim);
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = Router.getApplication().getResources();
        // When the activity's own resources differ from the application's, both the base context
        // and this activity get the application's object written into their mResources fields.
        if (super.getResources() != resources) {
            setFieldAllClass(getBaseContext(), "mResources", resources);
            setFieldAllClass(this, "mResources", resources);
        }
        return resources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent with content laid out beneath it, and asks for dark
        // status bar icons.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        mIsFromLogin = getIntent().getBooleanExtra("isFromLogin", true);
        mIsShowFinishAnim = getIntent().getBooleanExtra(EXTRA_IS_SHOW_FINISH_ANIM, true);
        mIsFullScreenContent = getIntent().getBooleanExtra(EXTRA_IS_FULL_SCREEN_CONTENT, true);
        // Every option extra defaults to true when absent, so the default is portrait, full-screen
        // content and the finish animation.
        mIsScreenPortrait = getIntent().getBooleanExtra(EXTRA_IS_SCREEN_PORTRAIT, true);
        if (!mIsScreenPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.content_view);
        setContentView(frameLayout);

        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            // Gestures stay enabled unless the path's query sets enableGesture, and the path is
            // parsed only when it is not empty.
            mEnableGesture = Uri.parse(path).getBooleanQueryParameter("enableGesture", true);
        }

        Bundle bundle = getIntent().getExtras();
        Fragment fragment = Router.getInstance().getFragment(path);
        if (fragment == null) {
            // Finishing here also runs the overridden finish, so the exit animation still applies.
            finish();
        } else {
            // The fragment receives every extra, including path and the window options.
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_view, fragment);
            transaction.commit();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // mIsStop is true between onStop and the next onStart.
        mIsStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStop = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
