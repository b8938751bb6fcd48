/*
 * Implemented by whatever serves local-server requests; ServerListener accepts a connection only
 * while isOpen returns true.
 */
package localserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Handler接口.
 * 具体业务操作委托给这些实现类进行.
 *
 */
public interface ResponseHandler {

    /**
     * 是否启用
     */
    boolean isAvailable();

    boolean isOpen();

    boolean writeResponse(OutputStream out, String aUrl, int aHttpMethod, int aHeader) throws IOException;
}
