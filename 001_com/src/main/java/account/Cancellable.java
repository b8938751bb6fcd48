package account;

/**
 * 可取消的接口
 */
public interface Cancellable {

    /**
     * 是否中断
     */
    boolean isCancelled();

    /**
     * 中断
     */
    void cancel();
}
