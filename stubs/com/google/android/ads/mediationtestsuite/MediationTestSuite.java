// Stand-in for Google's ad mediation test suite (a GMS ads debugging screen): with no ad service
// there are no ad networks to test, so launching it opens nothing.
package com.google.android.ads.mediationtestsuite;

import android.content.Context;

public final class MediationTestSuite {
    public static void launch(Context context) {
    }
}
