/*
 * Callback reporting a switch between two numbered list modes.
 */
package nc;

public interface ModeChangeListener {
    int MODE_FIRST = 1;

    int MODE_SECOND = 2;

    /**
     * 切换模式
     */
    void onModeChanged(int mode);
}
