package listener;

/**
 * Told when the shelf grid has finished a change its host must react to (a drop or a reorder).
 */
public interface NotifyListener {
    void onNotify();
}
