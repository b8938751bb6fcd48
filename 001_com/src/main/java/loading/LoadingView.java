package loading;

/**
 * A page that shows loading and error states while its data comes; reload() fetches again after an
 * error.
 */
public interface LoadingView {
    void showLoading();

    void showError();

    void hideLoading();

    void reload();
}
