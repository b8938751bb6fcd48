/*
 * Base for per-API repositories: a subclass names its Retrofit interface, and getService builds
 * that proxy from ApiClient's shared Retrofit on first use.
 */
package network2;

import app.sign.HeaderParams;
import app.sign.RequestHeaderParam;

import java.util.Map;

public abstract class ApiServiceBase<T> extends repository.BaseRepository {
    public T service;

    public abstract Class<T> getServiceClass();

    public T getService(){
        if(service == null){
            // The cached proxy stays bound to the Retrofit it came from, so a later
            // ApiClient.resetClient does not reach it.
            service = ApiClient.getService().create(getServiceClass());
        }

        return service;
    }

    /**
     * 构建全局统一的请求头参数
     */
    public RequestHeaderParam getHeaderParam(boolean hasBody, Map<String, String> overUrlParams) {
        return HeaderParams.buildParams(hasBody, overUrlParams);
    }

}
