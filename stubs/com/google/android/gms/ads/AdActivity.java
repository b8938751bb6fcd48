// Stand-in for the Google Mobile Ads SDK's AdActivity, the screen full-screen ads are shown in.
// No ad is ever served here, so nothing starts it.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
