/*
 * Carries two fee template values and the test user groups of an A/B test body.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep
import org.json.JSONArray

@Keep
data class AbTestBody(
    val fee_tpl_v2: Int,
    val fee_tpl_v3: Int,
    val test_user_group: List<String>?
) {
    /**
     * Copies the groups into a JSONArray in list order; a null list yields an empty array.
     */
    fun getJsonArrayTestGroup():JSONArray{
        val array = JSONArray()
        test_user_group?.forEach {
            array.put(it)
        }
        return array
    }
}
