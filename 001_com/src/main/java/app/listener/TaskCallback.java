/*
 * Three notifications a task can give: started, succeeded or failed.
 */
package app.listener;

public interface TaskCallback {

    void onStart();

    void onSuccess();

    void onFailed();
}
