/*
 * Receives each HTTP event number and its payload that UploadDialog's channel listener forwards.
 */
package download.task;

public interface UploadCallback {

    void onEvent(int event, Object msg);


}
