/*
 * Callback base class whose subclasses handle a BundleState in onState.
 */
package app.idea;

public abstract class StateListener {
    public abstract void onState(BundleState bundleState);
}
