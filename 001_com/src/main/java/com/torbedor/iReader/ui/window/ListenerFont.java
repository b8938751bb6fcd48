package com.torbedor.iReader.ui.window;

/**
 * Font panel events: language and horizontal/vertical switches (false when the book refuses),
 * a new font size or font, and the ways to more fonts.
 */
public interface ListenerFont {
    boolean changeLanguage(boolean into);

    boolean changeHVLayout(boolean vertical);

    void onChangeFontSize(int size);

    void onChangeFont(String name);

    void gotoSettings();

    void tryLoadFont();
}
