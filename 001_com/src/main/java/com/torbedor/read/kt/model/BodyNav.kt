/*
 * Holds store navigation tabs and filters them for display. Both filters work on the list passed
 * in, not on nav, and return a new list. filterByTestGroup narrows tabs by the user's AbTestConfig
 * group when one is set, then drops "inner" tabs. filterByType only drops "inner" tabs.
 */
package com.torbedor.read.kt.model

import app.reader.AbTestConfig
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean
import java.io.Serializable

data class BodyNav(
        val nav: ArrayList<StoreTabBean>) : Serializable {

    fun filterByTestGroup(navTabs: ArrayList<StoreTabBean>): ArrayList<StoreTabBean> {
        // An empty group id becomes null, which skips group filtering and keeps every tab.
        val testGroupId = AbTestConfig.userGroupId.ifEmpty { null }
        var availableTabs: ArrayList<StoreTabBean> = if (null != testGroupId) {
            ArrayList<StoreTabBean>().also {
                navTabs.forEach { storeTabBean ->
                    val suitable = storeTabBean.ab_test_key.isNullOrBlank()
                    val isStoreBook = "BOOK_STORE" == storeTabBean.ab_test_key

                    // && binds tighter than ||, so a tab with a null or blank key always stays,
                    // while a keyed tab stays only if its key is BOOK_STORE and its group matches.
                    // For group "2", BOOK_STORE/"2" is kept, while BOOK_STORE/"3" and any other
                    // key are dropped.
                    if (testGroupId == storeTabBean.ab_test_group_id && isStoreBook || suitable) {
                        it.add(storeTabBean)
                    }
                }
            }
        } else navTabs


        // 如果type等于inner，则不显示该tab
        availableTabs = ArrayList<StoreTabBean>().also { its ->
            availableTabs.forEach {
                if (it.type != "inner") its.add(it)
            }
        }

        return availableTabs
    }


     fun filterByType(navTabs: ArrayList<StoreTabBean>): ArrayList<StoreTabBean> {
         return ArrayList<StoreTabBean>().also { its ->
             navTabs.forEach {
                 if (it.type != "inner") its.add(it)
             }
         }

    }
}
