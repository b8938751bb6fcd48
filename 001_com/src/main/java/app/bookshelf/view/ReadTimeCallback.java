/*
 * Contract for a read or listen timer whose state is a set of bit flags, with refresh, activity
 * and time-change hooks.
 */
package app.bookshelf.view;

public interface ReadTimeCallback {
    // 设置计时器状态
    void setState(int state);
    void refresh();

    // 仅：计时状态、暂停状态
    final int STATE_READING         = 1;    // 阅读计时
    final int STATE_LISTENING       = 2;    // 听书计时
    final int STATE_PAUSED          = 4;
    final int STATE_ALL             = STATE_READING | STATE_LISTENING | STATE_PAUSED;

    boolean isActive();
    // 计时变化回调
    void onTimeChanged();
}
