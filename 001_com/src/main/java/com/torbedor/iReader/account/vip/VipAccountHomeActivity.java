/*
 * Hosts the VIP account pages as a stack of fragments kept in the shared BookStoreFragmentManager
 * singleton, starting with VipAccountHomeFragment in fragment_container. Back keys go first to the
 * top fragment, and the back gesture is enabled only while the stack holds at most one fragment.
 * Both finish paths clear the shared stack, and the VipPayManager singleton is reset on create and
 * on destroy.
 */
package com.torbedor.iReader.account.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;
import com.torbedor.iReader.tools.Util;

import ta.VipPayManager;

public class VipAccountHomeActivity extends FragmentActivityBase {

    /**
     * Returns false when the stack is empty, so onKeyDown falls back to the default key handling.
     */
    private boolean handleFragmentKeyDown(int keyCode, KeyEvent event) {
        CommonFragmentBase fragment = getTopFragment();
        if (fragment == null) {
            return false;
        }
        return fragment.handleKeyDown(keyCode, event);
    }

    public CommonFragmentBase getTopFragment() {
        return BookStoreFragmentManager.getInstance().getTopFragment();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        BookStoreFragmentManager.getInstance().clear();
    }

    @Override
    public void finishNoAnim() {
        super.finishNoAnim();
        BookStoreFragmentManager.getInstance().clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already reads false while the base class's
        // onCreate runs.
        mIsInitBaseStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fragment_main);

        Window window = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Clears any padding on the content view; the home fragment adds its own top padding to
        // its title area on KitKat and later.
        window.getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        BookStoreFragmentManager.getInstance().addFragment(R.id.fragment_container, new VipAccountHomeFragment(), null);
        refreshGuesture();

        VipPayManager.getInstance().reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the listener to null drops the home fragment's pay callback from the singleton
        // once this activity is gone.
        VipPayManager.getInstance().setPayListener((VipPayManager.PayListener) null);
        VipPayManager.getInstance().reset();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleFragmentKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd("me_myvip_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.umOnPageStart("me_myvip_page");
        BEvent.umOnPageResume(this);

    }

    @Override
    public void refreshGuesture() {
        setGuestureEnable(BookStoreFragmentManager.getInstance().getFragmentCount() <= 1);
    }

    @Override
    public void removeTopFragment() {
        // With one fragment or none left, the activity finishes without animation instead.
        // Otherwise the shared stack is popped before the transaction and before refreshGuesture,
        // so with two fragments the count drops to one and the back gesture turns back on.
        if (BookStoreFragmentManager.getInstance().getFragmentCount() <= 1) {
            finishNoAnim();
        } else {
            CommonFragmentBase fragment = getTopFragment();
            if (fragment == null) {
                return;
            }

            BookStoreFragmentManager.getInstance().popFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            // commitAllowingStateLoss does not throw if the activity state has already been saved,
            // unlike commit.
            ft.remove(fragment)
                    .commitAllowingStateLoss();
            refreshGuesture();
        }
    }
}
