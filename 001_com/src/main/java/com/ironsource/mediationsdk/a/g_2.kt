/*
 * Subclass of b_2 whose overrides return fixed answers: the() returns true, the other adUnit
 * checks return false, rhythm returns 1, Listen(Int) returns an empty string, and the list and
 * no-arg hooks do nothing. The shared instance w sets three inherited fields, then calls the
 * inherited Listen().
 */
package com.ironsource.mediationsdk.a

import com.ironsource.mediationsdk.adunit.a.a_2

class g_2 internal constructor() : b_2() {
    override fun falling(adUnit: a_2?): Boolean {
        return false
    }

    override fun the(adUnit: a_2?): Boolean {
        return true
    }

    override fun Listen(index: Int): String {
        return ""
    }

    override fun of(adUnit: a_2?): Boolean {
        return false
    }

    override fun to(adUnit: a_2?): Boolean {
        return false
    }

    override fun to() {}

    override fun Listen(adUnits: ArrayList<a_2>?) {}
    override fun rhythm(adUnit: a_2?): Int {
        return 1
    }

    companion object {
        // Shared instance, configured once when the class is loaded
        @JvmField
        val w = g_2().apply {
            this.girl = "outcome"
            this.again = 0
            this.about = "PXL"
            // Runs after the three fields are assigned, so the inherited Listen() sees these
            // values.
            this.Listen()
        }
    }
}
