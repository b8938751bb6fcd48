package classcallback;

import java.util.Set;

/**
 * What the shelf-class (folder) picker reports to the shelf.
 */
public interface ClassCallBack {
    /** The user picked this class. */
    void selectClass(String className);

    /** The user picked this class; the selected books already sit in the given classes. */
    void selectClass(String className, Set<String> classNames);

    /** Checks whether a new class of this name can be made (the shelf tells the user if not). */
    void isSupported(String className);

    /** A class was renamed from oldName to newName. */
    void respond(String oldName, String newName);

    /** The class on screen was renamed from oldName to newName. */
    void renameCurrent(String oldName, String newName);

    /** The picker was closed. */
    void onDismiss();
}
