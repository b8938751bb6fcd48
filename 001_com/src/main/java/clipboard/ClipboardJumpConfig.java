package clipboard;

import com.torbedor.iReader.DB.SPHelper;

/** Switch of the clipboard jump (a copied, encoded link opens its page at start); off unless set. */
public class ClipboardJumpConfig {
    public static final String KEY_ENABLED = "clipboard_jump_enable";

    public static boolean isEnabled() {
        return SPHelper.getInstance().getBoolean(KEY_ENABLED, false);
    }
}
