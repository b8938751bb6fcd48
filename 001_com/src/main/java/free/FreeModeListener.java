/*
 * Callbacks fired when free mode is switched on and off.
 */
package free;

public interface FreeModeListener {
    /** 免费模式开启 监听 */
    void onFreeModeOn();

    void onFreeModeOff();
}
