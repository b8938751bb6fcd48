/*
 * Empty marker interface that declares no methods.
 */
package app.view.callback;

public interface ViewMarker {
}
