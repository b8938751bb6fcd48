/*
 * Every hook does nothing by default, so callers override only the stages they need.
 */
package nb;

/**
 * 书城数据请求的回调
 */
public class StoreRequestCallback<T> {
    public void onStart() {

    }


    public void onSuccess(T model, boolean local) {

    }

    public void onFailure(String msg) {

    }
}
