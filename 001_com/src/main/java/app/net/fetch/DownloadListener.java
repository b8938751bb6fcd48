package app.net.fetch;

import com.torbedor.app.net.api.HttpException;

import java.io.File;

/**
 * Follows a file download started with downloadAsync: it may adjust the request, then sees the
 * progress and exactly one of success or error.
 */
public interface DownloadListener {
    void buildRequest(RequestBuilder builder);

    void onProgressChanged(long done, long total);

    void onSuccess(File file);

    void onError(boolean canceled, HttpException error);
}
