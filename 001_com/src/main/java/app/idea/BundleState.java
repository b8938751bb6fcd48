/*
 * Holds a mutable Bundle with a one-way done flag: markDone sets it true and nothing in the class
 * resets it.
 */
package app.idea;

import android.os.Bundle;

public class BundleState {

    public boolean done;
    public Bundle bundle;

    public BundleState(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isDone() {
        return done;
    }

    public void markDone() {
        done = true;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
