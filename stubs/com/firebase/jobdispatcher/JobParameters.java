// Stand-in for the Firebase JobDispatcher's JobParameters (not served here): what a started job
// is given.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
