/*
 * Callback that receives one boolean each time a display state toggles.
 */
package callbacks;

public interface ToggleListener {
    void onToggle(boolean display);
}
