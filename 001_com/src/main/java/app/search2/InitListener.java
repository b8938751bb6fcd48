/*
 * No-argument callback; SearchDialog's implementation posts a delayed message that hides the
 * progress dialog.
 */
package app.search2;

public interface InitListener {
    void onInit();
}
