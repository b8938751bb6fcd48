package js.bridge;

/**
 * 前端业务处理接口
 */
public interface JsEventHandler {

    /**
     * 处理前端方法
     */
    void handle(Object param);
}
