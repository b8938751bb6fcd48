/*
 * Pressing back finishes the hosting activity and consumes the key; every other key goes to
 * CommonFragmentBase.
 */
package com.torbedor.read.kt.fragment

import android.view.KeyEvent
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase

abstract class BaseSingleFragment: CommonFragmentBase() {

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity?.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
