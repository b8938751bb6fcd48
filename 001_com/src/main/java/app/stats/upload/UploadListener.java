package app.stats.upload;

/**
 * 埋点事件上报结果回调
 */
public interface UploadListener {
    /**
     * 上报成功时回调
     */
    boolean onSuccess();

    /**
     * 是否跳过异常记录，true 跳过失败历史数据缓存，false 不跳过
     */
    boolean shouldSkipOnError();
}
