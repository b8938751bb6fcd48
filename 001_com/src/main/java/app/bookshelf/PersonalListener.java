package app.bookshelf;

import com.torbedor.iReader.persional.model.PersionalBean;

/**
 * Receives personal data loads and login state changes.
 */
public interface PersonalListener {
    /**
     * Called when a PersionalBean has been loaded; the bean is passed as is.
     */
    void onPersonalBeanLoaded(PersionalBean bean);

    void onLoggedIn();

    void onLoggedOut();
}
